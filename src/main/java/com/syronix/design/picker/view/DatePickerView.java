/*
 * Builds a title-less dialog from a DatePickerBuilder's fields: text and colors for the three bar
 * labels, the range limits, then the starting day. Cancel and submit each close the dialog before
 * calling back. show stretches the window across the screen and pins it to the bottom.
 */
package com.syronix.design.picker.view;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.syronix.appfactory.R;
import com.syronix.design.picker.builder.DatePickerBuilder;

import java.util.Calendar;

/**
 * The date picker dialog a DatePickerBuilder builds, at the bottom of the screen. Submit closes it
 * and hands the picked date to the listener; cancel closes it and runs the cancel listener.
 */
public class DatePickerView {

    private final Dialog dialog;
    private final DatePicker datePicker;

    /**
     * The constructor builds and wires the whole dialog but does not show it.
     */
    public DatePickerView(final DatePickerBuilder builder) {
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = View.inflate(builder.context, R.layout.common_date_picker, null);
        datePicker = (DatePicker) root.findViewById(R.id.date_picker_wheels);
        TextView title = (TextView) root.findViewById(R.id.date_picker_title);
        TextView cancel = (TextView) root.findViewById(R.id.date_picker_cancel);
        final TextView submit = (TextView) root.findViewById(R.id.date_picker_submit);
        // Empty texts and null colors keep what the layout already sets; see bindText.
        bindText(title, builder.titleText, builder.titleColor);
        bindText(cancel, builder.cancelText, builder.cancelColor);
        bindText(submit, builder.submitText, builder.submitColor);

        // The range is set before updateDate, so the starting day is applied only after the limits
        // exist.
        if (builder.startDate != null) {
            datePicker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            datePicker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        // Without setDate the picker opens on today, as taken from Calendar.getInstance at build
        // time.
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the caller's cancel listener runs with the clicked
                // view.
                dismiss();
                if (builder.cancelClickListener != null) {
                    builder.cancelClickListener.onClick(v);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (builder.timeSelectListener != null) {
                    // clear wipes every field, including the time of day, so the Date is local
                    // midnight of the picked day. DatePicker and Calendar both count months from
                    // 0, so getMonth passes through unchanged; the fifth month is 4 in both.
                    Calendar picked = Calendar.getInstance();
                    picked.clear();
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    builder.timeSelectListener.onTimeSelect(picked.getTime(), v);
                }
            }
        });
        dialog.setContentView(root);
        dialog.setCancelable(builder.cancelable);
    }

    /**
     * Null or empty text leaves the label's layout text. A null color leaves its layout color.
     */
    private static void bindText(TextView view, String text, Integer color) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
        if (color != null) {
            view.setTextColor(color);
        }
    }

    /**
     * The window is sized after show so the picker spans the full width and sits at the bottom
     * edge.
     */
    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Calling this when the dialog is already closed does nothing.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
