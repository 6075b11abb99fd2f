/*
 * Builds a background bitmap for a TextView by repeating one drawable side by side, each tile
 * overlapping the one before it by 10 dp. It also sets the view's height to the image height. The
 * tile count is the padded width divided by the tile step, rounded. The view is widened when the
 * tiles come out wider than that width.
 */
package com.baidu.homework.livecommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import com.baidu.homework_livecommon.R;

public class TileBitmapUtil {
    /** 生成按比例平铺的背景
     * @param context
     * @param textView
     */
    public static Bitmap createTiledBackground(Context context, TextView textView) {
        // Needs a laid-out view, since getWidth is 0 before layout.
        double tvWidth = textView.getWidth() + textView.getPaddingLeft() + textView.getPaddingRight();
        final Paint borderpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderpaint.setFilterBitmap(true);
        borderpaint.setDither(true);
        Bitmap single = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_common_view_question_peail);
        double singleHeight = single.getHeight();
        // Writes the height into the layout params directly; it applies when the view is next laid
        // out.
        textView.getLayoutParams().height = single.getHeight();

        // Step between tile starts: the image width minus the 10 dp overlap.
        int overLappedPixcel = single.getWidth() - ScreenUtil.dpToPx(10);
        // Example: a 100 px image and 10 dp = 30 px give a 70 px step. A 300 px width gives
        // round(4.29) = 4 tiles and 400 - 30 * 3 = 310 px.
        double tilecount = Math.round((tvWidth / (double) (overLappedPixcel)));
        double backgroundWidth = single.getWidth() * (tilecount) - ScreenUtil.dpToPx(10) * (tilecount - 1);
        Bitmap target = Bitmap.createBitmap((int) backgroundWidth,  (int) singleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas;
        // Drawn from right to left, so in each overlap the tile on the left ends up on top. Each
        // new Canvas draws into the same target bitmap.
        for (int i = (int) (tilecount - 1); i >= 0; i--) {
            // Initialize a new Canvas to draw empty bitmap
            canvas = new Canvas(target);
            // Draw background image to canvas
            canvas.drawBitmap(single, i * overLappedPixcel, 0, null);
        }
        // Only widens the view; a narrower result leaves its width alone.
        if ((int) backgroundWidth > tvWidth) {
            textView.setWidth((int) backgroundWidth);
        }
        return target;
    }

}
