/*
 * Holds up to four dialogs for one caller, each in its own field: the alert builder (used by
 * showDialog, messageDialog, createViewDialog and the chained set* calls), a view dialog builder,
 * a list dialog builder and a progress dialog. Each field names only the latest dialog of its
 * kind, so opening a new one drops the reference to the previous one, and the matching dismiss
 * call closes only the latest. isShowing asks all four and dismiss closes all four; the static
 * calls only show toasts and keep no state.
 */
package com.baidu.homework.common.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.syronix.appfactory.common.utils.ToastHelper;
import com.syronix.design.dialog.template.ListDialogBuilder;

/**
 * The app's dialog helper. One instance shows and closes its dialogs: an alert (showDialog or the
 * chained set* calls then show), a view dialog, a list dialog and a waiting (progress) dialog; the
 * static calls show toasts. Alerts are built by AlertDialogBuilder.
 */
public class DialogBuilder {

    /**
     * Clicks on an alert's buttons: left is button1, right is button2. The alert is already
     * closed when these run.
     */
    public interface ButtonClickListener {
        void OnLeftButtonClick();

        void OnRightButtonClick();
    }

    /**
     * Created lazily by alert() for the chained set* calls, or replaced by showDialog,
     * messageDialog, createViewDialog and setBuilder.
     */
    private AlertDialogBuilder alertBuilder;
    /**
     * Kept apart from alertBuilder, so dismissDialog does not close a dialog from viewDialog();
     * the dialog from createViewDialog lives in alertBuilder instead.
     */
    private AlertDialogBuilder viewDialogBuilder;
    private ListDialogBuilder listDialogBuilder;
    private ProgressDialog waitingDialog;

    /**
     * Needs no context; the text is handed to ToastHelper.
     */
    public static void showToast(String text) {
        ToastHelper.show(text);
    }

    /**
     * Resolves the string resource on the given context first; an unknown id throws.
     */
    public static void showToast(Context context, int textRes, boolean longDuration) {
        showToast(context, context.getString(textRes), longDuration);
    }

