/*
 * Draws a row of dots, one per page of a ViewPager, with a filled dot that slides between them as
 * the pager scrolls. setViewPager wraps either kind of pager in a PagerBinding that listens to the
 * pager on this view's behalf. The pager's callbacks update current and offset, redraw, and pass
 * each event on to a listener set with setOnPageChangeListener. The measured size and the dot
 * positions come from the binding's page count, the radius and itemSpace.
 */
package cn.zenrevik.ui.utils.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, with the current one filled.
 */
public class CirclePageIndicator extends View implements PagerBinding.Listener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, 3dp at the screen's density.
     */
    private final float radius;
    private float itemSpace;
    private PagerBinding pager;
    /**
     * A listener of either library's type, held as Object; PagerBinding.forward checks which type
     * it is on every call.
     */
    private Object pageChangeListener;
    /**
     * Page the filled dot is drawn from.
     */
    private int current;
    /**
     * Fraction, from 0 to 1, of the way towards the next page, as reported by onPageScrolled.
     */
    private float offset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        itemSpace = 6 * density;
        fillPaint.setColor(0xFFFFFFFF);
        pagePaint.setColor(0x66FFFFFF);
    }

    public void setViewPager(androidx.viewpager.widget.ViewPager viewPager) {
        pager = PagerBinding.of(viewPager, this);
        current = viewPager.getCurrentItem();
        invalidate();
    }

    public void setViewPager(android.support.v4.view.ViewPager viewPager) {
        pager = PagerBinding.of(viewPager, this);
        current = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(androidx.viewpager.widget.ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setCurrentItem(int position) {
        // With no bound pager, only the dot moves.
        if (pager != null) {
            pager.setCurrentItem(position);
        }
        current = position;
        offset = 0;
        invalidate();
    }

    /** Space between two dots, in pixels. */
    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
        current = position;
        offset = positionOffset;
        invalidate();
        // In PagerBinding.forward, event code 0 is a scroll, 1 a selection and 2 a scroll-state
        // change.
        PagerBinding.forward(pageChangeListener, 0, position, positionOffset, offsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        offset = 0;
        invalidate();
        PagerBinding.forward(pageChangeListener, 1, position, 0f, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        PagerBinding.forward(pageChangeListener, 2, state, 0f, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pager != null ? pager.getCount() : 0;
        // The width holds count dots plus the gaps between them, plus padding. With 3 dots, radius
        // 6px and space 12px: 3*12 + 2*12 = 60px. Zero pages leaves only the padding.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * itemSpace) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        // resolveSize respects an exact or at-most size from the parent.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager != null ? pager.getCount() : 0;
        // Zero or one page draws nothing.
        if (count <= 1) {
            return;
        }
        float step = 2 * radius + itemSpace;
        float total = count * 2 * radius + (count - 1) * itemSpace;
        // Centre of the first dot, with the whole row centred horizontally.
        float start = (getWidth() - total) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * step, cy, radius, pagePaint);
        }
        // current plus offset interpolates between dots: current 1 with offset 0.5 puts the filled
        // dot halfway between dots 1 and 2.
        canvas.drawCircle(start + (current + offset) * step, cy, radius, fillPaint);
    }
}
