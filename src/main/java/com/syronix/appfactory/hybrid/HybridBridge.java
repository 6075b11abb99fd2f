/*
 * Adapts the shared web-bridge contract to this app, so hybrid web pages can rewrite URLs, find
 * script actions, share content, log in or restore an expired session, take and upload photos,
 * push files to a BOS bucket and save images to the gallery. Most methods fill in defaults and
 * pass the work to app singletons such as LoginManager, PassportManager, ShareLauncher and
 * PhotoPicker. Results go back to the page later, as JSON, through a WebActionCallback. Two pieces
 * of instance state are shared between calls: the single relogin dialog and the photo upload in
 * progress.
 */
package com.syronix.appfactory.hybrid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.homework.common.net.NetRequest;
import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.base.ResultCallback;
import com.baidu.homework.core.session.SessionStatus;
import com.baidu.homework.common.async.TaskRunner;
import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetErrorCode;
import com.baidu.homework.common.net.NetRequestManager;
import com.baidu.homework.common.net.model.v1.SessionReLogin;
import com.baidu.homework.common.net.model.v1.common.Picture;
import com.baidu.homework.common.ui.dialog.AlertDialogBuilder;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.baidu.homework.common.ui.dialog.core.AlertController;
import com.baidu.homework.common.ui.dialog.core.ViewCustomizer;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.FileUtils;
import com.baidu.homework.common.utils.UriUtils;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.common.utils.CookieUtil;
import com.baidu.homework.livecommon.LiveCommon;
import com.baidu.homework.livecommon.util.ActivityUtil;
import com.baidu.homework.livecommon.log.LiveLog;
import com.baidu.homework.livecommon.logreport.LiveLogReport;
import com.baidu.homework.share.ShareUtils;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PutObjectRequest;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;
import com.syronix.action.core.CoreShareWebAction;
import com.syronix.airclass.live.url.LiveUrlTracker;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.share.ShareResultListener;
import com.syronix.appfactory.activity.user.newpassport.ChoiceLoginModeNewActivity;
import com.syronix.appfactory.activity.user.passport.PassportManager;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.appfactory.common.IndexPreference;
import com.syronix.appfactory.common.util.DeviceUtil;
import com.syronix.appfactory.common.util.ShareLauncher;
import com.syronix.appfactory.common.util.StatHelper;
import com.syronix.appfactory.common.utils.ToastHelper;
import com.syronix.appfactory.common.login.LoginManager;
import com.syronix.appfactory.common.photo.PhotoPicker;
import com.syronix.appfactory.common.photo.core.PhotoFiles;
import com.syronix.appfactory.hybrid.actions.DefaultAction;
import com.syronix.appfactory.hybrid.constraint.HybridStateManager;
import com.syronix.appfactory.permission.PermissionRequester;
import com.syronix.bridge.BridgeInfo;
import com.syronix.bridge.DefaultWebBridge;
import com.dradenor.annotation.WebActionContainer;
import com.dradenor.host.HostResolver;
import com.dradenor.permission.PermissionHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor only passes the Application to initStatistics. All other state comes from the
 * field initializers below.
 */
public class HybridBridge extends DefaultWebBridge {

    public HybridBridge(Application app) {
        initStatistics(app);
    }

    /**
     * Holds the upload that onPhotoTaken starts until its callback runs, so the progress dialog's
     * cancel listener can cancel it. It is set back to null when the upload finishes, and a second
     * onPhotoTaken before then replaces it.
     */
    private NetRequest<?> photoRequest;

    /**
     * The relogin dialog, kept so a second expired-session call does not open another one.
     */
    private final DialogBuilder reloginDialog = new DialogBuilder();

    /**
     * Only DefaultAction instances count as default actions, and subclasses of DefaultAction count
     * too because instanceof matches them.
     */
    @Override
    public boolean isDefaultAction(WebAction action) {
        return action instanceof DefaultAction;
    }

