/*
 * Feeds DebugItem rows to a RecyclerView. Items with type 0 get a title holder, and all others get
 * a normal holder with a subtitle and a checkbox. A tap on any row reports its current position to
 * the single ItemClickListener.
 */
package com.syronix.appfactory.debug;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syronix.appfactory.R;

import java.util.ArrayList;
import java.util.List;

public class DebugAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list, filled by copying in setItems, while the callers keep sharing the
     * item objects.
     */
    private List<DebugItem> items = new ArrayList<DebugItem>();
    private Context context;
    ItemClickListener listener;

    public DebugAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the contents rather than the list, so the adapter never holds the caller's list
     * itself.
     */
    public void setItems(final List<DebugItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public DebugItemHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == DebugItem.ITEM_TYPE_NORMAL) {
            return new NormalItemHolder(context, View.inflate(context, R.layout.debug_item_normal_layout, null));
        }

        return new TitleItemHolder(context, View.inflate(context, R.layout.debug_item_title_layout, null));
    }

    public void bindViewHolder(final DebugItemHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read with getAdapterPosition at tap time, not taken from the
                // bind; listener is called without a null check, so setOnItemClickListener must
                // come before the first tap.
                listener.onItemClick(holder, holder.getAdapterPosition());
            }
        });
        holder.itemView.setEnabled(items.get(position).enabled);
        holder.bindItem(items.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's action id to a view type: 0 means a title row, and any other value a
        // normal row.
        if (items == null || 0 == items.get(position).type) {
            return DebugItem.ITEM_TYPE_TITLE;
        }
        return DebugItem.ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DebugItemHolder)holder, position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(DebugItemHolder holder, int position);
    }
}
