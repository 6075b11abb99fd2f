package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.share.ShareUtils;
import com.syronix.appfactory.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareWebAction extends WebAction {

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
            String shareUrlWb = args.optString("share_url", activity.getString(R.string.common_share_yingyongbao));
            String shareWxMsgFilePath = args.optString("share_file", "");
            String shareWxMsgFileExtension = args.optString("share_file_extension", "");

            int stIndex = Math.max(args.optInt("st", ShareUtils.ShareMode.SHARE_NG.ordinal()), 0);
            ShareUtils.ShareMode mode = ShareUtils.ShareMode.values()[Math.min(stIndex, ShareUtils.ShareMode.values().length - 1)];

            JSONArray shareTypeArray = args.optJSONArray("share_type");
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
            e.printStackTrace();
        }
    }

    private void showShare(Activity activity, String shareTitle, String shareContent, String shareImage, String shareTextWb, String shareUrlWb, String shareWxMsgFilePath, String shareWxMsgFileExtension, String shareUrl, List<Integer> shareTypeValues, int shareStyle, ShareUtils.ShareMode mode) {
        Toast.makeText(activity, "share", Toast.LENGTH_LONG).show();

    }

}
