/*
 * Receives the picker's result: the chosen day as a Date, plus the clicked view.
 */
package com.syronix.design.picker.listener;

import android.view.View;

import java.util.Date;

/**
 * The date picked when the picker's submit button is pressed; the view is that button.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View view);
}
