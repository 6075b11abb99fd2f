/*
 * Turns a ShareParams into a share on one of five channels: SHARE_TYPE_QQ, SHARE_TYPE_QZ,
 * SHARE_TYPE_WX, SHARE_TYPE_WX_CIRCLE and SHARE_TYPE_WEIBO. The share can go through a picker
 * dialog or be sent directly. Both entry paths first resolve the share image and map sharePosition
 * to a ShareMode, and they may capture a web page screenshot before going on. The dialog path then
 * filters and shows the channel grid. A tapped item, or the direct path, logs click statistics and
 * calls doShare, which hands off to a per-channel method that branches on shareMode and downloads
 * images or files into share-file slots when needed. Each channel method wraps the caller's
 * ShareListener in a channel callback that logs success and forwards results, and the remaining
 * public share methods call those same helpers with explicit arguments.
 */
package com.baidu.homework.share;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.homework.base.ResultCallback;
import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetRequestManager;
import com.baidu.homework.common.utils.RawResourceUtils;
import com.baidu.homework.livecommon.util.ScreenUtil;
import com.baidu.homework.share.request.ShareRequests;
import com.baidu.homework.share.util.ScreenshotHelper;
import com.baidu.homework.share.util.ShareFiles;
import com.baidu.homework.share.util.ShareStatistics;
import com.baidu.homework.share.views.WeiboShareActivity;
import com.baidu.homework.share.widgets.FixedGridView;
import com.baidu.homework.share.widgets.ShareListView;
import com.baidu.homework.common.ui.dialog.DialogBuilder;

import java.io.File;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Keeps the dialog builder and the list view of the most recently built dialog as instance state.
 * Each new dialog replaces the list view, so dismissViewDialog, getDialogUtil and getCommonList
 * act on the latest dialog only.
 */
public class ShareUtils_Impl extends ShareUtils {
    /**
     * Assigned in initView every time a dialog is built and never reset to null. After the first
     * dialog, getDialogUtil and getCommonList read from the list view of the newest one.
     */
    ShareListView shareRootView;
    /**
     * Created once in the constructor and not reassigned. It shows the waiting dialog and the
     * share dialog directly, and initView hands it to the list view through setDialog.
     */
    DialogBuilder dialogUtil;

    /**
     * Read only by initView, where it suppresses channel filtering. It is cleared as soon as
     * showShareDialog returns, so only a dialog built synchronously inside that call sees it as
     * true. A dialog built later from the screenshot callback sees it as false.
     */
    private boolean isVacationParsingShare;

    /**
     * Returns the list view's builder once initView has run, and the instance's own builder before
     * that. Because the constructor creates that builder, the result is non-null until the first
     * dialog exists.
     */
    @Override
    public DialogBuilder getDialogUtil() {
        if (shareRootView != null){
            return shareRootView.getDialogUtil();
        }
        return dialogUtil;
    }

    /**
     * Called after dispatching a share and on many failure paths. It goes through getDialogUtil,
     * so once a dialog has been built it closes the view dialog held by the list view's builder.
     */
    public void dismissViewDialog() {
        getDialogUtil().dismissViewDialog();
    }

    /**
     * Returns null until a dialog has been built, so callers must handle a missing list before the
     * first showShareDialog.
     */
    @Override
    public List<ShareItem> getCommonList() {
        if (shareRootView != null)
            return shareRootView.getCommonList();
        else
            return null;
    }

    public ShareUtils_Impl() {
        dialogUtil = new DialogBuilder();
    }

    /**
     * Shares a packaged image together with a link. The image is a raw resource copied into
     * share-file slot 0, and the mode is SHARE_NG, so each channel method builds a link share from
     * title, content, wxPath and targetUrl.
     */
    @Override
    public void showParsingShareDialog(Activity activity, String shareUrl) {
        String resTitle = activity.getString(R.string.vacation_parsing_share_content);
        // Without external storage the raw image cannot be written, so the call ends with a toast
        // and closes any open view dialog before any params are built.
        if (!ShareFiles.isExternalStorageAvailable(activity)) {
            DialogBuilder.showToast(activity, R.string.common_share_fail_nosd, false);
            dismissViewDialog();
            return;
        }

        String shareContent = resTitle;
        // Slot 0 is overwritten by the copy. A false result from copyToFile ends the call with the
        // generic failure toast and no dialog.
        File shareFile = ShareFiles.getShareFile(0);
        boolean result = RawResourceUtils.copyToFile(activity, R.raw.vacation, shareFile);
        if (!result) {
            DialogBuilder.showToast(activity, R.string.common_share_fail, false);
            dismissViewDialog();
        } else {
            // Set to true just for the synchronous showShareDialog call, so initView keeps every
            // share item for this dialog no matter what channelIds hold.
            isVacationParsingShare = true;
            // webpageUrl is the resource text joined directly to shareUrl with no separator.
            // wxPath is a fixed icon URL, so the default-icon step in showShareDialog does not
            // fire for this share.
            ShareParams shareParams = new ShareParams().setActivity(activity)
                    .setTitle("学习助手").setContent(shareContent).setTargetUrl(shareUrl)
                    .setWxPath(ShareIcon.VACATION_ICON_URL_TEMP.iconUrl).setShareFile(shareFile)
                    .setWebpageUrl(resTitle + shareUrl)
                    .setShareMode(ShareMode.SHARE_NG);
            showShareDialog(shareParams);
            isVacationParsingShare = false;
        }
    }

    @Override
    public void showInviteDialog(Activity activity, String title, String content,
                                 String shareUrl, String imageUrl, int size, int inviteNum, ShareIcon iconType, String packageId) {
        // An inviteNum of -1 selects the plain invitation title string. Any other value is
        // formatted into the HTML invite string and parsed by Html.fromHtml, so the dialog title
        // gets the count filled in, for example 3.
        CharSequence inviteText = inviteNum != -1 ? Html.fromHtml(activity.getString(R.string.common_share_invite,inviteNum))
                : activity.getString(R.string.user_invitation_title);

        // INVITE reuses fields: imageUrl goes into webpageUrl, packageId into extraText (later
        // logged as the share origin), and the invite text becomes the dialog title. A null
        // iconType falls back to LAUNCHER. wxPath is left unset, so showShareDialog fills it with
        // the default icon URL.
        ShareParams shareParams = new ShareParams().setActivity(activity)
                .setTitle(title).setContent(content).setTargetUrl(shareUrl)
                .setIconType(iconType == null ? ShareIcon.LAUNCHER : iconType)
                .setWebpageUrl(imageUrl).setExtraText(packageId).setText(inviteText)
                .setShareMode(ShareMode.INVITE);
        showShareDialog(shareParams);
    }

    @Override
    public void directShare(ShareParams shareParams) {
        // Direct sharing skips the picker, so the params must already name exactly one channel in
        // channelIds, or directShareAction rejects them.
        directShareParamFormat(shareParams);
    }

