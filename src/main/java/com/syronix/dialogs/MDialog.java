/*
 * Builds a title-less alert dialog from a fixed layout. Builder collects the title, a text or
 * custom view, two button texts with callbacks, and cancelability. build fills the layout once:
 * empty parts are hidden, and each button with text gets a click handler. That handler closes the
 * dialog and then calls the button's callback with this dialog and the matching DialogAction.
 */
package com.syronix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syronix.appfactory.R;

/**
 * Dialog built by MDialog.Builder: a title, a text or a custom view, a positive button (right)
 * and a negative button (left). A button without text is hidden; a click closes the dialog, then
 * runs that button's callback.
 */
public class MDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MDialog dialog, DialogAction which);
    }

    protected MDialog(Context context) {
        super(context);
        // The no-title feature must be requested before any content is set; build calls
        // setContentView only after this constructor has run.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        /**
         * True by default, so back closes the dialog unless cancelable(false) is set.
         */
        private boolean cancelable = true;
        private View customView;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        /**
         * The view takes the dialog's middle; the second argument (wrap in a scroll view) is not
         * needed by this dialog's callers' short views and is not read.
         */
        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            return this;
        }

        /**
         * Each call creates a new dialog. A custom view can go into only one of them, because
         * adding a view that already has a parent fails.
         */
        public MDialog build() {
            final MDialog dialog = new MDialog(context);
            View root = LayoutInflater.from(context).inflate(R.layout.common_alert_dialog, null);
            TextView titleText = (TextView) root.findViewById(R.id.iknow_alert_dialog_title_text);
            // A null or empty title removes the title row entirely.
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setText(title);
            }
            // The custom view replaces whatever the middle frame held and gets no padding around
            // it. When a custom view is set, the content text is not used.
            if (customView != null) {
                FrameLayout middle = (FrameLayout) root.findViewById(R.id.iknow_alert_dialog_custom_content);
                middle.removeAllViews();
                middle.setPadding(0, 0, 0, 0);
                middle.addView(customView);
            } else {
                ((TextView) root.findViewById(R.id.iknow_alert_dialog_content_message)).setText(content);
            }
            // button2 carries the positive action and button1 the negative one.
            bind(dialog, (TextView) root.findViewById(R.id.iknow_alert_dialog_button2), positiveText,
                    onPositive, DialogAction.POSITIVE);
            bind(dialog, (TextView) root.findViewById(R.id.iknow_alert_dialog_button1), negativeText,
                    onNegative, DialogAction.NEGATIVE);
            // With neither text set the whole button row is removed. The dialog can then be closed
            // only by back, and only when it is cancelable.
            if (TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText)) {
                root.findViewById(R.id.iknow_alert_dialog_buttons).setVisibility(View.GONE);
            }
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * An empty text hides the button and attaches no listener. A set text with a null callback
         * still closes the dialog on a click.
         */
        private static void bind(final MDialog dialog, TextView button, CharSequence text,
                                 final SingleButtonCallback callback, final DialogAction action) {
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the callback runs, so the callback already sees it
                    // closed and can show another dialog.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onClick(dialog, action);
                    }
                }
            });
        }
    }
}
