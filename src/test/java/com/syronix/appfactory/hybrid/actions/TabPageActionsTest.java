/*
 * Starts the tab home activity against a fresh local backend for each test and lets
 * ScreenTool.idle settle it. The current fragment's hybrid view then serves as the page that every
 * call goes through. Each test checks an action's visible effect alongside its bridge replies: tab
 * badges, the pull-to-refresh layout, toasts, the full-screen loading, the date picker dialog, the
 * agreement preference and the update dialog. The tests fix which actions reply once and which
 * never reply.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.ui.widget.PageBridge;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.init.ScreenTool;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.kid.common.sharepreference.UserAgreementPreference;
import com.syronix.kid.index.DynamicIndexActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import in.srain.cube.views.ptr.PtrFrameLayout;

import server.BackendServer;
import server.BackendState;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Actions a page of the tab home calls (and pullRefreshFinish on the page screen too).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class TabPageActionsTest {

    private BackendServer server;
    private DynamicIndexActivity home;
    private HybridWebView page;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        home = Robolectric.buildActivity(DynamicIndexActivity.class).setup().get();
        // Lets the home's start-up work finish before the fragment and its web view are read.
        ScreenTool.idle();
        page = home.getCurrentFragment().getHybridWebView();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    private TextView badgeOfTab(int tab) {
        android.widget.TabHost tabHost = home.findViewById(android.R.id.tabhost);
        // Each tab's view holds its own badge TextView with the id index_tabs_status.
        return (TextView) tabHost.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.index_tabs_status);
    }

    @Test
    public void setTabCornerMarkShowsTheCountOnTheTabAndRepliesOnce() throws Exception {
        // tabId 1 is the tab at index 1 of the tab widget; type 1 with number 3 shows the count as
        // text.
        String callback = PageBridge.call(page, "setTabCornerMark", new JSONObject().put("tabId", 1).put("visible", 1)
                .put("color", "#FF3B30").put("type", 1).put("number", 3));

        assertEquals(Collections.singletonList("{\"errcode\":0}"), PageBridge.replies(callback));
        assertEquals(View.VISIBLE, badgeOfTab(1).getVisibility());
        assertEquals("3", badgeOfTab(1).getText().toString());
    }

    @Test
    public void setTabCornerMarkWithoutTabIdGetsOneErrorReply() throws Exception {
        String callback = PageBridge.call(page, "setTabCornerMark", new JSONObject().put("visible", 1));

        // Without tabId the action replies errcode 2, and only once.
        assertEquals(Collections.singletonList("{\"errcode\":2}"), PageBridge.replies(callback));
    }

    /** Starts a pull at once; no animation time, as the clock stands still under Robolectric. */
    private static PtrFrameLayout pulled(PtrFrameLayout layout) {
        layout.setDurationToCloseHeader(0);
        layout.setLoadingMinTime(0);
        // autoRefresh(true, 0) starts the refresh at once; the assertion confirms a pull is
        // running before the test finishes it.
        layout.autoRefresh(true, 0);
        assertTrue(layout.isRefreshing());
        return layout;
    }

    @Test
    public void pullRefreshFinishEndsTheRunningPullOnTheTabPageAndOnThePageScreen() throws Exception {
        PtrFrameLayout tabPull = pulled(home.getCurrentFragment().getView().findViewById(com.dradenor.doraemon.R.id.webview_root_layout));
        String callback = PageBridge.call(page, "pullRefreshFinish", new JSONObject());
        // The running refresh has already ended when the call returns, with no looper idling in
        // between.
        assertFalse(tabPull.isRefreshing());
        // pullRefreshFinish never replies.
        assertEquals(Collections.emptyList(), PageBridge.replies(callback));

        // A separate page screen, loaded from the test server, checks the same action outside the
        // tab home.
        ZybWebActivity screen = Robolectric.buildActivity(ZybWebActivity.class, ZybWebActivity.createIntent(home,
                server.url("/static/kid/index/index.html"))).setup().get();
        PtrFrameLayout screenPull = pulled(screen.getPullLayout());
        PageBridge.call(screen.getHybridWebView(), "pullRefreshFinish", new JSONObject());
        assertFalse(screenPull.isRefreshing());
    }

    @Test
    public void showToastAndShowFullLoadingReachTheScreen() throws Exception {
        PageBridge.call(page, "showToast", new JSONObject().put("content", "Well done").put("duration", 0));
        assertEquals("Well done", ShadowToast.getTextOfLatestToast());

        View container = home.getCurrentFragment().getView().findViewById(R.id.container_fl);
        PageBridge.call(page, "showFullLoading", new JSONObject().put("type", 1));
        // Counts the container's visible children while the loading is shown.
        int shown = visibleChildren(container);
        PageBridge.call(page, "showFullLoading", new JSONObject().put("type", 2));
        // type 2 hides exactly one child that type 1 had left visible.
        assertEquals(shown - 1, visibleChildren(container));
    }

    private static int visibleChildren(View view) {
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only VISIBLE children count; INVISIBLE and GONE children are both skipped.
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void showDatePickerRepliesWithTheSubmittedDate() throws Exception {
        String callback = PageBridge.call(page, "showDatePicker", new JSONObject().put("title", "Birthday")
                .put("titleColor", "#333333").put("cancelColor", "#999999").put("submitColor", "#FF6600")
                .put("submitText", "OK").put("cancelText", "Cancel")
                .put("startDate", "20200101").put("endDate", "20301231").put("defaultDate", "20260315"));
        // The picker is a dialog, so the newest dialog is the one just shown.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());

        // Pressing OK without moving the picker submits the defaultDate.
        ScreenTool.click(picker, "OK");

        // The reply carries the date in the same eight-digit form it was given in.
        assertEquals(Collections.singletonList("{\"date\":\"20260315\"}"), PageBridge.replies(callback));
    }

    @Test
    public void showDatePickerWithoutColorsOrRangeStillShowsThePicker() throws Exception {
        // With only submitText and defaultDate given, the missing colors, titles and range do not
        // stop the picker from showing.
        String callback = PageBridge.call(page, "showDatePicker", new JSONObject().put("submitText", "OK").put("defaultDate", "20260315"));

        ScreenTool.click(ShadowDialog.getLatestDialog(), "OK");

        assertEquals(Collections.singletonList("{\"date\":\"20260315\"}"), PageBridge.replies(callback));
    }

    @Test
    public void closeMaskViewRecordsTheAgreementAsShown() throws Exception {
        // Closing the mask stores that the user agreement was shown.
        PageBridge.call(page, "closeMaskView", new JSONObject());

        assertTrue(UserAgreementPreference.isKeyUserAgreementShowed());
    }

    @Test
    public void checkUpdateShowsTheUpdateDialogOfTheServersVersion() throws Exception {
        BackendState.AppUpdate update = new BackendState.AppUpdate();
        update.vcname = "99.0.0";
        update.apkUrl = server.url("/static/res/app.apk");
        update.tipTitle = "New version";
        update.tipContent = "More lessons";
        // The server is given the update it should return before the page asks for it.
        server.state().setUpdate(update);
        // Keeping the current latest dialog lets the wait detect when a new one opens.
        Dialog before = ShadowDialog.getLatestDialog();

        PageBridge.call(page, "checkUpdate", new JSONObject());
        // The check goes over the network, so the test polls until a different dialog is the
        // latest.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != before);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the update's tipContent.
        assertNotNull(ScreenTool.findByText(dialog.getWindow().getDecorView(), "More lessons"));
    }
}
