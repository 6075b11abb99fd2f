/*
 * Button type for alert layouts; it adds no behavior and keeps Button's code and inflation
 * constructors.
 */
package com.baidu.homework.common.ui.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the app's alerts.
 */
public class CustomDialogButton extends Button {

    public CustomDialogButton(Context context) {
        super(context);
    }

    public CustomDialogButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
