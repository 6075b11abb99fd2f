/*
 * Extends the list footer so its loading state shows an inflated layout with a Lottie animation
 * and a back button. While an activity is held, each showView call builds a new loading view and
 * keeps references to its animation and back button, so setBackButton and hideLoadingAnimation act
 * on the latest one. releaseLoadingAnimation clears the animation and drops the animation and
 * activity references. After that, no new loading views are built.
 */
package com.baidu.homework.livecommon.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.homework_livecommon.R;

/**
 * 封装加载动画
 */

public class LottieLoadingFooter extends ListFooterController{
    /**
     * Animation view in the latest loading view; null before the first build and after release.
     */
    private LottieAnimationView lottieView;
    /**
     * Set to null by releaseLoadingAnimation, which stops showView from building loading views.
     */
    private Activity activity;
    /**
     * Back button in the latest loading view; null until the first build.
     */
    private ImageView backImage;

    public LottieLoadingFooter(Activity activity, int footerId, View.OnClickListener listener) {
        super(activity, footerId, listener);
        this.activity=activity;
    }

    public LottieLoadingFooter(Activity activity, View footerView, View.OnClickListener listener) {
        super(activity, footerView, listener);
        this.activity=activity;
    }

    /**
     * 加载点击loading状态
     * @param state
     */
    @Override
    public void showView(ViewState state) {
        // Builds a fresh loading view on every call, whatever the state, so backImage and
        // lottieView refer to the latest view; after releaseLoadingAnimation none is built.
        if (activity != null) {
            setView(ViewState.LOADING_VIEW,createLoadingView());
        }
        super.showView(state);
    }

    /**
     * 创建加载动画
     * @return
     */
    public View createLoadingView() {
        // Inflated without a parent, so the layout params of its root element are not kept.
        View viewLoading = LayoutInflater.from(activity).inflate(R.layout.hybrid_layout_primary_loading, null);
        //返回按钮
        backImage = (ImageView) viewLoading.findViewById(R.id.img_back_grade_loading);
        //加载动画
        lottieView = (LottieAnimationView) viewLoading.findViewById(R.id.animation_view_grade_loading);
        // Images the animation refers to are looked up in this assets folder.
        lottieView.setImageAssetsFolder("web_grade_loading/");
        lottieView.setVisibility(View.VISIBLE);
        // Playback starts as soon as the view is built, before it is shown.
        lottieView.playAnimation();
        return viewLoading;
    }

    /**
     * 控制加载界面后退按钮
     * @param visible
     * @param listener 后退按钮的点击事件
     */
    public void setBackButton(boolean visible, View.OnClickListener listener){
        // Works only once a loading view has been built; before that the call does nothing.
        if(backImage !=null){
            backImage.setVisibility(visible?View.VISIBLE:View.GONE);
            backImage.setOnClickListener(listener);
        }
    }

    /**
     * 隐藏动画
     */
    public void hideLoadingAnimation(){
        if(lottieView !=null) {
            lottieView.clearAnimation();
            lottieView.setVisibility(View.GONE);
        }
    }
    /**
     * 释放动画
     * 对象释放
     */
    public void releaseLoadingAnimation(){
        if(lottieView !=null) {
            lottieView.clearAnimation();
            // Dropping the reference lets the view be collected. Clearing activity below stops
            // further loading views in showView.
            lottieView=null;
        }
        activity=null;

    }
}
