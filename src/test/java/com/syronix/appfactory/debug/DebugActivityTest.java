/*
 * Checks that a server address typed on the debug screen is used for the next network request and
 * is restored by ServerConfig.loadEnvironment. Setup starts a backend that holds module 7, resets
 * the environment to ONLINE and registers the network handler. The test taps debug-list rows by
 * position, fills the manual-server dialog and posts a module request, waiting for its answer. It
 * then simulates a restart.
 */
package com.syronix.appfactory.debug;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.baidu.homework.common.net.NetRequestManager;
import com.syronix.appfactory.R;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.kid.common.model.GetModuleAndExamInfoForApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

/**
 * The very tall screen lets the RecyclerView lay out every row, so getChildAt can reach row index
 * 9.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class DebugActivityTest {

    /**
     * Positions of rows in the debug list. They must match the list's row order, or the clicks
     * land on other rows.
     */
    private static final int ROW_MANUAL_SERVER = 2;
    private static final int ROW_HTTPS = 9;

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.state().putModule(7, "{\"moduleId\":7}");
        ServerConfig.setEnvironment(ServerConfig.ServerEnvironment.ONLINE);
        ServerConfig.registerNetworkHandler();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void typedServerTakesTheNextRequestAndSurvivesARestart() throws Exception {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.debug_list_view);
        // Idling the main looper runs posted work, so the list's rows are in place before they are
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // the HTTPS row shows "on" (the default getBaseUrl uses) and a tap turns it off
        list.getChildAt(ROW_HTTPS).performClick();
        assertFalse(ServerConfig.getBaseUrl().startsWith("https"));
        shadowOf(Looper.getMainLooper()).idle();

        list.getChildAt(ROW_MANUAL_SERVER).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.iknow_alert_dialog_content_message)).setText(server.url());
        // Clicking button2 applies the typed address; the request below reaching the backend
        // depends on it.
        dialog.findViewById(R.id.iknow_alert_dialog_button2).performClick();

        final AtomicReference<GetModuleAndExamInfoForApp> answer = new AtomicReference<>();
        NetRequestManager.post(activity, GetModuleAndExamInfoForApp.Input.buildInput("7"),
                new NetRequestManager.SuccessListener<GetModuleAndExamInfoForApp>() {
                    @Override
                    public void onResponse(GetModuleAndExamInfoForApp response) {
                        answer.set(response);
                    }
                }, null);
        TestBackend.await(() -> answer.get() != null);
        assertEquals(7, answer.get().moduleId);
        // Exactly one request on that path shows the call went to the typed server and not to
        // ONLINE.
        assertEquals(1, server.state().received("/mainstation/module/getModuleAndExamInfoForApp").size());

        // restart: the process starts on ONLINE again and restores the saved choice
        ServerConfig.setEnvironment(ServerConfig.ServerEnvironment.ONLINE);
        // TEMP's url is overwritten before loading, so the expected base URL cannot come from that
        // field and must come from the saved choice.
        ServerConfig.ServerEnvironment.TEMP.url = "http://app.example";
        ServerConfig.loadEnvironment();
        assertEquals(server.url(), ServerConfig.getBaseUrl());
    }
}
