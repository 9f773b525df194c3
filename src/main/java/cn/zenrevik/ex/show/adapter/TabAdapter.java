/*
 * Turns the tab list into one list row: a horizontal scroll view holding a TextView per tab title.
 * The view is built on the first getView and reused after that, so tabs added to the list later
 * are not shown. The chosen index is kept in selected, so selectTab works before the view exists
 * and is applied when it is built. The scroll view reaches the ScrollCallback whichever comes
 * first, the callback or the view.
 */
package cn.zenrevik.ex.show.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ex.show.view.SyncHorizontalScrollView;
import cn.zenrevik.show.base.bean.audio.AudioTab;
import cn.zenrevik.show.ui.adapter.Item.AdapterItem;

/**
 * The category tabs of the audio hall as a row of the list. The row's scroll view is handed out
 * so it can scroll together with the tab bar pinned above the list.
 */
public class TabAdapter extends AdapterItem {

    /** The row's tab scroll view exists. */
    public interface ScrollCallback {
        void onScrollViewReady(SyncHorizontalScrollView scrollView);
    }

    private final Activity activity;
    private final List<AudioTab> tabs;
    private SyncHorizontalScrollView scrollView;
    private LinearLayout tabLayout;
    private ScrollCallback scrollCallback;
    private int selected;

    public TabAdapter(Activity activity, List<AudioTab> tabs) {
        this.activity = activity;
        this.tabs = tabs == null ? new ArrayList<AudioTab>() : tabs;
    }

    public void setScrollCallback(ScrollCallback callback) {
        scrollCallback = callback;
        // If the view is already built the callback hears of it now; otherwise getView tells it
        // after building.
        if (scrollView != null && callback != null) {
            callback.onScrollViewReady(scrollView);
        }
    }

    /** Marks the tab at the index as the chosen one. */
    public void selectTab(int index) {
        // Stored first, so a call made before the view exists is applied when getView builds it.
        selected = index;
        if (tabLayout == null) {
            return;
        }
        // Every tab is reset, so only the tab at index stays highlighted; an index out of range
        // leaves none highlighted.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setSelected(i == index);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == index ? 0xFFFF4E6A : Color.DKGRAY);
            }
        }
    }

    @Override
    public Object getData() {
        return tabs;
    }

    @Override
    public int getViewType() {
        return TYPE_TABS;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // Built once; later calls return the same scroll view and ignore convertView.
        if (scrollView == null) {
            scrollView = new SyncHorizontalScrollView(activity);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tabLayout = new LinearLayout(activity);
            tabLayout.setOrientation(LinearLayout.HORIZONTAL);
            // 12 dp of padding on every side of each tab.
            int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
            for (AudioTab tab : tabs) {
                TextView text = new TextView(activity);
                text.setText(tab.title);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setGravity(Gravity.CENTER);
                text.setPadding(pad, pad, pad, pad);
                tabLayout.addView(text);
            }
            scrollView.addView(tabLayout);
            selectTab(selected);
            if (scrollCallback != null) {
                scrollCallback.onScrollViewReady(scrollView);
            }
        }
        return scrollView;
    }
}
