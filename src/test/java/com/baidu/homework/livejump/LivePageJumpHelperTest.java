/*
 * Checks how LivePageJumpHelper opens web pages from a plain activity. A full web URL is opened
 * for result with the given request code, and the started intent is then used to build a
 * ZybWebActivity whose web view must load that URL. When the query has useCommonWeb=1, or when
 * only a bare path is given, jumpWithCallback starts ZybWebActivity and answers the callback once
 * with code 200 and the final URL. A bare path is first prefixed with the server base URL.
 */
package com.baidu.homework.livejump;

import android.app.Activity;
import android.content.Intent;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.base.ServerConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LivePageJumpHelperTest {

    @Test
    public void aWebUrlOpensThePageScreenForResultWithThatUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1/static/kid/lesson.html?id=7";

        LivePageJumpHelper.jumpForResult(activity, url, 3);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        // Building the page from the recorded intent checks the intent end to end: the URL it
        // carries is exactly what the web view loads.
        ZybWebActivity page = Robolectric.buildActivity(ZybWebActivity.class, started.intent).setup().get();
        assertEquals(url, shadowOf(page.getHybridWebView()).getLastLoadedUrl());
    }

    @Test
    public void useCommonWebGoesThroughTheNavigationProviderAndAnswersTheCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The useCommonWeb=1 query parameter selects this route, and the URL passed back still
        // carries it.
        String url = "http://127.0.0.1/static/kid/lesson.html?useCommonWeb=1";
        List<JSONObject> answers = new ArrayList<>();

        LivePageJumpHelper.jumpWithCallback(activity, url, collecting(answers));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZybWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, answers.size());
        assertEquals(200, answers.get(0).getInt("code"));
        // The answer's data.url is the URL as given, query included.
        assertEquals(url, answers.get(0).getJSONObject("data").getString("url"));
    }

    @Test
    public void aBarePathOpensThatPageOnTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> answers = new ArrayList<>();
        // The expected URL is ServerConfig.getBaseUrl() followed by the bare path, with "?id=7"
        // kept.
        String url = ServerConfig.getBaseUrl() + "/static/kid/lesson.html?id=7";

        LivePageJumpHelper.jumpWithCallback(activity, "/static/kid/lesson.html?id=7", collecting(answers));

        ZybWebActivity page = Robolectric.buildActivity(ZybWebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(url, shadowOf(page.getHybridWebView()).getLastLoadedUrl());
        // The first answer is read without a size check, so a missing answer fails here with an
        // index error.
        assertEquals(200, answers.get(0).getInt("code"));
        assertEquals(url, answers.get(0).getJSONObject("data").getString("url"));
    }

    /**
     * This callback only collects JSONObject answers. getWebview returns null and the String form
     * is dropped, so the tests see only object replies.
     */
    private static HybridWebView.WebActionCallback collecting(final List<JSONObject> answers) {
        return new HybridWebView.WebActionCallback() {
            @Override
            public HybridWebView getWebview() {
                return null;
            }

            @Override
            public void call(JSONObject json) {
                answers.add(json);
            }

            @Override
            public void call(String json) {
            }
        };
    }
}
