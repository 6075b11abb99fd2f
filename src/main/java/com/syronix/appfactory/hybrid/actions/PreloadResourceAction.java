/*
 * Downloads a list of resources ahead of time through the shared PreloadManager and streams
 * progress and the final result back to the page. onAction turns the resourceList entries into
 * PreloadResource objects and registers this action as the manager's listener, and the manager
 * then drives onProgress and onFailed. Every reply is a JSON string whose action_type is
 * "progress" or "result".
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.preload.PreloadListener;
import com.syronix.appfactory.common.preload.PreloadManager;
import com.syronix.appfactory.common.preload.PreloadResource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5方法：预下载资源
 */
public class PreloadResourceAction extends WebAction implements PreloadListener {
    HybridWebView.WebActionCallback callback;

    @Override
    public void onAction(Activity activity, JSONObject args, HybridWebView.WebActionCallback callback) throws JSONException {
        this.callback = callback;

        // Without resourceList the page gets no reply at all, unlike an empty list, which succeeds
        // at once.
        if (args == null || !args.has("resourceList")) {
            return;
        }

        JSONArray jsonArray = args.getJSONArray("resourceList");
        if (jsonArray == null || jsonArray.length() == 0) {
            sendResult(true);
            return;
        }

        int size = jsonArray.length();
        ArrayList<PreloadResource> resourceList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            PreloadResource resource = new PreloadResource();
            resourceList.add(resource);

            // getJSONObject throws JSONException for an entry that is not an object, which stops
            // the call before any download starts; a missing url or prefix becomes "".
            JSONObject object = jsonArray.getJSONObject(i);
            resource.url = object.optString("url");
            resource.prefix = object.optString("prefix");
        }

        PreloadManager preloadManager = PreloadManager.getInstance();
        // The listener is set before preload so that progress from the very start reaches this
        // action.
        preloadManager.setListener(this);
        preloadManager.preload(resourceList);

    }

    private void sendProgress(float progress) {
        JSONObject jo = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("progress", (double) progress);
            jo.put("action_type", "progress");
            jo.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.call(jo.toString());
    }

    private void sendResult(boolean isSuccess) {
        JSONObject jo = new JSONObject();
        JSONObject dataObject = new JSONObject();
        // A result of 0 means success and 1 means failure.
        int result = isSuccess ? 0 : 1;
        try {
            dataObject.put("result", result);
            jo.put("action_type", "result");
            jo.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.call(jo.toString());
        // Releases the shared manager after every result, whether it succeeded or failed.
        PreloadManager.getInstance().release();
    }

    /**
     * 预加载进度回调
     */
    @Override
    public void onProgress(int completed, int total) {
        // Equal counts finish with success, including 0 of 0.
        if (completed == total) {
            sendResult(true);
        } else if (completed < total && total > 0) {
            // Example: 3 of 4 done gives a progress of 0.75; a completed count above the total
            // sends nothing.
            float progress = completed * 1.0f / total;
            sendProgress(progress);
        }
    }

    @Override
    public void onFailed() {
        sendResult(false);
    }
}
