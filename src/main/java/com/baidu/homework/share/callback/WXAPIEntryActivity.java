/*
 * Receives WeChat's callback intents, lets the SDK dispatch them to onReq or onResp, and closes
 * after each one. onCreate builds the API handle with the app's WeChat id, and onNewIntent reuses
 * that handle for intents that arrive while the screen is alive. A response counts as success only
 * for ERR_OK; any other code goes raw to the listener set through setListener.
 */
package com.baidu.homework.share.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.homework.share.ShareConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat starts to hand back the result of a request. The share result goes to the
 * listener of the share that was started last, and the screen closes.
 */
public class WXAPIEntryActivity extends Activity implements IWXAPIEventHandler {

    public interface WxShareListener {
        void onSuccess();

        void onFailure(int code);
    }

    /**
     * Static so sharing code can set it before WeChat starts this screen; it is not cleared after
     * a response.
     */
    private static WxShareListener listener;

    private IWXAPI api;

    public static void setListener(WxShareListener wxShareListener) {
        listener = wxShareListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ShareConfig.getInstance().getWxAppId());
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (listener != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onSuccess();
            } else {
                listener.onFailure(resp.errCode);
            }
        }
        finish();
    }
}
