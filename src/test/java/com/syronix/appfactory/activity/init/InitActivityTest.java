/*
 * Tests the first-start flow of InitActivity under Robolectric: the agreement dialog, what
 * agreeing, cancelling and tapping its links lead to, and how denied start-up permissions are
 * remembered. Every test gets its own test backend for the routes to point at, with the start-up
 * permissions granted by default. It also reads the agreement config, whose texts the assertions
 * compare against. launch builds the activity through resume and idles the main looper, so the
 * dialog and anything it posts are in place before a test looks.
 */
package com.syronix.appfactory.activity.init;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.homework.common.utils.PreferenceUtils;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.protocol.PermissionUserProtocolActivity;
import com.syronix.appfactory.base.PrivacyPermissionHelper;
import com.syronix.appfactory.common.PermissionPreference;
import com.syronix.appfactory.common.net.model.v1.AgreementModel;
import com.syronix.appfactory.common.net.model.v1.TabModel;
import com.syronix.appfactory.common.utils.AgreementConfig;
import com.syronix.kid.index.DynamicIndexActivity;
import com.syronix.router.TestRoutes;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    /**
     * Agreement texts from the config; its button titles must equal the shown button texts, since
     * clicks find buttons by text.
     */
    private AgreementModel agreement;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Agreeing starts the route sync: it goes to the stand-in.
        server = TestBackend.start();
        TestRoutes.pointAt(server);
        // The user allows the start-up permissions when the system asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PrivacyPermissionHelper.getRequiredPermissions());
        agreement = AgreementConfig.getAgreement();
    }

    @After
    public void tearDown() {
        // Shut down after every test, so no test sees another test's server.
        server.shutdown();
    }

    private ActivityController<InitActivity> launch() {
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup();
        // Work posted during creation and resume runs only once the main looper idles.
        ScreenTool.idle();
        return controller;
    }

    @Test
    public void firstStartShowsTheAgreementAndAgreeingOpensTheTabHome() {
        InitActivity init = launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(ScreenTool.findByText(dialog.getWindow().getDecorView(), agreement.title) != null);

        ScreenTool.click(dialog, agreement.actionButtons.agreeButton.title);

        // Agreeing both finishes the launcher and starts the tab home, which is then built from
        // that very intent.
        assertTrue(init.isFinishing());
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(DynamicIndexActivity.class.getName(), next.getComponent().getClassName());
        DynamicIndexActivity home = Robolectric.buildActivity(DynamicIndexActivity.class, next).setup().get();
        ScreenTool.idle();
        TabHost tabHost = home.findViewById(android.R.id.tabhost);
        TabModel config = AgreementConfig.getTabModel();
        // The tab count and each tab's title follow the tab config in order: config entry i is tab
        // i.
        assertEquals(config.tabs.size(), tabHost.getTabWidget().getTabCount());
        for (int i = 0; i < config.tabs.size(); i++) {
            TextView title = tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.index_tabs_textView);
            assertEquals(config.tabs.get(i).title, title.getText().toString());
        }
        assertEquals(0, tabHost.getCurrentTab());
    }

    @Test
    public void aLaterStartOpensTheHomeWithoutTheAgreement() {
        launch();
        // The first launch serves only to agree; the reset then forgets its dialog, so the null
        // check below sees only what the second launch shows.
        ScreenTool.click(ShadowDialog.getLatestDialog(), agreement.actionButtons.agreeButton.title);
        ShadowDialog.reset();

        InitActivity init = launch().get();

        // The agreement is remembered, so the second launch goes straight to the home with no
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(DynamicIndexActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLinkInTheAgreementOpensItsPageFromTheServer() {
        InitActivity init = launch().get();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.apt_text);
        // The test expects one clickable span per configured link, with the first span opening the
        // first configured link.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(agreement.textLink.size(), links.length);
        Spanned shown = (Spanned) text.getText();
        assertEquals("《用户协议》", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", shown.subSequence(shown.getSpanStart(links[1]), shown.getSpanEnd(links[1])).toString());

        links[0].onClick(text);

        Intent page = shadowOf(init).getNextStartedActivity();
        PermissionUserProtocolActivity protocol = Robolectric.buildActivity(PermissionUserProtocolActivity.class, page).setup().get();
        WebView webView = (WebView) ScreenTool.findWebView(protocol.getWindow().getDecorView());
        // The page loads the configured link resolved against the test backend, as seen through
        // the WebView's last loaded URL.
        assertEquals(server.url(agreement.textLink.get(0).link), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void permissionsDeniedOnceAreAskedForAgainAndDeniedForGoodAreKept() {
        String[] permissions = PrivacyPermissionHelper.getRequiredPermissions();
        // Overrides the grant from setUp: every start-up permission is now denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        InitActivity first = launch().get();
        ScreenTool.click(ShadowDialog.getLatestDialog(), agreement.actionButtons.agreeButton.title);
        // With the rationale answer true, the system may still ask again, so the always-deny flag
        // stays false.
        denyInTheSystemPrompt(first, permissions, true);
        assertFalse(PreferenceUtils.getBoolean(PermissionPreference.INIT_PERMISSION_ALWAYS_DENY));

        // the next start asks again, and the user denies with "don't ask again"
        InitActivity second = launch().get();
        // This time the agree control is clicked by its view id rather than by its text.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree_click).performClick();
        // A false rationale after a denial is how Android marks a permission denied for good, and
        // it sets the flag.
        denyInTheSystemPrompt(second, permissions, false);
        assertTrue(PreferenceUtils.getBoolean(PermissionPreference.INIT_PERMISSION_ALWAYS_DENY));
    }

    /**
     * Plays the system prompt. It sets the rationale answer for each permission first, then builds
     * the PermissionActivity from the launcher's started intent. It denies every permission in one
     * result and idles a second for the library's delayed check.
     */
    private static void denyInTheSystemPrompt(InitActivity init, String[] permissions, boolean askAgain) {
        for (String permission : permissions) {
            shadowOf(init.getPackageManager()).setShouldShowRequestPermissionRationale(permission, askAgain);
        }
        PermissionActivity prompt = Robolectric.buildActivity(PermissionActivity.class, shadowOf(init).getNextStartedActivity()).setup().get();
        // One PERMISSION_DENIED per permission, matching the length of the permissions array.
        int[] denied = new int[permissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        prompt.onRequestPermissionsResult(1, permissions, denied);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void cancellingTheAgreementClosesTheApp() {
        InitActivity init = launch().get();

        // Clicked by the cancel button's title, using the config's field name as it stands.
        ScreenTool.click(ShadowDialog.getLatestDialog(), agreement.actionButtons.cancleButton.title);

        assertTrue(init.isFinishing());
        assertNull(shadowOf(init).getNextStartedActivity());
        // Cancelling stores nothing, so a later start still needs agreement; the dialog is
        // dismissed and no screen follows.
        assertTrue(PrivacyPermissionHelper.needsAgreement());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
