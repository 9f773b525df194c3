package cn.zenrevik.ui.widget.bottomTabLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ixrovik.R;

/**
 * The main bottom bar: the tabs, split in two halves around a center view. The center view holds
 * the round music cover (home_bar_music_view), the pause mark over it (home_bar_play) and the
 * container of the video ad that replaces the cover (fl_ad_container). Selecting a tab shows the
 * matching page of the bound pager and notifies the listeners.
 */
public class BottomTabLayout extends LinearLayout {

    private final List<BottomTabItemView> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final FrameLayout centerView;
    private ViewPager viewPager;
    private int currentIndex = -1;

    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        centerView = new FrameLayout(context);
        CircleMusicView musicView = new CircleMusicView(context);
        musicView.setId(R.id.home_bar_music_view);
        int coverSize = (int) (44 * density);
        centerView.addView(musicView, new FrameLayout.LayoutParams(coverSize, coverSize, Gravity.CENTER));
        ImageView playMark = new ImageView(context);
        playMark.setId(R.id.home_bar_play);
        playMark.setVisibility(GONE);
        int markSize = (int) (20 * density);
        centerView.addView(playMark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.CENTER));
        FrameLayout adContainer = new FrameLayout(context);
        adContainer.setId(R.id.fl_ad_container);
        adContainer.setVisibility(GONE);
        centerView.addView(adContainer, new FrameLayout.LayoutParams(coverSize, coverSize, Gravity.CENTER));
        centerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                    l.onCenterViewClicked(v);
                }
            }
        });
    }

    /** Starts a new set of tabs; the tabs are laid out by TabAdapter.build(). */
    public TabAdapter createAdapter() {
        return new TabAdapter();
    }

    public View getCenterView() {
        return centerView;
    }

    public void bindViewPage(ViewPager pager) {
        viewPager = pager;
        if (pager != null && currentIndex >= 0) {
            pager.setCurrentItem(currentIndex, false);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public BottomTabItemView getTabByIndex(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getCurrentIndex() {
        return Math.max(currentIndex, 0);
    }

    /** Selects the tab at index; selecting the current tab again reports a reselect. */
    public void setSelected(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        if (index == currentIndex) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(index);
            }
            return;
        }
        int previous = currentIndex;
        currentIndex = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setChecked(i == index);
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(index, false);
        }
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            l.onTabSelected(index, previous < 0 ? index : previous);
        }
    }

    public void setRedDot(int index) {
        BottomTabItemView tab = getTabByIndex(index);
        if (tab != null) {
            tab.showRedDot(true);
        }
    }

    public void hideRedDot(int index) {
        BottomTabItemView tab = getTabByIndex(index);
        if (tab != null) {
            tab.showRedDot(false);
        }
    }

    private void layoutTabs(List<BottomTabItemView> items) {
        removeAllViews();
        tabs.clear();
        int half = (items.size() + 1) / 2;
        for (int i = 0; i < items.size(); i++) {
            if (i == half) {
                addView(centerView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            final int index = i;
            BottomTabItemView item = items.get(i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                        l.click(index);
                    }
                    setSelected(index);
                }
            });
            tabs.add(item);
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (items.size() <= half) {
            addView(centerView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentIndex = -1;
    }

    /** Collects the tabs of the bar in order. */
    public class TabAdapter {
        private final List<BottomTabItemView> items = new ArrayList<>();

        public TabAdapter addTab(BottomTabItemView tab) {
            items.add(tab);
            return this;
        }

        public void build() {
            layoutTabs(items);
        }
    }
}
