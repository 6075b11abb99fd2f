/*
 * Runs the app end to end under Robolectric with native graphics, to look at its screens rather
 * than to assert anything. It builds the launcher activity and accepts the agreement. It then
 * follows the chain of activities each screen starts, giving the test backend's answers two
 * seconds to arrive before recording each screen and each further tab through show. The backend is
 * shut down in finally, even when a step throws.
 */
package com.syronix.appfactory.activity.init;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TabHost;

import com.syronix.appfactory.common.net.model.v1.AgreementModel;
import com.syronix.appfactory.common.utils.AgreementConfig;
import com.syronix.appfactory.base.PrivacyPermissionHelper;
import com.syronix.router.TestRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;
import server.TestBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test; its name keeps it out of "mvn test"):
 *
 *     mvn -B test -Dtest=AppStart
 *
 * Starts the backend stand-in on a free port of 127.0.0.1 and points the app at it, then launches
 * the app the way the system does: the manifest's MAIN/LAUNCHER activity, with the manifest's
 * Application. It walks through the screens a first start passes (the launcher with the user
 * agreement, which it agrees to; then the tab home and each of its tabs), prints each screen's view
 * tree and saves it as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Running count of recorded screens; it prefixes each name, so the PNG files sort in the order
     * they were taken.
     */
    private int screen = 0;

    @Test
    public void start() throws Exception {
        BackendServer server = TestBackend.start();
        TestRoutes.pointAt(server);
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("backend stand-in: " + server.url());
            // The user allows the start-up permissions when the system asks.
            shadowOf(app).grantPermissions(PrivacyPermissionHelper.getRequiredPermissions());

            // The launch intent comes from the manifest's launcher entry; Class.forName and
            // asSubclass turn its component into an activity class and throw if it is not one.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            ScreenTool.idle();
            show(activity);

            // The agree button's text is read from the config, so the click follows whatever title
            // the config gives.
            AgreementModel agreement = AgreementConfig.getAgreement();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // With no dialog, or one already closed, there is nothing to agree to and the walk
            // goes straight on.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("agreeing: " + agreement.actionButtons.agreeButton.title);
                ScreenTool.click(dialog, agreement.actionButtons.agreeButton.title);
            }

            Intent next;
            // Each activity's own started queue yields the next one, so the walk ends at the first
            // screen that starts nothing further.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                ScreenTool.idle();
                // Answers of the stand-in (update check, routes) arrive on the main looper.
                long end = System.currentTimeMillis() + 2000;
                while (System.currentTimeMillis() < end) {
                    ScreenTool.idle();
                    Thread.sleep(20);
                }
                show(activity);
                TabHost tabHost = activity.findViewById(android.R.id.tabhost);
                if (tabHost != null) {
                    // Tab 0 was already recorded by the show call above, so the loop starts at 1;
                    // with four tabs it records tabs 1, 2 and 3.
                    for (int i = 1; i < tabHost.getTabWidget().getTabCount(); i++) {
                        tabHost.setCurrentTab(i);
                        ScreenTool.idle();
                        show(activity);
                    }
                }
            }
        } finally {
            server.shutdown();
        }
    }

    /**
     * Records one screen. The name is the count, the activity's simple class name and, on a tab
     * host, the current tab; the third screen of an activity Foo on tab 2 is 3-Foo-tab2. The shot
     * is taken before the tree is printed, so the printed sizes are those of the 480x800 layout
     * that shot applies.
     */
    private void show(Activity activity) throws Exception {
        screen++;
        Dialog dialog = ShadowDialog.getLatestDialog();
        String name = screen + "-" + activity.getClass().getSimpleName();
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        if (tabHost != null) {
            name += "-tab" + tabHost.getCurrentTab();
        }
        String saved = ScreenTool.shot(activity, dialog, name).getPath();
        System.out.println("==== screen " + name + " ====");
        System.out.print(ScreenTool.viewTree(activity.getWindow().getDecorView()));
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog ----");
            System.out.print(ScreenTool.viewTree(dialog.getWindow().getDecorView()));
        }
        System.out.println("saved " + saved);
    }
}
