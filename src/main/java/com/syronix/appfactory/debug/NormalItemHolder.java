/*
 * Draws an action row: the title, a subtitle hidden when empty, and a checkbox shown only for
 * switch rows, with colors set by whether the item is enabled.
 */
package com.syronix.appfactory.debug;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syronix.appfactory.R;

public class NormalItemHolder extends DebugItemHolder {
    public TextView titleView;
    public TextView contentView;
    public CheckBox checkBox;

    public NormalItemHolder(Context context, View itemView) {
        super(context, itemView);
        titleView = (TextView) itemView.findViewById(R.id.debug_key_title);
        contentView = (TextView) itemView.findViewById(R.id.debug_key_content);
        checkBox = (CheckBox) itemView.findViewById(R.id.debug_key_checkbox);
    }

    @Override
    public void bindItem(DebugItem item, int position) {
        boolean enableStatus = item.enabled;
        itemView.setEnabled(item.enabled);
        checkBox.setEnabled(enableStatus);
        // Enabled rows use color c1_2 for both texts, and disabled rows use c1_4.
        if (enableStatus) {
            titleView.setTextColor(context.getResources().getColor(R.color.c1_2));
            contentView.setTextColor(context.getResources().getColor(R.color.c1_2));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.c1_4));
            contentView.setTextColor(context.getResources().getColor(R.color.c1_4));
        }
        titleView.setText(item.title);
        contentView.setText(item.subtitle);
        // An empty subtitle removes its view, so rows without one take no extra space.
        contentView.setVisibility(!TextUtils.isEmpty(item.subtitle) ? View.VISIBLE : View.GONE);
        checkBox.setVisibility(item.showCheckbox ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.checked);
        // With the checkbox not clickable, taps reach the row's click handler, which toggles the
        // setting and rebinds to set the box.
        checkBox.setClickable(false);    // 取消checkbox的小手
    }
}
