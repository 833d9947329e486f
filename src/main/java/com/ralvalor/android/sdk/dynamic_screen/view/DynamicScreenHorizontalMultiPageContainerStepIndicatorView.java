/*
 * Draws a row of step circles for a ViewPager and moves a filled circle across them as pages are
 * scrolled or selected. setViewPager hooks a page change listener that writes currentPage and
 * pageOffset and asks for a redraw. onDraw reads those two fields together with snap to place the
 * fill. The paints and radius are plain state read on every draw, so each setter only stores its
 * value and invalidates. onMeasure and onDraw both take the page count from the pager's adapter
 * and use the same spacing: one diameter plus a one-radius gap per circle.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws one circle per page of the view pager it is attached to and fills the circle of the
 * current page; without snap the filled circle follows the scroll.
 */
public class DynamicScreenHorizontalMultiPageContainerStepIndicatorView extends View {

    /**
     * Fills the inside of every circle. It is transparent by default, so nothing is drawn with it
     * until setPageColor gives it some alpha.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private float radius;
    private boolean snap;
    private boolean centered = true;
    private int currentPage;
    /**
     * Fraction of the way from currentPage to the next page, as the pager reports it while
     * scrolling; onDraw adds it only when snap is off.
     */
    private float pageOffset;

    public DynamicScreenHorizontalMultiPageContainerStepIndicatorView(Context context) {
        this(context, null);
    }

    public DynamicScreenHorizontalMultiPageContainerStepIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The default radius is 3 dp in pixels, and the default stroke is 1 dp wide.
        radius = 3 * density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(Color.TRANSPARENT);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStrokeWidth(density);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge, so currentPage plus the offset gives a
                // fractional place. At position 1 with offset 0.5 the fill sits halfway between
                // the second and third circles.
                currentPage = position;
                pageOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                if (snap) {
                    currentPage = position;
                    invalidate();
                }
            }
        });
        // Starts from the pager's current item so the fill is right before any scroll event
        // arrives.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Each circle takes 2r and each gap takes r. With 4 pages and r = 6 px the content is 48 +
        // 18 = 66 px, plus 1 px and the padding; resolveSize then lets the parent's measure spec
        // cap or replace this size.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // With no pager or no adapter the count is zero, and nothing is drawn.
        if (count == 0) {
            return;
        }
        // Distance between circle centres: one diameter plus a one-radius gap.
        float step = 3 * radius;
        float left = getPaddingLeft() + radius;
        if (centered) {
            // count * step - radius is the content width, so this adds half of the spare space.
            // With 4 circles of r = 6 px in 100 px of inner width, the content is 66 px and left
            // moves 17 px.
            left += (getWidth() - getPaddingLeft() - getPaddingRight() - count * step + radius) / 2f;
        }
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            // A paint with zero alpha would draw nothing, so the call is skipped.
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(cx, cy, radius, pagePaint);
            }
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
        float current = snap ? currentPage : currentPage + pageOffset;
        // Drawn after the loop so the filled circle covers the outline of the current page; with
        // snap on it always lands exactly on a circle.
        canvas.drawCircle(left + current * step, cy, radius, fillPaint);
    }

    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }
}
