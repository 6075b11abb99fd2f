/*
 * Robolectric tests of the teacher call screen. ring() stores a module on the local server, opens
 * the activity for module 7, and waits for the connecting fragment. call() then advances the clock
 * 5 s until the call connects by itself to the calling fragment. Building on these, the tests
 * check the video request, the hang-up when the video ends, a video that fails to load, the
 * waiting tone after the screen returns, and how long the hang-up button stays shown after a tap.
 */
package com.syronix.kid.teachercall;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syronix.appfactory.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import server.BackendServer;
import server.Incoming;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherCallActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // The activity needs the camera permission, so it is granted up front to keep a permission
        // prompt from stopping the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the ring tones: Robolectric's media player knows no media unless told
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    // The module's call while it rings.
    private ActivityController<TeacherCallActivity> ring(String teacherVideo) throws Exception {
        // The server returns this JSON for module 7, and teacherVideo is its only per-test part.
        server.state().putModule(7, "{\"moduleId\":7,\"componentList\":[{\"componentContent\":"
                + "{\"teacherName\":\"Teacher\",\"teacherVideo\":\"" + teacherVideo + "\"}}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherCallActivity.class)
                .putExtra("moduleId", "7");
        ActivityController<TeacherCallActivity> controller = Robolectric.buildActivity(TeacherCallActivity.class, intent).setup();
        final TeacherCallActivity activity = controller.get();

        // The module is fetched over the network, so the test waits until the ringing fragment is
        // shown.
        TestBackend.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.teacher_call_root) instanceof ConnectingFragment);
        // Confirms the moduleId extra was sent to the server as the string "7".
        assertEquals("7", server.state().received("/mainstation/module/getModuleAndExamInfoForApp").get(0).params.get("moduleId"));
        return controller;
    }

    // The module's call: the activity once the call has connected by itself (no answer tap, 5 s).
    private TeacherCallActivity call(String teacherVideo) throws Exception {
        TeacherCallActivity activity = ring(teacherVideo).get();
        // Advancing the looper clock 5 s stands in for the wait with no answer tap, after which
        // the call connects on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.teacher_call_root) instanceof CallingFragment);
        return activity;
    }

    @Test
    public void moduleFromServerRingsThenCallsPlaysItsVideoAndHangsUpAtItsEnd() throws Exception {
        TeacherCallActivity activity = call(server.url("/static/kid/call.mp4"));

        TestBackend.await(() -> !server.state().received("/static/kid/call.mp4").isEmpty());
        Incoming video = server.state().received("/static/kid/call.mp4").get(0);
        String userAgent = null;
        // Header names are compared without regard to case, because the server may keep them in a
        // different case; if the name occurs more than once, the last value wins.
        for (Map.Entry<String, String> header : video.headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase("User-Agent")) {
                userAgent = header.getValue();
            }
        }
        // The video request must carry the app's own user agent.
        assertEquals("DemoApp", userAgent);
        // the video ends (state 4): the screen closes
        TestBackend.await(activity::isFinishing);
    }

    @Test
    public void aVideoThatCannotBeFetchedTellsOfAPoorNetworkAndTheCallStays() throws Exception {
        TeacherCallActivity activity = call(server.url("/missing/call.mp4"));

        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Expects the poor-network toast and no finish, so a failed video leaves the call open.
        assertEquals("当前通话您的网络不佳", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theWaitingToneRingsAgainWhenTheRingingScreenComesBack() throws Exception {
        // A one-slot array, so the create listener's lambda can hand back the player shadow it
        // receives.
        ShadowMediaPlayer[] tone = new ShadowMediaPlayer[1];
        // Catches the shadow of the next media player created, which here is the ringing tone
        // started by ring().
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> tone[0] = shadow);
        ActivityController<TeacherCallActivity> ringing = ring(server.url("/static/kid/call.mp4"));
        assertEquals(ShadowMediaPlayer.State.STARTED, tone[0].getState());
        // as on a device: a call the player's state does not allow puts it in its error state
        tone[0].setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        // Leaves the activity and returns to it; with EMULATE set, a call on the tone that its
        // state does not allow would leave the tone in the error state instead of STARTED.
        ringing.pause().stop().restart().resume();

        assertEquals(ShadowMediaPlayer.State.STARTED, tone[0].getState());
    }

    @Test
    public void aTapOnTheVideoShowsTheHangUpButtonForThreeSeconds() throws Exception {
        TeacherCallActivity activity = call(server.url("/static/kid/call.mp4"));
        View video = activity.findViewById(R.id.teacher_video);
        View hangUp = activity.findViewById(R.id.disconnect_phone_btn);

        tap(video);
        assertEquals(View.VISIBLE, hangUp.getVisibility());
        // Three seconds of looper time must hide the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, hangUp.getVisibility());
    }

    /**
     * A down and an up at the same instant and point (10, 10) make a tap with no movement and no
     * delay.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
