// Stand-in for the QQ wallet open-pay SDK (vendor jar, not on Maven Central): called members only.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

public interface IOpenApi {
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
