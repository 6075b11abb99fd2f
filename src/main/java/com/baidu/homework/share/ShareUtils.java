/*
 * Defines the sharing vocabulary: channel ids as SHARE_TYPE ints and SHARE_PATH strings, three
 * parallel tables describing five share entries, and statMap, which pairs each channel with a
 * share and an invite stat event name. ShareParams is a fluent builder in which each setter stores
 * one field and returns the same object. Several setters are aliases that write the same field,
 * and the constructor turns the parallel tables into one ShareItem per channel. Enums and
 * interfaces name where a share comes from, its channel and mode, and the callbacks and
 * interceptor a share can report to. The dialog and per-channel share methods take the content, an
 * Activity and a ShareListener as arguments.
 */
package com.baidu.homework.share;

import android.app.Activity;
import android.util.SparseArray;

import com.baidu.homework.common.utils.INoProguard;
import com.baidu.homework.common.ui.dialog.DialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils implements INoProguard {
    /**
     * SHARE_PATH values are strings separate from the SHARE_TYPE ints, and the two don't line up:
     * SHARE_PATH_QQ is "2", while the int 2 is SHARE_TYPE_WX.
     */
    public static final String SHARE_PATH = "sharePath";
    public static final String SHARE_PATH_QQ = "2";
    public static final String SHARE_PATH_QZ = "3";
    public static final String SHARE_PATH_WX = "4";
    public static final String SHARE_PATH_WX_CIRCLE = "5";
    public static final String SHARE_PATH_WEIBO = "6";
    /**
     * The SHARE_TYPE ints are the keys used in channels and statMap. SHARE_TYPE_QCODE (5) appears
     * in neither, so statMap.get(5) returns null.
     */
    public static final int SHARE_TYPE_QQ = 0;
    public static final int SHARE_TYPE_QZ = 1;
    public static final int SHARE_TYPE_WX = 2;
    public static final int SHARE_TYPE_WX_CIRCLE = 3;
    public static final int SHARE_TYPE_WEIBO = 4;
    public static final int SHARE_TYPE_QCODE = 5;
    /**
     * Every new ShareParams starts with this as its title.
     */
    protected static final String SHARE_DEFAULT_TITLE = "示例应用";

    /**
     * drawableIds, shareTexts and channels are parallel arrays: index i of each describes one
     * share entry. Index 0 is the WeChat friends icon, text "微信" and channel SHARE_TYPE_WX (2), so
     * entry order differs from SHARE_TYPE numbering. All three must stay the same length and
     * order.
     */
    protected static int[] drawableIds = new int[]{R.drawable.common_share_dialog_wechat_friends_icon2,
            R.drawable.common_share_dialog_wechat_circle_icon2,
            R.drawable.common_share_dialog_qq_icon2,
            R.drawable.common_share_dialog_qq_zone_icon2,
            R.drawable.common_share_dialog_sina_weibo_icon2};

    protected static String[] shareTexts = new String[]{"微信", "朋友圈", "QQ", "QQ空间", "新浪微博"};

    /**
     * Holds SHARE_TYPE values in dialog order; initShareItems copies channels[i] into the i-th
     * ShareItem.
     */
    protected static int[] channels = new int[]{SHARE_TYPE_WX, SHARE_TYPE_WX_CIRCLE, SHARE_TYPE_QQ, SHARE_TYPE_QZ,
            SHARE_TYPE_WEIBO};

    /**
     * Keyed by SHARE_TYPE. Each value holds two event names: index 0 for a plain share and index 1
     * for an invite.
     */
    protected static SparseArray<String[]> statMap = new SparseArray<String[]>();

    static {
        statMap.put(SHARE_TYPE_QQ, new String[]{
                "SHARE_CHANNEL_QQ_CLICK",
                "INVITE_CHANNEL_QQ_CLICK",
        });
        statMap.put(SHARE_TYPE_QZ, new String[]{
                "SHARE_CHANNEL_QZONE_CLICK",
                "INVITE_CHANNEL_QZONE_CLICK",
        });
        statMap.put(SHARE_TYPE_WX, new String[]{
                "SHARE_CHANNEL_WEIXIN_MSG_CLK",
                "INVITE_CHANNEL_WEIXIN_MSG_CLK"
        });
        statMap.put(SHARE_TYPE_WX_CIRCLE, new String[]{
                "SHARE_CHANNEL_WEIXIN_TL_CLK",
                "INVITE_CHANNEL_WEIXIN_TL_CLK"
        });
        statMap.put(SHARE_TYPE_WEIBO, new String[]{
                "SHARE_CHANNEL_WEIBO_CLICK",
                "INVITE_CHANNEL_WEIBO_CLICK"
        });
    }


    public enum ShareSource {
        FROM_PICSEARCH,
        FROM_UGCDETAILPAGER,
        FROM_UGCDETAILPAGER_MAIN,
        FROM_DEFAULT//默认
    }

    /**
     * Ordinals line up with the SHARE_TYPE ints (QQ_FRIEND 0, QQ_CIRCLE 1, WEIXIN_FRIEND 2,
     * WEIXIN_CIRCLE 3, WEIBO 4, QRCODE 5); keeping this order keeps that match.
     */
    public enum ShareChannel {
        QQ_FRIEND,
        QQ_CIRCLE,
        WEIXIN_FRIEND,
        WEIXIN_CIRCLE,
        WEIBO,
        QRCODE
    }

    /**
     * Marker type with no members; it is passed through to ShareInterceptor.handleShare.
     */
    public interface ShareContext {

    }

    public interface ShareInterceptor {
        /**
         * Receives the channel as an int rather than a ShareChannel, together with the full
         * ShareParams.
         */
        boolean handleShare(Activity activity, int channel,
                ShareParams shareParams, ShareContext shareContext);
    }

    public enum ShareMode {
        SHARE,
        SHARE_URL2IMG,
        SHARE_NG,
        INVITE,
        SHARE_FILE,
        SHARE_MINIPROGRAM
    }

    /**
     * Per-channel progress callbacks; onDialogCancel is the only one without a channel, since no
     * channel has been picked when the dialog is cancelled.
     */
    public interface ShareListener {
        void onStart(ShareChannel shareChannel);

        void onDialogCancel();

        void onComplete(ShareChannel shareChannel);

        void onCancel(ShareChannel shareChannel);

        void onFailure(ShareChannel shareChannel, int errorCode, String msg);

        void onSuccess(ShareChannel shareChannel);
    }

    /**
     * Creates a new DialogBuilder on every call; nothing is cached.
     */
    public DialogBuilder getDialogUtil() {
        return new DialogBuilder();
    }

    public void showShareDialog(ShareParams shareParams, ShareSource shareSource) {
    }

    public void showShareDialog(ShareParams shareParams) {
    }

    public void showShareDialog(final ShareParams shareParams,
            boolean isParamDetail, final ShareSource shareSource) {
    }

    /**
     * Returns a new empty list on every call, so callers may change it freely.
     */
    public List<ShareItem> getCommonList() {
        return new ArrayList<ShareItem>();
    }

    public void showParsingShareDialog(final Activity activity,
            String shareUrl) {
    }

    /**
     * Fields are package-private, so code in the share package reads them directly. The builder
     * methods only store values and return this, so calls can be chained in any order.
     */
    public static class ShareParams {

        List<? extends ShareInfo> callbacks;
        Activity activity;
        int listMarginLeft;
        List<Integer> channelIds;
        int sharePosition;
        /**
         * -1 is the unset value; setSourceId, setDrawableId and setImageRes all overwrite it.
         */
        int sourceId = -1;
        String title = SHARE_DEFAULT_TITLE;
        String content = "";
        String targetUrl = "";
        String wxPath = "";
        String miniProgramId = "";
        String webpageThumb = "";
        String webpageUrl = "";
        File shareFile;
        int listMarginRight;
        int columnCount;
        ShareListener listener;
        String description = "";
        ShareHandler interceptor;
        String miniProgramPath = "";
        CharSequence text = "";
        /**
         * The launcher icon is the default unless setIconType is called.
         */
        ShareIcon iconType = ShareIcon.LAUNCHER;
        ShareInterceptor customHandler = null;
        @Deprecated
        String legacyText = "";
        String extraText = "";
        ShareMode shareMode = ShareMode.SHARE;
        int shareStyle;
        ShareHandler secondInterceptor;
        /**
         * Filled by the constructor, so a new instance already holds five items.
         */
        List<ShareItem> shareItems = new ArrayList<>();
        private boolean enabled = true;

        /**
         * Each instance builds its own five ShareItems, so editing one instance's list leaves
         * other instances unaffected.
         */
        public ShareParams() {
            initShareItems();
        }

        /**
         * Same as the constructor, for chaining from a static call.
         */
        public static ShareParams newInstance() {
            return new ShareParams();
        }

        // one item per share channel, built from the static icon/text/channel tables
        private void initShareItems() {
            // The bound is drawableIds.length, and shareTexts and channels are read at the same
            // index, so a shorter array would throw ArrayIndexOutOfBoundsException here.
            for (int i = 0; i < drawableIds.length; i++) {
                ShareItem shareItem = new ShareItem();
                shareItem.setName(shareTexts[i]);
                shareItem.setIconResId(drawableIds[i]);
                shareItem.setChannel(channels[i]);
                shareItems.add(shareItem);
            }
        }

        public ShareParams setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public ShareParams setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getContent() {
            return content;
        }

        public ShareParams setContent(String content) {
            this.content = content;
            return this;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public ShareParams setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public ShareParams setWxPath(String path) {
            this.wxPath = path;
            return this;
        }

        public File getShareFile() {
            return shareFile;
        }

        public ShareParams setShareFile(File shareFile) {
            this.shareFile = shareFile;
            return this;
        }

        public ShareParams setDescription(String description) {
            this.description = description;
            return this;
        }

        public ShareParams setSourceId(int sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public int getSourceId() {
            return this.sourceId;
        }

        public ShareParams setMiniProgramPath(String miniProgramPath) {
            this.miniProgramPath = miniProgramPath;
            return this;
        }

        public ShareParams setWebpageUrl(String webpageUrl) {
            this.webpageUrl = webpageUrl;
            return this;
        }

        public ShareParams setExtraText(String extraText) {
            this.extraText = extraText;
            return this;
        }

        public ShareParams setShareMode(ShareMode shareMode) {
            this.shareMode = shareMode;
            return this;
        }

        public ShareParams setIconType(ShareIcon iconType) {
            this.iconType = iconType;
            return this;
        }

        public ShareParams setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public ShareParams setChannelIds(List<Integer> channelIds) {
            this.channelIds = channelIds;
            return this;
        }

        public ShareParams setSharePosition(int sharePosition) {
            this.sharePosition = sharePosition;
            return this;
        }

        public ShareParams setListener(ShareListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The setters from here down are aliases that forward to another setter and so write its
         * field. Several pairs share a field: setImageUrl and setImageName both write wxPath, so
         * calling setImageUrl("a") then setImageName("b") leaves only "b".
         */
        public ShareParams setChannelListener(ShareListener listener) {
            return setListener(listener);
        }

        /**
         * Stores the dialog title in text, not title; getTitle still returns the share title.
         */
        public ShareParams setDialogTitle(String dialogTitle) {
            return setText(dialogTitle);
        }

        public ShareParams setUrl(String url) {
            return setTargetUrl(url);
        }

        public ShareParams setImageUrl(String imageUrl) {
            return setWxPath(imageUrl);
        }

        public ShareParams setImageName(String imageName) {
            return setWxPath(imageName);
        }

        /**
         * setDrawableId and setImageRes both land in sourceId, replacing any value set by
         * setSourceId.
         */
        public ShareParams setDrawableId(int drawableId) {
            return setSourceId(drawableId);
        }

        public ShareParams setImageRes(int imageRes) {
            return setSourceId(imageRes);
        }

        public ShareParams setImageFile(File imageFile) {
            return setShareFile(imageFile);
        }

        /**
         * setMessage and setWeiboText both write webpageUrl, the same field setWebpageUrl sets.
         */
        public ShareParams setMessage(String message) {
            return setWebpageUrl(message);
        }

        public ShareParams setWeiboText(String weiboText) {
            return setWebpageUrl(weiboText);
        }

        /**
         * setExtraInfo and setOrigin both write extraText.
         */
        public ShareParams setExtraInfo(String extraInfo) {
            return setExtraText(extraInfo);
        }

        public ShareParams setOrigin(String origin) {
            return setExtraText(origin);
        }

        /**
         * setChannels and setShareTypes both replace channelIds; the list is stored as passed in.
         */
        public ShareParams setChannels(List<Integer> channels) {
            return setChannelIds(channels);
        }

        public ShareParams setShareTypes(List<Integer> shareTypes) {
            return setChannelIds(shareTypes);
        }

        /**
         * Stored as a plain int with no range check.
         */
        public ShareParams setShareStyle(int shareStyle) {
            this.shareStyle = shareStyle;
            return this;
        }

        public int getShareStyle() {
            return shareStyle;
        }

    }

    /**
     * Each constant pairs a raw resource id with an icon URL. The two URL-only constants,
     * VACATION_ICON_URL_TEMP and ICON_URL, hold -1 in place of a resource id; LAUNCHER shares its
     * URL with ICON_URL.
     */
    public enum ShareIcon {
        VACATION_ICON_URL_TEMP(-1, "http://a1" +
                ".qpic.cn/psb?/a6e53227-7695-447a-b499-70fd4c15529d/CPUKAMWu1eJJ7MO*bw4zqz5K2WRUvf4aCSLP9vYzkFs!/b/dBoBAAAAAAAA&bo=kACQAJAAkAAFACM!&rf=viewer_4&t=5"),
        ICON_URL(-1, "https://img.cdn.example/icon_e80f964e2c8aa985c586f620d897aa3b.png"),
        LAUNCHER(R.raw.icon, "https://img.cdn.example/icon_e80f964e2c8aa985c586f620d897aa3b.png"),
        VACATION(R.raw.vacation, "http://a1" +
                ".qpic.cn/psb?/a6e53227-7695-447a-b499-70fd4c15529d/CPUKAMWu1eJJ7MO*bw4zqz5K2WRUvf4aCSLP9vYzkFs!/b/dBoBAAAAAAAA&bo=kACQAJAAkAAFACM!&rf=viewer_4&t=5"),
        Q_COIN(R.raw.qcoin_invite, "http://group.store.qq" +
                ".com/qun/V1377kmE1R9N8A/V3t94SZEnBON1WA4cMW/800?w5=144&h5=144&rf=viewer_421");

        /**
         * Public fields set only by the enum constructor; there are no getters.
         */
        public int iconResId;
        public String iconUrl;

        ShareIcon(int icon, String iconUrl) {
            this.iconResId = icon;
            this.iconUrl = iconUrl;
        }
    }

    public void showInviteDialog(Activity activity, String title, String content,
            String targetUrl, String imgUrl, int size, int inviteNum, ShareIcon shareIcon,
            String packageId) {

    }

    public void directShare(ShareParams shareParams) {

    }


    /**
     * Channel methods come in overloads that take the image either as a local File or as a URL
     * string.
     */
    public void shareImageToWx(Activity activity, File imgFile, String extraText, ShareListener listener) {
    }

    public void shareImageToWx(Activity activity, String imgUrl, String extraText, ShareListener listener) {
    }

    public void shareFileToWx(Activity activity, String title, String suffix, String fileUrl, String extraText,
            ShareListener listener) {
    }

    public void shareFileToWx(Activity activity, File file, String extraText, ShareListener listener) {
    }

    public void shareBigImageToWx(Activity activity, File file, String extraText, ShareListener listener) {
    }

    /**
     * Takes the mini-program path, id and fallback URL along with a local thumbnail file.
     */
    public void shareProgramToWx(Activity activity, String title, String desc, String programPath,
            File thumbFile, String programUrl, String programId, ShareListener listener) {
    }

    //分享音频
    public void shareAudioToWX(Activity activity, String title, String content, File imgFile,
            String musicUrl, String webpageUrl, String extraText, ShareListener listener) {
    }

    public void shareAudioToWXCircle(Activity activity, String title, String content, File imgFile,
            String musicUrl, String webpageUrl, String extraText, ShareListener listener) {
    }

    public void shareImageToWXCircle(Activity activity, File imgFile, String extraText, ShareListener listener) {
    }

    public void shareImageToWXCircle(Activity activity, String imgUrl, String extraText, ShareListener listener) {
    }

    public void shareBigImageWXCircle(Activity activity, File file, String extraText, ShareListener listener) {
    }

    public void shareImageToQzone(Activity activity, File imgFile, String extraText, ShareListener listener) {
    }

    public void shareImageToQzone(Activity activity, String imgUrl, String extraText, ShareListener listener) {
    }

    public void shareImageToQQ(Activity activity, File imgFile, String extraText, ShareListener listener) {
    }

    public void shareImageToQQ(Activity activity, String imgUrl, String extraText, ShareListener listener) {
    }

    //分享文件
    public void shareFileToQQ(Activity activity, String title, String
            suffix, String fileUrl, String extraText, ShareListener listener) {
    }

    public void shareFileToQQ(Activity activity, File file, String extraText, ShareListener listener) {
    }

    public void shareUrlToQQ(Activity activity, String title, String content, String imgUrl,
            String targetUrl, String extraText, ShareListener listener) {
    }

    public void shareUrlToQzone(Activity activity, String title, String content, String imgUrl,
            String targetUrl, String extraText, ShareListener listener) {
    }

    public void shareUrlToWX(Activity activity, String title, String content, File icon,
            String url, String extraText, ShareListener listener) {
    }

    public void shareUrlToWXCircle(Activity activity, String title, String content, File icon,
            String url, String extraText, ShareListener listener) {
    }

    public void shareUrlToWeibo(Activity activity, String content,
            File imgFile, String targetUrl, String extraText, ShareListener listener) {

    }

    /**
     * Unlike shareUrlToWeibo, this one also takes a ShareMode, so the caller picks the mode.
     */
    public void shareToWeibo(Activity activity, ShareMode shareMode, String
            text, File imgFile, String targetUrl, String extraText, ShareListener listener) {

    }

    public void dismissDialog() {
    }


}
