/*
 * Builds the share dialog's channel grid: a five-column FixedGridView backed by an inner adapter
 * that reads the shareItems list on every call, so replacing the list and notifying redraws the
 * grid. Each cell is built in code as a 44dp icon over a 12sp label. A tap goes to two optional
 * handlers in order, callBack and then commonCallBack, both with the grid position. The dialog
 * builder is only stored for callers to fetch.
 */
package com.baidu.homework.share.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.homework.share.ShareHandler;
import com.baidu.homework.share.ShareInfo;
import com.baidu.homework.share.ShareItem;
import com.baidu.homework.share.ShareItemClickListener;
import com.baidu.homework.common.ui.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The share dialog's grid of channels: one icon with its label per share item. A click tells the
 * interceptor first, then the common callback, with the item's position.
 */
public class ShareListView extends LinearLayout {

    private static final int DEFAULT_COLUMNS = 5;

    private final FixedGridView gridView;
    private final ItemAdapter adapter = new ItemAdapter();
    /**
     * Never null after setShareItems, which swaps in an empty list for null. The list given is
     * kept as is, not copied, and the adapter reads this field directly.
     */
    private List<ShareItem> shareItems = new ArrayList<>();
    private DialogBuilder dialogUtil;
    private ShareHandler callBack;
    private ShareItemClickListener commonCallBack;

    public ShareListView(Context context) {
        this(context, null);
    }

    public ShareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gridView = new FixedGridView(context);
        gridView.setNumColumns(DEFAULT_COLUMNS);
        gridView.setAdapter(adapter);
        // Tapping the third cell calls each set handler with position 2, an index into shareItems;
        // an unset handler is skipped.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callBack != null) {
                    callBack.onItemClick(view, position);
                }
                if (commonCallBack != null) {
                    commonCallBack.onItemClick(view, position);
                }
            }
        });
        // Wrap-content height works here because FixedGridView measures all its rows.
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public DialogBuilder getDialogUtil() {
        return dialogUtil;
    }

    public void setDialog(DialogBuilder dialogUtil) {
        this.dialogUtil = dialogUtil;
    }

    public List<ShareItem> getCommonList() {
        return shareItems;
    }

    public FixedGridView getGridView() {
        return gridView;
    }

    public void setShareItems(List<ShareItem> shareItems) {
        // Null becomes an empty list, so getCount can call size without a check.
        this.shareItems = shareItems == null ? new ArrayList<ShareItem>() : shareItems;
        adapter.notifyDataSetChanged();
    }

    public void setShareCallbacks(List<? extends ShareInfo> shareCallbacks) {
    }

    public void setCallBack(ShareHandler callBack) {
        this.callBack = callBack;
    }

    public void setCommonCallBack(ShareItemClickListener commonCallBack) {
        this.commonCallBack = commonCallBack;
    }

    /**
     * Adapter over the outer shareItems field; each item id is its position.
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shareItems.size();
        }

        @Override
        public ShareItem getItem(int position) {
            return shareItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call builds a new cell and ignores convertView, so no view is reused.
            Context context = parent.getContext();
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(VERTICAL);
            itemView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Padding of 8dp at the top and bottom; at density 2 that is 16px.
            int padding = dp(context, 8);
            itemView.setPadding(0, padding, 0, padding);
            ShareItem shareItem = getItem(position);
            ImageView icon = new ImageView(context);
            icon.setImageResource(shareItem.getIconResId());
            int size = dp(context, 44);
            // LayoutParams here resolves to LinearLayout.LayoutParams, which matches the item's
            // LinearLayout.
            itemView.addView(icon, new LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setText(shareItem.getName());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setGravity(Gravity.CENTER);
            itemView.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            return itemView;
        }
    }

    /**
     * Converts dp to pixels and truncates the result; for example, 44dp at density 1.5 gives 66.
     */
    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
