/*
 * Gates app startup behind a user-agreement dialog and a runtime-permission step.
 * showPrivacyIfNeeded is the entry point: it shows the agreement dialog when no agreement is
 * stored, otherwise an explanation dialog when required permissions are missing, and then runs the
 * caller's callback. Agreeing stores a flag in preferences, runs the application's post-agreement
 * setup, and then requests any permissions still missing; declining finishes the activity without
 * calling back. Every dialog is created and dismissed through the one shared static dialogManager,
 * and the agreement text and button labels come from an AgreementModel read when the class is
 * loaded. A preference flag recorded after each permission request switches the explanation dialog
 * to a settings-oriented variant.
 */
package com.syronix.appfactory.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.homework.base.Callback;
import com.baidu.homework.common.ui.dialog.ViewDialogBuilder;
import com.baidu.homework.common.ui.dialog.core.AlertController;
import com.baidu.homework.common.ui.dialog.core.ViewCustomizer;
import com.baidu.homework.common.ui.dialog.DialogBuilder.ButtonClickListener;
import com.baidu.homework.livecommon.util.ScreenUtil;
import com.baidu.homework.common.utils.DeviceUtils;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.protocol.PermissionUserProtocolActivity;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.PermissionPreference;
import com.syronix.appfactory.common.utils.AgreementConfig;
import com.syronix.appfactory.common.utils.ToastHelper;
import com.syronix.appfactory.common.net.model.v1.AgreementModel;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.dradenor.permission.PermissionHelper;

import java.util.List;

public class PrivacyPermissionHelper {

