/*
 * Shares links, music, images, files and mini programs to WeChat through its open SDK. Each share
 * method creates an IWXAPI from the configured WeChat app id and runs checkWxAvailable. It then
 * registers the app, installs wxCallback on WXAPIEntryActivity, wraps one media object in a
 * WXMediaMessage and sends it as a SendMessageToWX.Req. Results come back through wxCallback into
 * onShareResult, which reports to the optional WxShareListener set with setListener. Some local
 * failures also report fixed codes: -1 when WeChat is missing or too old and -2 when registration
 * fails, while onShareResult uses -3 for a cancel and -4 for any other response code.
 */
package com.baidu.homework.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.baidu.homework.common.utils.BitmapUtils;
import com.baidu.homework.common.utils.FileUtils;
import com.baidu.homework.share.callback.WXAPIEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WeChatShare {

    /**
     * Target of a share; the methods that take a scene map SESSION to WXSceneSession and anything
     * else to WXSceneTimeline.
     */
    public enum ShareScene {
        //timeline，微信朋友圈
        TIMELINE,
        //session 微信会话
        SESSION
    }

    /**
     * onFailure gets only this class's own codes, never the raw SDK error code or any message.
     */
    public static interface WxShareListener {
        //分享成功
        void onSuccess();

        //分享失败
        void onFailure(int errCode);
    }

    /**
     * May stay null; every report to it is guarded by a null check.
     */
    private WxShareListener listener;

    /**
     * Bridges the callback on WXAPIEntryActivity to this instance. Success is forwarded as code 0,
     * which onShareResult matches as ERR_OK, and failures forward the SDK code unchanged.
     */
    private WXAPIEntryActivity.WxShareListener wxCallback = new WXAPIEntryActivity.WxShareListener() {
        @Override
        public void onSuccess() {
            onShareResult(0, "");
        }

        @Override
        public void onFailure(int code) {
            onShareResult(code, "");
        }
    };

    /**
     * Checks in order: WeChat is installed, its API level is at least MIN_SDK_INT, and for
     * TIMELINE it is at least TIMELINE_SUPPORTED_SDK_INT. The first failing check shows its own
     * dialog and returns false; SESSION shares skip the timeline check.
     */
    private boolean checkWxAvailable(IWXAPI api, WeChatShare.ShareScene scene, Context context) {
        if (!api.isWXAppInstalled()) {
            DialogBuilder.showMessage(context, R.string.common_weixin_not_installed, false);
            return false;
        } else if (api.getWXAppSupportAPI() < Build.MIN_SDK_INT) {
            DialogBuilder.showMessage(context, R.string.common_weixin_api_not_supported, false);
            return false;
        } else if (api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT && scene == WeChatShare.ShareScene.TIMELINE) {
            // 低版本微信不支持分享到朋友圈
            DialogBuilder.showMessage(context, R.string.common_timeline_unsupport, false);
            return false;
        }
        return true;
    }

    /**
     * Truncates the text by scene, then sends a webpage message whose link carries a
     * scene-specific share path. The thumbnail comes from bmpFile through decodeSampledBitmap at
     * 150x150.
     */
    public void shareLink(Activity activity, WeChatShare.ShareScene scene, String title, String description, File bmpFile, String linkUrl) {
        //限制字符串长度
        if (scene == WeChatShare.ShareScene.TIMELINE) {
            // Timeline limits only the description, which is also used as its title, to 512 chars;
            // for example, a 600-char description keeps its first 512. Session limits title to 512
            // and description to 1024.
            if (!TextUtils.isEmpty(description) && description.length() > 512) {
                description = description.substring(0, 512);
            }
        } else {
            if (!TextUtils.isEmpty(title) && title.length() > 512) {
                title = title.substring(0, 512);
            }
            if (!TextUtils.isEmpty(description) && description.length() > 1024) {
                description = description.substring(0, 1024);
            }
        }
        // A new IWXAPI is created on each call from the configured WeChat app id.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ShareConfig.getInstance().getWxAppId());
        if (!checkWxAvailable(api, scene, activity)) {
            if (listener != null) {
                // -1 tells the caller the availability check failed; its dialog has already been
                // shown.
                listener.onFailure(-1);
            }
            return;
        }
        if (api.registerApp(ShareConfig.getInstance().getWxAppId())) {
            // The callback is installed only after registration succeeds and before sendReq, so it
            // is in place before the request goes out.
            WXAPIEntryActivity.setListener(wxCallback);
            // 初始化一个WXWebpageObject对象，填写url
            WXWebpageObject webpage = new WXWebpageObject();
            // Timeline and session get different share path values, so the same link is tagged by
            // scene; appendShareParam decides whether the value is joined with ? or &.
            webpage.webpageUrl = scene == WeChatShare.ShareScene.TIMELINE ? appendShareParam(linkUrl, ShareUtils.SHARE_PATH, ShareUtils.SHARE_PATH_WX_CIRCLE) : appendShareParam(linkUrl, ShareUtils.SHARE_PATH, ShareUtils.SHARE_PATH_WX);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = webpage;
            //设置title
            msg.title = scene == WeChatShare.ShareScene.TIMELINE ? description : title;
            //设置描述
            msg.description = description;
            //压缩缩略图
            Bitmap thumb = BitmapUtils.decodeSampledBitmap(bmpFile, 150, 150);
            if (null != thumb) {
                // The source file is deleted only when decoding succeeded; a null decode keeps the
                // file and sends the message without thumbData.
                FileUtils.deleteFile(bmpFile);
                // Compressed at quality 80 into bytes, then recycled at once because only the
                // bytes are kept.
                msg.thumbData = BitmapUtils.compressBitmap(thumb, 80);
                thumb.recycle();
            }
            // 构造一个Req   transaction字段用与唯一标示一个请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Anything other than SESSION, null included, becomes WXSceneTimeline.
            req.scene = scene == WeChatShare.ShareScene.SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // 调用api接口发送数据到微信
            api.sendReq(req);
            // Passing 0 for both animations turns off the activity transition animation.
            activity.overridePendingTransition(0, 0);
        } else {
            if (listener != null) {
                // -2 means registerApp returned false; the failure dialog follows the listener
                // call, and the failure is logged by scene.
                listener.onFailure(-2);
            }
            DialogBuilder.showMessage(activity, R.string.common_share_weixin_fail, false);
            if (scene == WeChatShare.ShareScene.SESSION) {
                // Session failures log WEIXIN and timeline failures log TIMELINE under
                // SHARE_ERROR; the other share methods use the same split.
                NLog.logStateValue("SHARE_ERROR", "WEIXIN");
            } else {
                NLog.logStateValue("SHARE_ERROR", "TIMELINE");
            }
        }
    }

    /**
     * Same flow as shareLink, without text limits or sharePath. musicUrl and musicDataUrl fill the
     * music object's fields of those names. imgFile is deleted once the thumbnail is decoded.
     */
    public void shareMusic(Activity activity, WeChatShare.ShareScene scene, final String title, final String description,
               final File imgFile, final String musicUrl, final String musicDataUrl) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ShareConfig.getInstance().getWxAppId());
        if (!checkWxAvailable(api, scene, activity)) {
            if (listener != null) {
                listener.onFailure(-1);
            }
            return;
        }
        if (api.registerApp(ShareConfig.getInstance().getWxAppId())) {
            WXAPIEntryActivity.setListener(wxCallback);
            // 初始化一个WXMusicObject，填写url
            WXMusicObject music = new WXMusicObject();
            music.musicUrl = musicUrl;
            music.musicDataUrl = musicDataUrl;
            // 用 WXMusicObject 对象初始化一个 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = music;
            // As in shareLink, the timeline scene uses the description as the title.
            msg.title = scene == WeChatShare.ShareScene.TIMELINE ? description : title;
            msg.description = description;
            Bitmap thumb = BitmapUtils.decodeSampledBitmap(imgFile, 150, 150);
            if (null != thumb) {
                // imgFile is kept when it cannot be decoded into a thumbnail.
                FileUtils.deleteFile(imgFile);
                msg.thumbData = BitmapUtils.compressBitmap(thumb, 80);
                thumb.recycle();
            }
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene == WeChatShare.ShareScene.SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // 调用api接口发送数据到微信
            api.sendReq(req);
            activity.overridePendingTransition(0, 0);
        } else {
            if (listener != null) {
                listener.onFailure(-2);
            }
            DialogBuilder.showMessage(activity, R.string.common_share_weixin_fail, false);
            if (scene == WeChatShare.ShareScene.SESSION) {
                NLog.logStateValue("SHARE_ERROR", "WEIXIN");
            } else {
                NLog.logStateValue("SHARE_ERROR", "TIMELINE");
            }
        }
    }

    /**
     * Sends the image itself rather than a link. The file is decoded at 1280x1280 and compressed
     * at quality 90 for the image data, and decoded again at 150x150 at quality 70 for the
     * thumbnail; the file is not deleted.
     */
    public void shareImage(Activity activity, WeChatShare.ShareScene scene, File file) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ShareConfig.getInstance().getWxAppId());
        if (!checkWxAvailable(api, scene, activity)) {
            if (listener != null) {
                listener.onFailure(-1);
            }
            return;
        }
        if (api.registerApp(ShareConfig.getInstance().getWxAppId())) {
            WXAPIEntryActivity.setListener(wxCallback);
            // 初始化一个WXImageObject对象
            WXImageObject imgObj = new WXImageObject();
            // 用WXImageObject对象初始化一个WXMediaMessage对象
            try {
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                Bitmap bmp = BitmapUtils.decodeSampledBitmap(file, 1280, 1280);
                // If the full decode returns null, imageData stays unset and the request is still
                // sent.
                if (null != bmp) {
                    imgObj.imageData = BitmapUtils.compressBitmap(bmp, 90);
                }
                // 设置缩略图
                Bitmap thumb = BitmapUtils.decodeSampledBitmap(file, 150, 150);
                if (null != thumb) {
                    msg.thumbData = BitmapUtils.compressBitmap(thumb, 70);
                }
                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "" + System.currentTimeMillis();
                req.message = msg;
                req.scene = scene == WeChatShare.ShareScene.SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                // 调用api接口发送数据到微信
                api.sendReq(req);
                activity.overridePendingTransition(0, 0);
            } catch (Exception e) {
                // A failure while building or sending shows the share-failed dialog and logs the
                // scene, but does not call the listener.
                DialogBuilder.showMessage(activity, R.string.common_share_weixin_fail, false);
                if (scene == WeChatShare.ShareScene.SESSION) {
                    NLog.logStateValue("SHARE_ERROR", "WEIXIN");
                } else {
                    NLog.logStateValue("SHARE_ERROR", "TIMELINE");
                }
            }
        } else {
            if (listener != null) {
                listener.onFailure(-2);
            }
            DialogBuilder.showMessage(activity, R.string.common_share_weixin_fail, false);
            if (scene == WeChatShare.ShareScene.SESSION) {
                NLog.logStateValue("SHARE_ERROR", "WEIXIN");
            } else {
                NLog.logStateValue("SHARE_ERROR", "TIMELINE");
            }
        }
    }

    /**
     * Unlike shareImage, sends the file's bytes unchanged as imageData along with its path; only
     * the thumbnail is decoded and compressed.
     */
    public void shareImageData(Activity activity, WeChatShare.ShareScene scene, File file) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ShareConfig.getInstance().getWxAppId());
        if (!checkWxAvailable(api, scene, activity)) {
            if (listener != null) {
                listener.onFailure(-1);
            }
            return;
        }
        if (api.registerApp(ShareConfig.getInstance().getWxAppId())) {
            WXAPIEntryActivity.setListener(wxCallback);
            // 初始化一个WXImageObject对象
            WXImageObject imgObj = new WXImageObject();
            // 用WXImageObject对象初始化一个WXMediaMessage对象
            FileInputStream fis = null;
            ByteArrayOutputStream baos = null;
            try {
                fis = new FileInputStream(file);
                baos = new ByteArrayOutputStream();
                // The whole file is copied into memory before the message is built.
                FileUtils.copyStream(fis, baos);
                imgObj.setImagePath(file.getPath());
                imgObj.imageData = baos.toByteArray();
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                // 设置缩略图
                Bitmap thumb = BitmapUtils.decodeSampledBitmap(file, 150, 150);
                if (null != thumb) {
                    msg.thumbData = BitmapUtils.compressBitmap(thumb, 70);
                }
                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "" + System.currentTimeMillis();
                req.message = msg;
                req.scene = scene == WeChatShare.ShareScene.SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                // 调用api接口发送数据到微信
                api.sendReq(req);
                activity.overridePendingTransition(0, 0);
            } catch (Exception e) {
                DialogBuilder.showMessage(activity, R.string.common_share_weixin_fail, false);
                if (scene == WeChatShare.ShareScene.SESSION) {
                    NLog.logStateValue("SHARE_ERROR", "WEIXIN");
                } else {
                    NLog.logStateValue("SHARE_ERROR", "TIMELINE");
                }
            } finally {
                // Streams are closed on both the success and the failure path; an error while
                // closing is only printed.
                try {
                    if (baos != null) { baos.close(); }
                    if (fis != null) { fis.close(); }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (listener != null) {
                listener.onFailure(-2);
            }
            DialogBuilder.showMessage(activity, R.string.common_share_weixin_fail, false);
            if (scene == WeChatShare.ShareScene.SESSION) {
                NLog.logStateValue("SHARE_ERROR", "WEIXIN");
            } else {
                NLog.logStateValue("SHARE_ERROR", "TIMELINE");
            }
        }
    }

    /**
     * Sends a file by path after a null check and a size limit, titled with the file's name.
     */
    public void shareFile(Activity activity, WeChatShare.ShareScene scene, File file) {
        // A null file returns before any SDK object is created, showing a dialog but making no
        // listener call.
        if (file == null) {
            DialogBuilder.showMessage(activity, "分享文件为空", false);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ShareConfig.getInstance().getWxAppId());
        if (!checkWxAvailable(api, scene, activity)) {
            if (listener != null) {
                listener.onFailure(-1);
            }
            return;
        }
        // 微信分享限制10MB
        if (file.length() > 1024 * 1024 * 10) {
            // The limit is 1024*1024*10 = 10,485,760 bytes, and a file of exactly that size
            // passes. This early return shows a dialog and does not call the listener.
            DialogBuilder.showMessage(activity, "文件超过10M，暂不支持", false);
            return;
        }

        if (api.registerApp(ShareConfig.getInstance().getWxAppId())) {
            WXAPIEntryActivity.setListener(wxCallback);
            WXFileObject fileObj = new WXFileObject();
            try {
                // Only the path goes into the file object; no file bytes are read here.
                fileObj.filePath = file.getPath();
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = fileObj;
                msg.title = file.getName();
                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "" + System.currentTimeMillis();
                req.message = msg;
                req.scene = scene == WeChatShare.ShareScene.SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                // 调用api接口发送数据到微信
                api.sendReq(req);
                activity.overridePendingTransition(0, 0);
            } catch (Exception e) {}
        } else {
            if (listener != null) {
                listener.onFailure(-2);
            }
            DialogBuilder.showMessage(activity, R.string.common_share_weixin_fail, false);
            if (scene == WeChatShare.ShareScene.SESSION) {
                NLog.logStateValue("SHARE_ERROR", "WEIXIN");
            } else {
                NLog.logStateValue("SHARE_ERROR", "TIMELINE");
            }
        }
    }

    //分享小程序
    public void shareMiniProgram(Activity activity, String miniProgramId, String title, String description, File imgFile, String url, String path) {
        // Mini programs always go to a chat. Availability is checked as SESSION, so the timeline
        // version check never applies, and req.scene is fixed to WXSceneSession.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ShareConfig.getInstance().getWxAppId());
        if (!checkWxAvailable(api, ShareScene.SESSION, activity)) {
            if (listener != null) {
                listener.onFailure(-1);
            }
            return;
        }

        if (api.registerApp(ShareConfig.getInstance().getWxAppId())) {
            WXAPIEntryActivity.setListener(wxCallback);
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = url;
            // The type is fixed to the SDK's release constant.
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            miniProgramObj.userName = miniProgramId;
            miniProgramObj.path = path;

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = description;

            // 压缩缩略图
            Bitmap bmp = BitmapUtils.decodeSampledBitmap(imgFile, 800, 600);
            // The thumbnail request is 800x600, larger than the 150x150 used by link and music
            // shares; imgFile is deleted only after a successful decode.
            if (null != bmp) {
                FileUtils.deleteFile(imgFile);
                msg.thumbData = BitmapUtils.compressBitmap(bmp, 80);
                bmp.recycle();
            }

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The id is "miniProgram" followed by the current milliseconds.
            req.transaction = createTransactionId("miniProgram");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // 调用api接口发送数据到微信
            api.sendReq(req);
            activity.overridePendingTransition(0, 0);
        } else {
            if (listener != null) {
                listener.onFailure(-2);
            }
            DialogBuilder.showMessage(activity, R.string.common_share_weixin_fail, false);
            // Logged as WEIXIN only, since this share never targets the timeline.
            NLog.logStateValue("SHARE_ERROR", "WEIXIN");
        }
    }

    /**
     * Replaces any earlier listener; null stops all reports.
     */
    public void setListener(WxShareListener listener) {
        this.listener = listener;
    }

    /**
     * ERR_OK shows a success message and calls onSuccess, ERR_USER_CANCEL reports -3, and every
     * other code reports -4. errMsg is never read.
     */
    public void onShareResult(int errCode, String errMsg) {
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                DialogBuilder.showMessage("分享成功");
                if (listener != null) {
                    listener.onSuccess();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (listener != null) {
                    listener.onFailure(-3);
                }
                break;
            default:
                if (listener != null) {
                    listener.onFailure(-4);
                }
                break;
        }
    }


    /**
     * A null type gives just the millisecond count; otherwise the type is put in front of it.
     */
    private String createTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static String appendShareParam(String url, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (!TextUtils.isEmpty(url) && url.contains("?")) {
                url = url + "&" + key + "=" + value;
            } else {
                url = url + "?" + key + "=" + value;
            }
        }
        return url;
    }

}
