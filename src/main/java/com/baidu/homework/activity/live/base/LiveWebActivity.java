/*
 * Web page for live features: it reads a URL, a fixed title and optional exit-dialog texts, loads
 * the processed URL into an error-tip web view, and forwards lifecycle and refresh events to that
 * view. Arguments come either from routing query parameters (initArguments) or from intent extras
 * built by IntentBuilder (readIntentExtras). When a dialog title or subtitle is set, back presses
 * and the title bar's left button show a confirm dialog instead of leaving. Otherwise they behave
 * as usual.
 */
package com.baidu.homework.activity.live.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.baidu.homework.base.ResultCallback;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.ui.widget.YiKeErrorTipHybridWebView;
import com.baidu.homework.livecommon.base.LiveBaseActivity;
import com.baidu.homework.livecommon.widget.LiveWebLifecycle;
import com.baidu.homework_livecommon.R;
import com.syronix.dialogs.DialogAction;
import com.syronix.dialogs.MDialog;
import com.syronix.page.PageCallback;

/**
 * 直播，web
 */
public class LiveWebActivity extends LiveBaseActivity implements PageCallback {
    @Autowired
    public String url;

    /**
     * Explicit page title. When it is non-empty, it overrides titles reported by the loaded page.
     */
    private String title = "";
    private String dialogTitle = "";
    private String dialogSubTitle = "";
    private String dialogLeftText = "";
    private String dialogRightText = "";
    int closeButtonType;

    @Override
    protected void initArguments() {
        // Missing query parameters fall back to an empty URL and title and to default button
        // labels. The two dialog texts have no default.
        url = getQueryParamOrDefault("INPUT_URL", "");
        title = getQueryParamOrDefault("INPUT_TITLE", "");
        dialogTitle = getQueryParam("dialogTitle");
        dialogSubTitle = getQueryParam("dialogSubTitle");
        dialogLeftText = getQueryParamOrDefault("dialogLeftText", "取消");
        dialogRightText = getQueryParamOrDefault("dialogRightText", "确认");
        closeButtonType = getIntQueryParam("dialogCloseBtn", 1);
    }

    @Override
    protected void readIntentExtras(Intent intent) {
        // Unlike initArguments, missing extras leave these fields null, including the button
        // labels. Only the close-button type falls back to 1.
        url = intent.getStringExtra("INPUT_URL");
        title = intent.getStringExtra("INPUT_TITLE");
        dialogTitle = intent.getStringExtra("dialogTitle");
        dialogSubTitle = intent.getStringExtra("dialogSubTitle");
        dialogLeftText = intent.getStringExtra("dialogLeftText");
        dialogRightText = intent.getStringExtra("dialogRightText");
        closeButtonType = intent.getIntExtra("dialogCloseBtn", 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The web view must exist before initViews() runs, so the layout is set first.
        setContentLayout(R.layout.live_activity_detail, false);
        initViews();
        setTitleText(title);
    }

    @Override
    public void setTitleText(String str) {
        // Whatever the caller passes, a non-empty title field wins. A page title from the web view
        // is shown only when no explicit title was given.
        if (!TextUtils.isEmpty(title)) {
            super.setTitleText(title);
        } else {
            super.setTitleText(str);
        }

    }

    protected HybridWebView hybridWebView;
    protected YiKeErrorTipHybridWebView tipWebView;

    private void initViews() {
        tipWebView = (YiKeErrorTipHybridWebView) findViewById(R.id.web_hybridwebview);
        hybridWebView = tipWebView.getWebView();

        // Titles received from the page go through setTitleText, where the explicit title still
        // takes precedence.
        WebViewHelper.bindWebView(this, hybridWebView, new ResultCallback<String>() {
            @Override
            public void onResult(String s) {
                setTitleText(s);
            }
        });

        // The URL is rewritten before loading, and the rewritten value is kept in the field for
        // later loads.
        url = WebViewHelper.processUrl(url);

        loadUrl();
    }

    public void loadUrl() {
        // Loading, resume, pause and refresh act only when the tip view implements
        // LiveWebLifecycle; otherwise they do nothing.
        if (tipWebView instanceof LiveWebLifecycle) {
            ((LiveWebLifecycle) tipWebView).load(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns early when the dialog is shown, so the activity stays open until the user
        // confirms.
        if (showExitDialog()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onLeftButtonClicked(View leftButton) {
        if (showExitDialog()) {
            return;
        }

        super.onLeftButtonClicked(leftButton);
    }

    /**
     * 退出时弹框
     *
     * @return 是否需要弹框
     */
    protected boolean showExitDialog() {
        // When both texts are empty or null, no dialog is shown and the caller goes on with the
        // normal exit.
        if (TextUtils.isEmpty(dialogTitle)
                && TextUtils.isEmpty(dialogSubTitle)) {
            return false;
        }
        // The left label is the positive button, which only dismisses the dialog. The right label
        // is the negative button, which dismisses it and finishes the activity.
        new MDialog.Builder(this)
                .title(dialogTitle)
                .content(dialogSubTitle)
                .positiveText(dialogLeftText)
                .negativeText(dialogRightText)
                .cancelable(true)
                .onPositive(new MDialog.SingleButtonCallback(){
                    @Override
                    public void onClick(@NonNull MDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onNegative(new MDialog.SingleButtonCallback(){
                    @Override
                    public void onClick(@NonNull MDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .build().show();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tipWebView instanceof LiveWebLifecycle) {
            ((LiveWebLifecycle) tipWebView).resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tipWebView instanceof LiveWebLifecycle) {
            ((LiveWebLifecycle) tipWebView).pause();
        }
    }

    @Override
    public void onPageRefresh() {
        if (tipWebView instanceof LiveWebLifecycle) {
            ((LiveWebLifecycle) tipWebView).refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also handed to the web-action handling for this web view, so actions that
        // launched another activity receive their results.
        super.onWebActionActivityResult(hybridWebView, requestCode, resultCode, data);
    }

    /**
     * Fills an existing intent with the extras read by readIntentExtras. Each setter returns the
     * builder for chaining.
     */
    public static class IntentBuilder {
        Intent intent;

        public IntentBuilder(Intent intent) {
            this.intent = intent;
        }

        /**
         * @return intent
         */
        public Intent getIntent() {
            return intent;
        }

        /**
         * withurl
         *
         * @param url url
         * @return this
         */
        public IntentBuilder withUrl(String url) {
            intent.putExtra("INPUT_URL", url);
            return this;
        }

        /**
         * withDialog
         *
         * @param dialogTitle     dialogTitle
         * @param dialogSubTitle  dialogSubTitle
         * @param dialogLeftText  dialogLeftText
         * @param dialogRightText dialogRightText
         * @param closeButton     closeButton
         * @return this
         */
        public IntentBuilder withDialog(String dialogTitle,
                                        String dialogSubTitle,
                                        String dialogLeftText,
                                        String dialogRightText,
                                        int closeButton) {
            intent.putExtra("dialogTitle", dialogTitle);
            intent.putExtra("dialogSubTitle", dialogSubTitle);
            intent.putExtra("dialogLeftText", dialogLeftText);
            intent.putExtra("dialogRightText", dialogRightText);
            // Stored as an int extra under the key that readIntentExtras reads with a default of
            // 1.
            intent.putExtra("dialogCloseBtn", closeButton);
            return this;
        }
    }
}