    @Override
    public String normalizeUrl(String url) {
        // The URL is rewritten in two stages: a tracked replacement, then a host rewrite. A null
        // or empty replacement keeps the original URL. For example, when no replacement is
        // registered, url goes unchanged into HostResolver.rewriteUrl, and both tracking calls
        // still record it against the original url.
        String replaced = LiveUrlTracker.getReplacement(url);
        replaced = TextUtils.isEmpty(replaced) ? url : replaced;
        LiveUrlTracker.trackReplace(url, replaced, false);
        String rewrite = HostResolver.rewriteUrl(replaced);
        LiveUrlTracker.trackRewrite(url, rewrite, false);
        return rewrite;
    }

    @Override
    public String getUserAgent() {
        return ServerConfig.getBaseUrl();
    }

    @Override
    public String getLandscapeActivityName() {
        return "com.syronix.appfactory.activity.web.LandscapeWebActivity";
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public String getStringValue(String key) {
        // The key is resolved to text and then encoded for network use. Any Throwable, including
        // Errors, is printed and turned into an empty string, so the page never sees an exception
        // from here.
        try {
            return NetRequestManager.encode(LiveCommon.resolveText(key));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getCookie(String cookiesJson) {
        // Parses a JSON array of cookie strings and joins them with "; " as in a Cookie header.
        // For example, ["a=1","b=2"] becomes a=1; b=2, and a null parse result gives an empty
        // string.
        List<String> list = CookieUtil.parseList(cookiesJson, String.class);
        if (list == null) {
            list = new ArrayList<>();
        }
        return TextUtils.join("; ", list);
    }

    @Override
    public WebAction findAction(String action) {
        // findAction builds a new action instance from the name on every call. hasAction below
        // only checks that a class name is registered for that name, so it never builds anything.
        return WebActionContainer.createAction(action);
    }

    @Override
    public boolean hasAction(String action) {
        return !TextUtils.isEmpty(WebActionContainer.findActionClassName(action));
    }

    @Override
    public void shareToPlatform(final Activity activity, String title, String content, String img, String shareWeibo,
                                String url, String origin, List<Integer> typesList, final HybridWebView.WebActionCallback callback) {
        try {
            // Wraps the page callback so share results come back as JSON. A null callback simply
            // drops the result.
            ShareResultListener shareResultListener = new ShareResultListener(new ResultCallback<JSONObject>() {
                @Override
                public void onResult(JSONObject result) {
                    if (callback != null) {
                        callback.call(result);
                    }
                }
            });
            // Each empty argument falls back to a built-in default: the app name for the title, a
            // fixed slogan for the content, a fixed download page for the URL, and a fixed origin
            // tag.
            String shareTitle = title;
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = activity.getString(R.string.app_name);
            }
            String shareContent = content;
            if (TextUtils.isEmpty(shareContent)) {
                shareContent = "知学课堂,让学习更简单";
            }
            String realShareUrl = url;
            if (TextUtils.isEmpty(url)) {
                realShareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.baidu.homework&g_f=991653";
            }
            String weiboText = shareWeibo;
            if (TextUtils.isEmpty(shareWeibo)) {
                // The default Weibo text joins the title, the URL and a fixed suffix. It uses the
                // title and URL after their own defaults are applied, which is why this step comes
                // after them.
                weiboText = shareTitle + realShareUrl + " (想了解更多?@知学App ,下载App: http://www.study-app.example )";
            }
            String shareOrigin = origin;
            if (TextUtils.isEmpty(shareOrigin)) {
                shareOrigin = "Native_Share_WebActivity_Show_Share_Btn";
            }
            // Looks up img as a raw resource in the app package. getIdentifier returns 0 when
            // there is no such resource, and the image name is also passed on separately.
            int shareImg = activity.getResources().getIdentifier(img, "raw", activity.getPackageName());
            ShareUtils.ShareParams params = new ShareUtils.ShareParams()
                    .setActivity(activity)
                    .setTitle(shareTitle)
                    .setContent(shareContent)
                    .setUrl(realShareUrl)
                    .setWeiboText(weiboText)
                    .setOrigin(shareOrigin)
                    .setImageName(img)
                    .setImageRes(shareImg)
                    .setShareMode(ShareUtils.ShareMode.SHARE_NG)
                    .setListener(shareResultListener.listener)
                    .setShareTypes(typesList);
            // Any exception while building or starting the share is printed and swallowed. In that
            // case the page callback is never called.
            ShareLauncher.share(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long startSession(Context context, int tipsId, String projectId, String bduss, String from) {
        // StatHelper always gets 0 as the tips value, whatever tipsId the caller passes.
        return StatHelper.startSession(context, 0, projectId, bduss, from);
    }

    @Override
    public BridgeInfo createPageParams() {
        // Builds the page parameters from three sources: the saved location from preferences,
        // device identifiers from DeviceUtil, and fixed app and channel ids.
        BridgeInfo bridgeInfo = new BridgeInfo();
        bridgeInfo.latitude = PreferenceUtils.getString(IndexPreference.KEY_LOCATION_LAT);
        bridgeInfo.longitude = PreferenceUtils.getString(IndexPreference.KEY_LOCATION_LON);
        bridgeInfo.imei = DeviceUtil.getImei();
        bridgeInfo.androidId = DeviceUtil.getAndroidId();
        bridgeInfo.macAddress = DeviceUtil.getMacAddress();
        bridgeInfo.appId = "150";
        bridgeInfo.channelId = "999";
        return bridgeInfo;
    }

    @Override
    public void login(Activity activity, String loginSource, int requestCode) {
        // The login source goes into a static field of the login screen before login starts, so
        // the value is already in place when login runs.
        ChoiceLoginModeNewActivity.loginSource = loginSource;
        LoginManager.getInstance().login(activity, requestCode);
    }

    @Override
    public void showReloginDialog(Activity activity, HybridWebView.WebActionCallback callback) {
        // The callback is held through a weak reference, so a page that is torn down during the
        // relogin request is not kept alive. The result is sent only if the callback can still be
        // reached.
        final WeakReference weakReference = new WeakReference(callback);
        final DialogBuilder dialog = reloginDialog;
        // Uses the shared dialog field as a guard. While one relogin dialog is showing, further
        // calls return at once, and their callbacks are never registered or called.
        if (dialog.isShowing()) {
            return;
        }
        // Shows the title and the re-login button. The left button and the cancel listener do
        // nothing, and the message text comes later in the argument list.
        dialog.showDialog(activity, BaseApplication.getInstance().getString(R.string.logout_title), "", BaseApplication.getInstance().getString(R.string.logout_login_again), new DialogBuilder.ButtonClickListener() {
            @Override
            public void OnRightButtonClick() {
                NLog.logState("RELOGIN_RELOGIN_BUTTON_CLICK");
                // A waiting dialog that cannot be dismissed covers the relogin request. Every
                // response path below closes it.
                dialog.showWaitingDialog(activity, BaseApplication.getInstance().getString(R.string.logout_waiting), false);
                NetRequestManager.request(BaseApplication.getInstance(), SessionReLogin.Input.buildInput(), new NetRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        onReLoginResponse((SessionReLogin) response);
                    }

                    public void onReLoginResponse(SessionReLogin response) {
                        // A non-null response counts as success: the new token is stored and a
                        // toast is shown. A null response still closes both dialogs but reports
                        // res 0.
                        boolean res = false;
                        if (response != null) {
                            NLog.logState("RELOGIN_RELOGIN_SUCCESS");
                            res = true;
                            PassportManager.getInstance().setToken(response.zybuss);
                            ToastHelper.showToast(BaseApplication.getInstance().getString(R.string.logout_login_success));
                        }
                        dialog.dismissWaitingDialog();
                        dialog.dismissDialog();
                        // Session status 10 is broadcast for a success and for a null response
                        // alike. Error responses do not broadcast it.
                        SessionStatus.notifyChange(10);
                        // The page receives {"res":1} on success or {"res":0} otherwise.
                        if (weakReference != null && weakReference.get() != null) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("res", res ? 1 : 0);
                                ((HybridWebView.WebActionCallback) weakReference.get()).call(obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new NetRequestManager.ErrorCallback() {
                    @Override
                    public void onErrorResponse(NetError error) {
                        dialog.dismissWaitingDialog();
                        // The error type decides whether the relogin dialog stays open.
                        // Not-logged-in and expired-session errors clear the user info and close
                        // it. A retryable error only shows a toast and leaves it open, so the user
                        // can press the button again. Any other error shows a toast and closes it.
                        // No error path calls the page callback.
                        if (error.getErrorCode() == NetErrorCode.NOT_LOGIN
                                || error.getErrorCode() == NetErrorCode.SESSION_EXPIRED) {
                            LoginManager.getInstance().setUserInfo("", "", false, false);
                            dialog.dismissDialog();
                        } else if (error.getErrorCode() == NetErrorCode.RETRYABLE_ERROR) {
                            ToastHelper.showToast(error.getErrorCode().getErrorInfo());
                        } else {
                            ToastHelper.showToast(error.getErrorCode().getErrorInfo());
                            dialog.dismissDialog();
                        }
                    }
                });
            }

            @Override
            public void OnLeftButtonClick() {
            }
        }, "你的账号已在别处登录，点击重新登录后可继续使用", false, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }, null, false, false);
    }

    @Override
    public boolean isLogin() {
        return LoginManager.getInstance().isLogin();
    }

    @Override
    public void logEvent(String event, String value, String... params) {
        // Passes the event, its value and all the varargs to LiveLogReport unchanged.
        LiveLogReport.report(event, value, params);
    }

    @Override
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, int flags) {
    }

    /**
     * 申请相机权限后唤起相机
     */
    @Override
    public void takePhoto(Activity activity, int requestCode, int resultCode, JSONObject data, HybridWebView.WebActionCallback callback) {
        // Returns at once for a destroyed activity, so no permission prompt or dialog is attached
        // to a window that is gone.
        if (ActivityUtil.isActivityDestroyed(activity)) {
            return;
        }
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        // A local class holds the actual runtime permission request so both callbacks below can
        // reach it. It runs only after PermissionRequester's explanation step.
        class CameraPermissionRequest {
            void requestCameraPermission() {
                PermissionHelper.requestPermissions(activity, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> granted) {
                        onGranted(granted);
                    }

                    public void onGranted(List<String> granted) {
                        // Once permission is granted, PhotoPicker opens the camera with the
                        // WEBVIEW photo type. onPhotoTaken later reads the file for that same
                        // type, so both places must keep using WEBVIEW.
                        new PhotoPicker().takePhoto(activity, PhotoPicker.PhotoType.WEBVIEW, requestCode, resultCode, data, new PhotoPicker.UploadCallback() {
                        });
                    }
                }, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> denied) {
                        onDenied(denied);
                    }

                    public void onDenied(List<String> denied) {
                        // If permission is denied, a dialog that cannot be cancelled explains that
                        // the camera permission is off. Its right button opens the permission
                        // settings and closes the dialog, and no action is set for the left
                        // button.
                        final DialogBuilder dialog = new DialogBuilder();
                        AlertDialogBuilder dialogBuilder = dialog.messageDialog(activity);
                        RelativeLayout layout = (RelativeLayout) View.inflate(activity, R.layout.dialog_message, null);
                        TextView tv = (TextView) layout.findViewById(R.id.dialog_message);
                        tv.setText("相机权限未开启\r\n请去系统设置打开权限");
                        dialogBuilder.setView(layout).setTitle("温馨提示").setLeftButton("取消").setRightButton("去设置").setCancelable(false).setCanceledOnTouchOutside(false).setCustomizer(new ViewCustomizer() {
                            @Override
                            protected void customizeView(AlertController dialog, View view) {
                                // Gives the second dialog button the login-style background.
                                view.findViewById(R.id.iknow_alert_dialog_button2).setBackgroundResource(R.drawable.goto_login_bg);
                            }
                        }).setListener(new DialogBuilder.ButtonClickListener() {
                            @Override
                            public void OnRightButtonClick() {
                                // Opens the system permission settings. The comeback action is
                                // empty, so returning from settings does not retry the camera.
                                AndPermission.with(activity).runtime().setting().onComeback(new Setting.Action() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).start();
                                dialog.dismissDialog();
                            }

                            @Override
                            public void OnLeftButtonClick() {
                            }
                        }).show();
                    }
                }, permissions);
            }
        }

        final CameraPermissionRequest request = new CameraPermissionRequest();
        // Explanation shown before the system prompt, listing what the camera is used for.
        String message = "请开启相机权限，用于课中师生互动、拍照签到、视频上课、课下拍照上传作业和笔记、拍摄传图功能。";
        // Both paths end in requestCameraPermission. onConfirm hands off to onContinue after its
        // super call, so each path makes the runtime request once.
        PermissionRequester.requestPermission(activity, permissions, message, new PermissionRequester.PermissionCallback() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                onContinue();
            }

            @Override
            public void onContinue() {
                super.onContinue();
                request.requestCameraPermission();
            }
        });
    }

    /**
     * 唤起系统相机调用远程上传返回结果处理
     */
    @Override
    public void onPhotoTaken(Activity activity, JSONObject data, final HybridWebView.WebActionCallback callback) {
        // Reads the file the camera wrote for the WEBVIEW type. If that file does not exist, the
        // method returns without calling the page back.
        File photoFile = PhotoFiles.getPhotoFile(PhotoPicker.PhotoType.WEBVIEW);
        LiveLog.warn("CameraUpload onActivityResult photoFile=[" + photoFile.getAbsolutePath() + "] photoFile.exists=[" + photoFile.exists() + "]");
        if (photoFile.exists() == false) {
            return;
        }
        // When data has local set to 1, only the file's path is returned, as {"filePath": path},
        // and nothing is uploaded.
        if (data != null && data.optInt("local", 0) == 1) {
            Uri mUri = Uri.fromFile(photoFile);
            try {
                JSONObject jsObj = new JSONObject();
                jsObj.put("filePath", mUri.getPath());
                callback.call(jsObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        LiveLog.warn("CameraUpload submit imgFile=[" + photoFile.getAbsolutePath() + "]");
        PhotoPicker photoPicker = new PhotoPicker();
        final DialogBuilder dialog = new DialogBuilder();
        // Cancelling the progress dialog cancels the upload in progress through the shared
        // photoRequest field.
        dialog.showProgressDialog(activity, null, "发送中...", true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (photoRequest != null) {
                    photoRequest.cancel();
                }
            }
        });
        // The request is stored so the cancel listener can reach it. It is assigned only after the
        // dialog is shown, so a cancel in between finds null and does nothing.
        photoRequest = photoPicker.uploadPhoto(activity, PhotoPicker.PhotoType.WEBVIEW, new ResultCallback<Picture>() {
            @Override
            public void onResult(Picture picture) {
                // On success the page gets pid, width, height and url. A null picture is reported
                // as an empty pid.
                if (picture != null) {
                    LiveLog.warn("CameraUpload submit upload pid=[" + picture.pid + "] width=[" + picture.width + "] height=[" + picture.height + "] url=[" + picture.url + "]");
                    try {
                        JSONObject jsObj = new JSONObject();
                        jsObj.put("pid", picture.pid);
                        jsObj.put("width", picture.width);
                        jsObj.put("height", picture.height);
                        jsObj.put("url", picture.url);
                        callback.call(jsObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jsObj = new JSONObject();
                        jsObj.put("pid", "");
                        callback.call(jsObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Both outcomes close the dialog and clear the shared request, so a later cancel
                // has nothing to cancel.
                dialog.dismissWaitingDialog();
                photoRequest = null;
            }
        });

    }

    @Override
    public void shareContent(Activity activity, CoreShareWebAction.CommonShareBean action, final HybridWebView.WebActionCallback callback) {
        // Returns quietly when the activity or the share bean is null, and the callback is not
        // called.
        if (activity == null || action == null) {
            return;
        }
        try {
            int shareImg = activity.getResources().getIdentifier(action.shareImg, "raw", activity.getPackageName());
            ShareResultListener shareResultListener = new ShareResultListener(new ResultCallback<JSONObject>() {
                @Override
                public void onResult(JSONObject result) {
                    if (callback != null) {
                        callback.call(result);
                    }
                }
            });

            int shareStyle;
            // Normalises the requested style. Style 1 stays 1 only when shotScreen is 1 and
            // otherwise becomes 2; other values pass through. For example, shareStyle 1 with
            // shotScreen 0 gives 2, which picks SHARE_URL2IMG below.
            if (action.shareStyle == 1 && action.shotScreen == 1) {
                shareStyle = 1;
            } else if (action.shareStyle == 1) {
                shareStyle = 2;
            } else {
                shareStyle = action.shareStyle;
            }
            ShareUtils.ShareMode shareMode;
            File shareImgFile = null;
            // Style 0 and any unknown style use SHARE_NG, style 1 uses SHARE, and style 2 uses
            // SHARE_URL2IMG. Only style 2 prepares an image file.
            if (shareStyle == 0) {
                shareMode = ShareUtils.ShareMode.SHARE_NG;
            } else if (shareStyle == 1) {
                shareMode = ShareUtils.ShareMode.SHARE;
            } else if (shareStyle == 2) {
                shareMode = ShareUtils.ShareMode.SHARE_URL2IMG;
                String shareURI = action.shareUrl;
                // A file or content URI in shareUrl is resolved to a local path. Otherwise a
                // base64 image is decoded to a file. If neither gives a file, shareImgFile stays
                // null.
                if (!TextUtils.isEmpty(shareURI) && (shareURI.startsWith("file") || shareURI.startsWith("content"))) {
                    String shareImgPath = UriUtils.getFilePath(activity, Uri.parse(shareURI));
                    if (!TextUtils.isEmpty(shareImgPath)) {
                        shareImgFile = new File(shareImgPath);
                    }
                } else if (!TextUtils.isEmpty(action.imgBase64)) {
                    shareImgFile = Base64Util.decodeToFile(action.imgBase64);
                }
            } else {
                shareMode = ShareUtils.ShareMode.SHARE_NG;
            }
            // The Weibo text is the title and the Weibo text joined by a newline. The normalised
            // style is passed along with the mode chosen from it.
            ShareUtils.ShareParams params = new ShareUtils.ShareParams()
                    .setActivity(activity)
                    .setTitle(action.shareTitle)
                    .setContent(action.shareContent)
                    .setUrl(action.shareUrl)
                    .setWeiboText(action.shareTitle + "\n" + action.shareTextWeibo)
                    .setOrigin(action.shareOrigin)
                    .setImageName(action.shareImg)
                    .setImageRes(shareImg)
                    .setImageFile(shareImgFile)
                    .setShareMode(shareMode)
                    .setListener(shareResultListener.listener)
                    .setShareStyle(shareStyle)
                    .setShareTypes(action.typeArr);
            ShareLauncher.shareWithStyle(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean setLoginInfo(final Activity activity, boolean loggedIn, @Nullable JSONObject loginInfo) {
        // A login without info, or without a zybuss key, returns false before anything is stored.
        if (loggedIn) {
            if (loginInfo == null) {
                return false;
            }
            if (!loginInfo.has("zybuss")) {
                return false;
            }
            // User info is saved first, and the token is then read from the zybuss value.
            PassportManager.getInstance().setUserInfo(loginInfo);
            try {
                String zybuss = loginInfo.getString("zybuss");
                PassportManager.getInstance().setToken(zybuss);
                // Only a ZybWebActivity gets its web view's cookies synced. For any other activity
                // the token is stored without a cookie sync.
                if (activity != null && activity instanceof ZybWebActivity) {
                    CookieUtil.syncCookies(((ZybWebActivity) activity).getHybridWebView().getWebView());
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Logging out always reports true.
            PassportManager.getInstance().logout(false);
            return true;
        }
    }

    @Override
    public void uploadToBos(Activity activity, JSONObject params, final HybridWebView.WebActionCallback callback) {
        try {
            // A missing bosParams object throws JSONException, which is printed, and the callback
            // is never called. Missing inner fields become empty strings through optString.
            JSONObject paramsObj = params.getJSONObject("bosParams");
            final String filePath = paramsObj.optString("filePath");
            final String bucket = paramsObj.optString("bucket");
            String endPoint = paramsObj.optString("endPoint");
            String accessKeyId = paramsObj.optString("accessKeyId");
            String sessionToken = paramsObj.optString("sessionToken");
            String secretAccessKey = paramsObj.optString("secretAccessKey");
            final String objectKey = paramsObj.optString("objectKey");
            // The credentials and endpoint go into the client configuration on the calling thread.
            // The client itself is created inside the background task.
            final BosClientConfiguration config = new BosClientConfiguration();
            config.setCredentials(new DefaultBceSessionCredentials(accessKeyId, secretAccessKey, sessionToken));
            config.setEndpoint(endPoint);
            // The upload runs in the background. Its ETag is passed to onPostExecute, which sends
            // it to the page.
            TaskRunner.executeBackgroundTask(new TaskRunner.BackgroundTask() {
                @Override
                public void onPostExecute(Object result) {
                    String eTag = (String) result;
                    sendResult(eTag);
                }

                @Override
                public Object doInBackground() {
                    return uploadFile();
                }

                public String uploadFile() {
                    BosClient client = new BosClient(config);
                    File file = new File(filePath);
                    PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, objectKey, file);
                    ObjectMetadata metadata = new ObjectMetadata();
                    // Every object is uploaded with the same fixed content type, whatever the file
                    // is.
                    metadata.setContentType("text/plain");
                    putObjectRequest.setObjectMetadata(metadata);
                    return client.putObject(putObjectRequest).getETag();
                }

                public void sendResult(String etag) {
                    // The page always receives success 0 with data.etag, and a null or empty ETag
                    // is sent as an empty string, for example {"success":0,"data":{"etag":""}}.
                    JSONObject jsObj = new JSONObject();
                    try {
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("etag", TextUtils.isEmpty(etag) ? "" : etag);
                        jsObj.put("success", 0);
                        jsObj.put("data", dataObj);
                        callback.call(jsObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveImageToGallery(Activity activity, JSONObject jo, HybridWebView.WebActionCallback callback) {
        // The url is parsed as a URI and only its path is used, so a file URL maps to a local
        // file. A missing file answers {"result":1}.
        Uri uri = Uri.parse(jo.optString("url"));
        File file = new File(uri.getPath());
        if (!file.exists()) {
            callback.call("{\"result\":1}");
            return;
        }
        // The copy goes into the Camera folder under DCIM on external storage. It is named by the
        // current time in milliseconds plus .jpg, for example millis.jpg.
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        String fileName = System.currentTimeMillis() + "";
        try {
            File saveFile = new File(dirPath, fileName + ".jpg");
            // The copy is made first. An IOException from it skips the media-store steps and
            // answers result 1.
            FileUtils.copyFile(file, saveFile);
            // The image is also added to the media store from the source file, and a scan
            // broadcast registers the copied file.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), fileName, null);
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveFile.getPath()))));
            callback.call("{\"result\":0}");
        } catch (IOException e) {
            callback.call("{\"result\":1}");
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(int status) {
        // Passes each bridge status change to the HybridStateManager singleton.
        HybridStateManager.getInstance().updateState(status);
    }
}
