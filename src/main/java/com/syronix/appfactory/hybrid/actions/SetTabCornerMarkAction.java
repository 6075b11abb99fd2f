/*
 * Sets a badge on a tab of the dynamic index screen from page arguments and replies with a JSON
 * string {"errcode": n}, which is 0 on success and 2 otherwise. tabId and visible are required,
 * while color, type, number and text fall back to "", 0, 0 and "". The badge goes to the calling
 * activity when that is a DynamicIndexActivity, and otherwise to the one DynamicIndexBadge holds.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.kid.common.badge.DynamicIndexBadge;
import com.syronix.kid.index.DynamicIndexActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5方法：设置动态首页Tab角标
 */
public class SetTabCornerMarkAction extends WebAction {
    /**
     * Set first in onAction because sendErrCode replies through it.
     */
    private HybridWebView.WebActionCallback callback;

    @Override
    public void onAction(Activity activity, JSONObject args, HybridWebView.WebActionCallback callback) throws JSONException {
        this.callback = callback;
        if (args != null) {
            int tabId = 0;
            // getInt throws JSONException for a value that is not a number, which leaves onAction
            // without sending an errcode.
            if (args.has("tabId")) tabId = args.getInt("tabId");
            else {
                sendErrCode(2);
                return;
            }
            int visible = 0;
            if (args.has("visible")) visible = args.getInt("visible");
            else {
                sendErrCode(2);
                return;
            }
            String color = "";
            if (args.has("color")) color = args.getString("color");
            int type = 0;
            if (args.has("type")) type = args.getInt("type");
            int number = 0;
            if (args.has("number")) number = args.getInt("number");
            String text = "";
            if (args.has("text")) text = args.getString("text");

            DynamicIndexBadge.BadgeInfo cornerMark = buildCornerMark(tabId, visible, color, type, number, text);
            // The calling activity is checked first, so a page hosted on the index screen updates
            // that screen's own tabs directly.
            if (activity instanceof DynamicIndexActivity) {
                try {
                    ((DynamicIndexActivity) activity).updateTabStatus(cornerMark);
                    sendErrCode(0);
                } catch (Exception e) {
                    sendErrCode(2);
                }
            } else {
                try {
                    // Any other host needs an index activity known to DynamicIndexBadge; when
                    // there is none, errcode 2 is sent.
                    if (DynamicIndexBadge.getActivity() != null) {
                        DynamicIndexBadge.getActivity().updateTabStatus(cornerMark);
                        sendErrCode(0);
                    } else {
                        sendErrCode(2);
                    }
                } catch (Exception e) {
                    sendErrCode(2);
                }
            }
        } else {
            // 无参数返回参数error
            sendErrCode(2);
        }
    }

    private DynamicIndexBadge.BadgeInfo buildCornerMark(int tabId, int visible, String color, int type, int number, String text) {
        return new DynamicIndexBadge.BadgeInfo(tabId, visible, color, type, number, text);
    }

    private void sendErrCode(int errCode) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("errcode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.call(jo.toString());
    }
}
