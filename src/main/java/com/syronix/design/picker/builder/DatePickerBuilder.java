/*
 * Collects the settings of a bottom date picker dialog and hands itself to DatePickerView in
 * build. The fields are public so the view reads them directly. Texts, colors, date and range are
 * read once when the view is built. The cancel and submit listeners are read from this builder
 * each time a button is clicked, so setting them after build still takes effect.
 */
package com.syronix.design.picker.builder;

import android.content.Context;
import android.view.View;

import com.syronix.design.picker.listener.OnTimeSelectListener;
import com.syronix.design.picker.view.DatePickerView;

import java.util.Calendar;

/**
 * Builds a date picker dialog: a bar with cancel, title and submit over year/month/day wheels.
 * Colors are ARGB ints; a date range limits the wheels.
 */
public class DatePickerBuilder {

    public final Context context;
    public final OnTimeSelectListener timeSelectListener;
    /**
     * The default turns on year, month and day and turns off hour, minute and second, in that
     * order.
     */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String titleText;
    /**
     * Null keeps the color from the layout; the same holds for the cancel and submit colors.
     */
    public Integer titleColor;
    public String cancelText;
    public Integer cancelColor;
    public String submitText;
    public Integer submitColor;
    /**
     * Null makes the picker open on the current day.
     */
    public Calendar date;
    /**
     * Null for either bound leaves that end of the range open.
     */
    public Calendar startDate;
    public Calendar endDate;
    /**
     * Read by DatePickerView into Dialog.setCancelable, so false stops back from closing the
     * picker.
     */
    public boolean cancelable = true;
    public View.OnClickListener cancelClickListener;

    public DatePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    /**
     * Which of year, month, day, hour, minute, second are shown. This picker shows the date
     * wheels; the time entries are not shown.
     */
    public DatePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public DatePickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public DatePickerBuilder setTitleColor(Integer titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public DatePickerBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public DatePickerBuilder setCancelColor(Integer cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public DatePickerBuilder setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public DatePickerBuilder setSubmitColor(Integer submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public DatePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    /**
     * Either bound may be null. The bounds are passed as getTimeInMillis values, so their time of
     * day is passed along too.
     */
    public DatePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public DatePickerBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DatePickerBuilder setCancelClickListener(View.OnClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    /**
     * Builds the dialog without showing it; call show on the result.
     */
    public DatePickerView build() {
        return new DatePickerView(this);
    }
}
