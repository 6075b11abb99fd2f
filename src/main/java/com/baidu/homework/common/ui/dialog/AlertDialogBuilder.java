/*
 * Collects the alert's settings in fields through chained setters. show() turns them into one
 * framework Dialog: it inflates the alert layout (or takes the custom view), binds title, body and
 * buttons, applies the cancel rules, lets the customizer and then the bind listener change the
 * views, and sizes the window. The shown Dialog is kept in a private field, so isShowing and
 * dismiss act on it; a button click closes it and clears that field before calling the listener.
 * show() may run again, and each run builds a new Dialog.
 */
package com.baidu.homework.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.homework.common.ui.dialog.core.AlertController;
import com.baidu.homework.common.ui.dialog.core.ViewCustomizer;
import com.baidu.homework.common.utils.ViewUtils;
import com.syronix.appfactory.R;

/**
 * Builds and shows the app's alert on the framework's Dialog: an optional title, a message or a
 * view of the caller's in the middle, and up to two buttons (left button1, right button2; a
 * button without text is hidden). A button click closes the alert, then tells the listener. A
 * custom view set by setCustomView replaces the whole alert, title and buttons included.
 */
public class AlertDialogBuilder {

    /**
     * Called once per show(), after the customizer, with a new AlertController and the root view.
     */
    public interface OnViewBindListener {
        void onBind(AlertController controller, View view);
    }

    protected Activity activity;
    protected String title;
    protected CharSequence message;
    protected View contentView;
    protected View customView;
    protected String leftButtonText;
    protected String rightButtonText;
    protected boolean cancelable = true;
    protected boolean canceledOnTouchOutside = true;
    protected boolean fullScreenWidth;
    /**
     * Window size in pixels; 0 or less leaves that side to wrap its content. fullScreenWidth, when
     * true, overrides width.
     */
    protected int width;
    protected int height;
    protected ViewCustomizer customizer;
    protected OnViewBindListener bindListener;
    protected DialogBuilder.ButtonClickListener listener;
    protected DialogInterface.OnCancelListener cancelListener;
    /**
     * The Dialog of the latest show(); null before any show and after dismiss or a button click on
     * that dialog.
     */
    private Dialog dialog;

    public AlertDialogBuilder() {
    }

    public AlertDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Package-private, as are setSize, setMessage and setOnCancelListener; DialogBuilder calls
     * them.
     */
    AlertDialogBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    AlertDialogBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    AlertDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public AlertDialogBuilder setOnBindListener(OnViewBindListener bindListener) {
        this.bindListener = bindListener;
        return this;
    }

    /**
     * Shown in the content frame instead of the message; ignored when a custom view is set.
     */
    public AlertDialogBuilder setView(View view) {
        this.contentView = view;
        return this;
    }

    public AlertDialogBuilder setCustomView(View view) {
        this.customView = view;
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setLeftButton(String text) {
        this.leftButtonText = text;
        return this;
    }

    public AlertDialogBuilder setRightButton(String text) {
        this.rightButtonText = text;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public AlertDialogBuilder setFullScreenWidth(boolean fullScreenWidth) {
        this.fullScreenWidth = fullScreenWidth;
        return this;
    }

    public AlertDialogBuilder setCustomizer(ViewCustomizer customizer) {
        this.customizer = customizer;
        return this;
    }

    /**
     * Read at click time, so a listener set after show() still receives the clicks.
     */
    public AlertDialogBuilder setListener(DialogBuilder.ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Does nothing harmful with no dialog shown or one already closed; the field is always
     * cleared, so isShowing then answers false.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Shows the alert, or returns null without showing when the activity is gone.
     */
    public Dialog show() {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // A new Dialog on every call; a dialog from an earlier show() is no longer tracked, and
        // dismiss() will not close it.
        final Dialog shown = new Dialog(activity);
        // Must come before setContentView, because the framework rejects window features once
        // content has been added.
        shown.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root;
        if (customView != null) {
            // A view can have only one parent, so it is detached first; adding it while it is
            // still attached elsewhere would throw.
            ViewUtils.removeFromParent(customView);
            root = customView;
        } else {
            root = LayoutInflater.from(activity).inflate(R.layout.common_alert_dialog, null);
            bindAlertViews(shown, root);
        }
        shown.setContentView(root);
        shown.setCancelable(cancelable);
        shown.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (cancelListener != null) {
            shown.setOnCancelListener(cancelListener);
        }
        AlertController controller = new AlertController();
        // The customizer runs before the bind listener; both see the finished views before the
        // window shows.
        if (customizer != null) {
            customizer.customize(controller, root);
        }
        if (bindListener != null) {
            bindListener.onBind(controller, root);
        }
        // Tracked before show(), so isShowing and dismiss already see this dialog.
        dialog = shown;
        shown.show();
        Window window = shown.getWindow();
        // Size is set after show(), and only when one was asked for. For example, fullScreenWidth
        // false, width 600 and height 0 give setLayout(600, WRAP_CONTENT), while fullScreenWidth
        // true gives MATCH_PARENT whatever width is.
        if (window != null && (fullScreenWidth || width > 0 || height > 0)) {
            window.setLayout(fullScreenWidth ? ViewGroup.LayoutParams.MATCH_PARENT
                            : (width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT),
                    height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return shown;
    }

    private void bindAlertViews(final Dialog shown, View root) {
        TextView titleText = (TextView) root.findViewById(R.id.iknow_alert_dialog_title_text);
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
        TextView messageText = (TextView) root.findViewById(R.id.iknow_alert_dialog_content_message);
        FrameLayout content = (FrameLayout) root.findViewById(R.id.iknow_alert_dialog_custom_content);
        // A content view takes the frame, and the message text is then not set; the frame is
        // emptied first so it holds only this child.
        if (contentView != null) {
            ViewUtils.removeFromParent(contentView);
            content.removeAllViews();
            content.addView(contentView);
        } else {
            messageText.setText(message);
        }
        TextView leftButton = (TextView) root.findViewById(R.id.iknow_alert_dialog_button1);
        TextView rightButton = (TextView) root.findViewById(R.id.iknow_alert_dialog_button2);
        bindButton(shown, leftButton, leftButtonText, true);
        bindButton(shown, rightButton, rightButtonText, false);
        // With both texts empty the whole button row is hidden, not just the two buttons.
        if (TextUtils.isEmpty(leftButtonText) && TextUtils.isEmpty(rightButtonText)) {
            root.findViewById(R.id.iknow_alert_dialog_buttons).setVisibility(View.GONE);
        }
    }

    private void bindButton(final Dialog shown, TextView button, String text, final boolean left) {
        // A button with no text is hidden and gets no click handler.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog this click came from, even if a later show() replaced the
                // tracked one.
                shown.dismiss();
                // Clears the field only when it still holds this dialog, so a newer alert stays
                // tracked.
                if (dialog == shown) {
                    dialog = null;
                }
                if (listener != null) {
                    if (left) {
                        listener.OnLeftButtonClick();
                    } else {
                        listener.OnRightButtonClick();
                    }
                }
            }
        });
    }
}
