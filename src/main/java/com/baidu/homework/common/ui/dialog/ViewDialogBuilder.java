/*
 * Fluent builder for an alert whose body is a caller-supplied view. Each method forwards its
 * argument to the matching AlertDialogBuilder setter and returns this, so a caller can write new
 * ViewDialogBuilder(activity).view(v).title(t).rightButton(ok).callback(l) in one expression. The
 * builder adds no state of its own; everything it sets lives in AlertDialogBuilder.
 */
package com.baidu.homework.common.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.baidu.homework.common.ui.dialog.core.ViewCustomizer;

/**
 * Alert whose middle is a view of the caller's, built with short chained calls.
 */
public class ViewDialogBuilder extends AlertDialogBuilder {

    public ViewDialogBuilder(Activity activity) {
        super(activity);
    }

    public ViewDialogBuilder view(View view) {
        setView(view);
        return this;
    }

    public ViewDialogBuilder title(String title) {
        setTitle(title);
        return this;
    }

    public ViewDialogBuilder leftButton(String text) {
        setLeftButton(text);
        return this;
    }

    public ViewDialogBuilder rightButton(String text) {
        setRightButton(text);
        return this;
    }

    public ViewDialogBuilder cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public ViewDialogBuilder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * The customizer is stored for the alert and is handed the alert's root view once the views
     * are built.
     */
    public ViewDialogBuilder modifier(ViewCustomizer customizer) {
        setCustomizer(customizer);
        return this;
    }

    public ViewDialogBuilder callback(DialogBuilder.ButtonClickListener listener) {
        setListener(listener);
        return this;
    }
}
