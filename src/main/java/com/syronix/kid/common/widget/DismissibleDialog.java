package com.syronix.kid.common.widget;

import android.app.Dialog;

public class DismissibleDialog {

    private Dialog dialog;

    /**
     * The dialog field must be non-null before this is called.
     */
    public void dismissDialog() {
        dialog.dismiss();
    }

}
