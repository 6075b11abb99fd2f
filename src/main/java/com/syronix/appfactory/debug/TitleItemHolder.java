/*
 * Draws a section header row, showing only the item's title in debug_key_title; subtitle, checkbox
 * and enabled state are not used.
 */
package com.syronix.appfactory.debug;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syronix.appfactory.R;

public class TitleItemHolder extends DebugItemHolder  {

    public TextView titleView;

    public TitleItemHolder(Context context, View itemView) {
        super(context, itemView);
        titleView = (TextView) itemView.findViewById(R.id.debug_key_title);
    }

    @Override
    public void bindItem(DebugItem item, int position) {
        titleView.setText(item.title);
    }
}
