/*
 * Supplies the network layer and the hybrid WebView with this app's hooks: the server address and
 * host rewriting, the login token and tip cookies attached to requests and copied into the WebView
 * cookie store, responses to server error codes, and interception of WebView URLs, resources,
 * downloads and external app launches. Login state from LoginManager and the token from
 * PassportManager decide which cookies are sent or expired. RandomKeyManager post-processes URLs
 * and results, and is refreshed after an anti-spam error. The constructor reads
 * ServerConfig.getBaseUrl, so the environment must be restored before
 * ServerConfig.registerNetworkHandler creates this handler.
 */
package com.syronix.appfactory.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.homework.common.net.NetRequest;
import com.baidu.homework.common.net.core.HttpStack;
import com.baidu.homework.activity.base.ZybBaseActivity;
import com.baidu.homework.base.BaseAppHandler;
import com.baidu.homework.base.DeviceInfo;
import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.net.ErrorCode;
import com.baidu.homework.common.net.core.AntiSpam;
import com.baidu.homework.common.net.core.NetConfig;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.skin.core.SkinManager;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.common.utils.TextUtil;
import com.baidu.homework.common.utils.CookieUtil;
import com.baidu.homework.ssl.SslSocketCallback;
import com.syronix.appfactory.activity.init.DeviceUtils;
import com.syronix.appfactory.activity.user.passport.PassportManager;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.crypto.RandomKeyManager;
import com.syronix.appfactory.common.helper.DownloadHelper;
import com.syronix.appfactory.common.helper.OpenAppHelper;
import com.syronix.appfactory.common.login.LoginManager;
import com.syronix.bridge.BridgeManager;
import com.syronix.appfactory.common.net.model.v1.UserRegister;
import com.syronix.common.web.CookieManager;
import com.syronix.common.web.WebResourceResponse;
import com.syronix.common.web.WebView;
import com.syronix.net.OkHttpClientWrapper;
import com.dradenor.host.HostResolver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network and WebView hooks registered by ServerConfig.registerNetworkHandler: base url, login cookies, error
 * handling and request interception.
 */
public class AppNetworkHandler extends BaseAppHandler {

    /**
     * Scratch list that syncCookies rebuilds on each call, then writes to every cookie domain.
     */
    private final List<String> sparaCookie = new ArrayList<String>();

    public AppNetworkHandler() {
        super();
        if (DeviceInfo.isDebug()){
            String baseUrl = ServerConfig.getBaseUrl();
            if (baseUrl.contains("docker")){
                int docker_index = baseUrl.indexOf("//");
                String docker_host = baseUrl.substring(docker_index + 2);
                HostResolver.setOverrideHost(docker_host);
            }
        }
    }

    @Override
    public String getBaseUrl() {
        return ServerConfig.getBaseUrl();
    }

    @Override
    public void addRequestCookies(InputBase data, ArrayList<String> cookies, StringBuilder cookiesEncode) {
        // Register requests carry the token even before login. The raw token goes into the cookie
        // list, and a URL-encoded "&ZYBUSS=" pair goes into the encoded string. An empty token
        // adds nothing.
        if (data instanceof UserRegister.Input || LoginManager.getInstance().isLogin()) {
            String bussId = PassportManager.getInstance().getToken();
            if (!TextUtils.isEmpty(bussId)) {
                cookies.add("ZYBUSS=" + bussId);
                cookiesEncode.append("&ZYBUSS=");
                cookiesEncode.append(TextUtil.urlEncode(bussId));
            }
        }
    }

    @Override
    public String processUrl(String url) {
        return RandomKeyManager.getInstance().processUrl(url);
    }

    @Override
    public <T> T processResult(T response) {
        return RandomKeyManager.getInstance().processResult(response);
    }

    @Override
    public <T> T processResultForEdit(T response, boolean isEdit) {
        return RandomKeyManager.getInstance().processResultForEdit(response, isEdit);
    }

    @Override
    public void onError(NetRequest<?> networkResponse, ErrorCode errorCode) {
        // Only these five codes get handling here. Any other code is ignored.
        if (errorCode == ErrorCode.ANTISPAM_ERROR) {
            // A NoClassDefFoundError is swallowed, so a missing anti-spam or key class cannot
            // break error handling.
            try {
                AntiSpam.reset();
                RandomKeyManager.getInstance().refresh();
            } catch(NoClassDefFoundError ignore){
            }
        } else if (errorCode == ErrorCode.USER_NOT_LOGIN) {
            // Reports the invalid login with the failing URL and the error text, then logs out.
            LoginManager.getInstance().onLoginInvalid(networkResponse.getUrl(), errorCode.getErrorInfo(), true, true);
            LoginManager.getInstance().logout();
        } else if (errorCode == ErrorCode.NEED_RELOGIN) {
            showReloginDialog(errorCode.getErrorInfo());
        } else if (errorCode == AppErrorCodes.LOGIN_LIMIT) {
            showLoginLimitDialog(AppErrorCodes.LOGIN_LIMIT.getErrorInfo());
        } else if (errorCode == AppErrorCodes.LOGIN_ERROR) {
            LoginManager.getInstance().onLoginError(errorCode.getErrorInfo(), true);
        }
    }

