/*
 * Robolectric tests of the home screen with tabs. A helper opens the home, optionally with a "tab"
 * extra, and settles the UI; a second helper digs out the fragment shown inside a given tab. The
 * tests cover tab selection, the web URL a tab's route maps to, a pull-to-refresh that is still
 * running when the home closes, a tab that requires login, and a forced update that the server
 * announces once and the app keeps showing on the next start.
 */
package com.syronix.kid.index;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.init.ScreenTool;
import com.syronix.appfactory.activity.user.passport.PassportManager;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.net.model.v1.TabModel;
import com.syronix.appfactory.common.utils.AgreementConfig;
import com.syronix.router.RouterFacade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import in.srain.cube.views.ptr.PtrFrameLayout;

import server.BackendServer;
import server.BackendState;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicIndexActivityTest {

    private BackendServer server;

    @After
    public void tearDown() {
        // The login test sets a token, so logging out here stops it from leaking into later tests;
        // server is null in every test except the update test.
        PassportManager.getInstance().logout(false);
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * setup() runs create, start and resume, and ScreenTool.idle() then settles the work those
     * steps post. With a null tab, no extra is sent and the home picks its own default tab.
     */
    private DynamicIndexActivity open(String tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicIndexActivity.class);
        if (tab != null) {
            intent.putExtra("tab", tab);
        }
        DynamicIndexActivity home = Robolectric.buildActivity(DynamicIndexActivity.class, intent).setup().get();
        ScreenTool.idle();
        return home;
    }

    private Fragment tabContent(DynamicIndexActivity home, int tab) {
        // Tab fragments are tagged with their index as a string; for example, tab 1 is found under
        // "1".
        DynamicTabFragment tabFragment = (DynamicTabFragment) home.getSupportFragmentManager().findFragmentByTag("" + tab);
        // The page shown in a tab is a child fragment held in tab_root_layout, not the tab
        // fragment itself.
        return tabFragment.getChildFragmentManager().findFragmentById(R.id.tab_root_layout);
    }

    @Test
    public void theTabExtraSelectsThatTabAndABadIndexFallsBackToTheFirst() {
        assertEquals(2, open("2").tabHost.getCurrentTab());
        // "9" is past the last tab, so the home falls back to index 0.
        assertEquals(0, open("9").tabHost.getCurrentTab());
    }

    @Test
    public void aTabPageLoadsTheWebUrlItsRouteMapsTo() {
        DynamicIndexActivity home = open(null);
        String route = AgreementConfig.getTabModel().tabs.get(0).route;

        ZybWebFragment page = home.getCurrentFragment();
        String loaded = shadowOf(page.getHybridWebView().getWebView()).getLastLoadedUrl();

        // The loaded URL must be exactly what the router maps the first tab's route to.
        assertEquals(RouterFacade.getInstance().transformUri(route), loaded);
        assertTrue(loaded, loaded.endsWith("/static/kid/index/index.html"));
    }

    @Test
    public void aPullStillRunningWhenTheHomeClosesEndsWithIt() {
        ActivityController<DynamicIndexActivity> controller = Robolectric.buildActivity(DynamicIndexActivity.class).setup();
        ScreenTool.idle();
        // The pull layout's id comes from another module's R, which is why it is fully qualified.
        PtrFrameLayout pull = controller.get().getCurrentFragment().getView().findViewById(com.dradenor.doraemon.R.id.webview_root_layout);
        pull.autoRefresh(true, 0);
        assertTrue(pull.isRefreshing());

        // Closing the home with the pull still running and then advancing the clock 15 s lets any
        // delayed refresh work fire; the test passes only if nothing throws.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    }

    @Test
    public void aTabThatNeedsLoginShowsTheLoginPromptUntilThePassportIsSet() {
        TabModel loginTab = AgreementConfig.getTabModel().tabs.get(1);
        // A precondition: the bundled tab model marks tab 1 as requiring login.
        assertEquals(1, loginTab.needLoginValidate);
        DynamicIndexActivity home = open("1");
        assertTrue(tabContent(home, 1) instanceof NoLoginFragment);

        // Setting a token must swap the tab's content to the web page once the posted work has
        // run.
        PassportManager.getInstance().setToken("zybuss-token");
        ScreenTool.idle();

        assertTrue(tabContent(home, 1) instanceof ZybWebFragment);
    }

    @Test
    public void theHomeShowsTheServersForcedUpdateAndKeepsItOnTheNextStart() throws Exception {
        server = TestBackend.start();
        BackendState.AppUpdate update = new BackendState.AppUpdate();
        update.vcname = "9.9.9";
        update.apkUrl = server.url("/apk/app-9.9.9.apk");
        update.forceUp = 1;
        update.tipTitle = "新版本 9.9.9";
        update.tipContent = "请更新到最新版本";
        server.state().setUpdate(update);

        open(null);
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(ScreenTool.findByText(dialog.getWindow().getDecorView(), update.tipTitle) != null);
        // A forced update has to be a dialog that cannot be dismissed.
        assertFalse(shadowOf(dialog).isCancelable());

        // The server stops offering the update and Robolectric forgets the earlier dialog, so a
        // dialog seen on the second open can only come from the update the app stored.
        server.state().setUpdate(null);
        ShadowDialog.reset();
        open(null);

        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertTrue(ScreenTool.findByText(again.getWindow().getDecorView(), update.tipTitle) != null);
        // Only one check request in total, so the second start shows the stored update without
        // asking the server again.
        assertEquals(1, server.state().received("/pluto/app/checkappupdate").size());
        // The check request sends the app's own version name as vcname.
        assertEquals(BaseApplication.getVersionName(), server.state().received("/pluto/app/checkappupdate").get(0).params.get("vcname"));
    }
}
