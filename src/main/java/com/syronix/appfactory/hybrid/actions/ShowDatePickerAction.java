/*
 * Shows a year-month-day picker styled by the page's title, button texts and colours, limited to
 * an optional date range and opened at an optional default date. Dates go in and come out as
 * eight-digit yyyyMMdd strings, and the chosen date is returned as {"date": ...}. Cancelling sends
 * no reply.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.syronix.design.picker.builder.DatePickerBuilder;
import com.syronix.design.picker.listener.OnTimeSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowDatePickerAction extends WebAction {

    /**
     * Dismissed when a date is chosen and when cancel is clicked.
     */
    DialogBuilder pickerDialog = new DialogBuilder();

    @Override
    public void onAction(Activity activity, JSONObject args, final HybridWebView.WebActionCallback callback) throws JSONException {
        final String title = args.optString("title"); // 标题
        String titleColor = args.optString("titleColor"); // 标题颜色
        String cancelText = args.optString("cancelText"); // 取消文字
        String cancelColor = args.optString("cancelColor"); // 取消文字颜色
        String submitText = args.optString("submitText"); // 确认文字
        String submitColor = args.optString("submitColor"); // 确认文字颜色
        String startDate = args.optString("startDate"); // 日期开始限制
        String endDate = args.optString("endDate"); // 日期结束限制
        String defaultDate = args.optString("defaultDate"); // 日期默认显示


        Calendar startDateCalendar, endDateCalendar, defaultDateCalendar;

        // All dates are parsed before the picker is built, so one unparseable date leaves the
        // picker unshown and the page without a reply.
        try {
            startDateCalendar = parseDate(startDate);
            endDateCalendar = parseDate(endDate);
            defaultDateCalendar = parseDate(defaultDate);

            new DatePickerBuilder(activity, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    pickerDialog.dismiss();

                    JSONObject jsonObject = new JSONObject();

                    try {
                        // Writes the picked date back in the same yyyyMMdd form the inputs use.
                        jsonObject.put("date", formatDate(date));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    callback.call(jsonObject);
                }
            })//年月日时分秒 的显示与否
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setTitleText(title)
                    .setTitleColor(parseColor(titleColor))
                    .setCancelText(cancelText)
                    .setCancelColor(parseColor(cancelColor))
                    .setSubmitText(submitText)
                    .setSubmitColor(parseColor(submitColor))
                    .setDate(defaultDateCalendar)
                    .setRangeDate(startDateCalendar, endDateCalendar)
                    .setCancelable(true)
                    .setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickerDialog.dismiss();
                        }
                    })
                    .build()
                    .show();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    Calendar parseDate(String date) throws ParseException {
        // An empty string means no limit or default and is returned as null.
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over into
        // the following period instead of failing.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Only a leading yyyyMMdd is read, and parse throws ParseException when the text does not
        // start with one.
        Date d = format.parse(date);
        calendar.setTime(d);
        return calendar;
    }

    Integer parseColor(String color) {
        // Empty gives null instead of a colour; Color.parseColor throws IllegalArgumentException
        // for an unknown colour, and onAction does not catch it.
        return TextUtils.isEmpty(color) ? null : Color.parseColor(color);
    }

    String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }
}
