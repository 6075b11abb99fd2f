package com.baidu.homework.common.ui.dialog.core;

import android.app.Dialog;

/**
 * Handle of a shown alert, given to the code that customizes the alert's views.
 */
public class AlertController {

    private final Dialog dialog;

    public AlertController(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }
}
