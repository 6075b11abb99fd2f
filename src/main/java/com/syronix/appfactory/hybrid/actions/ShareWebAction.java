/*
 * Opens the native share flow with content from the page and forwards the share result back to it.
 * onAction reads the text, image, link, file and mode arguments with defaults and builds a
 * share-type list. It hands everything to showShare, which packs it into ShareUtils.ShareParams
 * and starts ShareLauncher.shareWithStyle. The result arrives later through a ShareResultListener
 * that calls the stored callback.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.base.ResultCallback;
import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.share.ShareUtils;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.share.ShareResultListener;
import com.syronix.appfactory.common.util.ShareLauncher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareWebAction extends WebAction {

    /**
     * Stored before anything else so the share result, which arrives after onAction returns, can
     * reach the page.
     */
    private HybridWebView.WebActionCallback callback;

    @Override
    public void onAction(Activity activity, JSONObject args, HybridWebView.WebActionCallback webActionCallback) {
        this.callback = webActionCallback;
        try {
            NLog.logState("WEBVIEW_SHARE_CLICK");

            String shareTitle = args.optString("share_title", "学习助手");
            String shareContent = args.optString("share_text", "");
            String shareImage = args.optString("share_img", "");
            String shareUrl = args.optString("share_origin", "");
            String shareTextWb = args.optString("share_text_weibo", "");
            // A missing share_url falls back to a link from the app's string resources.
            String shareUrlWb = args.optString("share_url", activity.getString(R.string.common_share_yingyongbao));
            String shareWxMsgFilePath = args.optString("share_file", "");
            String shareWxMsgFileExtension = args.optString("share_file_extension", "");

            // The st index is clamped into the ShareMode range, so a missing value picks SHARE_NG
            // and an out-of-range one still picks a mode; for example, st = -3 gives the first
            // mode and st = 99 the last.
            int stIndex = Math.max(args.optInt("st", ShareUtils.ShareMode.SHARE_NG.ordinal()), 0);
            ShareUtils.ShareMode mode = ShareUtils.ShareMode.values()[Math.min(stIndex, ShareUtils.ShareMode.values().length - 1)];

            JSONArray shareTypeArray = args.optJSONArray("share_type");
            // Stays null when share_type is absent or empty, and that null is passed on to
            // setShareTypes; optInt turns non-numeric entries into 0.
            List<Integer> shareTypeValues = null;
            if (shareTypeArray != null && shareTypeArray.length() > 0) {
                shareTypeValues = new ArrayList<>(shareTypeArray.length());
                for (int i = 0; i < shareTypeArray.length(); i++) {
                    shareTypeValues.add(shareTypeArray.optInt(i));
                }
            }

            int shareStyle = args.optInt("share_style", 0);

            showShare(activity, shareTitle, shareContent, shareImage, shareTextWb, shareUrlWb, shareWxMsgFilePath, shareWxMsgFileExtension, shareUrl, shareTypeValues, shareStyle, mode);
        } catch (Exception e) {
            // Any failure, such as null args, is only logged, and the page gets no reply.
            e.printStackTrace();
        }
    }

    private void showShare(Activity activity, String shareTitle, String shareContent, String shareImage, String shareTextWb, String shareUrlWb, String shareWxMsgFilePath, String shareWxMsgFileExtension, String shareUrl, List<Integer> shareTypeValues, int shareStyle, ShareUtils.ShareMode mode) {
        ShareResultListener shareResultListener = new ShareResultListener(new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                // Checked here because the result comes back asynchronously.
                if (callback != null) {
                    callback.call(result);
                }
            }
        });
        // share_url is the page to share and share_origin the share's origin; in file mode the
        // description carries the file's URL and the mini-program path its extension.
        ShareUtils.ShareParams params = new ShareUtils.ShareParams()
                .setActivity(activity)
                .setTitle(shareTitle)
                .setContent(shareContent)
                .setUrl(shareUrlWb)
                .setImageName(shareImage)
                .setWeiboText(shareTextWb)
                .setOrigin(shareUrl)
                .setDescription(shareWxMsgFilePath)
                .setMiniProgramPath(shareWxMsgFileExtension)
                .setShareMode(mode)
                .setListener(shareResultListener.listener)
                .setShareStyle(shareStyle)
                .setShareTypes(shareTypeValues);
        ShareLauncher.shareWithStyle(params);
    }

}
