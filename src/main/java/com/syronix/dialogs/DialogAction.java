/*
 * Tells a SingleButtonCallback which button was tapped: POSITIVE or NEGATIVE.
 */
package com.syronix.dialogs;

/**
 * The button of an MDialog that was clicked.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
