package com.syronix.kid.common.widget;

import android.app.Dialog;

public class DismissibleDialog {

    private Dialog dialog;

    public DismissibleDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Dismisses the dialog this was made with.
     */
    public void dismissDialog() {
        dialog.dismiss();
    }

}
