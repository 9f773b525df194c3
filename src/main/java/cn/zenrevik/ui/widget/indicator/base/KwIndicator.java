/*
 * Hosts one IPagerContainer's strip in a horizontal scroller tied to a ViewPager. A page listener
 * sends every page change to select, which marks the tab and smoothly scrolls it to the centre.
 * setContainer and bind may come in either order; the second one builds the tabs and marks the
 * current page.
 */
package cn.zenrevik.ui.widget.indicator.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

/**
 * Tab indicator of a ViewPager. The tabs themselves come from an {@link IPagerContainer}; the
 * indicator binds it to the pager and keeps the selected tab in view.
 */
public class KwIndicator extends HorizontalScrollView {

    private IPagerContainer container;
    private ViewPager pager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public KwIndicator(Context context) {
        super(context);
        init();
    }

    public KwIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        // A strip narrower than the indicator is stretched to the indicator's width.
        setFillViewport(true);
    }

    public void setContainer(IPagerContainer container) {
        this.container = container;
        removeAllViews();
        if (container != null) {
            View view = container.getView();
            // addView throws if the strip still has another parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            if (pager != null) {
                container.onBind(pager);
                select(pager.getCurrentItem());
            }
        }
    }

    public IPagerContainer getContainer() {
        return container;
    }

    /** Binds the tabs to the pager; call after the pager has its adapter. */
    public void bind(ViewPager viewPager) {
        if (pager != null) {
            // The old pager stops driving the selection.
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        if (container != null) {
            container.onBind(pager);
            select(pager.getCurrentItem());
        }
    }

    private void select(int position) {
        if (container == null) {
            return;
        }
        container.onPageSelected(position);
        View strip = container.getView();
        // Child i is taken as the tab of page i; an out-of-range position only updates the
        // container.
        if (strip instanceof ViewGroup && position >= 0 && position < ((ViewGroup) strip).getChildCount()) {
            final View tab = ((ViewGroup) strip).getChildAt(position);
            // Posted so the tab's position is read after layout.
            post(new Runnable() {
                @Override
                public void run() {
                    // A tab at left 300 and 100px wide, in a 400px indicator, scrolls to 300 - 150
                    // = 150. Tabs near the start give negative values, which are clamped to 0.
                    smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
                }
            });
        }
    }
}
