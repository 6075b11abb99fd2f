/*
 * Tells the page whether a block's package has changed. It asks the server for the block's update
 * time and compares it with the time last stored for that block. The reply is a JSON string with
 * isDownLoad and errNo: errNo 0 means a comparison was made, 1 a network error, and 2 a bad
 * blockId or a zero update time. The stored time is replaced whenever it differs, so a repeat call
 * that gets the same server time reports 1.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetRequestManager;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.kid.common.model.PreLoadResourceModel;
import com.syronix.kid.common.sharepreference.DownloadUpTimePreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5方法：查询专区是否下载最新包
 */
public class IsBlockDownloadAction extends WebAction {

    /**
     * Kept so the network listeners, which run after onAction returns, can reply; each later call
     * replaces it.
     */
    private HybridWebView.WebActionCallback callback;

    @Override
    public void onAction(Activity activity, JSONObject args, HybridWebView.WebActionCallback webActionCallback) throws JSONException {
        this.callback = webActionCallback;
        final int blockId = args.optInt("blockId");
        // optInt gives 0 for a missing or non-numeric blockId, so those cases are treated the same
        // as an explicit 0.
        if (blockId == 0) {
            // 无blockId参数返回参数error
            sendError(2);
            return;
        }

        NetRequestManager.sendRequest(activity, PreLoadResourceModel.Input.buildInput(blockId), new NetRequestManager.ResponseListener() {
            @Override
            public void onResponse(Object object) {
                handleModel((PreLoadResourceModel) object);
            }

            public void handleModel(PreLoadResourceModel model) {
                // A null model ends the request with no reply to the page.
                if (model == null)
                    return;
                if (model.updateTime != 0) {
                    checkUpdateTime(model, blockId);
                } else {
                    sendError(2);
                }
            }
        }, new NetRequestManager.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                sendError(1);
            }
        });
    }

    private boolean checkUpdateTime(PreLoadResourceModel model, int blockId) {
        // Example: a stored time of 100 and a server time of 120 stores 120 and replies isDownLoad
        // 0; a second call that again gets 120 finds the times equal and replies isDownLoad 1.
        if (DownloadUpTimePreference.getUpdateTime(blockId) != model.updateTime) {
            DownloadUpTimePreference.setKeyDownloadUpdateTime(blockId, model.updateTime);
            sendResult(false);
            return false;
        } else {
            sendResult(true);
            return true;
        }
    }

    private void sendResult(boolean isDownload) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("isDownLoad", isDownload ? 1 : 0);
            jo.put("errNo", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.call(jo.toString());
    }

    /**
     * Errors always report isDownLoad 0 along with the code.
     */
    private void sendError(int code) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("isDownLoad", 0);
            jo.put("errNo", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.call(jo.toString());
    }
}
