/*
 * Builds the listening home tab as a ViewPager of home pages with a KwIndicator tab strip.
 * buildTabs gives an ordered map of tab info to page, which TsMainTabAdapter splits into parallel
 * lists and numbers by fragment identity. A page index asked for before the views exist is kept in
 * pendingPage and applied in onCreateView. onDestroyView drops the pager so index queries fall
 * back to that pending value. Resume and pause hooks are forwarded to the page that is currently
 * shown.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.bean.TabTitle;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.widget.indicator.base.KwIndicator;
import cn.zenrevik.ui.widget.indicator.ui.simple.SimpleContainer;

/**
 * First tab of the main screen: the listening home, a pager of home pages under a tab strip.
 * Page 0 is the Weex listening home ({@link TsMainFragmentWeex}).
 */
public class TsMainTabFragment extends BaseFragment {

    /** Tab id of the recommended (home) page. */
    public static final int TAB_ID_RECOMMEND = 0;

    /**
     * Set only by newInstance, as a field rather than an argument.
     */
    private PsrcInfo psrcInfo;
    private ViewPager viewPager;
    private KwIndicator indicator;
    private TsMainTabAdapter adapter;
    /**
     * A value of -1 means no selection is waiting. selectPage stores an index here while the pager
     * or adapter is missing, and onCreateView applies it.
     */
    private int pendingPage = -1;

    public static TsMainTabFragment newInstance(PsrcInfo psrcInfo) {
        TsMainTabFragment fragment = new TsMainTabFragment();
        fragment.psrcInfo = psrcInfo;
        return fragment;
    }

    public PsrcInfo getPsrcInfo() {
        return psrcInfo;
    }

    /** The home pages in tab order. */
    private LinkedHashMap<TabInfo, Fragment> buildTabs() {
        // Insertion order of this map becomes the page order. With the one entry it holds, the
        // recommend tab is page 0 and getCount is 1.
        LinkedHashMap<TabInfo, Fragment> tabs = new LinkedHashMap<>();
        TabInfo recommend = new TabInfo();
        recommend.id = TAB_ID_RECOMMEND;
        recommend.name = "推荐";
        tabs.put(recommend, TsMainFragmentWeex.newInstance());
        return tabs;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ts_main_tab, container, false);
        viewPager = root.findViewById(R.id.viewpager);
        indicator = root.findViewById(R.id.indicator);
        adapter = new TsMainTabAdapter(getChildFragmentManager(), buildTabs());
        // The offscreen limit equals the page count, so every page stays created while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        // Tab titles come from the adapter in page order: 15 for unselected text and 18 for the
        // selected one.
        SimpleContainer container2 = new SimpleContainer(getContext());
        container2.setTitles(adapter.getTitles());
        container2.setTextSize(15);
        container2.setSelectedTextSize(18);
        indicator.setContainer(container2);
        indicator.bind(viewPager);
        // A single page needs no tab strip.
        indicator.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        // Applies a selectPage call that arrived before the views existed; selectPage then clears
        // pendingPage.
        if (pendingPage >= 0) {
            selectPage(pendingPage);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the pager gone, getTabIndex and selectPage take their pendingPage paths until the
        // next onCreateView; the adapter is kept.
        viewPager = null;
        indicator = null;
    }

