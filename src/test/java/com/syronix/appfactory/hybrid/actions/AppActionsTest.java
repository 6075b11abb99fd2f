/*
 * Calls app-level bridge actions from a page and checks their effects: the route stack of open
 * page screens, replacing the random key, launching a WeChat mini program through a recording
 * content provider, and ending the process on applyUpdate. Page screens are ZybWebActivity
 * instances built with a source_router extra, while other tests use a web view on a plain
 * activity. Replies are read through PageBridge, and TestBackend.await polls where the effect
 * shows up later.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.ui.widget.PageBridge;
import com.baidu.homework.share.ShareApps;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.common.crypto.RandomKeyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class AppActionsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    /**
     * The source_router extra names the route this screen is expected to report in the route
     * stack. The controller is returned so a test can destroy the screen later.
     */
    private ActivityController<ZybWebActivity> openPage(String route) {
        Intent intent = ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), server.url("/static/kid/index/index.html"))
                .putExtra("source_router", route);
        return Robolectric.buildActivity(ZybWebActivity.class, intent).setup();
    }

    /**
     * Reads the entry fromEnd places from the newest, so 0 is the last element. For example, with
     * length 3 and fromEnd 1 it reads index 1.
     */
    private static String last(JSONArray stack, int fromEnd) throws Exception {
        return stack.getString(stack.length() - 1 - fromEnd);
    }

    @Test
    public void getRouteStackListsTheOpenPagesInOrder() throws Exception {
        openPage("zyb://kid-main-app/page/index");
        ActivityController<ZybWebActivity> course = openPage("zyb://kid-main-app/page/course");

        String callback = PageBridge.call(course.get().getHybridWebView(), "getRouteStack", new JSONObject());
        JSONObject reply = new JSONObject(PageBridge.replies(callback).get(0));
        assertEquals(1, reply.getInt("status"));
        // The newest screen is last in the array, and the screen opened before it sits just below.
        assertEquals("zyb://kid-main-app/page/course", last(reply.getJSONArray("stack"), 0));
        assertEquals("zyb://kid-main-app/page/index", last(reply.getJSONArray("stack"), 1));

        // After the course screen is destroyed, a new screen sees index directly below itself,
        // which shows the closed screen left the stack.
        course.pause().stop().destroy();
        HybridWebView other = openPage("zyb://kid-main-app/page/mine").get().getHybridWebView();
        JSONArray stack = new JSONObject(PageBridge.replies(PageBridge.call(other, "getRouteStack", new JSONObject())).get(0)).getJSONArray("stack");
        assertEquals("zyb://kid-main-app/page/index", last(stack, 1));
    }

    /**
     * Reads RandomKeyManager's private randomKey field by reflection, so the test can compare the
     * key object before and after the call.
     */
    private static Object randomKey() throws Exception {
        Field field = RandomKeyManager.class.getDeclaredField("randomKey");
        field.setAccessible(true);
        return field.get(RandomKeyManager.getInstance());
    }

    @Test
    public void resetRandomkeyStartsANewKeyAndRepliesNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HybridWebView webView = new HybridWebView(activity);
        Object before = randomKey();

        String callback = PageBridge.call(webView, "resetRandomkey", new JSONObject());
        // The key changes later, so the test polls until the field holds an object not equal to
        // the old one. Reflection failures are rethrown as an AssertionError.
        TestBackend.await(() -> {
            try {
                return !before.equals(randomKey());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // resetRandomkey sends no reply to the page.
        assertEquals(Collections.emptyList(), PageBridge.replies(callback));
    }

    /** WeChat's side of the open SDK's provider: keeps the arguments of each mini program launch. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Holds one list per launch query, with that query's selectionArgs in order.
         */
        final List<List<String>> launches = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only queries on the launchWXMiniprogram path are recorded; every query returns null.
            if (uri.getPath().equals("/launchWXMiniprogram")) {
                launches.add(Arrays.asList(selectionArgs));
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void openWxMicroprogramAsksWeChatToLaunchTheMiniProgramsPage() throws Exception {
        ShareApps.installWeChat();
        // ShareApps marks WeChat as installed first, and the provider is registered under the
        // authority the launch queries are expected to reach.
        WeChatProvider weChat = Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        HybridWebView webView = PageBridge.bareView(Activity.class);

        PageBridge.call(webView, "openWxMicroprogram", new JSONObject()
                .put("appId", "wx0000000000000000").put("userName", "gh_000000000000").put("page", "pages/index").put("type", 2));

        assertEquals(1, weChat.launches.size());
        // The first four arguments are appId, userName, page and type, with type 2 arriving as the
        // string "2".
        assertEquals(Arrays.asList("wx0000000000000000", "gh_000000000000", "pages/index", "2"), weChat.launches.get(0).subList(0, 4));

        // without a page path WeChat opens the mini program's home page
        PageBridge.call(webView, "openWxMicroprogram", new JSONObject().put("appId", "wx0000000000000000").put("userName", "gh_000000000000"));
        assertEquals(2, weChat.launches.size());
        // The second launch is still recorded, with userName in second place.
        assertEquals("gh_000000000000", weChat.launches.get(1).get(1));
    }

    @Test
    public void applyUpdateClosesThePageAndEndsTheProcess() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HybridWebView webView = new HybridWebView(activity);
        SecurityManager previous = System.getSecurityManager();
        // The replacement security manager turns System.exit into a SecurityException that carries
        // the status. It allows every other permission check, so the rest of the test can run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            PageBridge.call(webView, "applyUpdate", new JSONObject());
            fail("the process was not ended");
        } catch (Exception e) {
            // The exception may reach the test wrapped several times, so the innermost cause is
            // taken. Its message shows that the exit status was 0.
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertEquals("exit 0", cause.getMessage());
        } finally {
            // The previous security manager is restored even when an assertion fails, so it does
            // not leak into other tests.
            System.setSecurityManager(previous);
        }
        // Besides ending the process, applyUpdate must also finish the calling activity.
        assertTrue(activity.isFinishing());
    }
}
