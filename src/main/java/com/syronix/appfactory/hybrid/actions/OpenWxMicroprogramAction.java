/*
 * Launches a WeChat mini program through the WeChat Open SDK, using the page's appId, userName,
 * optional page path and optional program type. No reply is sent to the page.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5方法：打开微信小程序
 */
public class OpenWxMicroprogramAction extends WebAction {
    private static final String TAG = "OpenWxMicroprogramAction";

    @Override
    public void onAction(Activity activity, JSONObject args, HybridWebView.WebActionCallback callback) throws JSONException {
        // A null activity or null args ends the call silently.
        if (activity == null || args == null) {
            return;
        }


        // getString throws JSONException when appId or userName is missing, which leaves onAction
        // before any request is built.
        String appId = args.getString("appId");
        String userName = args.getString("userName");
        String page = args.optString("page");

        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        if (!TextUtils.isEmpty(page)) {
            req.path = page;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        // The type defaults to the release program when the page sends none.
        req.miniprogramType = args.optInt("type", WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE);// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
