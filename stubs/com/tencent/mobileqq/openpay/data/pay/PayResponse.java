// Stand-in for the QQ wallet open-pay SDK (vendor jar, not on Maven Central): called members only.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
}
