package com.syronix.kid.teachercall;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.syronix.appfactory.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Map;

import server.BackendServer;
import server.Incoming;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherCallActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the ring tones: Robolectric's media player knows no media unless told
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void moduleFromServerRingsThenCallsAndPlaysItsVideo() throws Exception {
        server.state().putModule(7, "{\"moduleId\":7,\"componentList\":[{\"componentContent\":"
                + "{\"teacherName\":\"Teacher\",\"teacherVideo\":\"" + server.url("/static/kid/call.mp4") + "\"}}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherCallActivity.class)
                .putExtra("moduleId", "7");
        final TeacherCallActivity activity = Robolectric.buildActivity(TeacherCallActivity.class, intent).setup().get();

        TestBackend.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.teacher_call_root) instanceof ConnectingFragment);
        assertEquals("7", server.state().received("/mainstation/module/getModuleAndExamInfoForApp").get(0).params.get("moduleId"));

        // no answer tap: the call connects by itself after 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.teacher_call_root) instanceof CallingFragment);

        TestBackend.await(() -> !server.state().received("/static/kid/call.mp4").isEmpty());
        Incoming video = server.state().received("/static/kid/call.mp4").get(0);
        String userAgent = null;
        for (Map.Entry<String, String> header : video.headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase("User-Agent")) {
                userAgent = header.getValue();
            }
        }
        assertEquals("DemoApp", userAgent);
    }
}
