/*
 * Builds a two-button prompt around a Dialog in a transparent style. The constructor inflates the
 * layout and fills in the message, show and dismiss drive the dialog, and both buttons pass their
 * clicks to an optional GoSettingListener. Neither button closes the dialog by itself, so the
 * listener or the caller has to call dismiss.
 */
package com.syronix.kid.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syronix.appfactory.R;

public class GoSettingDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private String message;

    private TextView contentView;
    private TextView cancelView;
    private TextView goView;

    private GoSettingListener listener;

    public GoSettingDialog(Context context, String message) {
        this.context = context;
        this.message = message;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context, R.style.TransparentDialog);
        View dialogView = View.inflate(context, R.layout.dialog_gosetting, null);
        contentView = (TextView) dialogView.findViewById(R.id.tv_gosetting_content);
        cancelView = (TextView) dialogView.findViewById(R.id.tv_gosetting_cancel);
        goView = (TextView) dialogView.findViewById(R.id.tv_gosetting_go);

        cancelView.setOnClickListener(this);
        goView.setOnClickListener(this);
        dialog.setContentView(dialogView);
        // Only touches outside the dialog are blocked; cancelable is left at Dialog's default, so
        // the back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);

        setContent();
    }

    private void setContent() {
        // A null or empty message shows as blank text.
        contentView.setText(TextUtils.isEmpty(message) ? "" : message);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // With no listener set, both buttons do nothing.
        switch (view.getId()) {
            case R.id.tv_gosetting_cancel:
                if (listener != null)
                    listener.onCancel();
                break;
            case R.id.tv_gosetting_go:
                if (listener != null)
                    listener.onGoSetting();
                break;
        }
    }

    public void setListener(GoSettingListener listener) {
        this.listener = listener;
    }

    public interface GoSettingListener {

        void onCancel();

        void onGoSetting();
    }
}
