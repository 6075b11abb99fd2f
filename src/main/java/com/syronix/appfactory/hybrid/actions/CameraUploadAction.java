/*
 * Lets a web page take or pick a photo, upload it and get back the photo's id and size. onAction
 * reads the request and maps photoId, or sourceType 1, to a PhotoType. It then asks for the camera
 * permission in two stages before PhotoPicker starts a picker under a fixed request code. The
 * result arrives in onActivityResult, which uploads the photo file for the stored photoType while
 * a cancelable progress dialog is shown. The activity, callback and photoType fields are set on
 * each call and read in those later steps, so a second call before the first finishes replaces
 * them.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.homework.common.net.NetRequest;
import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.base.ResultCallback;
import com.baidu.homework.common.net.model.v1.common.Picture;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.livecommon.LiveCommon;
import com.baidu.homework.livecommon.log.LiveLog;
import com.baidu.homework.livecommon.permission.PermissionHelper;
import com.baidu.homework.livecommon.util.ActivityUtil;
import com.baidu.homework.livejump.LivePageJumpHelper;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.appfactory.common.photo.PhotoPicker;
import com.syronix.appfactory.common.photo.PhotoPicker.PhotoType;
import com.syronix.appfactory.common.photo.core.PhotoFiles;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraUploadAction extends WebAction {

    /**
     * Computed once when the class loads, so every instance shares it; onActivityResult ignores
     * results that carry any other code.
     */
    private static final int requestCode = generateRequestCode();
    private Activity activity;
    /**
     * Kept from the latest onAction; both the upload reply and the status -1 reply for a cancelled
     * pick go to it.
     */
    HybridWebView.ReturnCallback callback;
    DialogBuilder loadingDialog = new DialogBuilder();
    /**
     * Holds the running upload so the progress dialog's cancel listener can cancel it; it is null
     * until the first upload starts.
     */
    NetRequest<?> uploadCall;
    /**
     * Chosen in onAction and read again in onActivityResult and submitPhoto to find and upload the
     * matching photo file.
     */
    private PhotoType photoType;
    private PhotoPicker photoPicker = new PhotoPicker();

    @Override
    public void onAction(Activity activity, JSONObject data, HybridWebView.ReturnCallback callback) throws JSONException {
        this.activity = activity;
        this.callback = callback;

        int type = 0, photoId;
        // type stays 0 when data lacks the key; getInt throws JSONException for a non-numeric
        // value, and onAction passes that on to its caller.
        if (data != null && data.has("type")) {
            type = data.getInt("type");
        }
        final String tipMsg = data.optString("tipMsg");
        final String permissionUrl = data.optString("permissionUrl");
        int grade = data.optInt("grade");
        int sourceType = data.optInt("sourceType");
        // optInt yields 0 when photoId is missing, and the switch below maps 0 to CHAT.
        photoId = data.optInt("photoId");

        // sourceType 1 overrides any photoId; for example, photoId 1 with sourceType 1 becomes 3
        // and so PAPER_UPLOAD.
        if (sourceType == 1) {
            // 拍试卷时按试卷上传处理
            photoId = 3;
        }

        switch (photoId) {
            case 1:
                photoType = PhotoType.HOMEWORK;
                break;
            case 2:
                photoType = PhotoType.BOOK_ANSWER_SHEET;
                break;
            case 3:
                photoType = PhotoType.PAPER_UPLOAD;
                break;
            default:
                photoType = PhotoType.CHAT;
        }

        LiveLog.warn("CameraUploadAction onAction photoId=[" + photoId + "] type=[" + type + "] tipMsg=[" + tipMsg + "]");

        // Copied into finals so the anonymous callback can capture them; currentPhotoType keeps
        // this call's value even if photoType is reassigned before permission is granted.
        final int unForceType = type;
        final PhotoType currentPhotoType = photoType;
        checkCameraPermission(activity, permissionUrl, new PermissionCallback() {
            @Override
            public void onGranted() {
                LiveLog.warn("CameraUploadAction onAction granted= [true]");
                pickPhoto(unForceType, currentPhotoType, tipMsg, permissionUrl, grade);
            }

            @Override
            public void onDenied() {
                LiveLog.warn("CameraUploadAction onAction granted= [false]");
            }
        });
    }

    /**
     * A grade of 1 turns the picker's boolean flag on; any other grade, including a missing one
     * read as 0, turns it off.
     */
    private void pickPhoto(int type, PhotoType photoType, String tipMsg, String permissionUrl, int grade) {
        photoPicker.pick(activity, permissionUrl, photoType, type, grade == 1, requestCode, new UploadCallback() {
        }, tipMsg);
    }

    /**
     * Shows a progress dialog and starts the upload. When the result arrives it sends pid, width
     * and height to the web page, or an empty pid when no picture came back, and dismisses the
     * dialog in both cases.
     */
    private void submitPhoto(File imgFile) {
        if (imgFile == null) {
            return;
        }
        LiveLog.warn("CameraUploadAction submit imgFile=[" + imgFile.getAbsolutePath() + "]");
        // The listener reads uploadCall when the dialog is cancelled, so it cancels the upload
        // that is started just below.
        loadingDialog.showProgressDialog(activity, null, "发送中...", true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (uploadCall != null) {
                    uploadCall.cancel();
                }
            }
        });

        uploadCall = photoPicker.uploadPhoto(activity, photoType, new ResultCallback<Picture>() {
            @Override
            public void onResult(Picture picture) {
                if (picture != null) {
                    LiveLog.warn("CameraUploadAction submit upload pid=[" + picture.pid + "] width=[" + picture.width + "] height=[" + picture.height + "]");
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("pid", picture.pid);
                        obj.put("width", picture.width);
                        obj.put("height", picture.height);

                        callback.call(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LiveLog.warn("CameraUploadAction submit upload data==null");
                    try {
                        JSONObject obj = new JSONObject();
                        // An empty pid tells the page that the upload produced no picture.
                        obj.put("pid", "");

                        callback.call(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loadingDialog.dismissWaitingDialog();
            }
        });
    }

    /**
     * Stage one is PermissionHelper.requestPermission with an explanation text; a grant or confirm
     * there runs stage two through the dradenor helper. In stage two a grant calls
     * callback.onGranted, and a denial shows a dialog with a button that leads to settings help.
     */
    private void checkCameraPermission(Activity activity, String permissionUrl, PermissionCallback callback) {
        String cameraNoPermissionMessage;
        if (LiveCommon.isAirClass()) {
            cameraNoPermissionMessage = "相机权限未开启\r\n请去系统设置打开权限，再重启直播课";
        } else {
            cameraNoPermissionMessage = "相机权限未开启\r\n请去系统设置打开权限，再重启作业帮";
        }
        // Checked before any dialog, since a destroyed activity cannot show one; callback.onDenied
        // runs instead.
        if (ActivityUtil.isActivityDestroyed(activity)) {
            if (callback != null) {
                callback.onDenied();
            }
            return;
        }
        String[] permission = new String[]{"android.permission.CAMERA"};

        // A local class so that request() can capture activity, callback, permission,
        // permissionUrl and the message; it is run only from the stage-one callbacks below.
        class PermissionRequest {
            void request() {
                com.dradenor.permission.PermissionHelper.requestPermissions(activity, new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(Object data) {
                        handleGranted((List<String>) data);
                    }

                    public void handleGranted(List<String> permissions) {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }
                }, new com.yanzhenjie.permission.Action() {
                    @Override
                    public void onAction(Object data) {
                        handleDenied((List<String>) data);
                    }

                    public void handleDenied(List<String> permissions) {
                        // The left button only closes the dialog; the right button opens the page
                        // resolved from permissionUrl.
                        loadingDialog.showDialog(activity, "温馨提示", "取消", "去设置", new DialogBuilder.ButtonClickListener() {
                            @Override
                            public void OnRightButtonClick() {
                                LivePageJumpHelper.jump(activity, ServerConfig.resolveUrl(permissionUrl));
                            }

                            @Override
                            public void OnLeftButtonClick() {
                            }

                        }, cameraNoPermissionMessage, false, false, null);
                    }
                }, permission);
            }
        }
        PermissionRequest permissionRequest = new PermissionRequest();
        PermissionHelper.requestPermission(activity, permission, "请开启相机权限，用于课中师生互动、拍照签到、视频上课、课下拍照上传作业和笔记、拍摄传图功能。", new PermissionHelper.PermissionCallbackAdapter() {
            @Override
            public void onGranted() {
                // onGranted goes through onConfirm, so both a prior grant and a confirmed prompt
                // reach the second request.
                super.onGranted();
                onConfirm();
            }

            @Override
            public void onConfirm() {
                super.onConfirm();
                permissionRequest.request();
            }
        });
    }


    @Override
    public void onActivityResult(Activity activity, HybridWebView webView, int reqCode, int resultCode, Intent data) {
        super.onActivityResult(activity, webView, reqCode, resultCode, data);
        // Other request codes belong to other actions and are left to the superclass call above.
        if (reqCode == requestCode) {
            LiveLog.warn("CameraUploadAction onActivityResult resultCode=[" + resultCode + "]");
            if (resultCode == Activity.RESULT_OK) {
                // Uses photoType from the latest onAction; the file is submitted only if the
                // picker actually wrote it.
                File photoFile = PhotoFiles.getPhotoFile(photoType);
                LiveLog.warn("CameraUploadAction onActivityResult photoFile=[" + photoFile.getAbsolutePath() + "] photoFile.exists=[" + photoFile.exists() + "]");
                if (photoFile.exists()) {
                    submitPhoto(photoFile);
                }
            }else {
                // Any result other than RESULT_OK, such as a cancelled picker, replies with status
                // -1.
                try {
                    JSONObject object = new JSONObject();
                    object.put("status",-1);
                    callback.call(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An empty subtype of PhotoPicker.UploadCallback, instantiated anonymously in pickPhoto.
     */
    public interface UploadCallback extends PhotoPicker.UploadCallback {
    }

    /**
     * The outcome of checkCameraPermission; in onAction, onGranted goes on to pickPhoto and
     * onDenied only logs.
     */
    public interface PermissionCallback {

        void onGranted();

        void onDenied();
    }
}