    /**
     * Follows the same preparation steps as the three-argument showShareDialog (image, mode,
     * default icon, optional screenshot), but ends in directShareAction instead of building a
     * dialog.
     */
    public void directShareParamFormat(final ShareParams shareParams) {
        // Null params or a null activity throw at once, before any file work or UI is started.
        if (shareParams == null) {
            throw new NullPointerException("shareBuilder must not be null");
        } else if (shareParams.activity == null) {
            throw new NullPointerException("shareBuilder's activity must not be null");
        }

        final Activity activity = shareParams.activity;


        // ensureImage resolves the share file from the given file, wxPath and source id. A null
        // result aborts with a toast and closes the dialog before any mode is changed.
        final File image = ShareFiles.ensureImage(activity, shareParams.getShareFile(), shareParams.wxPath, shareParams.getSourceId());
        if (image == null) {
            DialogBuilder.showToast(activity, R.string.common_share_fail, false);
            dismissViewDialog();
            return;
        }
        shareParams.setShareFile(image);

        // Runs before the default-icon check. Positions 3 and 4 fix the mode here, while position
        // 1 has its mode overwritten by the branch below.
        convertShareType(shareParams);

        /* 当分享数据没有图片链接时, 1. 添加默认图标 2.分享的时候分享网页截图  */
        boolean defaultAvatarUsed = false ;
        if (TextUtils.isEmpty(shareParams.wxPath)) {
            shareParams.wxPath = ShareIcon.ICON_URL.iconUrl;
            defaultAvatarUsed = true;
        }

        // Only sharePosition 1 reacts to a missing image link. In that case the page at targetUrl
        // is captured into slot 1 and shared as an image. With a real wxPath the mode becomes
        // SHARE, so the channel methods download wxPath instead. Other positions keep whatever
        // mode convertShareType or the caller set.
        if (shareParams.sharePosition == 1) {
            if (defaultAvatarUsed) {
                shareParams.shareMode = ShareMode.SHARE_URL2IMG; // 默认分享图片用网页截图
                // The waiting dialog uses the instance builder directly, not getDialogUtil, and
                // the capture callback dismisses it on both outcomes.
                dialogUtil.showWaitingDialog(activity, "处理中...");
                final File shareFile = ShareFiles.getShareFile(1);
                ScreenshotHelper.captureWebView(activity, shareParams.targetUrl,
                        shareFile, new ResultCallback<Integer>() {
                            @Override
                            public void onResult(Integer errCode) {
                                dialogUtil.dismissWaitingDialog();
                                // Only errCode 0 continues to the share. Any other code shows a
                                // toast and drops the share with no listener callback. errCode is
                                // unboxed for the comparison.
                                if (errCode == 0) {
                                    shareParams.setShareFile(shareFile);
                                    directShareAction(shareParams);
                                } else {
                                    DialogBuilder.showToast("图片生成失败，请稍后重试");
                                }
                            }
                        });
            } else {
                shareParams.shareMode = ShareMode.SHARE;
                directShareAction(shareParams);
            }
        } else {
            directShareAction(shareParams);
        }
    }

    /**
     * Accepts only a single-element channelIds, and that one id picks the channel. Zero ids or
     * several ids show a parameter-error toast and nothing is shared.
     */
    protected void directShareAction(final ShareParams shareParams) {
        final Activity activity = shareParams.activity;

        /* 只支持单个渠道, 其余一律返回参数错误 */
        if (shareParams.channelIds.size() == 1) {
            int channel = shareParams.channelIds.get(0);
            // isParamDetail is passed as false, so getShareUrlWithChannelParams returns targetUrl
            // unchanged on this path.
            shareParams.targetUrl = getShareUrlWithChannelParams(shareParams.getTargetUrl(), false, channel);
            // A customHandler that returns true takes over the share completely. No click
            // statistics are written and doShare is not called.
            if (shareParams.customHandler != null &&
                    shareParams.customHandler.handleShare(activity, channel, shareParams, new ShareContext() {})) {
                return;
            } else {
                // The source is null here, so statItemClick matches none of its sources and logs
                // nothing. Only the at-item log and the channel log are written.
                statClickMethod(channel, null, shareParams);
                doShare(shareParams, channel);
            }
        } else {
            DialogBuilder.showToast("参数错误");
        }
    }

    @Override
    public void showShareDialog(ShareParams shareBuilder) {
        // Uses FROM_DEFAULT, which statItemClick does not log, and isParamDetail false, so tapped
        // channels leave targetUrl untouched.
        showShareDialog(shareBuilder, false, ShareSource.FROM_DEFAULT);
    }

    @Override
    public void showShareDialog(ShareParams shareBuilder, ShareSource shareSource) {
        // Same as the one-argument form, but the given source reaches statItemClick when an item
        // or the cancel button is tapped.
        showShareDialog(shareBuilder, false, shareSource);
    }

    /**
     * Dialog entry point. isParamDetail and shareSource are not used during preparation; they are
     * carried through to the item-click and cancel handlers that initView installs.
     */
    @Override
    public void showShareDialog(final ShareParams shareParams,
                                final boolean isParamDetail, final ShareSource shareSource) {
        if (shareParams == null) {
            throw new NullPointerException("shareBuilder must not be null");
        } else if (shareParams.activity == null) {
            throw new NullPointerException("shareBuilder's activity must not be null");
        }

        final Activity activity = shareParams.activity;


        // A null image here also ends the flow before any dialog is inflated, so no listener
        // callback fires.
        final File image = ShareFiles.ensureImage(activity, shareParams.getShareFile(), shareParams.wxPath, shareParams.getSourceId());
        if (image == null) {
            DialogBuilder.showToast(activity, R.string.common_share_fail, false);
            dismissViewDialog();
            return;
        }
        shareParams.setShareFile(image);

        // The mode set here decides which branch the channel methods take later, for example
        // sharePosition 3 makes every channel take its SHARE_FILE branch.
        convertShareType(shareParams);

        /* 当分享数据没有图片链接时, 1. 添加默认图标 2.分享的时候分享网页截图  */
        boolean defaultAvatarUsed = false ;
        if (TextUtils.isEmpty(shareParams.wxPath)) {
            shareParams.wxPath = ShareIcon.ICON_URL.iconUrl;
            defaultAvatarUsed = true;
        }

        // On the screenshot path the dialog appears only from the capture callback, after the
        // waiting dialog closes. If capture fails, no dialog opens at all.
        if (shareParams.sharePosition == 1) {
            if (defaultAvatarUsed) {
                shareParams.shareMode = ShareMode.SHARE_URL2IMG; // 默认分享图片用网页截图
                dialogUtil.showWaitingDialog(activity, "处理中...");
                final File shareFile = ShareFiles.getShareFile(1);
                ScreenshotHelper.captureWebView(activity, shareParams.targetUrl,
                        shareFile, new ResultCallback<Integer>() {
                            @Override
                            public void onResult(Integer errCode) {
                                dialogUtil.dismissWaitingDialog();
                                if (errCode == 0) {
                                    shareParams.setShareFile(shareFile);
                                    innerShowShareDialog(shareParams, isParamDetail, shareSource);
                                } else {
                                    DialogBuilder.showToast("图片生成失败，请稍后重试");
                                }
                            }
                        });
            } else {
                shareParams.shareMode = ShareMode.SHARE;
                innerShowShareDialog(shareParams, isParamDetail, shareSource);
            }
        } else {
            innerShowShareDialog(shareParams, isParamDetail, shareSource);
        }
    }

    /**
     * Inflates the share layout, wires it through initView, and shows it inside the instance
     * builder's view dialog with outside-touch and back cancel enabled.
     */
    private void innerShowShareDialog(final ShareParams shareParams,
                                      final boolean isParamDetail, final ShareSource shareSource) {

        final Activity activity = shareParams.activity;
        View rootView = View.inflate(activity,
                R.layout.common_dialog_new_share, null);
        initView(rootView, shareParams, isParamDetail, shareSource);

        // The default title is filled in after initView, so the list setup never depends on it. A
        // caller-supplied text, such as the invite text, is kept. toString on a styled
        // CharSequence drops its HTML styling.
        if (TextUtils.isEmpty(shareParams.text)) {
            shareParams.text = activity.getString(R.string.common_share_share);
        }
        // In portrait, half the screen width is passed for both size arguments; for example a 1080
        // px screen gives 540. In other orientations 0 is passed.
        int width = 0;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = (ScreenUtil.getScreenWidth() / 2);
        }

