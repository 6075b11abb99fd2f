/*
 * Inflates an emotion panel made of a ViewPager and a hidden page indicator. It also defines how a
 * grid page maps its cells onto a shared list of emotion drawable ids. Each page has pageNum
 * cells. The last cell is the delete key, and the others show successive emotions, turning blank
 * once the list runs out. A grid item click goes back through the page's adapter to tell delete,
 * blank and emotion cells apart, and reports either a delete or the emotion's global index to the
 * listener set through setOnPagerItemClickListener.
 */
package com.baidu.homework.livecommon.emotion;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.homework_livecommon.R;

import java.util.ArrayList;

public class EmotionPanelPager extends LinearLayout {

    public ViewPager viewPager;
    PageIndicator pageIndicator;
    OnEmotionClickListener listener;
    /**
     * Cells per page, delete key included, so each page holds 27 emotions by default.
     */
    private int pageNum = 28;
    private int numColumns = 7;

    public EmotionPanelPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public EmotionPanelPager(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the layout into this view itself, so the pager and indicator are found among its
     * children. The indicator starts hidden, with opaque normal and selected dot colours and a 3
     * dp radius.
     */
    public void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_emotion_page, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageIndicator = (PageIndicator) findViewById(R.id.indicator);
        pageIndicator.setVisibility(GONE);

        pageIndicator.setPaintColor(0xFFBEBEBE, 0xFF45B7FF);
        pageIndicator.setRadius(3);
    }


    /**
     * Changing the cell count also moves every page's slice of emotions, because each page holds
     * pageNum - 1 of them.
     */
    public void setPagenum(int pagenum) {
        pageNum = pagenum;
    }

    public void setNumColumns(int numColumns){
        this.numColumns = numColumns;
    }

    public void setOnPagerItemClickListener(OnEmotionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Drawable resource ids of the emotions; a click reports an index into this list.
     */
    ArrayList<Integer> emotions = new ArrayList<>();
    /**
     * Adapter for one grid page; page picks which slice of emotions the page shows.
     */
    private class EmotionAdapter extends BaseAdapter {
        private int page;

        // 每页最后一格是删除键
        public boolean isDeleteItem(int position) {
            return position == pageNum - 1;
        }

        public boolean isEmptyItem(int position) {
            // True for cells past the end of the list; they show a transparent drawable and ignore
            // clicks.
            return getEmotionIndex(position) >= emotions.size();
        }

        public int getEmotionIndex(int position) {
            // Pages hold pageNum - 1 emotions because of the delete cell. With pageNum 28, page 2
            // position 3 maps to 2 * 27 + 3 = 57.
            return page * (pageNum-1) + position;
        }

        public int getCount() {
            // Each page reports a full grid of pageNum cells, even when fewer emotions remain, so
            // the delete key keeps its place.
            return pageNum;
        }

        /**
         * Each branch returns a drawable resource id. The delete check comes first, so the last
         * cell never reads from the list.
         */
        public Object getItem(int position) {
            if (isDeleteItem(position)) {
                return R.drawable.emotion_delete_icon;
            }
            if (isEmptyItem(position)) {
                return R.drawable.transparent;
            }
            return emotions.get(getEmotionIndex(position));
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new cell on each call without reusing convertView: a square, padded container
         * sized from dimens, holding the centred image from getItem.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(EmotionPanelPager.this.getContext());
            RelativeLayout container = new RelativeLayout(EmotionPanelPager.this.getContext());
            int itemSize = EmotionPanelPager.this.getResources().getDimensionPixelSize(R.dimen.common_emotion_item_view_height);
            int padding = EmotionPanelPager.this.getResources().getDimensionPixelSize(R.dimen.common_emotion_item_view_padding);
            container.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            container.setPadding(padding, padding, padding, padding);

            // The cast holds because getItem returns an Integer resource id in every branch.
            imageView.setImageResource((Integer) getItem(position));
            RelativeLayout.LayoutParams params;
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(params);
            container.addView(imageView);

            return container;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener
            = new AdapterView.OnItemClickListener() {
        // Does nothing when no listener is set. The delete cell calls onDelete, blank cells are
        // ignored, and emotion cells pass their global index.
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null) {
                // The grid's adapter must be an EmotionAdapter, or this cast throws
                // ClassCastException.
                EmotionAdapter adapter = (EmotionAdapter) parent.getAdapter();
                if (adapter.isDeleteItem(position)) {
                    listener.onDelete();
                } else if (!adapter.isEmptyItem(position)) {
                    int index = adapter.getEmotionIndex(position);
                    listener.onEmotionClick(index);
                }

            }
        }
    };

    /**
     * onEmotionClick receives the index into the whole emotions list, not the position within a
     * page.
     */
    public static interface OnEmotionClickListener {
        public void onEmotionClick(int emotionIndex);

        void onDelete();
    }
}
