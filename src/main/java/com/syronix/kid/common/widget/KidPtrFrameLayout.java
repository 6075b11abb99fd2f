/*
 * A pull-to-refresh layout that sizes its header offsets from the screen width. When refresh
 * tracking is on, it disables itself once the header has scrolled fully above the top and is still
 * moving up.
 */
package com.syronix.kid.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.homework.livecommon.util.ScreenUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class KidPtrFrameLayout extends PtrFrameLayout {

    private boolean refreshEnable = false;
    private boolean isFirstDispatch = true;//是否是touch事件第一次下发
    /**
     * Header top seen on the previous touch event; comparing it with the current top shows upward
     * movement.
     */
    private int lastTop = 0;

    public KidPtrFrameLayout(Context context) {
        super(context);
    }

    public KidPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KidPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (refreshEnable) {
            View header = getHeaderView();
            if (header != null) {
                if (isFirstDispatch) {
                    lastTop = header.getTop();
                    isFirstDispatch = false;
                }
                // header 已完全移出顶部且仍在上移时禁用
                if (header.getTop() == -header.getHeight() && lastTop > header.getTop()) {
                    // Nothing in this class turns the layout back on; setRefreshEnable only
                    // controls whether this check runs.
                    setEnabled(false);
                }
                lastTop = header.getTop();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Scales 720 by screen width over 2250 using integer math. A 1080 px wide screen gives
        // 345, and the refresh offset becomes 207.
        int offsetToKeepHeaderWhileLoading = 720 * ScreenUtil.getScreenWidth() / 2250;
        setOffsetToKeepHeaderWhileLoading(offsetToKeepHeaderWhileLoading);
        setOffsetToRefresh((int) (offsetToKeepHeaderWhileLoading * 0.6f));
    }
}
