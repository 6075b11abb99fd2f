package com.baidu.homework.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The other apps a share talks to, as a test sees them: installing WeChat or QQ on the device,
 * reading the request an app received and sending its answer back.
 */
public final class ShareApps {

    public static final String WECHAT = "com.tencent.mm";

    private ShareApps() {
    }

    /** Installs WeChat as the open SDK checks it: WeChat's package, certificate and SDK version. */
    public static void installWeChat() throws Exception {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WECHAT;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void installQq() {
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
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && packageName.equals(intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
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
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.content = "weixin://sendresp?appid=" + ShareConfig.getInstance().getWxAppId();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return nextStartedIn(app.getPackageName());
    }

    /** QQ's answer to a share request, as it returns to the requesting screen. */
    public static void answerQq(Activity requester, Intent request, String responseJson) {
        shadowOf(requester).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.KEY_RESPONSE, responseJson));
    }
}
