/*
 * Inflates the title bar layout into this RelativeLayout and keeps its back view, title, right
 * button and bottom line. Screens style these through the getters and attach their own listeners
 * to the right button. Only the back view is wired here; a click on it reaches the registered
 * listener with the action ACTION_LEFT_BUTTON.
 */
package com.syronix.design.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronix.appfactory.R;

/**
 * Title bar of the app's screens: a back button on the left, the title in the middle, a right
 * button (hidden until a screen uses it) and a line along the bottom. A click on the back button
 * reaches the listener as ACTION_LEFT_BUTTON.
 */
public class CommonTitleBar extends RelativeLayout implements View.OnClickListener {

    /**
     * The action code passed to onTitleBarClick for the back view.
     */
    public static final int ACTION_LEFT_BUTTON = 81;

    public interface OnTitleBarClickListener {
        void onTitleBarClick(View view, int action);
    }

    private View leftView;
    private TextView titleTextView;
    private TextView rightButton;
    private View lineView;
    private OnTitleBarClickListener titleBarClickListener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout's views to this bar; the ids looked up below must exist in that
        // layout.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this, true);
        leftView = findViewById(R.id.title_left_btn);
        titleTextView = (TextView) findViewById(R.id.title_name);
        rightButton = (TextView) findViewById(R.id.title_right_btn);
        lineView = findViewById(R.id.title_bar_line);
        // Only the back view is routed through onClick; the title and right button get no listener
        // here.
        leftView.setOnClickListener(this);
    }

    public void setTitleBarClickListener(OnTitleBarClickListener listener) {
        titleBarClickListener = listener;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public View getLeftView() {
        return leftView;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public View getLineView() {
        return lineView;
    }

    @Override
    public void onClick(View v) {
        // Other views that use this bar as their click listener are ignored. Without a registered
        // listener, a back click does nothing.
        if (titleBarClickListener != null && v == leftView) {
            titleBarClickListener.onTitleBarClick(v, ACTION_LEFT_BUTTON);
        }
    }
}
