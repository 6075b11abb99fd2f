/*
 * A single instance sends the log file through NetRequestManager.upload under the form name
 * "file". The request is described by an UploadInput that sets the endpoint, the method and the
 * type field. Success is ignored and a failure is written to logcat through LogcatHelper.
 */
package com.syronix.common.logger.upload;

import android.content.Context;

import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetRequestManager;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.livecommon.LiveCommon;
import com.syronix.common.logger.LogcatHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the app's log file (the live log cache, filesDir/live_log_report.txt) to the backend's
 * file upload, with the upload type as a form field. The answer is only logged.
 */
public class LogUploader {

    private static final String LOG_FILE_NAME = "live_log_report.txt";

    private static final LogUploader instance = new LogUploader();

    public static LogUploader getInstance() {
        return instance;
    }

    private LogUploader() {
    }

    public void uploadLog(int type) {
        // The live log cache's own place (LogCacheManager writes it under LiveCommon's application).
        Context context = LiveCommon.getApplication();
        // The file is only named here, not checked; what happens when it does not exist is left to
        // NetRequestManager.
        File file = new File(context.getFilesDir(), LOG_FILE_NAME);
        NetRequestManager.upload(context, new UploadInput(type), "file", file,
                new NetRequestManager.SuccessListener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                    }
                }, new NetRequestManager.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetError error) {
                        LogcatHelper.e("LogUploader.uploadLog failed: " + error);
                    }
                });
    }

    /**
     * Request description read by NetRequestManager: __url and __method are set in the
     * constructor, and getParams supplies "type" as the only form field.
     */
    private static class UploadInput extends InputBase {
        private final int type;

        UploadInput(int type) {
            this.type = type;
            __url = "/upload/file";
            __method = 1;
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("type", type);
            return params;
        }
    }
}
