/*
 * Static helpers that check and request the microphone and camera permissions and send the user to
 * a settings page. Each request first shows a rationale message through PermissionRequester.
 * Whatever that step reports, a local RequestAction then makes the real request on Android 6.0 and
 * above, or checks the current state directly below it. The caller hears the outcome as onGranted,
 * onDenied or onRetryNeeded, and a destroyed activity ends the call before any callback.
 */
package com.syronix.kid.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.yanzhenjie.permission.Action;
import com.baidu.homework.livecommon.util.ActivityUtil;
import com.syronix.appfactory.base.ActivityHelper;
import com.syronix.appfactory.permission.PermissionRequester;
import com.syronix.common.logger.Logger;
import com.syronix.kid.common.widget.GoSettingDialog;

import java.util.List;

/**
 * 权限获取帮助类
 */
public class PermissionHelper {

    private static final String TAG = "a";

    /**
     * Logger tagged "Permission"; it is used for the debug line about the API level.
     */
    private static final Logger logger = new Logger("Permission", true);

    /**
     * 是否有录音权限
     */
    public static boolean hasAudioPermission(Activity activity) {
        // Audio uses isPermissionGranted while camera uses checkPermissions; both are given a
        // single permission name.
        return com.dradenor.permission.PermissionHelper.isPermissionGranted(activity, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasCameraPermission(Activity activity) {
        return com.dradenor.permission.PermissionHelper.checkPermissions(activity, Manifest.permission.CAMERA);
    }

    /**
     * 请求录音权限
     */
    public static void requestAudioPermission(final Context context, final PermissionCallback callback) {
        // The activity is resolved from the context; if it is destroyed, the method returns
        // without calling the callback.
        Activity activity = ActivityHelper.getActivity(context);
        if (ActivityUtil.isActivityDestroyed(activity)) {
            return;
        }
        final String[] permissions = {Manifest.permission.RECORD_AUDIO};

        // Defined locally so it can capture context, permissions and callback; it runs only from
        // the rationale callbacks below.
        class RequestAction {
            void execute() {
                // From API 23 the runtime request is made, with one Action for a granted result
                // and one for a denied result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    logger.d("", "SDK_INT 大于 23");
                    com.dradenor.permission.PermissionHelper.requestPermissions(context,
                            new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    handleResult(permissions);
                                }

                                // The granted Action ignores the list it receives and just calls
                                // onGranted.
                                public void handleResult(List<String> permissions) {
                                    if (callback != null) {
                                        callback.onGranted();
                                    }
                                }
                            },
                            new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    handleResult(permissions);
                                }

                                // A denial re-checks the same permission array with
                                // hasPermissions: true yields onRetryNeeded, false yields
                                // onDenied.
                                public void handleResult(List<String> deniedPermissions) {
                                    if (callback != null) {
                                        if (com.dradenor.permission.PermissionHelper.hasPermissions(context, permissions)) {
                                            callback.onRetryNeeded();
                                        } else {
                                            callback.onDenied();
                                        }
                                    }
                                }
                            },
                            permissions);
                } else {
                    // Below API 23 nothing is requested; the current state alone decides between
                    // onGranted and the same retry-or-denied split.
                    if (com.dradenor.permission.PermissionHelper.checkPermissions(context, permissions)) {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    } else {
                        if (callback != null) {
                            if (com.dradenor.permission.PermissionHelper.hasPermissions(context, permissions)) {
                                callback.onRetryNeeded();
                            } else {
                                callback.onDenied();
                            }
                        }
                    }
                }
            }
        }

        final RequestAction action = new RequestAction();
        // Shows the microphone rationale text before the actual request.
        PermissionRequester.request(activity, permissions, "请开启麦克风权限，用于师生课堂互动、语音答题、语音弹幕、录入音频功能。",
                new PermissionRequester.RequestCallback() {
                    @Override
                    public void onGranted() {
                        super.onGranted();
                        onDenied();
                    }

                    @Override
                    public void onDenied() {
                        super.onDenied();
                        action.execute();
                    }
                });
    }

    /**
     * Cancel only dismisses the dialog; going to settings dismisses it first and then opens the
     * settings page with callbacks that do nothing.
     */
    public static void requestWithDialog(final Activity activity, String message) {
        final GoSettingDialog dialog = new GoSettingDialog(activity, message);
        dialog.setListener(new GoSettingDialog.GoSettingListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onGoSetting() {
                dialog.dismiss();
                PermissionHelper.openSettingsPage(activity, new SettingsCallback() {
                    @Override
                    public void onOpened() {
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Same flow as requestAudioPermission, but it takes the Activity directly and uses the camera
     * permission with its own rationale text.
     */
    public static void requestCameraPermission(final Activity activity, final PermissionCallback callback) {
        if (ActivityUtil.isActivityDestroyed(activity)) {
            return;
        }
        final String[] permissions = {Manifest.permission.CAMERA};
        class RequestAction {
            void execute() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    logger.d("", "SDK_INT 大于 23");
                    com.dradenor.permission.PermissionHelper.requestPermissions(activity,
                            new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    handleResult(permissions);
                                }

                                public void handleResult(List<String> permissions) {
                                    if (callback != null) {
                                        callback.onGranted();
                                    }
                                }
                            },
                            new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    handleResult(permissions);
                                }

                                // As in the audio path, the denied Action decides between retry
                                // and denial with hasPermissions, here called on the activity.
                                public void handleResult(List<String> deniedPermissions) {
                                    if (callback != null) {
                                        if (com.dradenor.permission.PermissionHelper.hasPermissions(activity, permissions)) {
                                            callback.onRetryNeeded();
                                        } else {
                                            callback.onDenied();
                                        }
                                    }
                                }
                            },
                            permissions);
                } else {
                    if (com.dradenor.permission.PermissionHelper.checkPermissions(activity, permissions)) {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    } else {
                        if (callback != null) {
                            if (com.dradenor.permission.PermissionHelper.hasPermissions(activity, permissions)) {
                                callback.onRetryNeeded();
                            } else {
                                callback.onDenied();
                            }
                        }
                    }
                }
            }
        }

        final RequestAction action = new RequestAction();
        PermissionRequester.request(activity, permissions, "请开启相机权限，用于课中师生互动、拍照签到、视频上课、课下拍照上传作业和笔记、拍摄传图功能。",
                new PermissionRequester.RequestCallback() {
                    @Override
                    public void onGranted() {
                        // As in the audio request, a grant falls through to onDenied, so
                        // action.execute runs on either outcome.
                        super.onGranted();
                        onDenied();
                    }

                    @Override
                    public void onDenied() {
                        super.onDenied();
                        action.execute();
                    }
                });
    }

    /**
     * onOpened only means that startRequest threw no exception; any exception is logged with its
     * stack trace and reported through onFailed.
     */
    public static void openSettingsPage(Activity activity, SettingsCallback callback) {
        try {
            com.dradenor.permission.PermissionHelper.startRequest(activity, 11111);
            if (callback != null) {
                callback.onOpened();
            }
        } catch (Exception e) {
            Log.e(TAG, "gotoSettingPage，开启设置页面失败 " + Log.getStackTraceString(e));
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    public interface SettingsCallback {
        void onOpened();

        void onFailed();
    }

    /**
     * onRetryNeeded is sent when a request fails but hasPermissions reports true for the requested
     * array.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();

        void onRetryNeeded();
    }

}
