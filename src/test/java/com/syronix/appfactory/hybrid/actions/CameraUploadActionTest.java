/*
 * Checks that the cameraUpload action starts a photo pick, uploads the file it finds and answers
 * the page with the upload's pid. The web view belongs to a real ZybWebActivity, so the started
 * activity's result reaches the action. The test writes the photo bytes itself to the file the
 * action reads, then returns RESULT_OK.
 */
package com.syronix.appfactory.hybrid.actions;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.ui.widget.PageBridge;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.common.photo.PhotoPicker;
import com.syronix.appfactory.common.photo.core.PhotoFiles;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.util.List;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class CameraUploadActionTest {

    private BackendServer server;
    private Activity activity;
    private HybridWebView webView;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // a page screen hands activity results to the page's actions
        ZybWebActivity page = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), server.url("/static/kid/index/index.html"))).setup().get();
        webView = page.getHybridWebView();
        activity = page;
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void cameraUploadTakesThePhotoUploadsItAndRepliesWithItsPid() throws Exception {
        // CAMERA is granted so that no permission request comes between the call and the started
        // pick.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraUploadAction action = new CameraUploadAction();
        // The flag is set so that the action takes part in the activity result delivered below.
        action.isNeedOnActiviyResult = true;
        webView.registerAction("cameraUpload", action);

        String callback = PageBridge.call(webView, "cameraUpload", new JSONObject().put("photoId", 1));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(pick);
        byte[] photo = new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        // The bytes go into the HOMEWORK photo file before the result arrives. The upload recorded
        // by the backend is then compared with these same bytes.
        Files.write(PhotoFiles.getPhotoFile(PhotoPicker.PhotoType.HOMEWORK).toPath(), photo);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());

        JSONObject reply = new JSONObject(PageBridge.awaitReplies(callback, 1).get(0));
        assertArrayEquals(photo, server.state().uploads().get(reply.getString("pid")));
        // For these bytes, the reply's width is expected to be 0.
        assertEquals(0, reply.getInt("width"));
    }
}
