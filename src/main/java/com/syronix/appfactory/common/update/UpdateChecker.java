/*
 * Makes one update query through SessionApi with the app's version name. In the callback it opens
 * the update dialog when the answer carries an apk url; otherwise, unless silent, it toasts that
 * the app is up to date. A null answer and an empty apk url both count as no update.
 */
package com.syronix.appfactory.common.update;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.homework.base.Callback;
import com.syronix.appfactory.R;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.utils.ToastHelper;
import com.syronix.appfactory.common.utils.UpdateDialogHelper;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.dradenor.api.SessionApi;
import com.dradenor.api.entity.CheckAppUpdateStatus;

/**
 * Asks the server whether a newer version exists and shows the update dialog if so.
 */
public class UpdateChecker {

    /**
     * @param autoCheck passed on to the dialog (see UpdateDialogHelper)
     * @param silent    when false, "already the latest version" is toasted if there is no update
     */
    public static void checkUpdate(final Activity activity, final boolean autoCheck, final boolean silent) {
        SessionApi.getInstance().checkAppUpdate(BaseApplication.getApplication(), BaseApplication.getVersionName(), 0,
                new Callback<CheckAppUpdateStatus>() {
                    @Override
                    public void callback(CheckAppUpdateStatus status) {
                        // A null status is treated as no update, so a check that is not silent
                        // also shows the up-to-date toast then.
                        if (status != null && !TextUtils.isEmpty(status.apkUrl)) {
                            UpdateDialogHelper.showUpdateDialog(new DialogBuilder(), activity, status, autoCheck);
                        } else if (!silent) {
                            ToastHelper.showToast(BaseApplication.getApplication().getString(R.string.update_latest_toast));
                        }
                    }
                }, null);
    }
}
