/*
 * onInterceptTouchEvent records the down point and decides when a drag begins; from then on
 * onTouchEvent receives the events, moves the first child with the finger using the same downX,
 * and on release finishes or resets. The dragging flag is the only state the two methods share,
 * and ACTION_DOWN, UP and CANCEL reset it.
 */
package com.baidu.homework.activity.base;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame that lets the user close its activity by swiping right from the left edge. The content
 * follows the finger; released past a third of the width, the activity finishes, otherwise the
 * content slides back. setEnabled(false) turns the gesture off.
 */
public class SwapBackLayout extends FrameLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwapBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A tenth of the width: on a 1080-pixel-wide layout a drag must start within 108 pixels of the
     * left edge.
     */
    private int edgeSize() {
        return getWidth() / 10;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getChildCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Takes over only when the move goes right by more than the touch slop and is more
                // horizontal than vertical, so taps and vertical scrolls still reach the children.
                if (downX <= edgeSize() && dx > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        View content = getChildAt(0);
        // Clamped at 0 so moving back past the start point never shifts the content left.
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // On a 1080-pixel width the release must be past 360 pixels; if the context is not
                // an Activity the content just slides back.
                if (dx > getWidth() / 3f && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else {
                    content.setTranslationX(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                content.setTranslationX(0);
                break;
            default:
                break;
        }
        return true;
    }
}
