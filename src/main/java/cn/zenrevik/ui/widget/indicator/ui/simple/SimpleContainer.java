/*
 * Builds a horizontal row of text tabs, one for each page of the bound pager, and gives the tab at
 * the selected index the selected size, colour and bold face. onBind rebuilds every tab from
 * scratch using the current mode and titles. Every style setter or page change reruns refreshTabs
 * over the existing tabs. Clicking a tab sets that page on the pager, and the resulting page
 * change reaches onPageSelected through the indicator's listener.
 */
package cn.zenrevik.ui.widget.indicator.ui.simple;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ui.widget.indicator.base.IPagerContainer;

/**
 * A row of text tabs, one a page. Titles come from {@link #setTitles}, else from the pager
 * adapter; subclasses may supply them through {@link #provideIndicatorTitle}.
 */
public class SimpleContainer extends LinearLayout implements IPagerContainer {

    /** Tabs as wide as their text, in a scrolling row. */
    public static final int MODE_SCROLLABLE = 0;
    /** Tabs sharing the width equally. */
    public static final int MODE_FIXED = 1;

    /**
     * Explicit titles win over the adapter's titles, position by position.
     */
    private final List<String> titles = new ArrayList<>();
    private ViewPager pager;
    /**
     * Only read in onBind, so a change applies to the tabs built by the next bind.
     */
    private int tabMode = MODE_SCROLLABLE;
    private float textSize = 15;
    private float selectedTextSize = 15;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    private int selected = -1;

    public SimpleContainer(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setTitles(List<String> titles) {
        this.titles.clear();
        if (titles != null) {
            this.titles.addAll(titles);
        }
        if (pager != null) {
            // Already bound: the tabs are rebuilt to show the new titles.
            onBind(pager);
        }
    }

    /** {@link #MODE_SCROLLABLE} or {@link #MODE_FIXED}. */
    public void setTabMode(int mode) {
        tabMode = mode;
    }

    /** Text size in sp of the tabs. */
    public void setTextSize(float sp) {
        textSize = sp;
        // With both at 15, setTextSize(17) lifts the selected size to 17 as well.
        // setSelectedTextSize can still set it lower afterwards.
        if (selectedTextSize < sp) {
            selectedTextSize = sp;
        }
        refreshTabs();
    }

    /** Text size in sp of the selected tab. */
    public void setSelectedTextSize(float sp) {
        selectedTextSize = sp;
        refreshTabs();
    }

    /** Colour resource of the selected tab's text. */
    public void setSelectedColor(int colorRes) {
        selectedColor = ContextCompat.getColor(getContext(), colorRes);
        refreshTabs();
    }

    /** Colour resource of the other tabs' text. */
    public void setNormalColor(int colorRes) {
        normalColor = ContextCompat.getColor(getContext(), colorRes);
        refreshTabs();
    }

    /** The title of the tab at position. */
    protected CharSequence provideIndicatorTitle(int position) {
        // With 2 titles and a 3-page adapter, tabs 0 and 1 show the titles and tab 2 the adapter's
        // page title, or an empty string when it has none.
        if (position >= 0 && position < titles.size()) {
            return titles.get(position);
        }
        PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            CharSequence title = adapter.getPageTitle(position);
            return title != null ? title : "";
        }
        return "";
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onBind(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        // The adapter's count wins whenever there is an adapter, so titles beyond the page count
        // get no tab.
        int count = adapter != null ? adapter.getCount() : titles.size();
        int padding = DensityUtils.dip2px(getContext(), 12);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            // Tabs are new on each bind, so padding set on earlier tabs is replaced by this
            // default.
            tab.setPadding(padding, 0, padding, 0);
            tab.setSingleLine(true);
            tab.setText(provideIndicatorTitle(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so the tab drives whichever pager was bound
                    // last.
                    if (pager != null) {
                        pager.setCurrentItem(position);
                    }
                }
            });
            // Fixed tabs get width 0 and weight 1, so they share the row equally.
            LayoutParams params = tabMode == MODE_FIXED
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(tab, params);
        }
        // Without a pager the first tab is marked.
        selected = viewPager != null ? viewPager.getCurrentItem() : 0;
        refreshTabs();
    }

    @Override
    public void onPageSelected(int position) {
        // A position with no tab leaves every tab unselected.
        selected = position;
        refreshTabs();
    }

    /** The selected tab, or -1 before binding. */
    public int getSelected() {
        return selected;
    }

    private void refreshTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof TextView)) {
                continue;
            }
            TextView tab = (TextView) child;
            boolean isSelected = i == selected;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? selectedTextSize : textSize);
            tab.setTextColor(isSelected ? selectedColor : normalColor);
            tab.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
