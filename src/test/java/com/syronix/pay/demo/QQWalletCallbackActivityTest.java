/*
 * Robolectric test of the QQ wallet callback screen. The test opens it with an intent that carries
 * no wallet data, then checks that PayManager has recorded a "not installed" answer and that the
 * screen has finished.
 */
package com.syronix.pay.demo;

import android.content.Intent;

import com.syronix.pay.PayManager;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QQWalletCallbackActivityTest {

    @Test
    public void walletAnswerGoesToPayManagerAndTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QQWalletCallbackActivity.class);

        // Only create() is run, because handing on the answer and finishing both have to happen in
        // onCreate.
        QQWalletCallbackActivity activity = Robolectric.buildActivity(QQWalletCallbackActivity.class, intent).create().get();

        // the wallet is not installed: its answer is "not paid"
        assertEquals(BaseResponse.RET_NOT_INSTALLED, PayManager.getInstance().getQQResponse().retCode);
        // The screen is only a relay, so it must finish once the answer has been passed on.
        assertTrue(activity.isFinishing());
    }
}
