/*
 * Shows a non-cancelable dialog explaining why permissions are needed and reports the outcome
 * through PermissionCallback. If the activity is destroyed, the method returns without calling
 * back. If PermissionHelper reports the permissions as held, onGranted runs at once and no dialog
 * appears. Otherwise the dialog's two buttons forward to the callback's left and right methods,
 * and any actual permission request is left to the caller.
 */
package com.syronix.appfactory.permission;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.homework.common.ui.dialog.ViewDialogBuilder;
import com.baidu.homework.common.ui.dialog.DialogBuilder.ButtonClickListener;
import com.baidu.homework.common.ui.dialog.core.AlertController;
import com.baidu.homework.common.ui.dialog.core.ViewCustomizer;
import com.syronix.appfactory.R;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.baidu.homework.livecommon.util.ActivityUtil;
import com.dradenor.permission.PermissionHelper;

public class PermissionDialog {

    /**
     * No-op callback for callers that need none of the three events.
     */
    public static class EmptyPermissionCallback implements PermissionCallback {

        @Override
        public void onGranted() {

        }

        @Override
        public void onRightButtonClick() {

        }

        @Override
        public void onLeftButtonClick() {

        }
    }

    public interface PermissionCallback {

        void onGranted();

        void onRightButtonClick();

        void onLeftButtonClick();
    }

    public static void showPermissionDialog(final Activity activity, String[] perms, String content,
                                            final PermissionCallback callback) {
        // Checked first so nothing is inflated or shown on a destroyed activity.
        if (ActivityUtil.isActivityDestroyed(activity)) {
            return;
        }
        if (PermissionHelper.hasPermissions(activity, perms)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        ViewDialogBuilder builder = new DialogBuilder().createViewDialog(activity);
        // 通用弹窗展示
        RelativeLayout errorView = (RelativeLayout) View
                .inflate(activity, R.layout.dialog_message, null);
        TextView textView = (TextView) errorView.findViewById(R.id.dialog_message);
        textView.setText(content);
        // With cancelable and canceledOnTouchOutside both false, the back key and taps outside do
        // not close the dialog, so a button is the user's only way out.
        builder.view(errorView)
                .leftButton("").rightButton("")
                .cancelable(false)
                .canceledOnTouchOutside(false).modifier(new ViewCustomizer() {
                    @Override
                    protected void customizeView(AlertController controller, View innerView) {
                        innerView.findViewById(R.id.iknow_alert_dialog_button2).setBackgroundResource(R.drawable.goto_login_bg);
                    }
                }).callback(new ButtonClickListener() {
            @Override
            public void OnLeftButtonClick() {
                // A null callback is allowed; button clicks then do nothing beyond what the dialog
                // itself does.
                if (callback != null) {
                    callback.onLeftButtonClick();
                }
            }

            @Override
            public void OnRightButtonClick() {
                if (callback != null) {
                    callback.onRightButtonClick();
                }
            }
        }).show();
    }
}
