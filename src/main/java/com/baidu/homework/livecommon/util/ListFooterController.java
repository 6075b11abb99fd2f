/*
 * Footer controller for a paged list that wraps the footer in a visibility controller and disables
 * it while loading. The constructors turn a view id or a view into a ViewVisibilityController and
 * pass it to the parent. showView disables the controller and swaps the loading state's click
 * handler for a no-op before delegating; any other state enables it again.
 */
package com.baidu.homework.livecommon.util;

import android.app.Activity;
import android.view.View;

import com.baidu.homework.common.ui.list.core.ListPageView;
import com.baidu.homework.common.ui.widget.ViewVisibilityController;

public class ListFooterController extends ListPageView {

    private ViewVisibilityController controller;

    public ListFooterController(Activity activity, int footerId, View.OnClickListener listener) {
        this(activity, activity.findViewById(footerId), listener);
    }

    public ListFooterController(Activity activity, View footerView, View.OnClickListener listener) {
        this(activity, new ViewVisibilityController(activity, footerView), listener);
    }

    public ListFooterController(Activity activity, ViewVisibilityController footerView, View.OnClickListener listener) {
        super(activity, footerView, listener);
        // Kept here because showView enables and disables it.
        this.controller = footerView;
    }

    /**
     * 加载中时关闭控制器并屏蔽点击
     * @param state
     */
    @Override
    public void showView(ViewState state) {
        if(state == ViewState.LOADING_VIEW) {
            controller.setEnabled(false);
            // Set before super.showView, so a tap on the loading view does nothing.
            setViewClickListener(state, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        } else {
            controller.setEnabled(true);
        }
        super.showView(state);
    }
}
