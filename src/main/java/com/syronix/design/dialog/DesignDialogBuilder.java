package com.syronix.design.dialog;

import com.baidu.homework.common.ui.dialog.DialogBuilder;

/**
 * The dialog builder of the design library; it shows the same dialogs as DialogBuilder.
 */
public class DesignDialogBuilder extends DialogBuilder {
}
