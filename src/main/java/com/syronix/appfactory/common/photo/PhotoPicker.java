/*
 * Entry point of the photo flow. takePhoto and pick both start PhotoPickActivity for a result
 * under the caller's request code; they differ only in whether the gallery is offered and in the
 * chooser title. The photo lands in the PhotoType's file from PhotoFiles, and uploadPhoto later
 * sends that same file, so a pick must finish with RESULT_OK before an upload of the same type.
 * Each type owns a single file, so two flows of one type overwrite each other.
 */
package com.syronix.appfactory.common.photo;

import android.app.Activity;

import com.baidu.homework.base.ResultCallback;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetRequest;
import com.baidu.homework.common.net.NetRequestManager;
import com.baidu.homework.common.net.model.v1.common.Picture;
import com.syronix.appfactory.common.photo.core.PhotoFiles;

import org.json.JSONObject;

/**
 * Takes or picks a photo into the fixed file of its PhotoType (PhotoFiles), and uploads that file.
 * The caller gets the activity result under the request code it passed.
 */
public class PhotoPicker {

    /**
     * Has no methods; the pickers receive an empty implementation.
     */
    public interface UploadCallback {
    }

    /**
     * Each constant selects its own file, named after the lowercased constant, and crosses
     * PhotoPickActivity's intent by name.
     */
    public enum PhotoType {
        WEBVIEW,
        HOMEWORK,
        BOOK_ANSWER_SHEET,
        PAPER_UPLOAD,
        CHAT
    }

    /**
     * Opens the camera only.
     */
    public void takePhoto(Activity activity, PhotoType photoType, int requestCode, int resultCode, JSONObject data, UploadCallback callback) {
        activity.startActivityForResult(PhotoPickActivity.createIntent(activity, photoType, true, null), requestCode);
    }

    /**
     * Lets the user take a photo with the camera or choose one from the gallery; tipMsg titles the
     * choice.
     */
    public void pick(Activity activity, String permissionUrl, PhotoType photoType, int type, boolean isGradeOne, int requestCode, UploadCallback callback, String tipMsg) {
        activity.startActivityForResult(PhotoPickActivity.createIntent(activity, photoType, false, tipMsg), requestCode);
    }

    /**
     * Uploads the photo file of photoType. The callback gets the server's Picture, or null when the
     * upload fails.
     */
    public NetRequest<Picture> uploadPhoto(Activity activity, PhotoType photoType, final ResultCallback<Picture> callback) {
        // Success hands on the server's Picture. Every NetError of any kind reaches the callback
        // as null, so callers can't tell one kind of failure from another. The returned NetRequest
        // gives the caller a handle to the running upload.
        return NetRequestManager.upload(activity, Picture.Input.buildInput(), "image", PhotoFiles.getPhotoFile(photoType),
                new NetRequestManager.SuccessListener<Picture>() {
                    @Override
                    public void onResponse(Picture picture) {
                        callback.onResult(picture);
                    }
                }, new NetRequestManager.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetError error) {
                        callback.onResult(null);
                    }
                });
    }
}
