/*
 * Declares the one share call that a page's share request ends in; the result goes back to the
 * page through the callback it is given.
 */
package com.syronix.page.share;

import android.app.Activity;

import com.baidu.homework.common.ui.widget.HybridWebView;

import java.util.List;

/**
 * Shares what a page asks to share: title, text, image URL, the message for text-only channels,
 * the page URL, extra info (the share's origin) and the channels to offer; the callback answers
 * the page.
 */
public interface Sharer {

    void share(Activity activity, String title, String content, String imgUrl, String shareMessage,
               String url, String extraInfo, List<Integer> channels, HybridWebView.WebActionCallback callback);
}
