package com.syronix.test;

import android.content.Intent;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.StorageHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActionCmdIntentServiceTest {

    @Test
    public void runsTheActionItsUrlNames() throws Exception {
        String data = new JSONObject().put("saveType", "2").put("saveKey", "lesson").put("saveData", "unit 3").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionCmdIntentService.class)
                .putExtra("url", HybridWebView.ACTION_SCHEME + "core_storage?data=" + URLEncoder.encode(data, "UTF-8"));
        ActionCmdIntentService service = Robolectric.buildService(ActionCmdIntentService.class, intent).create().get();

        service.onHandleIntent(intent);

        assertEquals("unit 3", StorageHelper.getSharePreference("lesson"));
    }
}
