/*
 * Wraps each content view in a shared layout with a title bar. setContentView places the caller's
 * view in a frame container, looks up the title bar, registers this activity for its clicks and
 * shows its left view, whose click leads to onBackPressed. The NoTitle variants bypass the
 * wrapper, which leaves titleBar null so the title helpers do nothing.
 */
package com.baidu.homework.activity.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syronix.design.title.CommonTitleBar;
import com.dradenor.doraemon.R;

public class CompatTitleActivity extends BaseActivity implements CommonTitleBar.OnTitleBarClickListener {
    protected FrameLayout contentContainer;
    private CommonTitleBar titleBar;
    protected View contentView;

    protected SwapBackLayout swapBackLayout;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so layout_ attributes on the resource's root are not applied
        // when it is added to the container.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // Sets the shared wrapper layout through BaseActivity; the view lookups below depend on it
        // being set first.
        super.setContentView(R.layout.base_compat_activity);
        contentContainer = (FrameLayout) findViewById(R.id.content_view);
        swapBackLayout = getSwapBackLayout();
        contentView = view;
        contentContainer.addView(contentView);
        titleBar = getTitleBar();
        titleBar.setTitleBarClickListener(this);
        setTitleBarChildVisible(true);
    }

    public void setContentViewNoTitleRes(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void setContentViewNoTitle(View view) {
        super.setContentView(view);
    }

    public CommonTitleBar getTitleBar() {
        // Looked up on each call, so this returns null until the wrapper layout has been set.
        return (CommonTitleBar) findViewById(R.id.title_bar);
    }

    public void setTitleText(String title) {
        if (titleBar != null) {
            TextView textView = titleBar.getTitleTextView();
            if (textView != null) {
                textView.setText(title);
            }
        }

    }

    public void setTitleBarVisible(final boolean show) {
        if (titleBar == null) {
            return;
        }
        titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitleBarChildVisible(final boolean isVisible) {
        if (titleBar == null) {
            return;
        }
        // Only the left view is toggled; the bar itself keeps its visibility.
        titleBar.getLeftView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void onLeftButtonClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onTitleBarClick(View view, int action) {
        // Only the left button's action is handled; every other action is ignored.
        if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
            onLeftButtonClicked(view);
        }
    }
}
