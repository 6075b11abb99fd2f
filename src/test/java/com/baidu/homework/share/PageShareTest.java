/*
 * Tests the page's "share" bridge action end to end. Each test calls it on a bare HybridWebView
 * inside a BaseActivity and picks a channel from the share grid through the ShareApps helpers. It
 * then checks what the channel app was sent, what report reached the backend at
 * /napi/activity/sharesuccess, and which JSON reply the page got on its callback. The backend is
 * started per test and serves the image and file URLs. Channel apps are installed only in tests
 * that need them, so the missing-app path can also be checked.
 */
package com.baidu.homework.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.view.View;

import com.baidu.homework.activity.base.BaseActivity;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.ui.widget.PageBridge;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.syronix.yayaenglish.wxapi.WXEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;
import server.Incoming;
import server.TestBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class PageShareTest {

    private BackendServer server;
    private BaseActivity activity;
    private HybridWebView webView;
    /**
     * The page URL is served by the local backend, so share links, images and reports all point at
     * that server.
     */
    private String pageUrl;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Every test runs with external storage reported as mounted; the file and image tests read
        // back files the share produced.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        webView = PageBridge.bareView(BaseActivity.class);
        // The activity is the view's context, so started activities and its resources are looked
        // up on it.
        activity = (BaseActivity) webView.getContext();
        pageUrl = server.url("/static/kid/lesson/index.html");
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    /**
     * This is the base share payload. Tests add or remove keys such as st, share_style, share_type
     * and share_file to choose other modes.
     */
    private JSONObject sharePage() throws Exception {
        return new JSONObject()
                .put("share_title", "Lesson 3")
                .put("share_text", "Sing the colour song")
                .put("share_url", pageUrl)
                .put("share_img", server.url("/static/share/lesson3.png"))
                .put("share_origin", "lesson_page");
    }

    /**
     * Returns the requests the backend got on the share-success path, in arrival order; an empty
     * list means no report was sent.
     */
    private List<Incoming> shareReports() {
        return server.state().received("/napi/activity/sharesuccess");
    }

    @Test
    public void pageShareShowsTheFiveChannels() throws Exception {
        PageBridge.call(webView, "share", sharePage());

        // With no share_type given, all five channels are listed, in this order.
        assertEquals(Arrays.asList("微信", "朋友圈", "QQ", "QQ空间", "新浪微博"), ShareApps.channelNames(ShareApps.shareGrid()));
    }

    @Test
    public void linkToWeChatSendsThePageAndReportsSuccess() throws Exception {
        ShareApps.installWeChat();
        String callback = PageBridge.call(webView, "share", sharePage());
        ShareApps.pick("微信");

        // awaitStartedIn polls for the start in the app's package, and the request is read back as
        // the SDK's SendMessageToWX.Req.
        SendMessageToWX.Req request = ShareApps.weChatRequest(ShareApps.awaitStartedIn(ShareApps.WECHAT));
        assertEquals("Lesson 3", request.message.title);
        assertEquals("Sing the colour song", request.message.description);
        // The shared link gets ?sharePath=4 for this channel; the QQ test below expects
        // ?sharePath=2.
        assertEquals(pageUrl + "?sharePath=4", ((WXWebpageObject) request.message.mediaObject).webpageUrl);
        // The 微信 channel targets a chat session, while 朋友圈 below targets the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.scene);

        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = 0;
        // errCode 0 means success. Delivering the answer through WXEntryActivity is what leads to
        // the report and the page reply awaited below.
        Robolectric.buildActivity(WXEntryActivity.class, ShareApps.weChatAnswer(answer)).setup();
        TestBackend.await(() -> !shareReports().isEmpty());

        // The report carries the original page URL, without the sharePath added to the shared
        // link.
        assertEquals(pageUrl, shareReports().get(0).param("shareurl"));
        // Reply channel numbers differ from sharePath values: 微信 replies with channel 2 but uses
        // sharePath 4, 朋友圈 replies with 3, and QQ replies with 0 but uses sharePath 2.
        assertEquals("{\"result\":\"success\",\"channel\":2}", last(PageBridge.replies(callback)));
    }

    @Test
    public void shareCancelledInWeChatIsNotReported() throws Exception {
        ShareApps.installWeChat();
        String callback = PageBridge.call(webView, "share", sharePage());
        ShareApps.pick("朋友圈");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ShareApps.weChatRequest(ShareApps.awaitStartedIn(ShareApps.WECHAT)).scene);

        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class, ShareApps.weChatAnswer(answer)).setup();

        // A cancel still reaches the page, as result cancel on channel 3, but sends no report.
        assertEquals("{\"result\":\"cancel\",\"channel\":3}", last(PageBridge.replies(callback)));
        assertTrue(shareReports().isEmpty());
    }

    @Test
    public void linkToQqSendsThePageAndReportsSuccess() throws Exception {
        ShareApps.installQq();
        String callback = PageBridge.call(webView, "share", sharePage());
        ShareApps.pick("QQ");

        // The QQ request is read from the intent started in the QQ package, which holds the title,
        // summary and targetUrl extras.
        Intent request = ShareApps.nextStartedIn(Tencent.QQ_PACKAGE);
        assertNotNull(request);
        assertEquals("Lesson 3", request.getStringExtra("title"));
        assertEquals("Sing the colour song", request.getStringExtra("summary"));
        assertEquals(pageUrl + "?sharePath=2", request.getStringExtra("targetUrl"));

        // An answer of ret 0 is handed back through the activity, as QQ would return it.
        ShareApps.answerQq(activity, request, "{\"ret\":0}");
        TestBackend.await(() -> !shareReports().isEmpty());

        assertEquals(pageUrl, shareReports().get(0).param("shareurl"));
        assertEquals("{\"result\":\"success\",\"channel\":0}", last(PageBridge.replies(callback)));
    }

    @Test
    public void fileToQqSendsTheDownloadedFileAsAContentUri() throws Exception {
        ShareApps.installQq();
        // st picks the mode by the ordinal of ShareUtils.ShareMode, so reordering that enum
        // changes what these tests send.
        PageBridge.call(webView, "share", sharePage().put("st", ShareUtils.ShareMode.SHARE_FILE.ordinal())
                .put("share_file", server.url("/static/share/lesson3.png")).put("share_file_extension", "png"));
        ShareApps.pick("QQ");

        final Intent[] chooser = new Intent[1];
        // The file is downloaded before anything starts, so the test polls for the chooser; the
        // actual send intent is its EXTRA_INTENT.
        TestBackend.await(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Tencent.QQ_PACKAGE, send.getComponent().getPackageName());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The content URI must be readable through the activity's resolver and decode to an image,
        // which is the downloaded png.
        assertNotNull(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void channelWithoutItsAppShowsTheMessageAndSendsNothing() throws Exception {
        String callback = PageBridge.call(webView, "share", sharePage());
        ShareApps.pick("微信");
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.common_weixin_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(ShareApps.nextStartedIn(ShareApps.WECHAT));
        assertTrue(shareReports().isEmpty());
        // Without WeChat installed, the page gets a fail reply with errorCode -1 and an empty msg,
        // nothing is started in WeChat's package, and no report is sent.
        assertEquals("{\"result\":\"fail\",\"channel\":2,\"errorCode\":-1,\"msg\":\"\"}", last(PageBridge.replies(callback)));
    }

    @Test
    public void imageShareSendsAScreenshotOfThePage() throws Exception {
        ShareApps.installWeChat();
        JSONObject page = sharePage();
        // With no share_img and share_style 1, the picture comes from a screenshot of the page.
        page.remove("share_img");
        PageBridge.call(webView, "share", page.put("share_style", 1));

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The snapshot HybridWebView is the first child of the last view added to the content
        // frame.
        HybridWebView snapshotView = (HybridWebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertEquals(pageUrl, shadowOf((WebView) snapshotView).getLastLoadedUrl());
        // Robolectric renders no HTML: a view of the page's size stands in for its rendered content.
        snapshotView.addView(new View(activity), new AbsoluteLayout.LayoutParams(320, 900, 0, 0));
        // onPageFinished is called by hand so the screenshot step starts.
        shadowOf((WebView) snapshotView).getWebViewClient().onPageFinished(snapshotView, pageUrl);
        // Advances the main looper by 600 ms so that delayed steps after page load can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The channel grid can only be picked once the share dialog with its recycler view is
        // showing.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_recycle_view) != null);
        ShareApps.pick("微信");

        SendMessageToWX.Req request = ShareApps.weChatRequest(ShareApps.awaitStartedIn(ShareApps.WECHAT));
        WXImageObject image = (WXImageObject) request.message.mediaObject;
        Bitmap picture = BitmapFactory.decodeByteArray(image.imageData, 0, image.imageData.length);
        // The image data must decode to a non-empty bitmap, and the file at imagePath must also
        // exist.
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
        assertTrue(new File(image.imagePath).exists());
        // the picture was written in the background; the main thread kept its priority
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
    }

    @Test
    public void imageShareOfABundledImageSendsThatImage() throws Exception {
        ShareApps.installQq();
        // "vacation" names a bundled raw resource. With SHARE_URL2IMG, the file at the QQ
        // request's imageLocalUrl must hold exactly that resource's bytes.
        PageBridge.call(webView, "share", sharePage().put("share_img", "vacation")
                .put("st", ShareUtils.ShareMode.SHARE_URL2IMG.ordinal()));
        ShareApps.pick("QQ");

        Intent request = ShareApps.nextStartedIn(Tencent.QQ_PACKAGE);
        assertNotNull(request);
        byte[] bundled = activity.getResources().openRawResource(R.raw.vacation).readAllBytes();
        assertArrayEquals(bundled, Files.readAllBytes(new File(request.getStringExtra("imageLocalUrl")).toPath()));
    }

    @Test
    public void pageShareTypesLimitTheChannels() throws Exception {
        // share_type [2,3] keeps only 微信 and 朋友圈, the same numbers they carry as reply channels.
        PageBridge.call(webView, "share", sharePage().put("share_type", new JSONArray("[2,3]")));

        assertEquals(Arrays.asList("微信", "朋友圈"), ShareApps.channelNames(ShareApps.shareGrid()));
    }

    /**
     * Returns the newest reply, since earlier replies may exist, and fails with a message if the
     * page got none.
     */
    private static String last(List<String> replies) {
        assertTrue("page got no reply", !replies.isEmpty());
        return replies.get(replies.size() - 1);
    }
}
