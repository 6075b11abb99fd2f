/*
 * Two thin adapters over PermissionHelper.requestPermission that map its three outcomes onto two
 * callback shapes. request merges both granted paths into onGranted and reports a cancel as
 * onDenied. requestPermission keeps the already-granted and user-allowed paths apart and drops a
 * cancel. Callers pick the method by whether they need to tell those paths apart or to learn of a
 * refusal.
 */
package com.syronix.appfactory.permission;

import android.app.Activity;

import com.baidu.homework.livecommon.permission.PermissionHelper;

/**
 * Explains why permissions are wanted before the system is asked: when they are already granted
 * the callback runs at once, otherwise the explanation prompt of
 * livecommon.permission.PermissionHelper is shown (it does not ask the system itself).
 */
public class PermissionRequester {

    /**
     * onGranted: already granted or the user allowed; onDenied: the user cancelled the prompt.
     */
    public static class RequestCallback {
        /**
         * Empty defaults let a caller override only the outcomes it cares about.
         */
        public void onGranted() {
        }

        public void onDenied() {
        }
    }

    /**
     * onContinue: already granted; onConfirm: the user allowed. Cancelling calls neither.
     */
    public static class PermissionCallback {
        public void onConfirm() {
        }

        public void onContinue() {
        }
    }

    public static void request(Activity activity, String[] permissions, String content, final RequestCallback callback) {
        PermissionHelper.requestPermission(activity, permissions, content, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // Here a permission that was already granted and one the user just allowed reach
                // the same onGranted.
                callback.onGranted();
            }

            @Override
            public void onConfirm() {
                callback.onGranted();
            }

            @Override
            public void onCancel() {
                callback.onDenied();
            }
        });
    }

    public static void requestPermission(Activity activity, String[] permissions, String content, final PermissionCallback callback) {
        PermissionHelper.requestPermission(activity, permissions, content, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                callback.onContinue();
            }

            @Override
            public void onConfirm() {
                callback.onConfirm();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
