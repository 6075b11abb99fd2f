/*
 * Shows a guidance dialog before a permission request unless the permissions are already granted.
 * If the activity is destroyed or finishing, the call ends with no callback. If the permissions
 * are already granted, onGranted fires at once. Otherwise a non-cancellable dialog with the
 * caller's message reports the left button as onCancel and the right as onConfirm. No system
 * permission request is made here; the callback only reports the choice.
 */
package com.baidu.homework.livecommon.permission;

import android.app.Activity;

import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.baidu.homework.livecommon.util.ActivityUtil;

public class PermissionHelper {

    public static void requestPermission(Activity activity, String[] permissions, String content, PermissionCallback callback) {
        // A null, finishing or destroyed activity ends the call silently, with no callback.
        if (ActivityUtil.isActivityDestroyed(activity)) {
            return;
        }

        // 已授权，直接触发onGranted
        if (com.dradenor.permission.PermissionHelper.isPermissionGranted(activity, permissions)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        // The message is the caller's content; the title and both button labels are fixed strings.
        final DialogBuilder dialog = new DialogBuilder().setContext(activity).setTitle("\u63d0\u793a").setMessage(content)
                .setLeftButton("\u53d6\u6d88").setRightButton("\u5141\u8bb8");

        dialog.setButtonClickListener(new DialogBuilder.ButtonClickListener() {

            @Override
            public void OnLeftButtonClick() {
                if (callback != null) {
                    callback.onCancel();
                }

            }

            @Override
            public void OnRightButtonClick() {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        // Back-key and outside-touch dismissal are turned off, so the dialog is closed through one
        // of its buttons.
        dialog.setCancelable(false).setCanceledOnTouchOutside(false).show();

    }

    public static interface PermissionCallback {

        // 权限已授权时的回调
        void onGranted();

        // 引导页点击允许
        void onConfirm();

        // 引导页点击取消
        void onCancel();
    }

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class PermissionCallbackAdapter implements PermissionCallback {
        @Override
        public void onGranted() {

        }

        @Override
        public void onConfirm() {

        }

        @Override
        public void onCancel() {

        }
    }
}
