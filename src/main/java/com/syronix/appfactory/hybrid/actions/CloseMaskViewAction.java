/*
 * Marks the user agreement as shown in preferences and then asks ResourceReleaser to release its
 * resources; the request data is not read and no reply is sent.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.base.ResourceReleaser;
import com.syronix.kid.common.sharepreference.UserAgreementPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseMaskViewAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject data, HybridWebView.ReturnCallback callback) throws JSONException {
        UserAgreementPreference.setKeyUserAgreementShowed(true);
        ResourceReleaser.getInstance().release();
    }
}
