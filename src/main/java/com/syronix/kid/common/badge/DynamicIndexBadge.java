/*
 * Sizes, shapes and places a badge TextView over the top-right corner of the tab_main view,
 * drawing a colored dot, a rounded count pill or a text tag from a BadgeInfo. applyBadge picks the
 * look from BadgeInfo.style and builds a GradientDrawable background. It also builds
 * RelativeLayout params whose negative top and right margins let the badge overhang that corner.
 * measureTextWidth supplies the text widths for the pill shapes, and a static weak reference lets
 * other code reach the current DynamicIndexActivity.
 */
package com.syronix.kid.common.badge;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.homework.base.DeviceInfo;
import com.baidu.homework.livecommon.util.ScreenUtil;
import com.syronix.appfactory.R;
import com.syronix.kid.index.DynamicIndexActivity;

import java.lang.ref.WeakReference;

public class DynamicIndexBadge {

    /**
     * Held weakly so this static field does not keep the activity from being garbage collected;
     * getActivity returns null once it is collected or if setActivity was never called.
     */
    private static WeakReference<DynamicIndexActivity> activityRef;

    public static void setActivity(DynamicIndexActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static DynamicIndexActivity getActivity() {
        if (activityRef == null) return null;
        return activityRef.get();
    }

    /**
     * A null badge or visible == 0 hides the view and returns before any layout work. A style
     * other than 0, 1 or 2 leaves width, height and text at their zero and empty starting values,
     * so the view is shown with zero size.
     */
    public static void applyBadge(BadgeInfo badge, TextView badgeView) {
        if (badge == null) {
            badgeView.setVisibility(View.GONE);
            return;
        }
        if (badge.visible == 0) {
            badgeView.setVisibility(View.GONE);
            return;
        } else {
            badgeView.setVisibility(View.VISIBLE);
        }

        int width = 0;
        int height = 0;
        int marginTop = 0;
        int marginRight = 0;
        String text = "";
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (badge.style == 0) { //圆点
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(Color.parseColor(badge.color));

            width = ScreenUtil.dpToPx(5F);
            height = ScreenUtil.dpToPx(5F);

            // Margins of minus half the 5dp size center the dot on the corner of tab_main.
            marginTop = -ScreenUtil.dpToPx(2.5F);
            marginRight = -ScreenUtil.dpToPx(2.5F);
        } else if (badge.style == 1) { //个数
            text = badge.count + "";
            // Below 10 the 14dp square with 7dp corners becomes a circle centered on the corner.
            // Two digits widen it to 8dp of padding plus the text width at 10sp: 24px padding plus
            // 14px of text gives width 38 and a right margin of -19.
            if (badge.count < 10) {
                width = ScreenUtil.dpToPx(14F);
                height = ScreenUtil.dpToPx(14F);

                marginTop = -ScreenUtil.dpToPx(7F);
                marginRight = -ScreenUtil.dpToPx(7F);
            } else if (badge.count < 100) {
                width = ScreenUtil.dpToPx(8F) + (int) measureTextWidth(text, 10);
                height = ScreenUtil.dpToPx(14F);

                marginTop = -ScreenUtil.dpToPx(7F);
                marginRight = -width / 2;
            } else {
                // From 100 upward the text is cleared, so the measured width is 0 and the badge is
                // an 8dp wide empty pill.
                text = "";
                width = ScreenUtil.dpToPx(8F) + (int) measureTextWidth(text, 10);
                height = ScreenUtil.dpToPx(14F);

                marginTop = -ScreenUtil.dpToPx(7F);
                marginRight =  -width / 2;
            }

            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.parseColor(badge.color));
            gradientDrawable.setCornerRadius(ScreenUtil.dpToPx(7F));
        } else if (badge.style == 2) { //文案
            text = badge.text;
            width = ScreenUtil.dpToPx(8F) + (int) measureTextWidth(text, 10);
            height = ScreenUtil.dpToPx(14F);

            marginTop = -ScreenUtil.dpToPx(7F);
            marginRight =  -width / 2;

            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.parseColor(badge.color));
            // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the bottom-left corner stays square.
            gradientDrawable.setCornerRadii(new float[]{ScreenUtil.dpToPx(7F),ScreenUtil.dpToPx(7F),ScreenUtil.dpToPx(7F),ScreenUtil.dpToPx(7F),ScreenUtil.dpToPx(7F),ScreenUtil.dpToPx(7F),0,0});
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.setMargins(0, marginTop, marginRight, 0);

        // These rules line up the badge's top and right edges with those of tab_main, which works
        // only when both views are children of the same RelativeLayout; the negative margins then
        // push the badge up and outward.
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.tab_main);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tab_main);

        badgeView.setLayoutParams(layoutParams);

        badgeView.setText(text);
        badgeView.setBackground(gradientDrawable);
    }

    // Width in pixels of the text drawn at the given size in sp
    public static float measureTextWidth(String text, int sp) {
        TextPaint tp = new TextPaint();
        // scaledDensity turns sp into pixels including the user's font scale; 3.0 times 10sp gives
        // a 30px text size.
        tp.setTextSize(DeviceInfo.getApplication().getResources().getDisplayMetrics().scaledDensity * sp);
        return tp.measureText(text);
    }

    /**
     * color must be a string that Color.parseColor accepts, such as "#FF0000". Otherwise
     * applyBadge throws for every visible style from 0 to 2.
     */
    public static class BadgeInfo {
        public int index;
        public int visible; //0：不可见
        public String color; //颜色
        public int style; //0：圆点 1：个数 2：文案
        public int count; //个数（style为1时用）
        public String text; //文字内容（style为2时用）

        public BadgeInfo(int index, int visible, String color, int style, int count, String text) {
            this.index = index;
            this.visible = visible;
            this.color = color;
            this.style = style;
            this.count = count;
            this.text = text;
        }
    }
}
