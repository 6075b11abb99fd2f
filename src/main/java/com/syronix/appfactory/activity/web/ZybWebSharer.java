/*
 * Opens the app's share dialog for a web page's share request. It fills defaults for a missing
 * title, URL and message. It looks up a raw resource named by imgUrl and keeps imgUrl as a network
 * image only when it starts with http. Then it launches the share. The result goes back to the
 * page callback. When the host is ZybWebActivity, the selected channel is also reported there.
 */
package com.syronix.appfactory.activity.web;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.homework.base.ResultCallback;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.StringUtil;
import com.baidu.homework.share.ShareUtils;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.share.ShareChannelSelectHandler;
import com.syronix.appfactory.common.util.ShareLauncher;
import com.syronix.page.share.BaseSharer;
import com.syronix.page.share.Sharer;

import java.util.List;

import org.json.JSONObject;

public class ZybWebSharer extends BaseSharer implements Sharer {

    @Override
    public void share(final Activity baseActivity, String title, final String content, String imgUrl, String shareMessage,
            final String url, String extraInfo, List<Integer> channels, final HybridWebView.WebActionCallback callback) {
        try {
            // The result callback forwards to the page only when a callback was given.
            // onChannelSelected keeps the base behaviour and then notifies the activity.
            final ShareChannelSelectHandler shareChannelSelectListener = new ShareChannelSelectHandler(
                    new ResultCallback<JSONObject>() {

                        @Override
                        public void onResult(JSONObject jsonObject) {
                            if (callback != null) {
                                callback.call(jsonObject);
                            }
                        }

                    }) {

                @Override
                public void onChannelSelected(ShareUtils.ShareChannel channel) {
                    super.onChannelSelected(channel);
                    if (baseActivity instanceof ZybWebActivity) {
                        ((ZybWebActivity) baseActivity).onShareCompleted(channel);
                    }
                }

            };

            // An empty title falls back to the app name, which also feeds the default message
            // below.
            if (TextUtils.isEmpty(title)) {
                title = baseActivity.getString(R.string.app_name);
            }
            final String shareUrl = TextUtils.isEmpty(url) ?
                    "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.studyapp&g_f=991653" : url;
            // Without a share message, the text is the title, the share URL and a fixed
            // promotional suffix joined together.
            String shareText = TextUtils
                    .isEmpty(shareMessage) ? title + shareUrl + " (想了解更多?@StudyApp ,下载App: http://www.studyapp.example )" : shareMessage;

            String extraInfoStr = TextUtils.isEmpty(extraInfo) ? "" : extraInfo;

            // imgUrl is looked up as a raw resource name in this package; getIdentifier returns 0
            // when nothing matches.
            int drawableId = baseActivity.getResources().
                    getIdentifier(imgUrl, "raw", baseActivity.getPackageName());

            String imageUrl = StringUtil.isEmpty(imgUrl) || !imgUrl.startsWith("http") ? "" : imgUrl;

            ShareUtils.ShareParams shareParams = new ShareUtils.ShareParams()
                    .setActivity(baseActivity)
                    .setDialogTitle("请选择分享方式")
                    .setTitle(title)
                    .setContent(content)
                    .setUrl(resolveShareUrl(baseActivity, shareUrl))
                    .setImageUrl(imageUrl)
                    .setMessage(shareText)
                    .setExtraInfo(extraInfoStr)
                    .setDrawableId(drawableId)
                    .setShareMode(ShareUtils.ShareMode.SHARE_NG)
                    .setChannelListener(shareChannelSelectListener.channelListener)
                    .setChannels(channels);

            ShareLauncher.share(shareParams);

        } catch (Exception e) {
            // Any failure while building or launching the share is only printed, and nothing is
            // reported to the page callback from here.
            e.printStackTrace();
        }
    }

    private String resolveShareUrl(Activity activity, String shareUrl) {
        return shareUrl;
    }

}
