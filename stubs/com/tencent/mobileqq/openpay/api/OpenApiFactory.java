// Stand-in for the QQ wallet open-pay SDK (vendor jar, not on Maven Central). The SDK is not
// installed: every intent handed to it answers a payment response that is not paid.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                // Ignores the intent and always answers not installed, where the SDK reads the pay
                // result from the intent.
                PayResponse response = new PayResponse();
                response.retCode = BaseResponse.RET_NOT_INSTALLED;
                response.retMsg = "QQ wallet not installed";
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
