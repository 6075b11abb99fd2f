/*
 * Robolectric tests of LiveWebActivity as a user sees it. They cover the title taken from the
 * intent, the back button, the blocking of network images until the page has finished, reading the
 * url and title from a URI's query, and an exit dialog that must be confirmed before the screen
 * finishes. Each test builds the activity up to resumed with setup() and acts on its views
 * directly.
 */
package com.baidu.homework.activity.live.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.R;
import com.syronix.design.title.CommonTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveWebActivityTitleTest {

    private Intent pageIntent() {
        // Builds the launch intent through IntentBuilder for the url, then adds the title as a
        // plain INPUT_TITLE extra.
        return new LiveWebActivity.IntentBuilder(new Intent(RuntimeEnvironment.getApplication(), LiveWebActivity.class))
                .withUrl("http://127.0.0.1/course/detail")
                .getIntent()
                .putExtra("INPUT_TITLE", "课程详情");
    }

    @Test
    public void opensWithItsTitleAndTheBackButtonFinishesIt() {
        LiveWebActivity activity = Robolectric.buildActivity(LiveWebActivity.class, pageIntent()).setup().get();

        CommonTitleBar titleBar = activity.getTitleBar();
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals("课程详情", titleBar.getTitleTextView().getText().toString());
        assertFalse(activity.isFinishing());

        // The left view of the title bar acts as back; with no exit dialog configured, it finishes
        // the screen at once.
        titleBar.getLeftView().performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkImagesLoadOnceThePageHasFinished() {
        LiveWebActivity activity = Robolectric.buildActivity(LiveWebActivity.class, pageIntent()).setup().get();
        HybridWebView webView = activity.hybridWebView;
        assertTrue(webView.getSettings().getBlockNetworkImage());

        // Calls the WebViewClient the activity installed, as the system would when the page
        // finishes, since Robolectric's web view loads nothing.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/course/detail");

        assertFalse(webView.getSettings().getBlockNetworkImage());
    }

    @Test
    public void aUriIntentIsReadFromItsQuery() {
        // The url and title come only from the data URI, percent-encoded in its query; the title
        // must appear decoded in the title bar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveWebActivity.class)
                .setData(Uri.parse("app://live/web?INPUT_URL=http%3A%2F%2F127.0.0.1%2Fpage&INPUT_TITLE=%E7%9B%B4%E6%92%AD"));

        LiveWebActivity activity = Robolectric.buildActivity(LiveWebActivity.class, intent).setup().get();

        assertEquals("直播", activity.getTitleBar().getTitleTextView().getText().toString());
    }

    @Test
    public void withAnExitDialogBackAsksFirstAndOnlyItsConfirmFinishes() {
        // Wraps the intent from pageIntent, so the url and title stay, and adds the dialog's
        // title, message and two button texts.
        Intent intent = new LiveWebActivity.IntentBuilder(pageIntent())
                .withDialog("确定离开吗?", "课程还没学完", "留下", "离开", 1).getIntent();
        LiveWebActivity activity = Robolectric.buildActivity(LiveWebActivity.class, intent).setup().get();

        activity.getTitleBar().getLeftView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定离开吗?", ((TextView) dialog.findViewById(R.id.iknow_alert_dialog_title_text)).getText().toString());
        assertFalse(activity.isFinishing());

        // dialogLeftText is the positive button: it only closes the dialog.
        ((TextView) dialog.findViewById(R.id.iknow_alert_dialog_button2)).performClick();
        assertFalse(activity.isFinishing());

        // Back must open the dialog again; this time the button1 choice finishes the screen.
        activity.onBackPressed();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.iknow_alert_dialog_button1)).performClick();
        assertTrue(activity.isFinishing());
    }
}