        dialogUtil.viewDialog(activity, width, width).setView(rootView).setTitle(shareParams.text.toString())
                .setCanceledOnTouchOutside(true).setCancelable(true)
                .setFullScreenWidth(true).show();
    }

    /**
     * 初始化分享View
     */
    private void initView(View rootView,
                          final ShareParams shareParams, final boolean isParamDetail, final ShareSource shareSource) {
        // From here on, getDialogUtil and getCommonList read from this dialog's list view, because
        // it replaces the previous one.
        final Activity activity = shareParams.activity;
        shareRootView = (ShareListView) rootView.findViewById(R.id.share_recycle_view);
        TextView btnCancle = (TextView) rootView.findViewById(R.id.common_share_cancel_button);
        /*重新配置一下列表的左右边距*/
        if (shareParams.listMarginLeft > 0 || shareParams.listMarginRight > 0) {
            // The list's left and right margins are both applied whenever either one is
            // positive.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shareRootView.getLayoutParams();
            // Both margins are copied as given, so a side left at 0 gets a zero margin, replacing
            // any margin from the layout.
            layoutParams.leftMargin = shareParams.listMarginLeft;
            layoutParams.rightMargin = shareParams.listMarginRight;

            shareRootView.setLayoutParams(layoutParams);
        }

        /**
         * 根据参数配置指定分享列表分享的个数
         */
        FixedGridView fixedGridView = shareRootView.getGridView();
        // A positive columnCount sets the grid's column count. Otherwise the layout's own count
        // stays.
        if (shareRootView != null && shareParams.columnCount > 0){
                fixedGridView.setNumColumns(shareParams.columnCount);

        }

        /* 按指定渠道筛选分享项 */
        if (!isVacationParsingShare &&
                (shareParams.shareMode != ShareMode.INVITE || shareParams.iconType == ShareIcon.Q_COIN)) {
            // Filtering is skipped for vacation parsing shares and for invite mode, except invites
            // with the Q_COIN icon. isVacationParsingShare holds only while showParsingShareDialog
            // builds its dialog.
            initShareType(shareParams);
        }

        // The list shares the instance builder, which it can use to open or close its own dialogs.
        shareRootView.setDialog(dialogUtil);
        //设置分享项
        shareRootView.setShareItems(shareParams.shareItems);
        // Per-item callbacks and the interceptor come straight from the params, so the list may
        // handle some taps before the common handler below.
        shareRootView.setShareCallbacks(shareParams.callbacks);
        //设置拦截
        shareRootView.setCallBack(shareParams.interceptor);

        // Runs for each tapped item. position indexes shareParams.shareItems after any filtering
        // by initShareType, so it refers to the list the grid was given.
        shareRootView.setCommonCallBack(new ShareItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                ShareItem shareItem = shareParams.shareItems.get(position);

                //第二级拦截
                if (shareParams.secondInterceptor != null) {
                    // The second interceptor is only notified. Its return is not checked, so it
                    // cannot stop the share that follows.
                    shareParams.secondInterceptor.onItemClick(view, position);
                }

                int channel = shareItem.getChannel();
                // With isParamDetail true, the tapped channel's sharechannel value is added.
                // targetUrl is overwritten in place, so a second tap in the same dialog tags the
                // already tagged URL; for example wechatFriend followed by qqFriend gives
                // wechatFriend_qqFriend.
                shareParams.targetUrl = getShareUrlWithChannelParams(shareParams.getTargetUrl(),
                        isParamDetail, channel);

                // A true result from customHandler skips statistics and doShare for this tap. The
                // dialog is left open, since dismissal happens only in doShare.
                if (shareParams.customHandler != null &&
                        shareParams.customHandler.handleShare(activity, channel, shareParams, new ShareContext() {})) {
                    return;
                } else {
                    // Unlike the direct path, this passes the dialog's source, so statItemClick
                    // can log the matching event id.
                    statClickMethod(channel, shareSource, shareParams);
                    doShare(shareParams, channel);
                }
            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel informs the listener, logs tips 0 (event 14 for the logged sources) and
                // closes the dialog. No channel method runs.
                if (shareParams.listener != null) {
                    shareParams.listener.onDialogCancel();
                }
                /* event id 14 */
                statItemClick(0, 0, shareSource);
                dismissViewDialog();
            }
        });
    }

    /**
     * 分享点击统计
     */
    private void statClickMethod(int channel, ShareSource shareSource, ShareParams shareParams) {
        /* 搜索结果页 log */
        statItemClick(1, channel, shareSource);
        /* at中随手记 log */
        statAtItemClick(channel, shareParams.legacyText);
        /* 均要收集 log */
        statChannelClick(channel, shareParams.shareMode, shareParams.targetUrl, shareParams.wxPath, shareParams.extraText);
    }

    /**
     * 适配各类平台的分享
     */
    private void doShare(ShareParams shareParams, int channel) {
        // A channel id outside the five constants dispatches nothing but still closes the dialog.
        final Activity activity = shareParams.activity;
        switch (channel) {
            case SHARE_TYPE_QQ:
                toQQ(activity, shareParams);
                break;
            case SHARE_TYPE_QZ: // QQ空间
                toQZone(activity, shareParams);
                break;
            case SHARE_TYPE_WX:
                toWechat(activity, shareParams);
                break;
            case SHARE_TYPE_WX_CIRCLE:
                toWechatCircle(activity, shareParams);
                break;
            case SHARE_TYPE_WEIBO:
                toWeibo(activity, shareParams);
                break;
        }
        // Runs right after the channel method returns, while downloads it started may still be
        // pending. Several download callbacks call dismissViewDialog again when they finish.
        dismissViewDialog();

    }

    /**
     * Only positions 3 and 4 change the mode. Position 1 is handled by the callers, and any other
     * position keeps the mode as given.
     */
    private void convertShareType(ShareParams shareParams) {

        /* 不同界面下自动适配到某个类型中 */
        if (shareParams.sharePosition == 3) {
            shareParams.shareMode = ShareMode.SHARE_FILE; //共享文件分享
        } else if (shareParams.sharePosition == 4) {
            shareParams.shareMode = ShareMode.SHARE_MINIPROGRAM; //小程序分享
        }
    }

    private void initShareType(ShareParams shareParams) {
        // Filtering is skipped when channelIds is null or empty, or when it holds five or more
        // ids. For example, five ids keep the full item list untouched.
        if (shareParams.channelIds == null || shareParams.channelIds.size() == 0 || shareParams.channelIds.size() >= 5) {
            return;
        }

        // Items are removed from shareParams.shareItems in place. For example, channelIds [2, 3]
        // leaves only the items whose channel is 2 or 3.
        ListIterator<ShareItem> iterList = shareParams.shareItems.listIterator();
        // shareItems must be a list whose iterator supports remove, because non-matching items are
        // dropped in place.
        while (iterList.hasNext()) {
            ShareItem shareItem = iterList.next();
            if (!shareParams.channelIds.contains(shareItem.getChannel())){
                iterList.remove();

            }
        }


    }

    /**
     * Maps shareMode to a single QqShare call. The listener is bound first, so listener.onStart
     * fires even on branches that return early or share nothing.
     */
    protected void toQQ(final Activity activity, final ShareParams shareParams) {


        // Read after the caller has applied any channel parameter, so every branch shares the same
        // tagged URL.
        final String targetUrl = shareParams.targetUrl;
        final QqShare.QqShareListener listener = bindQQCallbackAndListener(activity,
                shareParams.listener, shareParams.targetUrl, shareParams.wxPath, shareParams.extraText);


        if (shareParams.shareMode == ShareMode.SHARE) {
            // SHARE downloads wxPath into slot 1 and shares the downloaded file as an image. No
            // onError override is given here.
            downloadImage(shareParams.wxPath, new NetRequestManager.DownloadListener() {
                @Override
                public void onResponse(File response) {
                    QqShare.shareImageToQq(activity, response , listener);
                }
            });
        } else if (shareParams.shareMode == ShareMode.SHARE_URL2IMG) {
            final File shareFile = shareParams.shareFile;
            // SHARE_URL2IMG needs the screenshot file. A null file ends with a toast and no
            // listener result.
            if (shareFile == null) {
                showToast(activity, "图片路径不存在！");
                return;
            }
            QqShare.shareImageToQq(activity, shareFile, listener);

        } else if (shareParams.shareMode == ShareMode.SHARE_NG) {
            QqShare.shareLinkToQq(activity, shareParams.title, shareParams.content,
                    shareParams.wxPath, targetUrl, listener);
        } else if(shareParams.shareMode == ShareMode.SHARE_FILE) {
            //分享文件
            if(!TextUtils.isEmpty(shareParams.description)) {

                // For SHARE_FILE, description holds the file URL and miniProgramPath is passed as
                // createUniqueFile's second argument. An empty description shares nothing.
                final File file = ShareFiles.createUniqueFile(shareParams.title, shareParams.miniProgramPath);
                NetRequestManager.getInstance().download(file.getPath(), shareParams.description, new NetRequestManager.DownloadListener() {
                    @Override
                    public void onResponse(File f) {
                        QqShare.shareFileToQq(activity, f, listener);
                        dismissViewDialog();
                    }
                });
            }
        } else if (shareParams.shareMode == ShareMode.SHARE_MINIPROGRAM) {
            // 暂时用QQ普通分享
            QqShare.shareLinkToQq(activity, shareParams.title, shareParams.content,
                    shareParams.wxPath, targetUrl, listener);
        } else {
            // Modes not matched above, such as INVITE, share a link using iconType's icon URL
            // instead of wxPath.
            QqShare.shareLinkToQq(activity, shareParams.title, shareParams.content,
                    shareParams.iconType.iconUrl, targetUrl, listener);
        }
    }

    public static boolean isHomeworkApp(Activity activity) {
        // A prefix match on the package name, so any package whose name begins with this string
        // counts.
        return activity.getPackageName().startsWith("com.baidu.homework");
    }

    /**
     * Follows the branching of toQQ, using the flagged image call for images and shareToQzone for
     * links. SHARE_FILE is refused with a toast.
     */
    protected void toQZone(final Activity activity, final ShareParams shareParams) {


        final String targetUrl = shareParams.targetUrl;
        final QqShare.QqShareListener listener = bindQzoneCallbackAndListener(activity,
                shareParams.listener, shareParams.targetUrl, shareParams.wxPath,shareParams.extraText);

        if (shareParams.shareMode == ShareMode.SHARE) {
            downloadImage(shareParams.wxPath, new NetRequestManager.DownloadListener() {
                @Override
                public void onResponse(File response) {
                    QqShare.shareImageToQqFlagged(activity, response, listener);
                }
            });
        } else if (shareParams.shareMode == ShareMode.SHARE_URL2IMG) {
            // The screenshot file from the capture step is shared as is.
            QqShare.shareImageToQqFlagged(activity, shareParams.shareFile, listener);
        } else if (shareParams.shareMode == ShareMode.SHARE_NG) {
            QqShare.shareToQzone(activity, shareParams.title, shareParams.content,
                    shareParams.wxPath, targetUrl, listener);
        }  else if(shareParams.shareMode == ShareMode.SHARE_FILE){
            //分享到QQ空间 暂时不支持文件分享
            DialogBuilder.showToast(activity, "不支持分享文件到QQ空间", false);
        }else if(shareParams.shareMode == ShareMode.SHARE_MINIPROGRAM) {
            // 暂时用QQ普通分享
            QqShare.shareToQzone(activity, shareParams.title, shareParams.content,
                    shareParams.iconType.iconUrl, targetUrl, listener);
        } else {
            // The default branch and the mini-program branch both use iconType's URL, so wxPath is
            // ignored for those modes.
            QqShare.shareToQzone(activity, shareParams.title, shareParams.content,
                    shareParams.iconType.iconUrl, targetUrl, listener);
        }
    }

    /**
     * Shares into the SESSION scene. Each branch that completes closes the view dialog itself,
     * either directly or from its download callback.
     */
    protected void toWechat(final Activity activity, final ShareParams shareParams) {


        final String targetUrl = shareParams.targetUrl;
        final WeChatShare wxShare = bindWxCallbackAndListener(activity,
                shareParams.listener, shareParams.targetUrl, shareParams.wxPath,shareParams.extraText);

        // The title sits in a one-element array so the anonymous listeners can read it. In this
        // method it is never reassigned.
        final String[] title = {shareParams.getTitle()} ;
        final String content = shareParams.getContent();
        final WeChatShare.ShareScene scene = WeChatShare.ShareScene.SESSION;// 分享到微信好友

        if (shareParams.shareMode == ShareMode.SHARE) {
            // 图片连接下载图片
            downloadImage(shareParams.wxPath, new NetRequestManager.DownloadListener() {
                @Override
                public void onResponse(File response) {
                    wxShare.shareImageData(activity, scene, response);
                    dismissViewDialog();
                }
            });
        } else if (shareParams.shareMode == ShareMode.SHARE_URL2IMG) {
            // The screenshot file is shared as is, and the dialog closes right away because no
            // download is pending.
            wxShare.shareImageData(activity, scene, shareParams.getShareFile());
            dismissViewDialog();
        } else if (shareParams.shareMode == ShareMode.SHARE_NG) {
            // SHARE_NG downloads wxPath into slot 1 and uses that file as the link thumbnail.
            downloadImage(shareParams.wxPath, new NetRequestManager.DownloadListener() {

                @Override
                public void onResponse(File response) {

                    wxShare.shareLink(activity, scene,
                            title[0], content, response, targetUrl);

                    dismissViewDialog();
                }
            });
        } else if(shareParams.shareMode == ShareMode.SHARE_FILE) {
            //分享文件
            if(!TextUtils.isEmpty(shareParams.description)) {
                // Same file-share contract as in toQQ: description is the URL and miniProgramPath
                // the second createUniqueFile argument. Nothing happens when description is empty.
                final File file = ShareFiles.createUniqueFile(shareParams.title, shareParams.miniProgramPath);
                NetRequestManager.getInstance().download(file.getPath(), shareParams.description, new NetRequestManager.DownloadListener() {
                    @Override
                    public void onResponse(File f) {
                        wxShare.shareFile(activity, scene, f);
                        dismissViewDialog();
                    }
                });
            }
        } else if(shareParams.shareMode == ShareMode.SHARE_MINIPROGRAM) {
            // 使用分享的图片
            File imageFile = shareParams.shareFile;
            // The mini-program share needs the share file. A null file ends with a toast, and the
            // dialog stays open until doShare closes it.
            if (imageFile == null) {
                showToast(activity, "图片路径不存在！");
                return;
            }
            wxShare.shareMiniProgram(activity, shareParams.miniProgramId,
                    shareParams.title, shareParams.content, imageFile, targetUrl, shareParams.miniProgramPath);

        } else {
            /* 检查SD卡是否可用 */
            if (!ShareFiles.isExternalStorageAvailable(activity)) {
                DialogBuilder.showToast(activity, R.string.common_share_fail_nosd, false);
            } else {

                // With an empty wxPath, iconType's raw icon is copied into slot 0 and the link is
                // shared at once. Otherwise wxPath is downloaded, and only this download reports
                // its error with a toast.
                if (TextUtils.isEmpty(shareParams.wxPath)) {
                    // 使用默认图标
                    File file = ShareFiles.getShareFile(0);
                    RawResourceUtils.copyToFile(activity, shareParams.iconType.iconResId, file);
                    wxShare.shareLink(activity, scene,
                            title[0], content, file, targetUrl);
                } else {
                    // 图片链接特殊处理
                    downloadImage(shareParams.wxPath, new NetRequestManager.DownloadListener() {


                        @Override
                        public void onResponse(File response) {
                            wxShare.shareLink(activity, scene,
                                    title[0], content, response, targetUrl);
                            dismissViewDialog();
                        }

                        @Override
                        public void onError(NetError error) {
                            DialogBuilder.showToast(activity, R.string.common_share_fail, false);
                        }
                    });
                }
            }
        }
    }


    /**
     * Mirrors toWechat for the TIMELINE scene. The differences are: the screenshot file is
     * validated, file shares are refused, mini-programs fall back to a plain image, and the
     * default icon goes to slot 1.
     */
    protected void toWechatCircle(final Activity activity, final ShareParams shareParams) {


        final String targetUrl = shareParams.targetUrl;
        final WeChatShare wxShare = bindWxCircleCallbackAndListener(activity,
                shareParams.listener, shareParams.targetUrl, shareParams.wxPath, shareParams.extraText);

        final String[] title = {shareParams.getTitle()} ;
        final String content = shareParams.getContent();
        final WeChatShare.ShareScene scene = WeChatShare.ShareScene.TIMELINE;
        // getValidFile is applied once up front, and only the SHARE_URL2IMG branch uses its
        // result.
        final File shareFile = ShareFiles.getValidFile(shareParams.getShareFile());

        if (shareParams.shareMode == ShareMode.SHARE) {
            // 图片连接下载图片
            downloadImage(shareParams.wxPath, new NetRequestManager.DownloadListener() {

                @Override
                public void onResponse(File response) {
                    wxShare.shareImageData(activity, scene, response);
                    dismissViewDialog();
                }
            });
        } else if (shareParams.shareMode == ShareMode.SHARE_URL2IMG) {
            wxShare.shareImageData(activity, scene, shareFile);
            dismissViewDialog();
        } else if (shareParams.shareMode == ShareMode.SHARE_NG) {
            downloadImage(shareParams.wxPath, new NetRequestManager.DownloadListener() {

                @Override
                public void onResponse(File response) {
                    // When the title equals the fixed title that showParsingShareDialog sets,
                    // content replaces it. The chosen text is then passed as both title and
                    // description; for example, with that title and content X the link gets (X,
                    // X).
                    if (title[0].equals("学习助手")) {
                        title[0] = content;
                    }
                    wxShare.shareLink(activity, scene,
                            title[0], title[0], response, targetUrl);
                    dismissViewDialog();
                }
            });
        } else if(shareParams.shareMode == ShareMode.SHARE_FILE){
            //分享文件 朋友圈不分享文件
            DialogBuilder.showToast(activity, "不支持分享文件到朋友圈", false);
        } else if (shareParams.shareMode == ShareMode.SHARE_MINIPROGRAM) {
            // 使用分享的图片
            wxShare.shareImage(activity, scene,shareParams.shareFile);
            dismissViewDialog();
        } else {
            /* 检查SD卡是否可用 */
            if (!ShareFiles.isExternalStorageAvailable(activity)) {
                DialogBuilder.showToast(activity, R.string.common_share_fail_nosd, false);
            } else {

                if (TextUtils.isEmpty(shareParams.wxPath)) {
                    // Slot 1 is the same slot that downloadImage and the screenshot use, so this
                    // copy overwrites any earlier file there.
                    File file = ShareFiles.getShareFile(1);
                    RawResourceUtils.copyToFile(activity, shareParams.iconType.iconResId, file);
                    wxShare.shareLink(activity, scene,
                            title[0], content, file, targetUrl);
                } else {
                    // 图片链接特殊处理
                    downloadImage(shareParams.wxPath, new NetRequestManager.DownloadListener() {


                        @Override
                        public void onResponse(File response) {
                            wxShare.shareLink(activity, scene,
                                    title[0], content, response, targetUrl);
                            dismissViewDialog();
                        }

                        @Override
                        public void onError(NetError error) {
                            DialogBuilder.showToast(activity, R.string.common_share_fail, false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Hands the listener to WeiboShareActivity through a static setter and starts that activity,
     * so results arrive there rather than here. onStart is called directly because no channel
     * wrapper is bound.
     */
    protected void toWeibo(final Activity activity, final ShareParams shareParams) {

        final String targetUrl = shareParams.targetUrl;
        WeiboShareActivity.setShareListener(shareParams.listener);
        if(shareParams.listener != null){
            shareParams.listener.onStart(ShareChannel.WEIBO);
        }
        File shareFile = ShareFiles.getValidFile(shareParams.getShareFile());
        // SHARE_URL2IMG passes the raw shareFile, while the other branches that launch the
        // activity pass the file returned by getValidFile.
        if (shareParams.shareMode == ShareMode.SHARE_URL2IMG) {
            activity.startActivity(WeiboShareActivity.createIntent(activity,shareParams.shareMode.name(),shareParams.webpageUrl,
                    shareParams.shareFile, targetUrl, shareParams.wxPath));
        } else if (shareParams.shareMode == ShareMode.SHARE
                || shareParams.shareMode == ShareMode.SHARE_NG) {
            // 图片连接下载图片
            if (!TextUtils.isEmpty(shareParams.wxPath)) {
                dialogUtil.showWaitingDialog(activity, "处理中...", true);
                downloadImage(shareParams.wxPath, new NetRequestManager.DownloadListener() {
                    @Override
                    public void onResponse(File response) {
                        super.onResponse(response);
                        dialogUtil.dismissWaitingDialog();
                        activity.startActivity(WeiboShareActivity.createIntent(activity,shareParams.shareMode.name(),shareParams.webpageUrl,
                                response, targetUrl, shareParams.wxPath));
                    }

                    @Override
                    public void onError(NetError error) {
                        super.onError(error);
                        dialogUtil.dismissWaitingDialog();
                    }
                });
            } else {
                // Without a wxPath the validated share file is used, so no download or waiting
                // dialog is needed.
                activity.startActivity(WeiboShareActivity.createIntent(activity,shareParams.shareMode.name(),shareParams.webpageUrl,
                        shareFile, targetUrl, shareParams.wxPath));
            }
        } else if(shareParams.shareMode == ShareMode.SHARE_FILE){
            //分享文件 微博不分享文件
            DialogBuilder.showToast(activity, "不支持分享文件到微博", false);
        } else if(shareParams.shareMode == ShareMode.INVITE) {
            // INVITE, SHARE_MINIPROGRAM and the default branch start the same activity with the
            // same arguments. The mode name tells the activity which case it is handling.
            activity.startActivity(WeiboShareActivity.createIntent(activity,shareParams.shareMode.name(),shareParams.webpageUrl,
                    shareFile, targetUrl, shareParams.wxPath));
        } else if (shareParams.shareMode == ShareMode.SHARE_MINIPROGRAM) {
            activity.startActivity(WeiboShareActivity.createIntent(activity,shareParams.shareMode.name(),shareParams.webpageUrl,
                    shareFile, targetUrl, shareParams.wxPath));
        } else {
            activity.startActivity(WeiboShareActivity.createIntent(activity,shareParams.shareMode.name(),shareParams.webpageUrl,
                    shareFile, targetUrl, shareParams.wxPath));
        }
    }

    @Override
    public void shareUrlToQQ(final Activity activity, String title,
                             String content, String imgUrl, String targetUrl, String extraText, ShareListener listener) {
        // targetUrl and imgUrl are what statShareSuccess logs, and targetUrl is what it posts,
        // when QQ reports success.
        QqShare.QqShareListener qqListener = bindQQCallbackAndListener(activity, listener,targetUrl,imgUrl,extraText);
        QqShare.shareLinkToQq(activity, title, content, imgUrl, targetUrl, qqListener);
    }

    @Override
    public void shareImageToQQ(Activity activity, File imageFile, String extraText, ShareListener listener) {
        // A null or missing file shares nothing, yet the binder has already called onStart, so the
        // listener gets no closing callback.
        QqShare.QqShareListener qqListener = bindQQCallbackAndListener(activity, listener, "", "", extraText);
        if (imageFile != null && imageFile.exists()) {
            QqShare.shareImageToQq(activity, imageFile, qqListener);
        }
    }

    @Override
    public void shareImageToQQ(final Activity activity, String imageUrl, String extraText, ShareListener listener) {
        // The image URL goes in the binder's url slot, so on success statShareSuccess posts it as
        // the share URL.
        final QqShare.QqShareListener qqListener = bindQQCallbackAndListener(activity, listener, imageUrl, "", extraText);
        downloadImage(imageUrl, new NetRequestManager.DownloadListener() {
            @Override
            public void onResponse(File response) {
                QqShare.shareImageToQq(activity, response, qqListener);
            }
        });
    }

    @Override
    public void shareFileToQQ(final Activity activity, final File file, String extraText, ShareListener listener) {
        // As with images, a missing file ends silently after onStart.
        final QqShare.QqShareListener qqListener = bindQQCallbackAndListener(activity, listener, "", "", extraText);
        if (file != null && file.exists()) {
            QqShare.shareFileToQq(activity, file, qqListener);
        }
    }

    @Override
    public void shareFileToQQ(final Activity activity, String title, String suffix, String fileUrl, String extraText, ShareListener listener) {
        // An empty fileUrl returns after onStart. Otherwise the file is downloaded to a unique
        // path built from title and suffix, and shared from the download callback.
        final QqShare.QqShareListener qqListener = bindQQCallbackAndListener(activity, listener, fileUrl, "", extraText);
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        final File file = ShareFiles.createUniqueFile(title, suffix);
        NetRequestManager.getInstance().download(file.getPath(), fileUrl, new NetRequestManager.DownloadListener() {
            @Override
            public void onResponse(File response) {
                QqShare.shareFileToQq(activity, response, qqListener);
            }
        });
    }

    /**
     * Wraps the listener for QQ_FRIEND. Success logs SHARE_TYPE_QQ statistics, forwards the
     * result, shows a toast and closes the dialog. Failure forwards code -1, logs a SHARE_ERROR
     * state and shows the message. Cancel forwards and closes.
     */
    private QqShare.QqShareListener bindQQCallbackAndListener(final Activity activity, final ShareListener listener,
                                                              final String url, final String imageUrl, final String packageId) {
        final QqShare.QqShareListener qqListener = new QqShare.QqShareListener() {

            @Override
            public void onSuccess() {
                statShareSuccess(activity, SHARE_TYPE_QQ, url, imageUrl, packageId);
                if(listener != null){
                    listener.onSuccess(ShareChannel.QQ_FRIEND);
                }
                DialogBuilder.showToast(activity, R.string.common_share_succes, false);
               dismissViewDialog();
            }

            @Override
            public void onFailure(String msg) {
                if(listener != null){
                    listener.onFailure(ShareChannel.QQ_FRIEND, -1,msg);
                }
                NLog.logStateValue("SHARE_ERROR", "QQ");
                DialogBuilder.showToast(activity, msg, false);
                dismissViewDialog();
            }


            @Override
            public void onCancel() {
                if(listener != null){
                    listener.onCancel(ShareChannel.QQ_FRIEND);
                }
                dismissViewDialog();
            }
        };
        // onStart fires here, at binding time, before the share call is made, so it precedes any
        // early return in the caller.
        if(listener != null){
            listener.onStart(ShareChannel.QQ_FRIEND);
        }
        return qqListener;
    }

    @Override
    public void shareUrlToQzone(Activity activity, String title,
                                String content, String imgUrl, String targetUrl, String extraText, ShareListener listener) {
        QqShare.QqShareListener qListener =  bindQzoneCallbackAndListener(activity, listener,targetUrl, imgUrl, extraText);
        QqShare.shareToQzone(activity, title, content, imgUrl, targetUrl, qListener);
    }

    @Override
    public void shareImageToQzone(Activity activity, File imageFile, String extraText, ShareListener listener) {
        QqShare.QqShareListener qqListener = bindQzoneCallbackAndListener(activity, listener, "", "", extraText);
        if (imageFile != null && imageFile.exists()) {
            QqShare.shareImageToQqFlagged(activity, imageFile, qqListener);
        }
    }

    @Override
    public void shareImageToQzone(final Activity activity, String imageUrl, String extraText, ShareListener listener) {
        final QqShare.QqShareListener qqListener = bindQzoneCallbackAndListener(activity, listener,imageUrl, "", extraText);
        downloadImage(imageUrl, new NetRequestManager.DownloadListener() {
            @Override
            public void onResponse(File response) {
                QqShare.shareImageToQqFlagged(activity, response, qqListener);
            }
        });
    }

    /**
     * Same as the QQ binder but for QQ_CIRCLE and SHARE_TYPE_QZ, and here success and failure
     * leave the dialog open. Only cancel calls dismissViewDialog.
     */
    private QqShare.QqShareListener bindQzoneCallbackAndListener(final Activity activity, final ShareListener listener,
                                                                 final String url, final String imageUrl, final String packageId) {
        final ShareChannel channel = ShareChannel.QQ_CIRCLE;
        final QqShare.QqShareListener qqListener = new QqShare.QqShareListener() {

            @Override
            public void onSuccess() {
                statShareSuccess(activity, SHARE_TYPE_QZ, url, imageUrl, packageId);
                if(listener != null){
                    listener.onSuccess(ShareChannel.QQ_CIRCLE);
                }
                DialogBuilder.showToast(activity, R.string.common_share_succes, false);
            }

            @Override
            public void onFailure(String errMsg) {
                if(listener != null){
                    listener.onFailure(ShareChannel.QQ_CIRCLE, -1, errMsg);
                }
                NLog.logStateValue("SHARE_ERROR", "QZONE");

                DialogBuilder.showToast(activity, errMsg, false);
            }

            @Override
            public void onCancel() {
                if(listener != null){
                    listener.onCancel(channel);
                }
                dismissViewDialog();
            }
        };
        if(listener != null){
            listener.onStart(ShareChannel.QQ_CIRCLE);
        }
        return qqListener;
    }

    /**
     * Builds a new WeChatShare on each call, with a listener for WEIXIN_FRIEND. onFailure maps
     * errCode -3 to onCancel and any other code to onFailure with an empty message. Nothing is
     * toasted here and the dialog is not closed.
     */
    private WeChatShare bindWxCallbackAndListener(final Activity activity, final ShareListener listener,
                                                  final String url, final String imageUrl, final String packageId) {
        WeChatShare wxShare = new WeChatShare();
        WeChatShare.WxShareListener sListener = new WeChatShare.WxShareListener() {
            @Override
            public void onSuccess() {

                statShareSuccess(activity, SHARE_TYPE_WX, url, imageUrl, packageId);
                if(listener != null){
                    listener.onSuccess(ShareChannel.WEIXIN_FRIEND);
                }
            }

            @Override
            public void onFailure(int errCode) {
                if(listener != null){
                    if(errCode == -3) {
                        listener.onCancel(ShareChannel.WEIXIN_FRIEND);
                    }else {
                        listener.onFailure(ShareChannel.WEIXIN_FRIEND, errCode, "");
                    }
                }
            }
        };
        if(listener != null){
            listener.onStart(ShareChannel.WEIXIN_FRIEND);
        }
        wxShare.setListener(sListener);
        return wxShare;
    }

    @Override
    public void shareUrlToWX(Activity activity, String title,
                             String content, File icon, String url, String extraText, ShareListener listener) {
        // url is passed as the stat URL, so a non-empty url is posted to the success request when
        // the share succeeds.
        WeChatShare wxShare = bindWxCallbackAndListener(activity, listener, url, "", extraText);
        WeChatShare.ShareScene scene = WeChatShare.ShareScene.SESSION;

        wxShare.shareLink(activity, scene, title, content,icon, url);
    }

    @Override
    public void shareImageToWx(Activity activity, File imgFile, String extraText, ShareListener listener) {
        // Empty url and image strings mean a success logs blank fields and posts no request.
        WeChatShare wxShare = bindWxCallbackAndListener(activity, listener, "", "", extraText);
        wxShare.shareImageData(activity, WeChatShare.ShareScene.SESSION, imgFile);
    }

    @Override
    public void shareImageToWx(final Activity activity, String imgUrl, String extraText, ShareListener listener) {
        // imgUrl is passed in the imageUrl slot with an empty url, so no success request is
        // posted; shareImageToWXCircle with a URL does post.
        final WeChatShare wxShare = bindWxCallbackAndListener(activity, listener,"", imgUrl, extraText);
        downloadImage(imgUrl, new NetRequestManager.DownloadListener() {
            @Override
            public void onResponse(File response) {
                wxShare.shareImageData(activity, WeChatShare.ShareScene.SESSION, response);
            }
        });
    }

    @Override
    public void shareBigImageToWx(Activity activity, File imageFile, String extraText, ShareListener listener) {
        // Sends the file through shareImage rather than shareImageData, with the same SESSION
        // scene and listener wrapping.
        WeChatShare wxShare = bindWxCallbackAndListener(activity, listener, "", "", extraText);
        wxShare.shareImage(activity, WeChatShare.ShareScene.SESSION, imageFile);
    }

    @Override
    public void shareFileToWx(Activity activity, File file, String extraText, ShareListener listener) {
        // The file is handed over as given, with no existence check here.
        WeChatShare wxShare = bindWxCallbackAndListener(activity, listener, "", "", extraText);
        wxShare.shareFile(activity, WeChatShare.ShareScene.SESSION, file);
    }

    @Override
    public void shareFileToWx(final Activity activity, String title, String suffix, String fileUrl, String extraText, ShareListener listener) {
        // Same flow as the QQ variant: an empty fileUrl returns after onStart, otherwise a unique
        // file is downloaded and then shared.
        final WeChatShare wxShare = bindWxCallbackAndListener(activity, listener, fileUrl, "", extraText);
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        final File file = ShareFiles.createUniqueFile(title, suffix);
        NetRequestManager.getInstance().download(file.getPath(), fileUrl, new NetRequestManager.DownloadListener() {
            @Override
            public void onResponse(File response) {
                wxShare.shareFile(activity, WeChatShare.ShareScene.SESSION, response);
            }
        });
    }

    @Override
    public void shareAudioToWX(Activity activity, String title, String content, File imgFile, String musicUrl, String webpageUrl, String extraText, ShareListener listener) {
        // musicUrl is the stat URL, so a successful share posts it.
        WeChatShare wxShare = bindWxCallbackAndListener(activity, listener, musicUrl, "", extraText);
        wxShare.shareMusic(activity, WeChatShare.ShareScene.SESSION, title, content, imgFile, musicUrl,webpageUrl);
    }

    /**
     * 分享小程序到微信好友
     */
    @Override
    public void shareProgramToWx(Activity activity, String titleContent, String desContent, String programPath,
                                 File imgFile, String programUrl, String programId,
                                 ShareListener listener) {

        // The binder gets empty strings, so a success logs no URL and posts no request. onStart
        // fires before the null image check below.
        WeChatShare wxShare = bindWxCallbackAndListener(activity, listener, "", "", "");

        if (imgFile == null) {
            showToast(activity, "图片路径不存在！");
            return;
        }

        wxShare.shareMiniProgram(activity, programId, titleContent, desContent, imgFile, programUrl, programPath);
    }

    @Override
    public void shareUrlToWXCircle(Activity activity, String title,
                                   String content, File icon, String url, String extraText, ShareListener listener) {
        // TIMELINE counterpart of shareUrlToWX, with SHARE_TYPE_WX_CIRCLE statistics and url
        // posted on success.
        WeChatShare wxShare = bindWxCircleCallbackAndListener(activity, listener, url, "", extraText);
        WeChatShare.ShareScene scene = WeChatShare.ShareScene.TIMELINE;

        wxShare.shareLink(activity, scene, title, content, icon, url);
    }

    @Override
    public void shareImageToWXCircle(Activity activity, File imgFile, String extraText, ShareListener listener) {
        // Image file shared into TIMELINE. Empty stat strings mean no success request.
        WeChatShare wxShare = bindWxCircleCallbackAndListener(activity, listener, "", "", extraText);
        wxShare.shareImageData(activity, WeChatShare.ShareScene.TIMELINE, imgFile);
    }

    @Override
    public void shareImageToWXCircle(final Activity activity, String imgUrl, String extraText, ShareListener listener) {
        // imgUrl is passed in the url slot, so on success it is posted as the share URL.
        final WeChatShare wxShare = bindWxCircleCallbackAndListener(activity, listener, imgUrl, "", extraText);
        downloadImage(imgUrl, new NetRequestManager.DownloadListener() {
            @Override
            public void onResponse(File response) {
                wxShare.shareImageData(activity, WeChatShare.ShareScene.TIMELINE, response);
            }
        });
    }

    @Override
    public void shareBigImageWXCircle(Activity activity, File imgFile, String extraText, ShareListener listener) {
        // TIMELINE counterpart of shareBigImageToWx.
        WeChatShare wxShare = bindWxCircleCallbackAndListener(activity, listener, "", "", extraText);
        wxShare.shareImage(activity, WeChatShare.ShareScene.TIMELINE, imgFile);
    }

    @Override
    public void shareAudioToWXCircle(Activity activity, String title, String content, File imgFile, String musicUrl, String webpageUrl, String extraText, ShareListener listener) {
        // Unlike shareAudioToWX, the binder gets an empty url here, so no success request is
        // posted.
        WeChatShare wxShare = bindWxCircleCallbackAndListener(activity, listener, "", "", extraText);
        wxShare.shareMusic(activity, WeChatShare.ShareScene.TIMELINE, title, content, imgFile, musicUrl,webpageUrl);
    }

    /**
     * Same as the WEIXIN_FRIEND binder, but reports WEIXIN_CIRCLE and logs SHARE_TYPE_WX_CIRCLE,
     * with the same -3 to cancel mapping.
     */
    private WeChatShare bindWxCircleCallbackAndListener(final Activity activity, final ShareListener listener,
                                                        final String url, final String imageUrl, final String packageId) {
        WeChatShare wxShare = new WeChatShare();
        WeChatShare.WxShareListener sListener = new WeChatShare.WxShareListener() {
            @Override
            public void onSuccess() {
                statShareSuccess(activity, SHARE_TYPE_WX_CIRCLE, url, imageUrl, packageId);
                if(listener != null){
                    listener.onSuccess(ShareChannel.WEIXIN_CIRCLE);
                }
            }

            @Override
            public void onFailure(int errCode) {
                if(listener != null){
                    if(errCode == -3) {
                        listener.onCancel(ShareChannel.WEIXIN_CIRCLE);
                    }else {
                        listener.onFailure(ShareChannel.WEIXIN_CIRCLE, errCode, "");
                    }
                }
            }
        };
        if(listener != null){
            listener.onStart(ShareChannel.WEIXIN_CIRCLE);
        }
        wxShare.setListener(sListener);
        return wxShare;
    }

    /***
     * 分享到微博
     */
    @Override
    public void shareToWeibo(final Activity activity, final ShareMode mode, final String text, File imgFile, final String targetUrl, final String extraText, final ShareListener listener) {
        // Uses WeiboShare directly with a result callback. The click statistic at the end runs
        // right after share() is called, before any result, with extraText as the image path and
        // an empty origin.
        final WeiboShare weiboShare = new WeiboShare();

        weiboShare.share(activity, text,imgFile,
                new ResultCallback<WeiboShare.Result>() {
                    @Override
                    public void onResult(WeiboShare.Result msg) {

                        final DialogBuilder dialog = new DialogBuilder();

                        // On SUCCESS the listener is told first, then statistics are logged and a
                        // toast is shown. Finally the passed activity is finished.
                        if (msg.getStatus() == WeiboShare.Result.Status.SUCCESS) {
                            if (listener != null) {
                                listener.onSuccess(ShareChannel.WEIBO);
                            }
                            statShareSuccess(activity, SHARE_TYPE_WEIBO, targetUrl, extraText, "");
                            DialogBuilder.showToast(activity, R.string.common_share_succes, false);
                            activity.finish();
                        } else if (msg.getStatus() == WeiboShare.Result.Status.CANCEL) {
                            // CANCEL dismisses the waiting dialog of a fresh DialogBuilder, not
                            // one of this instance's builders.
                            dialog.dismissWaitingDialog();
                            if (listener != null) {
                                listener.onCancel(ShareChannel.WEIBO);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure(ShareChannel.WEIBO, -1, msg.getMessage());
                            }
                            NLog.logStateValue("SHARE_ERROR", "WEIBO");
                            // A non-empty message is appended after a comma; for example, message
                            // timeout gives the resource text followed by ", timeout".
                            String failContent = activity.getString(R.string.common_share_sina_weibo_fail);
                            if (!TextUtils.isEmpty(msg.getMessage())) {
                                failContent += ", " + msg.getMessage();
                            }

                            DialogBuilder.showToast(activity, failContent, false);
                        }
                    }
                });

        statChannelClick(SHARE_TYPE_WEIBO, mode,targetUrl,extraText,"");
    }

    @Override
    public void shareUrlToWeibo(final Activity activity, final String content, File imgFile, final String targetUrl, final String extraText, final ShareListener listener) {
        // Like shareToWeibo, but it does not finish the activity. The success statistic puts
        // extraText in the origin field, and the click statistic always uses SHARE with an empty
        // path and origin.
        final WeiboShare weiboShare = new WeiboShare();

        weiboShare.share(activity, content,imgFile,
                new ResultCallback<WeiboShare.Result>() {
                    @Override
                    public void onResult(WeiboShare.Result msg) {
                        if (msg.getStatus() == WeiboShare.Result.Status.SUCCESS) {
                            if (listener != null) {
                                listener.onSuccess(ShareChannel.WEIBO);
                            }
                            statShareSuccess(activity, SHARE_TYPE_WEIBO, targetUrl, "", extraText);
                            DialogBuilder.showToast(activity, R.string.common_share_succes, false);
                        } else if (msg.getStatus() == WeiboShare.Result.Status.CANCEL) {
                            if (listener != null) {
                                listener.onCancel(ShareChannel.WEIBO);
                            }
                        } else {
                            if(listener != null){
                                listener.onFailure(ShareChannel.WEIBO, -1, msg.getMessage());
                            }
                            NLog.logStateValue("SHARE_ERROR", "WEIBO");
                            String failContent = activity.getString(R.string.common_share_sina_weibo_fail);
                            if (!TextUtils.isEmpty(msg.getMessage())) {
                                failContent += ", " + msg.getMessage();
                            }
                            DialogBuilder.showToast(activity, failContent, false);
                        }
                    }
                });
        statChannelClick(SHARE_TYPE_WEIBO, ShareMode.SHARE, targetUrl, "", "");
    }

    /* 网络下载图片到SD卡, 然后根据SD卡上文件进行分享 */
    private File downloadImage(String urlLink, NetRequestManager.DownloadListener callback) {
        // Every download targets slot 1, the same path as screenshots and some default icons. The
        // returned file is the target whose path was requested, and the callers in this class
        // ignore it.
        File file = ShareFiles.getShareFile(1);
        NetRequestManager.getInstance().download(file.getAbsolutePath(), urlLink, callback);
        return file;
    }

    /***
     * 按渠道为分享链接追加 sharechannel 参数
     */
    protected String getShareUrlWithChannelParams(String src, boolean isParamDetail, int channel) {
        if (isParamDetail) {
            if (channel == SHARE_TYPE_QQ) {
                src = appendQueryIntoUrl(src, "sharechannel", "qqFriend", true, "_");
            } else if (channel == SHARE_TYPE_QZ) {
                src = appendQueryIntoUrl(src, "sharechannel", "qqZone", true, "_");
            } else if (channel == SHARE_TYPE_WX_CIRCLE) {
                src = appendQueryIntoUrl(src, "sharechannel", "wechatCircle", true, "_");
            } else if (channel == SHARE_TYPE_WX) {
                src = appendQueryIntoUrl(src, "sharechannel", "wechatFriend", true, "_");
            } else if (channel == SHARE_TYPE_WEIBO) {
                src = appendQueryIntoUrl(src, "sharechannel", "sinaWeibo", true, "_");
            }
        }
        return src;
    }

    /***
     * 为分享uri添加channel参数
     * @param url           原始分享地址
     * @param key           参数key
     * @param value         参数value
     * @param isOverFlow    已有参数时是否在原值后追加
     * @param separator     追加时使用的分隔符
     * @return String 新的链接地址
     */
    private String appendQueryIntoUrl(String url, String key, String value, boolean isOverFlow, String separator) {

        // An empty url or key yields an empty string, so an empty targetUrl stays empty after
        // tagging.
        if (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(key)) {
            return "";
        }

        Uri original = Uri.parse(url);
        if (original.getQueryParameter(key) == null) {
            String split = "?";
            if (url.contains("?")) {
                split = "&";
            }
            url = url + split + key + "=" + value;
        } else {
            // When the key exists, the query is rebuilt from the distinct names and the first
            // value of each. Repeated parameters are reduced to their first value, and buildUpon
            // keeps the path and fragment.
            Uri.Builder newBuilder = original.buildUpon(); /* 建造一个空的参数池 */
            newBuilder.clearQuery();
            Set<String> keys = original.getQueryParameterNames();
            for (String key1 : keys) {
                if (key.equals(key1)) {
                    if (isOverFlow) {
                        String oldValue = original.getQueryParameter(key);
                        // With isOverFlow the new value is joined to the old one with the separator
                        // in between. For example, "sharechannel=wechatFriend" plus qqFriend
                        // with "_" gives "sharechannel=wechatFriend_qqFriend". An empty old value
                        // is replaced outright.
                        String temp = TextUtils.isEmpty(oldValue) ? value : oldValue + separator + value;
                        newBuilder.appendQueryParameter(key, temp);
                    } else {
                        // Without isOverFlow the existing value is replaced by the new one.
                        newBuilder.appendQueryParameter(key, value);
                    }
                } else {
                    String value1 = original.getQueryParameter(key1);
                    newBuilder.appendQueryParameter(key1, value1);
                }
            }
            url = newBuilder.toString();
        }

        return url;
    }

    /* tips: 0 代表点击取消, 1 代表分享出去 */
    protected static void statItemClick(int tips, int itemId, ShareUtils.ShareSource shareSource) {
        // eventId stays 0 for tips other than 0 and 1, or for an unlisted channel. For example,
        // tips 1 with SHARE_TYPE_WX gives 6.
        int eventId = 0;

        if (tips == 1) {
            switch (itemId) {
                case SHARE_TYPE_QQ:
                    eventId = 7;
                    break;
                case SHARE_TYPE_QZ:
                    eventId = 8;
                    break;
                case SHARE_TYPE_WX_CIRCLE:
                    eventId = 5;
                    break;
                case SHARE_TYPE_WX:
                    eventId = 6;
                    break;
                case SHARE_TYPE_WEIBO:
                    eventId = 9;
                    break;
            }
        } else if (tips == 0) {
            eventId = 14;
        }

        // Only the three listed sources are logged. FROM_DEFAULT and null write nothing.
        if (shareSource == ShareUtils.ShareSource.FROM_PICSEARCH) {
            ShareStatistics.logShareClickFromPicSearch(eventId);
        } else if(shareSource == ShareUtils.ShareSource.FROM_UGCDETAILPAGER) {
            ShareStatistics.logShareClick(eventId, ShareUtils.ShareSource.FROM_UGCDETAILPAGER);
        } else if (shareSource == ShareUtils.ShareSource.FROM_UGCDETAILPAGER_MAIN) {
            ShareStatistics.logShareClick(eventId, ShareUtils.ShareSource.FROM_UGCDETAILPAGER_MAIN);
        }
    }

    /**
     * 被at的随手记中分享
     * @param itemId 渠道
     * @param source 被at的id
     */
    protected static void statAtItemClick(int itemId, String source) {
        // Unknown channels log an empty type string together with the given source.
        String typeStr = "";
        switch (itemId) {
            case SHARE_TYPE_QQ:
                typeStr = "qqfriend";
                break;
            case SHARE_TYPE_QZ:
                typeStr = "qzone";
                break;
            case SHARE_TYPE_WX_CIRCLE:
                typeStr = "wxcircle";
                break;
            case SHARE_TYPE_WX:
                typeStr = "wxfriend";
                break;
            case SHARE_TYPE_WEIBO:
                typeStr = "weibo";
                break;
        }
        NLog.logEventValues("AT_SHARE_CLICK", "type", typeStr, "source", source);
    }

    protected static void statChannelClick(int channel,  ShareMode shareMode, String shareUrl, String sharePath, String from) {

        // Index 1 of the channel's statMap entry is used for INVITE, and index 0 for every other
        // mode. For example, an INVITE share on SHARE_TYPE_QQ logs statMap.get(SHARE_TYPE_QQ)[1].
        int key = 0;
        if (shareMode == ShareMode.INVITE) {
            key = 1;
        }
        String event = statMap.get(channel)[key];
        NLog.logEventValues(event, "shareUrl", shareUrl, "imageUrl", sharePath, "share_origin", from);
    }


    /**
     *  各个渠道分享成功数字统计
     */
    private static void statShareSuccess(final Activity activity,int channel, String shareUrl, String sharePath, String from) {

        // A missing or empty entry skips all success logging. Otherwise the event name is the
        // entry's first element followed by _SHARE_SUCCESS.
        String[] eventArray = statMap.get(channel);
        if (eventArray == null || eventArray.length < 1)
            return;
        String event = eventArray[0] + "_SHARE_SUCCESS";

        NLog.logEventValues(event, "shareUrl", shareUrl, "imageUrl", sharePath, "share_origin", from);

        // The success request is posted only for a non-empty shareUrl, and both its response and
        // its error are ignored.
        if (!TextUtils.isEmpty(shareUrl)) {
            NetRequestManager.post(activity, ShareRequests.ShareSuccessRequest.create(shareUrl),
                    new NetRequestManager.SuccessListener<ShareRequests>() {
                        @Override
                        public void onResponse(ShareRequests response) {
                        }
                    }, new NetRequestManager.ErrorListener() {
                        @Override
                        public void onErrorResponse(NetError error) {

                        }
                    });
        }
    }

    /**
     * Short toast with a literal message on the given activity, used where no string resource
     * exists.
     */
    private void showToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
