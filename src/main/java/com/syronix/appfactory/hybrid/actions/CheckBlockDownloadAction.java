/*
 * Fetches the preload resource list of the block given by blockId and downloads it with a
 * PreloadTask, streaming progress and the final result back to the web page. The action is itself
 * the task's DownloadCallback, so onProgress and onComplete forward to sendProgress and
 * sendResult. Both of those call the callback stored by onAction. Each message is a JSON string
 * whose action_type is progress or result, with a nested data object.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetRequestManager;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.kid.common.download.PreloadDownloader;
import com.syronix.kid.common.download.PreloadTask;
import com.syronix.kid.common.model.PreLoadResourceModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckBlockDownloadAction extends WebAction implements PreloadDownloader.DownloadCallback {

    HybridWebView.ReturnCallback callback;

    @Override
    public void onAction(Activity activity, JSONObject data, HybridWebView.ReturnCallback callback) throws JSONException {
        this.callback = callback;
        // getInt throws JSONException when blockId is missing or not numeric, and onAction passes
        // that on to its caller.
        final int blockId = data.getInt("blockId");
        NetRequestManager.request(activity, PreLoadResourceModel.Input.buildInput(blockId), new NetRequestManager.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((PreLoadResourceModel) response);
            }

            public void handleResponse(PreLoadResourceModel model) {
                // A null model or a missing or empty list returns without starting a task or
                // sending a message.
                if (model == null || model.resourceList == null || model.resourceList.size() == 0){
                    return;
                }
                PreloadTask task = new PreloadTask(model, blockId);
                // The action receives the task's progress and completion calls, which reach the
                // callback from this onAction.
                task.setCallback(CheckBlockDownloadAction.this);
                task.start();
            }
        }, new NetRequestManager.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                // A network error is reported as a failed result, with status 0.
                sendResult(false);
            }
        });
    }

    private void sendProgress(int progress) {
        JSONObject obj = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("progress", progress);
            obj.put("action_type", "progress");
            obj.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.call(obj.toString());
    }

    private void sendResult(boolean isSuccess) {
        JSONObject obj = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // status is 1 on success and 0 on failure, for example
            // {"action_type":"result","data":{"status":1}}.
            data.put("status", isSuccess ? 1 : 0);
            obj.put("action_type", "result");
            obj.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.call(obj.toString());
    }

    @Override
    public void onComplete(boolean isSuccess, List<String> resList) {
        sendResult(isSuccess);
    }

    @Override
    public void onProgress(int progress) {
        sendProgress(progress);
    }
}
