/*
 * Hosts a Weibo share on a screen of its own, so the Weibo client has a screen to return to. A
 * caller sets the listener statically, then starts the screen with createIntent. onCreate takes
 * and clears that listener, rebuilds the arguments from the extras and runs shareToWeibo with a
 * wrapper listener. Weibo's reply arrives as a new intent and is passed to
 * WeiboShare.handleResultIntent.
 */
package com.baidu.homework.share.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.homework.share.ShareUtils;
import com.baidu.homework.share.ShareUtils_Impl;
import com.baidu.homework.share.WeiboShare;

import java.io.File;

/**
 * Screen that runs a Weibo share and receives Weibo's answer. The share listener is handed over
 * statically before the screen starts. A success finishes the screen in ShareUtils_Impl; a cancel
 * or failure finishes it here.
 */
public class WeiboShareActivity extends Activity {

    private static final String EXTRA_MODE = "shareMode";
    private static final String EXTRA_TEXT = "text";
    private static final String EXTRA_IMAGE = "image";
    private static final String EXTRA_TARGET_URL = "targetUrl";
    private static final String EXTRA_IMAGE_URL = "imageUrl";

    /**
     * Read once and cleared in onCreate, so it must be set before each start; a launch without
     * setting it shares with no outer listener.
     */
    private static ShareUtils.ShareListener shareListener;

    public static void setShareListener(ShareUtils.ShareListener listener) {
        shareListener = listener;
    }

    public static Intent createIntent(Activity activity, String shareModeName, String text, File image,
                                      String targetUrl, String imageUrl) {
        Intent intent = new Intent(activity, WeiboShareActivity.class);
        intent.putExtra(EXTRA_MODE, shareModeName);
        intent.putExtra(EXTRA_TEXT, text);
        // The File goes in as a Serializable extra and is read back with a cast in onCreate.
        intent.putExtra(EXTRA_IMAGE, image);
        intent.putExtra(EXTRA_TARGET_URL, targetUrl);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Copied to a final local before clearing, so the wrapper callbacks still reach it after
        // the static slot is reused.
        final ShareUtils.ShareListener listener = shareListener;
        shareListener = null;
        // The mode extra must be the name of a ShareMode constant, because valueOf throws on an
        // unknown or null name.
        new ShareUtils_Impl().shareToWeibo(this,
                ShareUtils.ShareMode.valueOf(intent.getStringExtra(EXTRA_MODE)),
                intent.getStringExtra(EXTRA_TEXT), (File) intent.getSerializableExtra(EXTRA_IMAGE),
                intent.getStringExtra(EXTRA_TARGET_URL), intent.getStringExtra(EXTRA_IMAGE_URL),
                new ShareUtils.ShareListener() {
                    // Start, dialog-cancel and complete events are not forwarded.
                    @Override
                    public void onStart(ShareUtils.ShareChannel shareChannel) {
                    }

                    @Override
                    public void onDialogCancel() {
                    }

                    @Override
                    public void onComplete(ShareUtils.ShareChannel shareChannel) {
                    }

                    @Override
                    public void onCancel(ShareUtils.ShareChannel shareChannel) {
                        if (listener != null) {
                            listener.onCancel(shareChannel);
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(ShareUtils.ShareChannel shareChannel, int errorCode, String msg) {
                        if (listener != null) {
                            listener.onFailure(shareChannel, errorCode, msg);
                        }
                        finish();
                    }

                    @Override
                    public void onSuccess(ShareUtils.ShareChannel shareChannel) {
                        // Forwarded without finishing, unlike cancel and failure.
                        if (listener != null) {
                            listener.onSuccess(shareChannel);
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this hand-off a pending share would never report its Weibo result.
        WeiboShare.handleResultIntent(intent);
    }
}
