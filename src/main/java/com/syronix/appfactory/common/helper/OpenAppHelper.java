/*
 * Shows a confirmation dialog warning that the user is about to leave for a third-party app.
 * Cancel is on the left and runs nothing; openApp runs only from the right-hand open button.
 */
package com.syronix.appfactory.common.helper;

import android.app.Activity;

import com.baidu.homework.common.ui.dialog.DialogBuilder;

/**
 * Asks the user before a page opens another app; the open runs only on "open".
 */
public class OpenAppHelper {

    public static void open(Activity activity, final Runnable openApp) {
        new DialogBuilder().showDialog(activity, "取消", "打开", new DialogBuilder.ButtonClickListener() {
            @Override
            public void OnLeftButtonClick() {
            }

            @Override
            public void OnRightButtonClick() {
                openApp.run();
            }
        }, "即将离开本应用，打开第三方应用");
    }
}
