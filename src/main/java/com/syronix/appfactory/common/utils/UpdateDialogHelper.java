/*
 * Builds the update prompt from a CheckAppUpdateStatus. A TextView holding tipContent goes into a
 * view dialog made by the passed DialogBuilder, and the title falls back to a string resource when
 * tipTitle is empty. The right button opens apkUrl through an ACTION_VIEW intent. The buttons
 * dismiss through that same DialogBuilder, so the caller must pass the instance that shows the
 * dialog.
 */
package com.syronix.appfactory.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.homework.common.ui.dialog.ViewDialogBuilder;
import com.baidu.homework.common.ui.dialog.DialogBuilder.ButtonClickListener;
import com.syronix.appfactory.R;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.dradenor.api.entity.CheckAppUpdateStatus;

/**
 * The app-update dialog. "Update" hands the apk URL to the system to download. A forced update
 * (forceUp 1) has no "later" button and cannot be cancelled, so it stays until the app is updated.
 */
public class UpdateDialogHelper {

    /**
     * @param autoCheck true when the home's own start-up check asks, false for a check a page
     *                  asked for; the dialog is the same.
     */
    public static void showUpdateDialog(final DialogBuilder dialogBuilder, final Activity activity,
                                        final CheckAppUpdateStatus status, boolean autoCheck) {
        // Nothing is shown without a live activity window to attach to, or without a status to
        // read.
        if (activity == null || activity.isFinishing() || status == null) {
            return;
        }
        final boolean force = status.forceUp == 1;

        TextView content = new TextView(activity);
        content.setText(status.tipContent);
        // 20 dp of side padding in pixels; at a density of 3 this is 60 px at the sides and 30 px
        // above and below.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, padding / 2);

        ViewDialogBuilder builder = dialogBuilder.createViewDialog(activity);
        builder.view(content)
                .title(TextUtils.isEmpty(status.tipTitle) ? activity.getString(R.string.update_dialog_title) : status.tipTitle)
                .rightButton(activity.getString(R.string.update_dialog_update))
                .cancelable(!force)
                .canceledOnTouchOutside(false);
        if (!force) {
            builder.leftButton(activity.getString(R.string.update_dialog_later));
        }
        builder.callback(new ButtonClickListener() {
            @Override
            public void OnLeftButtonClick() {
                dialogBuilder.dismissDialog();
            }

            @Override
            public void OnRightButtonClick() {
                // A forced update leaves the dialog up while the url is opened, so the user
                // returns to the same prompt.
                if (!force) {
                    dialogBuilder.dismissDialog();
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(status.apkUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }
}