    /** The selected page (tab) index. */
    public int getTabIndex() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        // Before the views exist, this reports the waiting selection, or page 0 if none is
        // waiting.
        return pendingPage >= 0 ? pendingPage : 0;
    }

    /** The page index of the tab with this id, or -1. */
    public int getPageIndex(int tabId) {
        // Callable before onCreateView, so the adapter is built here on demand. For example,
        // getPageIndex(TAB_ID_RECOMMEND) gives 0 and an unknown id gives -1. onCreateView later
        // replaces this adapter with a fresh one.
        if (adapter == null) {
            adapter = new TsMainTabAdapter(getChildFragmentManager(), buildTabs());
        }
        return adapter.findPositionById(tabId);
    }

    /** Shows the page at this index (kept until the views exist). */
    public void selectPage(int page) {
        // Without a pager or adapter, the index is remembered and applied once onCreateView runs.
        if (viewPager == null || adapter == null) {
            pendingPage = page;
            return;
        }
        pendingPage = -1;
        // An out-of-range index is ignored, but the pending value has already been cleared. The
        // jump has no scroll animation.
        if (page >= 0 && page < adapter.getCount()) {
            viewPager.setCurrentItem(page, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a page that is a BaseFragment and currently added gets the forwarded Resume.
        Fragment current = currentPage();
        if (current instanceof BaseFragment && current.isAdded()) {
            ((BaseFragment) current).Resume();
        }
    }

    @Override
    public void Pause() {
        super.Pause();
        Fragment current = currentPage();
        if (current instanceof BaseFragment && current.isAdded()) {
            ((BaseFragment) current).Pause();
        }
    }

    private Fragment currentPage() {
        // Returns null with no views, no adapter or no pages, so both forwards do nothing then.
        if (viewPager == null || adapter == null || adapter.getCount() == 0) {
            return null;
        }
        // getItem returns the stored instance, so this is the page object the pager shows.
        return adapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * Pages keyed by {@link TabInfo} (id and name), in insertion order. rebuildData swaps the
     * whole set.
     */
    public static class TsMainTabAdapter extends FragmentPagerAdapter {

        /**
         * tabs and fragments are parallel: index i of one matches index i of the other.
         */
        private final List<TabInfo> tabs = new ArrayList<>();
        private final List<Fragment> fragments = new ArrayList<>();
        /**
         * Ids are keyed by fragment instance, not by equals, and are never removed by setData. A
         * fragment passed again to rebuildData keeps its first id, and new fragments get the next
         * counter value.
         */
        private final Map<Fragment, Long> ids = new IdentityHashMap<>();
        private long nextId;

        public TsMainTabAdapter(FragmentManager fm, LinkedHashMap<TabInfo, Fragment> data) {
            super(fm);
            setData(data);
        }

        private void setData(LinkedHashMap<TabInfo, Fragment> data) {
            tabs.clear();
            fragments.clear();
            if (data == null) {
                return;
            }
            for (Map.Entry<TabInfo, Fragment> entry : data.entrySet()) {
                tabs.add(entry.getKey());
                fragments.add(entry.getValue());
                // When the same fragment instance appears twice, it keeps the id it got first.
                if (!ids.containsKey(entry.getValue())) {
                    ids.put(entry.getValue(), nextId++);
                }
            }
        }

        /** Replaces the pages and tells the pager. */
        public void rebuildData(LinkedHashMap<TabInfo, Fragment> data) {
            setData(data);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the fallback when a fragment has no id.
            Long id = ids.get(fragments.get(position));
            return id != null ? id : position;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages no longer in the list report POSITION_NONE, so after rebuildData the pager
            // drops them; kept pages report their new index.
            int index = fragments.indexOf(object);
            return index >= 0 ? index : PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Out-of-range positions and null names both give an empty title rather than null.
            if (position < 0 || position >= tabs.size()) {
                return "";
            }
            String name = tabs.get(position).getName();
            return name != null ? name : "";
        }

        /** The tab titles in page order. */
        public List<String> getTitles() {
            List<String> titles = new ArrayList<>(tabs.size());
            for (int i = 0; i < tabs.size(); i++) {
                titles.add(getPageTitle(i).toString());
            }
            return titles;
        }

        /** The title of the tab at index, or null. */
        public TabTitle getTabTitle(int index) {
            if (index < 0 || index >= tabs.size()) {
                return null;
            }
            TabTitle title = new TabTitle();
            // The same text fills both the name and title fields of the returned bean.
            String text = String.valueOf(getPageTitle(index));
            title.name = text;
            title.title = text;
            return title;
        }

        /** The position of the tab with this id, or -1. */
        public int findPositionById(long id) {
            // Linear scan that returns the first tab whose id matches, so with duplicate ids the
            // earliest page wins.
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).getId() == id) {
                    return i;
                }
            }
            return -1;
        }
    }
}