    private void showLoginLimitDialog(String message) {
        Activity activity = BaseApplication.getCurrentActivity();
        // Nothing is shown when no activity is current.
        if (activity != null) {
            new DialogBuilder()
                    .showDialog(activity, "登录限制", "", "知道了",
                            (DialogBuilder.ButtonClickListener) null, message);
        }
    }

    private void showReloginDialog(String message) {
        // Posting an empty message to a main-looper Handler moves the dialog work onto the UI
        // thread, whatever thread reported the error.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Activity activity = DeviceInfo.getTopActivity();
                // Only a ZybBaseActivity can hold the per-activity "showing" flag used below, so
                // any other top activity gets no dialog.
                if (activity == null || !(activity instanceof ZybBaseActivity)) {
                    return;
                }
                ZybBaseActivity baseActivity = (ZybBaseActivity) activity;
                Object dialogShowing = baseActivity.getData("RELOGIN_DIALOG_SHOWING");
                if (Boolean.TRUE.equals(dialogShowing) || baseActivity.isFinishing() || !LoginManager.getInstance().isLogin()) {
                    /**
                     * 合法性判断, 如果当前的activity正在结束或已经结束状态, 不在显示.
                     */
                    return;
                }
                if (!checkSpecialActivity(baseActivity)) {
                    // The flag is set before the dialog is shown, so further NEED_RELOGIN errors
                    // on the same activity are dropped instead of stacking dialogs.
                    baseActivity.putData("RELOGIN_DIALOG_SHOWING", true);
                    BridgeManager.getInstance().getBridge().showReloginDialog(baseActivity, null);
                }
            }

