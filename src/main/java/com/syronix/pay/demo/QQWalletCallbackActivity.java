/*
 * Receives the QQ wallet SDK's result, whether it launches this activity or arrives at a running
 * instance, and passes the response to the PayManager singleton. It then closes itself.
 */
package com.syronix.pay.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.syronix.pay.PayManager;
import com.syronix.pay.result.PayConfig;
import com.syronix.pay.util.PayLog;

/**
 * QQ钱包相应的回调界面
 */
public class QQWalletCallbackActivity extends Activity implements IOpenApiListener {

	/**
	 * Set in onCreate; onNewIntent uses it without a null check, so it depends on onCreate having
	 * run first.
	 */
	IOpenApi openApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openApi = OpenApiFactory.getInstance(this, PayConfig.getAppId());
		openApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() in step with the newest intent instead of the one that launched the
		// activity.
		setIntent(intent);
		openApi.handleIntent(intent, this);
	}

	// QQ钱包会在这个回调里面返回信息
	@Override
	public void onOpenResponse(BaseResponse baseResponse) {
		PayLog.logInfo("");
		PayManager.getInstance().onQQResponse(baseResponse);
		finish();
	}
}