    /**
     * Read once at class initialisation and shared by every agreement dialog built here: title,
     * button labels, HTML content and the link list all come from it.
     */
    static AgreementModel agreementModel = AgreementConfig.getAgreement();
    private static String agreementContent = "";
    /**
     * Single builder shared by both dialogs; every dismiss path calls dismissDialog on it rather
     * than on a dialog reference.
     */
    private static DialogBuilder dialogManager = new DialogBuilder();
    /**
     * Used on API 28 and below, where reading the phone state for device identifiers is asked for
     * alongside storage.
     */
    public static final String[] PERMISSIONS_WITH_PHONE = new String[]{
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] PERMISSIONS_STORAGE = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * On API 28 or lower the phone-state set is returned unless DeviceUtils reports the excluded
     * brand. For example, SDK 28 on another brand yields three permissions, while SDK 29 yields
     * the two storage permissions.
     */
    public static final String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT <= 28 && !DeviceUtils.isBrand("readboy")) {
            return PERMISSIONS_WITH_PHONE;
        }
        return PERMISSIONS_STORAGE;
    }

    /**
     * A null activity or a non-zero adx_foregroundType intent extra skips both steps and calls
     * back at once. Otherwise the agreement check runs before the permission check, because the
     * agreement dialog itself goes on to request permissions.
     */
    public static void showPrivacyIfNeeded(Activity activity, final Callback callback) {
        if (activity == null) {
            if (callback != null) callback.call();
            return;
        }

        int adxForegroundType = activity.getIntent().getIntExtra("adx_foregroundType", 0);
        if (adxForegroundType != 0) {
            if (callback != null) {
                callback.call();
            }
            return;
        }

        // 1. 用户协议
        if (needsAgreement()) {
            // Return here: the dialog's agree button takes over, requesting permissions and then
            // calling back.
            showPrivacyDialog(activity, callback);
            return;
        }

        // 2. 系统权限
        if (!hasPermissions(activity)) {
            // After the explanation dialog, the agreement is checked again, and the privacy dialog
            // is shown instead of calling back if it is still missing.
            showPermissionDialog(getRequiredPermissions(), activity, new Callback() {
                @Override
                public void call() {
                    if (needsAgreement()) {
                        showPrivacyDialog(activity, callback);
                    } else {
                        if (callback != null) callback.call();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.call();
            }
        }
    }

    /**
     * Does nothing for a null or finishing activity, and in that case the callback is not invoked
     * either.
     */
    public static void showPrivacyDialog(Activity activity, final Callback callback) {
        if (activity == null || activity.isFinishing()) return;

        ViewDialogBuilder builder = dialogManager.createViewDialog(activity);

        RelativeLayout policyPage = (RelativeLayout) View.inflate(activity, R.layout.permission_user_privacy_dialog, null);
        TextView mContent = (TextView) policyPage.findViewById(R.id.apt_text);
        // LinkMovementMethod is needed for the ClickableSpans from buildAgreementText to receive
        // taps.
        mContent.setText(buildAgreementText(activity));
        mContent.setMovementMethod(LinkMovementMethod.getInstance());

        builder.view(policyPage)
                .title(agreementModel.title)
                .leftButton(agreementModel.actionButtons.cancleButton.title)
                .rightButton(agreementModel.actionButtons.agreeButton.title)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .modifier(new ViewCustomizer() {
                    @Override
                    protected void customizeView(AlertController controller, View view) {
                        // Pads the custom content area 20dp on the left and 14.5dp on the right,
                        // and restyles the second dialog button.
                        view.findViewById(R.id.iknow_alert_dialog_custom_content).setPadding(ScreenUtil.dpToPx(20.0F), 0, ScreenUtil.dpToPx(14.5F), 0);
                        view.findViewById(R.id.iknow_alert_dialog_button2).setBackgroundResource(R.drawable.uxc_button_selector_pay_a);
                    }
                })
                .callback(new ButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick() {
                        // Declining closes the dialog and finishes the host activity; the callback
                        // is not called on this path.
                        if (dialogManager != null) dialogManager.dismissDialog();
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void OnRightButtonClick() {
                        // Guarded so the flag write and initAfterAgreement happen only on the
                        // first agreement; storing a non-empty value makes needsAgreement return
                        // false from then on.
                        if (needsAgreement()) {
                            PreferenceUtils.setString(CommonPreference.KEY_PERMISSION_AGREEMENT, "1");
                            BaseApplication.getInstance().initAfterAgreement();
                        }
                        if (dialogManager != null) dialogManager.dismissDialog();
                        if (hasPermissions(activity)) {
                            if (callback != null) callback.call();
                        } else {
                            // Missing permissions go straight to the system request here, without
                            // the explanation dialog; the callback runs once the request
                            // completes, whether it is granted or denied.
                            requestPermissions(getRequiredPermissions(), activity, callback);
                        }
                    }
                })
                .show();
    }

    /**
     * True while the agreement key holds no value; TextUtils.isEmpty treats null and empty alike.
     */
    public static boolean needsAgreement() {
        return TextUtils.isEmpty(PreferenceUtils.getString(CommonPreference.KEY_PERMISSION_AGREEMENT));
    }

    public static boolean hasPermissions(Activity activity) {
        return PermissionHelper.checkPermissions(activity, getRequiredPermissions());
    }

    /**
     * Explains why permissions are needed and offers two buttons whose behaviour depends on the
     * stored always-deny flag. The whole dialog is skipped, and the callback is not called, when
     * the activity is null or finishing.
     */
    public static void showPermissionDialog(final String[] permissions, final Activity activity, final Callback callback) {
        if (activity != null && !activity.isFinishing()) {
            ViewDialogBuilder builder = dialogManager.createViewDialog(activity);
            RelativeLayout permissionLayout = (RelativeLayout) View.inflate(activity, R.layout.permission_check_dialog, null);
            TextView permissionTitle = (TextView) permissionLayout.findViewById(R.id.permission_title);
            TextView agreeNextBtn = (TextView) permissionLayout.findViewById(R.id.tv_agree_next);
            TextView agreeClickBtn = (TextView) permissionLayout.findViewById(R.id.tv_agree_click);
            TextView mContent = (TextView) permissionLayout.findViewById(R.id.apt_text);

            String content =
                    "我们非常重视您的个人信息及隐私保护，为了更好地保障您的个人权益，现向您申请以下权限：" +
                            " \n1、为保障您的账户和交易安全，我们需要读取您的设备识别信息（IMEI等），用于标识用户的唯一性；" +
                            " \n2、为确保各项功能正常使用，我们需要您的设备存储权限，用于拍照搜题、分享笔记等。";

            mContent.setText(content);

            // Recorded by markAlwaysDenied after an earlier request; when true, the second button
            // opens settings instead of asking again at runtime.
            boolean isAlwaysDenied = PreferenceUtils.getBoolean(PermissionPreference.INIT_PERMISSION_ALWAYS_DENY);

            if (isAlwaysDenied) {
                permissionTitle.setText("");
                agreeNextBtn.setText("");
                agreeClickBtn.setText("");

                // In both variants this button only dismisses and calls back, so the user can
                // continue without granting anything.
                agreeNextBtn.setOnClickListener(v -> dismissAndProceedAlwaysDenied(callback, v));
                // This settings path dismisses the dialog without calling the callback.
                agreeClickBtn.setOnClickListener(v -> dismissAndOpenSettings(activity, v));
            } else {
                permissionTitle.setText("");
                agreeNextBtn.setText("");
                agreeClickBtn.setText("");

                agreeNextBtn.setOnClickListener(v -> dismissAndProceed(callback, v));
                // Runtime request path; the callback runs after the request finishes.
                agreeClickBtn.setOnClickListener(v -> dismissAndRequest(permissions, activity, callback, v));
            }

            builder.view(permissionLayout)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .show();
        }
    }

    private static void dismissAndProceedAlwaysDenied(Callback callback, View v) {
        if (dialogManager != null) dialogManager.dismissDialog();
        if (callback != null) callback.call();
    }

    private static void dismissAndOpenSettings(Activity activity, View v) {
        if (dialogManager != null) dialogManager.dismissDialog();
        try {
            // If starting the settings request throws, a toast asks the user to change the setting
            // manually.
            PermissionHelper.startRequest(activity, 100);
        } catch (Exception e) {
            ToastHelper.showToast("设置打开失败，请手动到设置页面修改！");
        }
    }

    private static void dismissAndProceed(Callback callback, View v) {
        if (dialogManager != null) dialogManager.dismissDialog();
        if (callback != null) callback.call();
    }

    private static void dismissAndRequest(String[] permissions, Activity activity, Callback callback, View v) {
        if (dialogManager != null) dialogManager.dismissDialog();
        requestPermissions(permissions, activity, callback);
    }

    /**
     * Parses the HTML content and attaches one ClickableSpan per textLink entry. The nth entry is
     * bound to the nth 《…》 pair in the rendered text, brackets included, so the content must
     * contain at least as many pairs as entries, in the same order. Example: for 请阅读《用户协议》和《隐私政策》
     * with two links, entry 0 spans 3..9 and entry 1 spans 10..16.
     */
    private static SpannableStringBuilder buildAgreementText(Activity activity) {
        agreementContent = agreementModel.content;
        Spanned spannedContent = Html.fromHtml(agreementContent);
        SpannableStringBuilder clickableBuilder = new SpannableStringBuilder(spannedContent);

        // Positions are searched in the rendered text rather than the HTML source, so they line up
        // with clickableBuilder.
        String shownText = spannedContent.toString();
        int startIndex = -1;
        for (int i = 0; i < agreementModel.textLink.size(); i++) {
            // Searching from one past the previous opening bracket moves on to the next pair; the
            // first pass starts at 0.
            startIndex = shownText.indexOf("《", startIndex + 1);
            int endIndex = shownText.indexOf("》", startIndex);
            final int finalI = i;
            clickableBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Only the colour is set; because super is not called, the default underline
                    // of ClickableSpan is not applied.
                    ds.setColor(Color.parseColor(agreementModel.textLink.get(finalI).color));
                }

                @Override
                public void onClick(@NonNull View widget) {
                    PrivacyPermissionHelper.openProtocolPage(activity, agreementModel.textLink.get(finalI).link);
                }
            }, startIndex, endIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return clickableBuilder;
    }

    /**
     * Runs the runtime request through AndPermission; both outcomes record the always-deny flag
     * and then call back.
     */
    private static void requestPermissions(final String[] permissions, final Activity activity, final Callback callback) {
        AndPermission.with(activity).runtime().permission(permissions)
                .onGranted(allowPermissions -> onPermissionsGranted(permissions, activity, callback, allowPermissions))
                .onDenied(deniedPermissions -> onPermissionsDenied(permissions, activity, callback, deniedPermissions))
                .start();
    }

    /**
     * Granted and denied are handled identically: the result list is ignored, and markAlwaysDenied
     * re-checks each permission itself.
     */
    private static void onPermissionsGranted(final String[] permissions, final Activity activity, final Callback callback, final List allowPermissions) {
        markAlwaysDenied(permissions, activity);
        if (callback != null) callback.call();
    }

    private static void onPermissionsDenied(final String[] permissions, final Activity activity, final Callback callback, final List deniedPermissions) {
        markAlwaysDenied(permissions, activity);
        if (callback != null) callback.call();
    }

    // 有权限未授予时，记录为永久拒绝
    public static void markAlwaysDenied(final String[] permissions, Activity activity) {
        // Stops at the first permission that checkPermissions reports as not granted and for which
        // PermissionHelper.hasPermissions returns true. This class only sets the flag to true and
        // never resets it.
        for (String permission : permissions) {
            if (!PermissionHelper.checkPermissions(activity, permission)) {
                if (PermissionHelper.hasPermissions(activity, permission)) {
                    PreferenceUtils.setBoolean(PermissionPreference.INIT_PERMISSION_ALWAYS_DENY, true);
                    break;
                }
            }
        }
    }

    public static void openProtocolPage(Activity activity, String url) {
        // The activity is used both to build the intent and to start it, so it must be non-null.
        Intent intent = PermissionUserProtocolActivity.createIntent(activity, url);
        activity.startActivity(intent);
    }
}
