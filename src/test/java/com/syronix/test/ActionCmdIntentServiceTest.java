/*
 * Robolectric tests of the action command service. Each test builds the service with an action URL
 * in its "url" extra and runs onHandleIntent, then checks the action's side effect: a stored
 * preference for core_storage, and the agreement being marked as shown for closeMaskView.
 */
package com.syronix.test;

import android.content.Intent;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.StorageHelper;
import com.syronix.kid.common.sharepreference.UserAgreementPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActionCmdIntentServiceTest {

    @Test
    public void runsTheActionItsUrlNames() throws Exception {
        // saveType "2" is the kind of save whose value StorageHelper.getSharePreference reads
        // back.
        String data = new JSONObject().put("saveType", "2").put("saveKey", "lesson").put("saveData", "unit 3").toString();
        // The JSON is URL-encoded here; the second test passes it raw, so both forms must parse.
        run(HybridWebView.ACTION_SCHEME + "core_storage?data=" + URLEncoder.encode(data, "UTF-8"));

        assertEquals("unit 3", StorageHelper.getSharePreference("lesson"));
    }

    @Test
    public void runsAnActionWhoseUrlHasNoQueryOrRawJsonData() throws Exception {
        // An action with no query at all must still run.
        run(HybridWebView.ACTION_SCHEME + "closeMaskView");
        assertTrue(UserAgreementPreference.isKeyUserAgreementShowed());

        // Unencoded braces and quotes in the query must still give the JSON data.
        run(HybridWebView.ACTION_SCHEME + "core_storage?data={\"saveType\":\"2\",\"saveKey\":\"lesson\",\"saveData\":\"unit 4\"}");
        assertEquals("unit 4", StorageHelper.getSharePreference("lesson"));
    }

    private static void run(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionCmdIntentService.class).putExtra("url", url);
        // onHandleIntent is called directly, so the action finishes on the test thread before the
        // assertions run.
        Robolectric.buildService(ActionCmdIntentService.class, intent).create().get().onHandleIntent(intent);
    }
}
