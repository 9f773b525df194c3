/*
 * Shows one text tab per page of a ViewPager inside a horizontal scroll view, with an
 * accent-coloured line under the selected tab that slides as the pager scrolls. setViewPager binds
 * either kind of pager through PagerBinding, then notifyDataSetChanged builds the tabs. Pager
 * callbacks update selected and scrollOffset, recolour the tabs, scroll the chosen tab to the
 * centre, and pass events on to a listener set with setOnPageChangeListener. Tapping a tab reports
 * a reselect or a new tab and moves the pager. Text size and width mode are read only while tabs
 * are built, which is why setSmallTab and setTsDownTab rebuild them.
 */
package cn.zenrevik.ui.utils.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kuwo.skin.loader.SkinLoader;

/**
 * A row of tabs, one per page of a ViewPager (the adapter's page titles), with a line under the
 * selected one. Tapping a tab shows its page; tapping the selected tab reports a reselect.
 */
public class TabPageIndicator extends HorizontalScrollView implements PagerBinding.Listener {

    /** Tab taps. */
    public interface OnTabSelectedListener {
        void onTabReselected(int position);

        void onNewTabSelected(int position);
    }

    /**
     * Grey used for unselected tab text unless forceWhite is set.
     */
    private static final int TEXT_NORMAL = 0xFF666666;

    /**
     * The scroll view's only child; the index of each tab in it equals its page index.
     */
    private final LinearLayout tabLayout;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private PagerBinding pager;
    private Object pageChangeListener;
    private OnTabSelectedListener tabSelectedListener;
    /**
     * Selected page and tab; the line starts under this tab.
     */
    private int selected;
    /**
     * Fraction of the way towards the next tab while the pager scrolls; 0 once it settles.
     */
    private float scrollOffset;
    private boolean skin = true;
    private boolean forceWhite;
    private float textSizeSp = 15;
    /**
     * When true, tabs share the width equally through weight 1; when false, each tab is as wide as
     * its title.
     */
    private boolean fillWidth = true;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the scroll view's width when it would be narrower, so weighted
        // tabs fill the view.
        setFillViewport(true);
        // Without this, onDraw is skipped and the line under the tab is never drawn.
        setWillNotDraw(false);
        lineHeight = 2 * getResources().getDisplayMetrics().density;
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(androidx.viewpager.widget.ViewPager viewPager) {
        pager = PagerBinding.of(viewPager, this);
        notifyDataSetChanged();
    }

    public void setViewPager(android.support.v4.view.ViewPager viewPager) {
        pager = PagerBinding.of(viewPager, this);
        notifyDataSetChanged();
    }

    /** Listener of the pager's page changes, called after the indicator updated. */
    public void setOnPageChangeListener(androidx.viewpager.widget.ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Old tabs are removed first so a rebuild does not duplicate them; with no pager the row
        // stays empty.
        tabLayout.removeAllViews();
        if (pager == null) {
            return;
        }
        int count = pager.getCount();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            // A final copy for the click listener to capture.
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getTitle(i);
            tab.setText(title != null ? title : "");
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compared with selected when the tap happens, not when the tab was built.
                    if (index == selected) {
                        if (tabSelectedListener != null) {
                            tabSelectedListener.onTabReselected(index);
                        }
                    } else {
                        if (tabSelectedListener != null) {
                            tabSelectedListener.onNewTabSelected(index);
                        }
                        // The page change comes back through onPageSelected, which recolours the
                        // tabs and moves the line.
                        pager.setCurrentItem(index);
                    }
                }
            });
            LinearLayout.LayoutParams lp = fillWidth
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabLayout.addView(tab, lp);
        }
        // Clamped to the last tab, and to 0 when there are none: current item 5 with 3 pages
        // selects 2.
        selected = Math.min(pager.getCurrentItem(), Math.max(0, count - 1));
        updateTabColors();
        requestLayout();
    }

    public void setCurrentItem(int position) {
        if (pager != null) {
            pager.setCurrentItem(position);
        }
        // Set directly as well; if the pager moves, its callbacks set it again.
        selected = position;
        scrollOffset = 0;
        updateTabColors();
        invalidate();
    }

    /** Whether the selected tab takes the skin's highlight color. */
    public void setSkin(boolean skin) {
        this.skin = skin;
        updateTabColors();
    }

    /** White text, for tabs over a dark picture. */
    public void setForceWhite(boolean forceWhite) {
        this.forceWhite = forceWhite;
        updateTabColors();
    }

    /** Smaller text, tabs as wide as their titles. */
    public void setSmallTab() {
        textSizeSp = 13;
        fillWidth = false;
        notifyDataSetChanged();
    }

    /** The look of the download page's tabs: equal widths, regular text. */
    public void setTsDownTab() {
        textSizeSp = 15;
        fillWidth = true;
        notifyDataSetChanged();
    }

    private int accent() {
        if (forceWhite) {
            return Color.WHITE;
        }
        // The skin's highlight colour when skin is on, a fixed dark grey otherwise.
        return skin ? SkinLoader.getInstance().getHighlightColor() : 0xFF333333;
    }

    private void updateTabColors() {
        // Translucent white for unselected tabs when forceWhite is set.
        int normal = forceWhite ? 0xB3FFFFFF : TEXT_NORMAL;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((TextView) tabLayout.getChildAt(i)).setTextColor(i == selected ? accent() : normal);
        }
        linePaint.setColor(accent());
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Only the line moves while scrolling; the tab colours change in onPageSelected.
        selected = position;
        scrollOffset = offset;
        invalidate();
        PagerBinding.forward(pageChangeListener, 0, position, offset, offsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        scrollOffset = 0;
        updateTabColors();
        View tab = tabLayout.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab is centred: a tab at left 600 and 100 wide, in a 400px view,
            // scrolls to 600 - 150 = 450.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
        PagerBinding.forward(pageChangeListener, 1, position, 0f, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        PagerBinding.forward(pageChangeListener, 2, state, 0f, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing when there is no tab at selected, for example before any tabs exist.
        View tab = tabLayout.getChildAt(selected);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabLayout.getChildAt(selected + 1);
        // The line's ends move towards the next tab's edges by scrollOffset. From 0..100 towards
        // 100..250 at 0.5, it spans 50..175.
        if (next != null && scrollOffset > 0) {
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        // The line covers the middle half of that span, a quarter inset on each side, and is
        // lineHeight tall at the bottom of the view.
        float inset = (right - left) / 4f;
        canvas.drawRect(left + inset, getHeight() - lineHeight, right - inset, getHeight(), linePaint);
    }
}
