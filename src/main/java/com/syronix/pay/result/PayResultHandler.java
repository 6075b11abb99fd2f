/*
 * Converts a raw payment-SDK message into a PayStatus, reports one analytics event for the
 * outcome, and hands the status to a PayCallback. msg.what picks the provider branch. msg.arg1
 * holds a PaySource code, and msg.obj holds that provider's result object. The two HMS branches
 * also read their return code from msg.arg2. Every branch starts from PAY_FAIL, so any case that
 * no test matches ends as a failure.
 */
package com.syronix.pay.result;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.log.CommonLog;
import com.huawei.android.hms.agent.common.HMSAgentLog;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.syronix.pay.support.HmsSupport;
import com.syronix.pay.support.PayResult;
import com.syronix.pay.util.PayLog;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultHandler extends Handler {
	private CommonLog logger = CommonLog.getLog("" + PayResultHandler.class.getSimpleName());
	private WeakReference<PayCallback> activityRef;
	/**
	 * Read from the weak reference once, in the constructor. handleMessage uses this field rather
	 * than calling activityRef.get() again.
	 */
	private PayCallback activity;

	public PayResultHandler(WeakReference<PayCallback> activityRef) {
		this.activityRef = activityRef;
		this.activity = activityRef.get();
		// If the referent is already gone, construction fails, so a handler is never built without
		// a callback.
		if (activity == null) {
			PayLog.logInfo("Activity弱引用不存在");
			throw new RuntimeException("Activity弱引用不存在");
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity == null) {
			PayLog.logInfo("payCallBack是空");
			return;
		}
		// Maps msg.arg1 to a PaySource, whose name is attached to every event reported below.
		PaySource paySource = PaySource.fromCode(msg.arg1);

		// A what value matching no case, such as 7, skips the switch, keeps PAY_FAIL and is
		// reported as AT_PAY_FAIL.
		PayStatus payStatus = PayStatus.PAY_FAIL;
		switch (msg.what) {
			case 1: // 支付宝
				payStatus = handleAlipayResult(msg, paySource);
				break;
			case 3: // QQ钱包
				payStatus = handleQQWalletResult(msg, paySource);
				break;
			case 2: // 微信
				payStatus = handleWeChatResult(msg, paySource);
				break;
			case 15: //京东
				payStatus = handleJdResult(msg, paySource);
				break;
			case 26: //华为
				payStatus = handleHmsResult(msg, paySource);
				break;
			case 1321: //华为连续包月签约
				payStatus = handleHmsWithHoldResult(msg, paySource);
				break;
			case 1223: //无支付
				payStatus = handleNoopResult(msg, paySource);
				break;
		}

		// Anything other than success or cancel, including PAY_FAIL_NET and PAY_JD_NOTHING, falls
		// into the AT_PAY_FAIL event.
		if (payStatus == PayStatus.PAY_SUCCESS) {
			NLog.reportEventWithParams("AT_PAY_SUCCEED", "type", "" + msg.what, "source", paySource.getName());
		} else if (payStatus == PayStatus.PAY_CANCEL) {
			NLog.reportEventWithParams("AT_PAY_CANCEL", "type", "" + msg.what, "source", paySource.getName());
		} else {
			NLog.reportEventWithParams("AT_PAY_FAIL", "type", "" + msg.what, "source", paySource.getName());
		}

		// Any Throwable from the callback is caught and reported here, so it does not escape from
		// message dispatch.
		try {
			activity.onPayResult(payStatus, msg.what);
		} catch (Throwable e) {
			PayLog.logInfo("" + Log.getStackTraceString(e) + " ] ");
			NLog.reportEventWithParams("AT_PAY_OTHER_ERROR", "source", paySource.getName(), "detail", "" + e.getMessage());
		}
	}

	private PayStatus handleJdResult(Message msg, PaySource paySource) {
		PayStatus payStatus = PayStatus.PAY_FAIL;
		// msg.obj must be a JSON string with a "payStatus" key. If the key is missing or the JSON
		// is malformed, JSONException is caught and PAY_FAIL is returned without an
		// AT_PAY_OTHER_ERROR event.
		String resultString = (String) msg.obj;
		PayLog.logDebug("" + resultString + " ] ");
		try {
			JSONObject jsonObject = new JSONObject(resultString);
			String payStatusStr = jsonObject.getString("payStatus");
			if ("JDP_PAY_SUCCESS".equals(payStatusStr)) {// 支付成功
				payStatus = PayStatus.PAY_SUCCESS;
			} else if ("JDP_PAY_CANCEL".equals(payStatusStr)) {// 支付取消
				payStatus = PayStatus.PAY_CANCEL;
			} else if ("JDP_PAY_NOTHING".equals(payStatusStr)) {
				payStatus = PayStatus.PAY_JD_NOTHING;
			} else {//支付失败
				payStatus = PayStatus.PAY_FAIL;
				NLog.reportEventWithParams("AT_PAY_OTHER_ERROR", "source", paySource.getName(), "detail", "" + resultString);
			}

		} catch (JSONException e) {
			PayLog.logInfo("" + Log.getStackTraceString(e) + " ] ");
			e.printStackTrace();
		}
		return payStatus;
	}

	private PayStatus handleWeChatResult(Message msg, PaySource paySource) {
		PayStatus payStatus = PayStatus.PAY_FAIL;
		// An errCode of 0 means success, -1 a reported failure and -2 a cancel. Any other code
		// keeps PAY_FAIL and sends no error event.
		BaseResp resp = (BaseResp) msg.obj;
		PayLog.logDebug("" + resp.errCode + ",str: " + resp.errStr + " ] ");
		if (resp.errCode == 0) {// 支付成功时
			PayLog.logInfo("微信支付成功");
			payStatus = PayStatus.PAY_SUCCESS;
		} else if (resp.errCode == -1) {// 错误
			PayLog.logInfo("");
			NLog.reportEventWithParams("AT_PAY_OTHER_ERROR", "source", paySource.getName(), "detail", "" + resp.errStr);
			payStatus = PayStatus.PAY_FAIL;
		} else if (resp.errCode == -2) {// 用户取消了支付
			PayLog.logInfo("");
			payStatus = PayStatus.PAY_CANCEL;
		}
		return payStatus;
	}

	private PayStatus handleAlipayResult(Message msg, PaySource paySource) {
		PayStatus payStatus = PayStatus.PAY_FAIL;
		// PayResult parses the result string. The comparisons below use TextUtils.equals, which
		// also handles a null status.
		PayResult payResult = new PayResult((String) msg.obj);
		String resultStatus = payResult.getResultStatus();
		PayLog.logDebug("" + resultStatus + ", str:" + payResult.toString() + " ] ");
		// 判断resultStatus 为9000则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			payStatus = PayStatus.PAY_SUCCESS;
			PayLog.logInfo("支付宝支付成功");
		} else if (TextUtils.equals(resultStatus, "8000")) {// 8000 也按支付成功处理
			logger.log("支付宝支付8000，小概率事件");
			PayLog.logInfo("");
			payStatus = PayStatus.PAY_SUCCESS;
		} else if (TextUtils.equals(resultStatus, "6001")) { // 该笔订单取消
			PayLog.logInfo("");
			payStatus = PayStatus.PAY_CANCEL;
		} else if (TextUtils.equals(resultStatus, "6002")) {
			PayLog.logInfo("");
			NLog.reportEventWithParams("AT_PAY_OTHER_ERROR", "source", paySource.getName(), "detail", "");
			// Only code 6002 yields PAY_FAIL_NET, which lets the callback tell it apart from a
			// plain failure.
			payStatus = PayStatus.PAY_FAIL_NET;
		} else {  // 其它错误
			PayLog.logInfo("");
			payStatus = PayStatus.PAY_FAIL;
			NLog.reportEventWithParams("AT_PAY_OTHER_ERROR", "source", paySource.getName(), "detail", "" + payResult.toString());
		}
		return payStatus;
	}

	private PayStatus handleQQWalletResult(Message msg, PaySource paySource) {
		PayStatus payStatus = PayStatus.PAY_FAIL;
		BaseResponse baseResponse = (BaseResponse) msg.obj;
		PayLog.logDebug("" + baseResponse.retCode + "" + baseResponse.retMsg + " ] ");
		// A BaseResponse that is not a PayResponse keeps PAY_FAIL and sends no error event.
		if (baseResponse instanceof PayResponse) {
			PayResponse payResponse = (PayResponse) baseResponse;
			// 判断接口调用状态
			if (payResponse.isSuccess()) {
				// A successful response flagged as paid by WeChat is not marked as success here
				// and keeps PAY_FAIL.
				if (!payResponse.isPayByWeChat()) {
					// 支付成功
					PayLog.logInfo("");
					payStatus = PayStatus.PAY_SUCCESS;
				}
			} else {
				// A cancel is recognised either by retCode -1 or by the cancel text in retMsg,
				// whatever the code.
				if (baseResponse.retCode == -1 || baseResponse.retMsg.contains("用户主动放弃支付")) {
					PayLog.logInfo("");
					payStatus = PayStatus.PAY_CANCEL;
				} else {
					PayLog.logInfo("");
					payStatus = PayStatus.PAY_FAIL;
					NLog.reportEventWithParams("AT_PAY_OTHER_ERROR", "source", paySource.getName(), "detail", "" + baseResponse.retCode + "" + baseResponse.retMsg);
				}
			}
		}
		return payStatus;
	}

	private PayStatus handleHmsResult(Message msg, PaySource paySource) {
		PayStatus payStatus = PayStatus.PAY_FAIL;
		// The HMS return code comes from arg2, not from the result object.
		int retCode = msg.arg2;
		PayResultInfo payInfo = (PayResultInfo) msg.obj;
		PayLog.logDebug("" + retCode + " , payInfo: " + HmsSupport.getPayInfo(payInfo) + " ] ");
		// Success needs three things: code 0, a non-null result and a signature that passes the
		// check against HmsSupport's public key. A failed check becomes PAY_FAIL.
		if (retCode == 0 && payInfo != null) {
			boolean rsa2Sign = PaySignUtil.checkSign(payInfo, HmsSupport.getPublicKey());
			HMSAgentLog.i("pay: onResult: pay success and checksign=" + rsa2Sign);

			if (rsa2Sign) {
				//支付成功
				payStatus = PayStatus.PAY_SUCCESS;
			} else {
				//本地验签失败时按支付失败处理
				payStatus = PayStatus.PAY_FAIL;
			}
		} else if (30000 == retCode) {
			payStatus = PayStatus.PAY_CANCEL;
		} else if (-1005 == retCode || 30002 == retCode || 30005 == retCode) {
			payStatus = PayStatus.PAY_FAIL;
		} else {
			HMSAgentLog.i("pay: onResult: pay fail=" + retCode);
			payStatus = PayStatus.PAY_FAIL;
		}
		return payStatus;
	}

	/**
	 * Same decision logic as handleHmsResult; only the log tag differs.
	 */
	private PayStatus handleHmsWithHoldResult(Message msg, PaySource paySource) {
		PayStatus payStatus = PayStatus.PAY_FAIL;
		int retCode = msg.arg2;
		PayResultInfo payInfo = (PayResultInfo) msg.obj;
		PayLog.logDebug("" + retCode + " , payInfo: " + HmsSupport.getPayInfo(payInfo) + " ] ");
		if (retCode == 0 && payInfo != null) {
			boolean rsa2Sign = PaySignUtil.checkSign(payInfo, HmsSupport.getPublicKey());
			HMSAgentLog.i("withHold: onResult: pay success and checksign=" + rsa2Sign);

			if (rsa2Sign) {
				//支付成功
				payStatus = PayStatus.PAY_SUCCESS;
			} else {
				//本地验签失败时按支付失败处理
				payStatus = PayStatus.PAY_FAIL;
			}
		} else if (30000 == retCode) {
			payStatus = PayStatus.PAY_CANCEL;
		} else if (-1005 == retCode || 30002 == retCode || 30005 == retCode) {
			payStatus = PayStatus.PAY_FAIL;
		} else {
			HMSAgentLog.i("withHold: onResult: pay fail=" + retCode);
			payStatus = PayStatus.PAY_FAIL;
		}
		return payStatus;
	}

	/**
	 * Returns PAY_SUCCESS unconditionally for what 1223, so the success event and callback still
	 * fire when no payment took place.
	 */
	private PayStatus handleNoopResult(Message msg, PaySource paySource) {
		PayLog.logDebug("");
		return PayStatus.PAY_SUCCESS;
	}

}
