/*
 * Draws a row of filled dots, one per page, and paints the current page's dot with a separate
 * selected paint. setPageCount and setRadius change the wrap size, so they request a new layout;
 * setCurrentPage only redraws. onMeasure fits the dots plus padding unless the parent gives an
 * exact size. onDraw centres the row horizontally inside the padding, with dot centres two
 * diameters apart.
 */
package com.baidu.homework.livecommon.emotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.homework.livecommon.util.ScreenUtil;

public class PageIndicator extends View {

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int pageCount;

    private int currentPage;

    /**
     * Dot radius in pixels; setRadius takes dp and converts it.
     */
    private float radius;

        private Context context;

    public PageIndicator(Context context) {
        super(context);
        initPaints(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);

    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
                        initPaints(context);
    }

    /**
     * In edit mode it returns early, keeping the default paints and a zero radius. Otherwise it
     * sets opaque default colours and a 3 dp radius.
     */
    private void initPaints(Context context) {

        // Returning here leaves radius at 0, so the dots have no size in layout previews.
        if (isInEditMode()) {
            return;
        }

        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setColor(0xFFC8C8C8);

        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(0xFFFFFFFF);
        radius = ScreenUtil.dpToPx(3);

                        this.context = context;
    }

    /**
     * Only the colours change; no invalidate is called, so they show on the next redraw.
     */
    public void setPaintColor(int normalColor, int selectColor) {
        normalPaint.setColor(normalColor);
        selectedPaint.setColor(selectColor);
    }

    /**
     * Calls requestLayout because both wrap width and wrap height depend on the radius.
     */
    public void setRadius(int r) {
        radius = ScreenUtil.dpToPx(r);
        requestLayout();
    }

    /**
     * Stores the count and asks for a new measure, since the wrap width depends on it; the dots
     * change on the next redraw, for example through setCurrentPage.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        requestLayout();
    }

    /**
     * Only invalidates, since the measured size does not depend on which page is selected.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pages nothing is drawn, not even the selected dot.
        if (pageCount == 0) return;

        int width = getWidth();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();

        // Centres a row that is pageCount * 4r - 2r wide. With 4 pages, r = 3 and a 42 px content
        // width, startX = 3 + (21 - 24 + 3) = 3, giving centres 3, 15, 27 and 39.
        float startX = paddingLeft + radius
            + ((width - paddingLeft - paddingRight) / 2.0f
            - pageCount * (radius * 2 * 2) / 2.0f
            + radius);

        // Dots sit at the top of the content area, one radius below the top padding, not centred
        // vertically.
        float centerY = paddingTop + radius;

        for (int i = 0; i < pageCount; i++) {
            float centerX = startX + (i * (radius * 2 * 2));

            // The current page is skipped so the selected dot drawn after the loop is not
            // overdrawn. Unselected dots are skipped entirely when the normal paint is fully
            // transparent.
            if (normalPaint.getAlpha() > 0 && i != currentPage) {
                // don't draw selected page, or Alpha is less/equal to zero
                canvas.drawCircle(centerX, centerY, radius, normalPaint);
            }
        }

        // draw selected page finally
        float centerX = startX + (currentPage * (radius * 2 * 2));
        // Drawn last so it sits on top.
        canvas.drawCircle(centerX, centerY, radius, selectedPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
            measureWidth(widthMeasureSpec),
            measureHeight(heightMeasureSpec)
        );
    }

    /**
     * Wrap width is pageCount diameters plus pageCount - 1 gaps of one diameter, plus padding.
     * Four pages at radius 3 px give 24 + 18 = 42 px; no pages give just the padding.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result;
        // An exact size from the parent wins, whatever the page count.
        if (MeasureSpec.EXACTLY == specMode) {
            result = specSize;
        } else {
            float paintWidth = getPaddingLeft() + getPaddingRight();
            int width = (int) (paintWidth
                + pageCount * 2 * radius
                + Math.max(pageCount - 1, 0) * (2 * radius)
            );

            if (MeasureSpec.AT_MOST == specMode) {
                // Under AT_MOST the wrap width is clamped to the parent's limit.
                result = Math.min(width, specSize);
            }
            else { // UNSPECIFIED
                result = width;
            }
        }

        return result;
    }

    /**
     * Wrap height is one diameter plus vertical padding plus 1 px. With a 3 px radius and no
     * padding, that gives 7 px.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result;
        if (MeasureSpec.EXACTLY == specMode) {
            result = specSize;
        } else {
            float height = 2 * radius + getPaddingTop() + getPaddingBottom() + 1;

            if (MeasureSpec.AT_MOST == specMode) {
                // Clamped to the parent's limit, like the width.
                result = Math.min((int) height, specSize);
            }
            else { // UNSPECIFIED
                result = (int) height;
            }
        }

        return result;
    }

}
