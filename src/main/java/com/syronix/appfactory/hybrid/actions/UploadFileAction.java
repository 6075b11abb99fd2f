/*
 * Uploads a local file for the web page, either directly over HTTP for type 1 or by handing the
 * whole request to the bridge for type 2. Before either path runs, it answers 3 for a missing
 * activity or params and 1 when the network is unavailable. The direct path checks the url and
 * file path and turns formData entries into request headers. It then passes the file to
 * NetRequestManager.upload, whose response and error listeners both answer through sendResult.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetRequestManager;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.NetworkUtils;
import com.syronix.bridge.BridgeManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件，根据type分两种方式
 * {
 * type:1
 * data: { url:"", filePath:"", formData:"" },
 * callback: {success:0/1, data: ""},
 * }
 * {
 * type:2
 * 交给桥接处理
 * }
 *
 * 错误码：
 * 1：发生错误或无网络，
 * 2：文件不存在
 * 3：参数有误
 */
public class UploadFileAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject params, final HybridWebView.WebActionCallback callback) throws JSONException {
        if (activity == null || params == null) {
            sendResult(callback, 3, null);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            sendResult(callback, 1, null);
            return;
        }

        // A missing type counts as 1; any value other than 1 or 2 gets no reply at all.
        int type = params.optInt("type", 1);
        if (type == 1) {
            uploadFile(activity, params, callback);
        } else if (type == 2) {
            BridgeManager.getInstance().getBridge().uploadToBos(activity, params, callback);
        }
    }

    /**
     * Every reply has the shape {"success": code, "data": text}, with null data sent as an empty
     * string.
     */
    private void sendResult(HybridWebView.WebActionCallback callback, int success, String realData) {
        JSONObject res = new JSONObject();
        try {
            res.put("success", success);
            res.put("data", realData == null ? "" : realData);
            callback.call(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void uploadFile(Activity activity, JSONObject params, final HybridWebView.WebActionCallback callback) {
        String url = params.optString("url");
        String filePath = params.optString("filePath");
        String formData = params.optString("formData");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            sendResult(callback, 3, null);
            return;
        }

        Uri uri = Uri.parse(filePath);
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            sendResult(callback, 3, null);
            return;
        }

        File file = new File(path);
        // A missing file answers 2, distinct from the parameter error 3.
        if (!file.exists()) {
            sendResult(callback, 2, null);
            return;
        }

        NetRequestManager.ResponseListener listener = new NetRequestManager.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                // Any response counts as success code 0, and a null response is sent with empty
                // data.
                sendResult(callback, 0, (response == null) ? "" :
                        response.toString());
            }
        };

        NetRequestManager.ErrorListener errorListener = new NetRequestManager.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                sendResult(callback, 1, null);
            }
        };

        UploadParams input = new UploadParams();
        input.__url = url;
        // formData 中的键值作为请求头
        if (!TextUtils.isEmpty(formData)) {
            try {
                // If formData is not valid JSON, the exception is swallowed and the upload
                // proceeds without extra headers. optString sends non-string values in their
                // string form.
                JSONObject jsonObject = new JSONObject(formData);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.optString(key, "");
                    input.addHeader(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The literal name "image" is passed with every file, whatever its type.
        NetRequestManager.upload(activity, input, "image", file, listener, errorListener);
    }

    /**
     * Returns a fresh empty map from getParams; uploadFile sets the url and headers on the
     * instance.
     */
    private static class UploadParams extends InputBase {
        @Override
        public Map<String, Object> getParams() {
            return new HashMap<>();
        }
    }
}
