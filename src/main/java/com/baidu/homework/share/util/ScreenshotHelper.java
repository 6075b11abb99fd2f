/*
 * Renders a URL off-screen and saves a snapshot of it, reporting 0 or -1 through a callback.
 * captureWebView attaches a transparent web view inside a scroll view to the activity's content
 * frame and loads the page. The capture starts from onPageFinished, or, when the URL contains
 * webload=1, from the page's loadFinish action. captureToFile draws the view half a second later
 * and writes the bitmap on a background task, and releaseWebView detaches and frees the views. A
 * 20-second timer reports -1 unless the capture or error path has already detached the view.
 */
package com.baidu.homework.share.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.baidu.homework.base.ResultCallback;
import com.baidu.homework.common.async.TaskRunner;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.BitmapUtils;
import com.baidu.homework.common.utils.ViewUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Loads a page in a hidden web view and saves a scaled snapshot of it to a file.
 */
public class ScreenshotHelper {

    public static void captureWebView(final Activity context, final String url, final File file,
                                      final ResultCallback<Integer> callback) {
        // The snapshot view is added on top of the activity's content so it is measured and laid
        // out at full size; the cast assumes the content frame is a FrameLayout.
        final FrameLayout rootView = (FrameLayout) context.findViewById(android.R.id.content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21+ the web view otherwise draws only its visible part, which would cut the
            // snapshot off. It takes effect only before a web view is created.
            WebView.enableSlowWholeDocumentDraw();
        }
        final HybridWebView webView = new HybridWebView(context);
        final ScrollView scrollView = new ScrollView(context);
        scrollView.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Matching the parent gives the web view the content frame's width, which later sets the
        // snapshot scale.
        rootView.addView(scrollView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Alpha 0 hides the view from the user while it still lays out and draws into the capture
        // canvas.
        webView.setAlpha(0);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setDomainMonitorEnabled(true);
        webView.setDomainBlockerEnabled(true);

        webView.setPageStatusListener(new HybridWebView.PageStatusAdapter() {
            @Override
            public void onPageFinished(com.syronix.common.web.WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                // Pages marked with webload=1 report readiness themselves via "loadFinish"
                if (!url.contains("webload=1")) {
                    captureToFile(webView, file, callback);
                }
            }

            @Override
            public void onReceivedError(com.syronix.common.web.WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // An error reports -1 and releases the view, which also disarms the timeout,
                // because that check needs the view still attached.
                if (callback != null) {
                    callback.onResult(-1);
                }
                try {
                    releaseWebView(webView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        webView.addActionListener(new HybridWebView.WebActionListener() {
            @Override
            public void onAction(String cmd, JSONObject params, HybridWebView.WebActionCallback returnCallback) {
                if (TextUtils.equals(cmd, "loadFinish") && url.contains("webload=1")) {
                    captureToFile(webView, file, callback);
                }
            }
        });

        webView.loadPage(url);
        // Give up if nothing has been captured after the timeout
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A view that still has a parent has not been released by a capture or an
                    // error within the 20 seconds.
                    if (webView != null && webView.getParent() != null) {
                        if (callback != null) {
                            callback.onResult(-1);
                        }
                        releaseWebView(webView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 20 * 1000);
    }

    /**
     * Runs 500 ms after the trigger on the view's thread, then draws the view at no more than 720
     * pixels wide, with the height scaled by the same factor.
     */
    private static void captureToFile(final HybridWebView webView, final File file, final ResultCallback<Integer> callback) {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: a view measured 1080 by 3000 gives width 720, scale 720/1080 ≈
                    // 0.667 and height 2000, while a 600-wide view keeps scale 1. A width of zero
                    // makes createBitmap throw, and the catch reports that as -1.
                    int bitMapWidth = webView.getMeasuredWidth() > 720 ? 720 : webView.getMeasuredWidth();
                    int bitMapHeight = (int) ((float) bitMapWidth / (float) webView.getMeasuredWidth() * (float) webView.getMeasuredHeight());
                    final float scaleWidth = (float) bitMapWidth / (float) webView.getMeasuredWidth();
                    final Bitmap bitmap = Bitmap.createBitmap(bitMapWidth, bitMapHeight, Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(bitmap);
                    // Scaling the canvas by the same factor on both axes shrinks the drawing to
                    // the bitmap's size.
                    canvas.scale(scaleWidth, scaleWidth);
                    webView.draw(canvas);
                    // The file write runs off the UI thread, and its result becomes the callback
                    // value: 0 when writeToFile returns true, -1 otherwise.
                    TaskRunner.executeBackgroundTask(new TaskRunner.BackgroundTask<Boolean>() {
                        @Override
                        public Boolean doInBackground() {
                            return BitmapUtils.writeToFile(bitmap, file, 70);
                        }

                        @Override
                        public void onPostExecute(Boolean result) {
                            if (callback != null) {
                                callback.onResult(result ? 0 : -1);
                            }
                        }
                    });
                } catch (Throwable t) {
                    if (callback != null) {
                        callback.onResult(-1);
                    }
                } finally {
                    // Releasing right after draw works because the bitmap already holds the pixels
                    // the background write needs. It also detaches the view, so the timeout
                    // reports nothing.
                    try {
                        releaseWebView(webView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 500);
    }

    /**
     * Removes the enclosing scroll view from the content frame, then the web view from its parent,
     * and calls release on it. The error and timeout paths use it too.
     */
    private static void releaseWebView(HybridWebView webView) {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent instanceof ScrollView) {
                ViewUtils.removeFromParent((View) parent);
            }
            ViewUtils.removeFromParent(webView);
            webView.release();
        }
    }

}