            // 是否为不弹出对话框的特殊页面
            private boolean checkSpecialActivity(Activity activity) {
                return false;
            }
        }.sendEmptyMessage(0);
    }

    @Override
    public void addHeaderCookies(Type dataType, List<String> cookies) {
        // Unlike addRequestCookies, the token is URL-encoded inside the cookie value itself.
        if (dataType == UserRegister.class || LoginManager.getInstance().isLogin()) {
            String token = PassportManager.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                cookies.add("ZYBUSS=" + TextUtil.urlEncode(token));
            }
        }

        if (PreferenceUtils.getBoolean(CommonPreference.KEY_TIPS2)){
            cookies.add("__tips__=2");
        }

        // The tip number is sent only when it is positive.
        int tipsno = PreferenceUtils.getInt(CommonPreference.KEY_TIPSNO);
        if (tipsno > 0){
            cookies.add("__tipsno__=" + tipsno);
        }
    }

    @Override
    public void syncCookies(String url) {
        // The auth cookie is written to all five domains with path "/". When logged out, it gets
        // an expires date in the past, so the WebView deletes any stored ZYBUSS cookie.
        StringBuilder sb = new StringBuilder();
        sb.append("ZYBUSS=");
        sb.append(PassportManager.getInstance().getToken());
        sb.append(";");
        sb.append("path=/;");
        if (!LoginManager.getInstance().isLogin()){
            sb.append("expires=Thu, 01-Jan-1970 00:00:10 GMT;");
        }
        String strAuth = sb.toString();
        String strDomain = "domain=";
        String strZuoye = "portal-cc.example;";
        // A NullPointerException from the cookie store ends the domain writes quietly, and the
        // remaining cookies below are still written.
        try {
            CookieManager.getInstance().setCookie(url, strAuth + strDomain + strZuoye);
            strZuoye = "photo.example;";
            CookieManager.getInstance().setCookie(url, strAuth + strDomain + strZuoye);
            strZuoye = "mobile.example;";
            CookieManager.getInstance().setCookie(url, strAuth + strDomain + strZuoye);
            strZuoye = "test.example;";
            CookieManager.getInstance().setCookie(url, strAuth + strDomain + strZuoye);
            strZuoye = "portal.example;";
            CookieManager.getInstance().setCookie(url, strAuth + strDomain + strZuoye);
        } catch (NullPointerException ignored) {
        }

        // Cleared first, so repeated calls do not pile up duplicate entries.
        sparaCookie.clear();
        sparaCookie.addAll(Arrays.asList(CookieUtil.DEFAULT_COOKIES));
        sparaCookie.add("feSkinName=" + SkinManager.getSkinName());

        // 使用tips设置cookie
        boolean isNeedLoginnoCookie = NetConfig.isTipsEnabled();

        boolean isNeedTips2 = PreferenceUtils.getBoolean(CommonPreference.KEY_TIPS2);

        // The three branches pick one __tips__ cookie. With tips enabled it is "__tips__=1".
        // Otherwise KEY_TIPS2 gives "__tips__=2". With neither, "__tips__=1" is sent already
        // expired, which removes it.
        if (!isNeedLoginnoCookie && !isNeedTips2){
            String tipsCk = "__tips__=1";
            tipsCk += ";expires=Thu, 01-Jan-1970 00:00:10 GMT";
            sparaCookie.add(tipsCk);
        }

        if (!isNeedLoginnoCookie && isNeedTips2){
            sparaCookie.add("__tips__=2");
        }

        if (isNeedLoginnoCookie){
            sparaCookie.add("__tips__=1");
        }

        int tipsno = PreferenceUtils.getInt(CommonPreference.KEY_TIPSNO);
        String tipsnoCookie = "__tipsno__=" + tipsno;
        // For example, tipsno 3 sends "__tipsno__=3", while 0 or a negative value sends the cookie
        // expired.
        if (tipsno <= 0){
            tipsnoCookie += ";expires=Thu, 01-Jan-1970 00:00:10 GMT";
        }
        sparaCookie.add(tipsnoCookie);

        try {
            // Each cookie is written as "value;path=/;domain=X;" for the same five domains as the
            // auth cookie.
            for (String cookie : sparaCookie) {
                String strCookiePath = "path=/;";
                String strCookieDomainZuoye = "domain=portal-cc.example;";
                String cookie0 = String.format("%s;%s%s", cookie, strCookiePath, strCookieDomainZuoye);
                CookieManager.getInstance().setCookie(url, cookie0);
                strCookieDomainZuoye = "domain=photo.example;";
                cookie0 = String.format("%s;%s%s", cookie, strCookiePath, strCookieDomainZuoye);
                CookieManager.getInstance().setCookie(url, cookie0);
                strCookieDomainZuoye = "domain=mobile.example;";
                cookie0 = String.format("%s;%s%s", cookie, strCookiePath, strCookieDomainZuoye);
                CookieManager.getInstance().setCookie(url, cookie0);
                strCookieDomainZuoye = "domain=test.example;";
                cookie0 = String.format("%s;%s%s", cookie, strCookiePath, strCookieDomainZuoye);
                CookieManager.getInstance().setCookie(url, cookie0);
                strCookieDomainZuoye = "domain=portal.example;";
                cookie0 = String.format("%s;%s%s", cookie, strCookiePath, strCookieDomainZuoye);
                CookieManager.getInstance().setCookie(url, cookie0);
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(HybridWebView view, String url) {
        // Links with an app scheme (matched case-insensitively) are opened as a browsable VIEW
        // intent. The hosting activity is then closed with no animation, and an empty response
        // keeps the WebView from loading the link. A launch failure is swallowed.
        if (!TextUtils.isEmpty(url)
                && !url.startsWith("http")
                && !url.startsWith("file")
                && (url.toLowerCase().startsWith("fudao://")
                || url.toLowerCase().startsWith("homework://")
                || url.toLowerCase().startsWith("airclass://"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                view.getContext().startActivity(intent);
                if (view.getContext() instanceof Activity) {
                    ((Activity)view.getContext()).finish();
                    ((Activity)view.getContext()).overridePendingTransition(0, 0);
                }
            } catch (Exception e) {
            }

            return emptyResponse();
        }

        // A payment URL closes the hosting activity and loads nothing.
        if (!TextUtils.isEmpty(url) && (url.contains("www.portal.example/netpay"))) {
            try {
                if (view.getContext() instanceof Activity) {
                    ((Activity) view.getContext()).finish();
                    ((Activity) view.getContext()).overridePendingTransition(0, 0);
                }
            } catch (Exception e) {

            }
            return emptyResponse();
        }

        // Each blocked pattern is a regular expression that must match the whole URL, as
        // String.matches requires. A pattern that throws is skipped, and the first match returns a
        // response with no body.
        List<String> hosts = view.getBlockedUrlPatterns();
        if (hosts != null && !hosts.isEmpty()) {
            int size = hosts.size();
            for (int i = 0; i < size; i++) {
                try {
                    if (!TextUtils.isEmpty(url) && url.matches(hosts.get(i)))
                        return new WebResourceResponse("", "", null);
                } catch (Exception e) {

                }
            }
        }
        // On pages from that one external site, sub-resources from other hosts are replaced,
        // except for the three listed hosts. The current page URL itself is never replaced.
        String orgUrl = view.getPageUrl();
        // leleketang 页面中拦截外部资源请求
        if (orgUrl != null &&
                orgUrl.contains("leleketang.com") &&
                !orgUrl.equals(url) &&
                !url.contains("leleketang.com")) {
            // hm、bpc、searchbox 的请求不拦截
            if (url.contains("hm.baidu.com") || url.contains("bpc.baidu.com") || url.contains("searchbox.baidu.com")) {
            } else {
                try {
                    String file = new URL(url).getPath();
                    // The check uses the path suffix and is case-sensitive. "/a/b.jpg" gets the
                    // embedded image bytes served as image/gif, while "/a/b.JPG" or "/x.js" gets
                    // an empty body.
                    if (file.endsWith(".png") || file.endsWith(".gif") || file.endsWith(".jpg")
                            || file.endsWith(".jpeg") || file.endsWith(".webp")) {
                        String imgStr = "R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7";
                        final byte[] GIFBYTE = Base64.decode(imgStr, Base64.DEFAULT);
                        ByteArrayInputStream isbody = new ByteArrayInputStream(GIFBYTE);
                        return new WebResourceResponse("image/gif", "UTF-8", isbody);
                    } else {
                        return new WebResourceResponse("", "", new ByteArrayInputStream(new byte[0]));
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // An unparsable URL is not intercepted.
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        //  要监控一下，是否有加载了未定义过的请求
        if (view instanceof HybridWebView && ((HybridWebView)view).isCheckDomain()) {
            try {
                String domain = new URL(url).getHost();
                // The suffixes start with a dot, so "h5.mobile.example" passes but the bare host
                // "mobile.example" is reported.
                if (!domain.endsWith(".mobile.example") && !domain.endsWith(".baidu.com")
                        && !domain.endsWith(".portal-cc.example") && !domain.endsWith(".test.example")
                        && !domain.endsWith(".portal.example") && !domain.endsWith(".tingyun.com")) {
                    ((HybridWebView)view).setHasUnknownRequest(true);
                    NLog.reportEventWithParams("UNKNOWN_DOMAIN", "info_tag", url, "from", view.getContext() != null ? view.getContext().getClass().getSimpleName() : "");
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    WebResourceResponse emptyResponse() {
        ByteArrayInputStream isbody;
        isbody = new ByteArrayInputStream("".getBytes());
        return new WebResourceResponse("text/plain", "UTF-8", isbody);
    }

    @Override
    public void onDownloadStart(final HybridWebView view, final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Activity activity;
        // Uses the WebView's own activity when it has one, otherwise the current activity. Without
        // either, the download is skipped.
        if (view.getContext() instanceof Activity) {
            activity = (Activity) view.getContext();
        } else {
            activity = BaseApplication.getCurrentActivity();
        }

        if (activity != null) {
            DownloadHelper.download(activity, 0, null, url, Environment.DIRECTORY_DOWNLOADS);
        }
    }

    @Override
    public boolean startExternalApp(final Context context, List<ResolveInfo> list, final Intent intent) {
        // An Activity launch goes through OpenAppHelper, and the deferred start is skipped if the
        // activity has begun finishing. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity. The method returns true in both cases.
        if (context instanceof Activity) {
            OpenAppHelper.open((Activity) context, new Runnable() {
                @Override
                public void run() {
                    if(!((Activity)context).isFinishing()){
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        return true;
    }

    @Override
    public HttpStack.RequestConfig getCustomConfig() {
        return null;
    }

    @Override
    public String getDomain(){
        return "app.example";
    }

    @Override
    public SslSocketCallback createHttpClient() {
        final Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // Removing before adding leaves exactly one User-Agent header, with the escaped
                // value from DeviceUtils.
                return chain.proceed(originalRequest.newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", DeviceUtils.escapedUserAgent).build());
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);
        return new OkHttpClientWrapper(builder.build());
    }

    @Override
    public String getRealUrl(NetRequest<?> request, String oUrl){
        // A non-empty rewrite from HostResolver wins; otherwise the base class builds the URL.
        String hostUrl = HostResolver.rewriteUrl(oUrl);
        if (!TextUtils.isEmpty(hostUrl)){
            return hostUrl;
        }
        return super.getRealUrl(request,oUrl);
    }
}
