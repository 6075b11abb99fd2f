/*
 * Simulates, for Robolectric tests, the apps that a share or a login hands off to. It registers
 * WeChat and QQ packages with the shadow package manager and pulls the intents the app started out
 * of the application's started-activity queue. It also builds the replies those apps would send
 * back: WeChat's reply travels as a new intent to the app's entry activity, and QQ's as an
 * activity result to the requesting screen. The dialog helpers locate the most recent share
 * dialog's grid and click a channel by its shown name.
 */
package com.baidu.homework.share;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.baidu.homework.share.widgets.FixedGridView;
import com.baidu.homework.share.widgets.ShareListView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.TestBackend;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other apps a share talks to, as a test sees them: installing WeChat or QQ on the device,
 * reading the request an app received and sending its answer back; and the share dialog's channels.
 */
public final class ShareApps {

    /**
     * Package name that nextStartedIn and awaitStartedIn compare against the component of each
     * started intent.
     */
    public static final String WECHAT = "com.tencent.mm";

    private ShareApps() {
    }

    /** Installs WeChat as the open SDK checks it: WeChat's package, certificate and SDK version. */
    public static void installWeChat() throws Exception {
        // The certificate is read reflectively from the SDK's own private constant, so the
        // installed package's signature equals the value the SDK keeps.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WECHAT;
        info.applicationInfo.metaData = new Bundle();
        // The meta-data version is the SDK's own Build.SDK_INT, so the installed app reports the
        // same open SDK version the tests are built against.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void installQq() {
        // QQ gets only its package name here; no signature or meta-data is set.
        PackageInfo info = new PackageInfo();
        info.packageName = Tencent.QQ_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = Tencent.QQ_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The next screen started in the given app's package, or null. */
    public static Intent nextStartedIn(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // getNextStartedActivity removes each intent from the queue, so intents for other packages
        // are dropped while searching, and intents without a component are skipped; null comes
        // back once the queue is empty.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && packageName.equals(intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    /** Runs the main looper until a screen in the given app's package started, and returns it. */
    public static Intent awaitStartedIn(final String packageName) throws Exception {
        // A one-element array carries the result out of the lambda, which may only capture
        // effectively final locals; the condition both drains and tests, so waiting stops at the
        // first matching intent.
        final Intent[] found = new Intent[1];
        TestBackend.await(() -> (found[0] = nextStartedIn(packageName)) != null);
        return found[0];
    }

    /** The message request WeChat received, read as WeChat reads it. */
    public static SendMessageToWX.Req weChatRequest(Intent intent) {
        return new SendMessageToWX.Req(intent.getExtras());
    }

    /**
     * The intent with which WeChat hands an answer back to the app's WXEntryActivity, built by the
     * SDK's own channel.
     */
    public static Intent weChatAnswer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // toBundle writes the response fields that the entry activity reads back, and the token
        // extra is put alongside them in the same bundle.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The target is the app's own package plus .wxapi.WXEntryActivity; for example, package
        // a.b gives a.b.wxapi.WXEntryActivity.
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.content = "weixin://sendresp?appid=" + ShareConfig.getInstance().getWxAppId();
        args.bundle = bundle;
        // send starts the entry activity through the application, so its intent lands in the same
        // started queue and nextStartedIn retrieves it; earlier unclaimed intents for other
        // packages are discarded on the way.
        MMessageActV2.send(app, args);
        return nextStartedIn(app.getPackageName());
    }

    /** QQ's answer to a share request, as it returns to the requesting screen. */
    public static void answerQq(Activity requester, Intent request, String responseJson) {
        // Robolectric delivers the result to the requester only when request matches an intent the
        // requester started for result; the JSON rides under Tencent.KEY_RESPONSE.
        shadowOf(requester).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.KEY_RESPONSE, responseJson));
    }

    /** The channel grid of the share dialog showing last. */
    public static FixedGridView shareGrid() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails with a readable message instead of a NullPointerException when no dialog was
        // shown.
        assertNotNull("no share dialog", dialog);
        ShareListView listView = (ShareListView) dialog.findViewById(R.id.share_recycle_view);
        return listView.getGridView();
    }

    public static List<String> channelNames(FixedGridView grid) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        // Every adapter item is cast to ShareItem, and the list keeps adapter order, so an index
        // into it is the grid position.
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((ShareItem) adapter.getItem(i)).getName());
        }
        return names;
    }

    /** Clicks the channel of the share dialog showing last. */
    public static void pick(String channelName) {
        FixedGridView grid = shareGrid();
        int position = channelNames(grid).indexOf(channelName);
        // A fresh item view is built with no convertView, then the click is dispatched with the
        // position also used as the row id.
        View item = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(item, position, position);
    }
}