    public static void showToast(Context context, CharSequence text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(String text) {
        showToast(text);
    }

    public static void showMessage(Context context, int textRes, boolean longDuration) {
        showToast(context, textRes, longDuration);
    }

    public static void showMessage(Context context, String text, boolean longDuration) {
        showToast(context, text, longDuration);
    }

    /**
     * Reuses the current alert builder or makes an empty one, so set* calls in any order land on
     * the same builder until something replaces it.
     */
    private AlertDialogBuilder alert() {
        if (alertBuilder == null) {
            alertBuilder = new AlertDialogBuilder();
        }
        return alertBuilder;
    }

    /**
     * Must come before show(): without an activity the alert's show returns null and nothing
     * appears.
     */
    public DialogBuilder setContext(Activity activity) {
        alert().setActivity(activity);
        return this;
    }

    /**
     * Uses the given alert builder (e.g. one with a bind listener) for the next alert; the
     * activity set before is kept.
     */
    public DialogBuilder setBuilder(AlertDialogBuilder builder) {
        // Calling alert() here may create an empty builder just to read its activity. A null
        // builder fails when its activity is read, and an activity already on the given builder
        // wins over the one set before.
        Activity activity = alert().activity;
        alertBuilder = builder;
        if (builder.activity == null) {
            builder.setActivity(activity);
        }
        return this;
    }

    public DialogBuilder setTitle(String title) {
        alert().setTitle(title);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        alert().setMessage(message);
        return this;
    }

    public DialogBuilder setLeftButton(String text) {
        alert().setLeftButton(text);
        return this;
    }

    public DialogBuilder setRightButton(String text) {
        alert().setRightButton(text);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        alert().setCancelable(cancelable);
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        alert().setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public DialogBuilder setButtonClickListener(ButtonClickListener listener) {
        alert().setListener(listener);
        return this;
    }

    /**
     * Shows with whatever the chained calls set; a second call builds another Dialog from the same
     * settings.
     */
    public void show() {
        alert().show();
    }

    public void showDialog(Activity activity, String leftButton, String rightButton,
                           ButtonClickListener listener, String message) {
        // Same as the next form with no title, so the title line is hidden.
        showDialog(activity, null, leftButton, rightButton, listener, message);
    }

    public void showDialog(Activity activity, String title, String leftButton, String rightButton,
                           ButtonClickListener listener, String message) {
        showDialog(activity, title, leftButton, rightButton, listener, message, true, true, null);
    }

    public void showDialog(Activity activity, String title, String leftButton, String rightButton,
                           ButtonClickListener listener, String message, boolean cancelable,
                           boolean canceledOnTouchOutside, DialogInterface.OnCancelListener cancelListener) {
        showDialog(activity, title, leftButton, rightButton, listener, message, cancelable,
                canceledOnTouchOutside, cancelListener, null, false, false);
    }

    /**
     * As the nine-argument form; the alert's views are then changed by the customizer, if any,
     * and it may span the screen's width. The last argument is not read.
     */
    public void showDialog(Activity activity, String title, String leftButton, String rightButton,
                           ButtonClickListener listener, String message, boolean cancelable,
                           boolean canceledOnTouchOutside, DialogInterface.OnCancelListener cancelListener,
                           com.baidu.homework.common.ui.dialog.core.ViewCustomizer customizer,
                           boolean fullScreenWidth, boolean reserved) {
        // Makes a fresh builder each time, so no setting from an earlier alert or chained call
        // carries over, and dismissDialog can no longer reach the earlier alert.
        alertBuilder = new AlertDialogBuilder(activity);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setLeftButton(leftButton).setRightButton(rightButton).setListener(listener)
                .setCancelable(cancelable).setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setCustomizer(customizer).setFullScreenWidth(fullScreenWidth);
        alertBuilder.setOnCancelListener(cancelListener);
        alertBuilder.show();
    }

    /**
     * An alert builder for this activity; what it shows is closed by dismissDialog().
     */
    public AlertDialogBuilder messageDialog(Activity activity) {
        // Replaces alertBuilder; the caller fills it in and calls show() itself.
        alertBuilder = new AlertDialogBuilder(activity);
        return alertBuilder;
    }

    /**
     * A view dialog for this activity; what it shows is closed by dismissDialog().
     */
    public ViewDialogBuilder createViewDialog(Activity activity) {
        ViewDialogBuilder builder = new ViewDialogBuilder(activity);
        // Kept in alertBuilder, so it replaces any alert held there, and dismissViewDialog does
        // not reach it.
        alertBuilder = builder;
        return builder;
    }

    /**
     * A view dialog for this activity; what it shows is closed by dismissViewDialog().
     */
    public AlertDialogBuilder viewDialog(Activity activity) {
        return viewDialog(activity, 0, 0);
    }

    /**
     * A view dialog of the given size in pixels (0 leaves a side to its content); closed by
     * dismissViewDialog().
     */
    public AlertDialogBuilder viewDialog(Activity activity, int width, int height) {
        // setSize returns AlertDialogBuilder, hence the field's type; for example, width 0 and
        // height 400 give a 400-pixel-high window as wide as its content.
        viewDialogBuilder = new ViewDialogBuilder(activity).setSize(width, height);
        return viewDialogBuilder;
    }

    /**
     * Replaces the tracked list dialog builder; dismissListDialog closes only the newest one.
     */
    public ListDialogBuilder listDialog(Activity activity) {
        listDialogBuilder = new ListDialogBuilder(activity);
        return listDialogBuilder;
    }

    public boolean isShowing() {
        // True if any of the four tracked dialogs is on screen; a dialog never set counts as not
        // showing.
        return (alertBuilder != null && alertBuilder.isShowing())
                || (viewDialogBuilder != null && viewDialogBuilder.isShowing())
                || (listDialogBuilder != null && listDialogBuilder.isShowing())
                || (waitingDialog != null && waitingDialog.isShowing());
    }

    public void dismissDialog() {
        if (alertBuilder != null) {
            alertBuilder.dismiss();
        }
    }

    public void dismissViewDialog() {
        if (viewDialogBuilder != null) {
            viewDialogBuilder.dismiss();
        }
    }

    public void dismissListDialog() {
        if (listDialogBuilder != null) {
            listDialogBuilder.dismiss();
        }
    }

    /**
     * Closes every dialog this builder shows.
     */
    public void dismiss() {
        // Each step checks for null itself, so missing dialogs are skipped and the order does not
        // matter.
        dismissDialog();
        dismissViewDialog();
        dismissListDialog();
        dismissWaitingDialog();
    }

    public void showWaitingDialog(Activity activity, String message) {
        showWaitingDialog(activity, message, true);
    }

    public void showWaitingDialog(Activity activity, String message, boolean cancelable) {
        // A waiting dialog has no title and no cancel listener; it can be cancelled by default but
        // never by an outside touch.
        showProgressDialog(activity, null, message, cancelable, false, null);
    }

    public void showProgressDialog(Activity activity, String title, String message, boolean cancelable,
                                   boolean canceledOnTouchOutside, DialogInterface.OnCancelListener cancelListener) {
        // With no activity or a finishing one nothing happens, and an earlier waiting dialog is
        // left as it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closes the previous waiting dialog first, so only one is ever tracked and none is left
        // open out of reach.
        dismissWaitingDialog();
        // Shows an indeterminate progress dialog; cancelable and cancelListener go to the
        // framework's static show.
        waitingDialog = ProgressDialog.show(activity, title, message, true, cancelable, cancelListener);
        waitingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so the next show starts clean.
        waitingDialog = null;
    }
}
