/*
 * Base view holder for the debug list, keeping a Context for resource lookups while each subclass
 * binds a DebugItem in bindItem.
 */
package com.syronix.appfactory.debug;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class DebugItemHolder extends RecyclerView.ViewHolder{
    protected Context context;
    public DebugItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public abstract void bindItem(DebugItem item, int position);
}
