/*
 * Fragment base that builds its view in code: a vertical LinearLayout with a skinned background
 * holds an inflated title bar, then the subclass's content layout, then whatever createContent
 * adds. The root is built once and kept, and later onCreateView calls detach it from its previous
 * parent and return the same instance. Subclasses supply the content layout id and createContent,
 * and can hook beforeCreateView, which runs before either branch.
 */
package com.baidu.homework.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.homework.activity.live.base.BaseFragment;
import com.baidu.homework.common.skin.base.BaseSkinActivity;
import com.baidu.homework.common.skin.util.SkinHelper;
import com.dradenor.lib.R;

@Deprecated
public abstract class TitleFragment extends BaseFragment {
    // 填充默认title
    public LinearLayout rootLayout;
    public boolean viewCreated = false;
    // title
    private RelativeLayout titleBar;
    private TextView titleNameText;
    private Button titleRightButton;
    private ImageButton titleLeftButton;
    private ImageButton titleRightImageButton;
    private ProgressBar titleRightProgress;
    TextView titleRightText;
    TextView titleRightTextView3;
    private RelativeLayout titleRightContainer;
    private int titleIndex = -1;

    private final int modeSingle = 1;
    private final int modeDouble = 2;
    private final int modeTriple = 3;
    private final int modeQuad = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every call, including when the existing root is reused.
        beforeCreateView();
        // reuse the already created root view unless the fragment is detached
        if (rootLayout == null || isDetached() || !viewCreated) {
            rootLayout = new LinearLayout(getActivity());
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            // Casts the host to BaseSkinActivity, so the fragment must be attached to one.
            SkinHelper.setBackgroundColor((BaseSkinActivity) getActivity(), rootLayout, R.color.skin_bg_1);
            // The title bar is added first so it sits above the content in the vertical layout.
            initTitleBar();
            // An id of zero or less skips inflation, but createContent still runs.
            if (getContentLayoutId() > 0) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                View contentView = LayoutInflater.from(getActivity()).inflate(getContentLayoutId(), null);
                rootLayout.addView(contentView, lp);
            }
            createContent(inflater, container, savedInstanceState);
            // Set only after createContent returns, so if it throws, the next call rebuilds the
            // root.
            viewCreated = true;
        } else {
            // A View can have only one parent, so the kept root is removed from its old container
            // before the framework adds it again.
            if (rootLayout.getParent() != null) {
                ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
            }
        }
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initTitleBar() {
        // Inflates straight into rootLayout, so the title views become its children and can be
        // found from it.
        LayoutInflater.from(getActivity()).inflate(R.layout.common_title_bar_old, rootLayout);
        titleBar = (RelativeLayout) rootLayout.findViewById(R.id.title_bar);
        titleNameText = (TextView) titleBar.findViewById(R.id.title_name);
        titleLeftButton = (ImageButton) titleBar.findViewById(R.id.title_left_btn);
        // The left button starts hidden.
        titleLeftButton.setVisibility(View.GONE);
        titleRightButton = (Button) titleBar.findViewById(R.id.title_right_btn);
        titleRightImageButton = (ImageButton) titleBar.findViewById(R.id.title_right_view);
        titleRightTextView3 = (TextView) titleBar.findViewById(R.id.title_right_view3);
        titleRightProgress = (ProgressBar) titleBar.findViewById(R.id.title_right_progressBar);
        titleRightText = (TextView) titleBar.findViewById(R.id.title_right_tv);
        titleRightContainer = (RelativeLayout) titleBar.findViewById(R.id.title_right_view3_container);
    }

    protected void setTitleBarShown(boolean displayState) {
        // titleBar is assigned in initTitleBar, so this may only be called after onCreateView has
        // built the view.
        titleBar.setVisibility(displayState ? View.VISIBLE : View.GONE);
    }

    protected abstract int getContentLayoutId();

    protected void beforeCreateView() {
    }

    protected abstract void createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
