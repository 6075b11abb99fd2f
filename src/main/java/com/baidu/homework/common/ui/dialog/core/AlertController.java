package com.baidu.homework.common.ui.dialog.core;

/**
 * Handle of a shown alert, given to the code that customizes the alert's views.
 */
public class AlertController {
}
