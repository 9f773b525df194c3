/*
 * Builds the five-tab search result pager and passes search results and status to whichever tab is
 * showing. The constructor creates one fragment per title: a grouped tab for the first title and
 * plain tabs for the rest. The inner adapter hands these same instances to the ViewPager.
 * onCreateView wires the pager, adapter and tab indicator, then records the starting tab taken
 * from the owning SearchResultFragment. From then on onPageSelected keeps mCurrentFragment in step
 * with the visible tab, and calls from the result page reach only that tab.
 */
package cn.zenrevik.ui.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.search.SearchDefine;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果 ViewPager+TabStrip 的控制类
 */

public class SearchViewPagerController implements ViewPager.OnPageChangeListener {

    /**
     * Tab fragments created once in the constructor; index i matches mTitles[i], and the adapter
     * returns these instances rather than new ones.
     */
    private ArrayList<SearchTabBaseFragment> mFragments;

    private ViewPager mViewpager;

    private String[] mTitles = new String[]{"单曲", "MV", "歌单", "歌手", "专辑"};

    private FragmentPagerAdapter mViewPagerAdapter;

    /**
     * Tab that receives forwarded calls; it is set only in onViewCreated and onPageSelected, so
     * handleTips, loadMoreOverTime and noMoreData need the view created first.
     */
    private SearchTabBaseFragment mCurrentFragment;

    private SearchResultFragment mSearchResultFragment;

    private View mRootView;

    /**
     * 持有搜索结果页，用于获取搜索关键字和初始页
     */
    public SearchViewPagerController(SearchResultFragment fragment) {
        this.mSearchResultFragment = fragment;
        initData();
    }

    private void initData() {
        mFragments = new ArrayList<>();
        for (String title : mTitles) {
            SearchTabBaseFragment fragment = null;
            // Only the first title, 单曲, gets the grouped tab type, which is the only type the
            // group-specific methods below act on.
            if (title.equals("单曲")) {
                fragment = SearchGroupTabFragment.newInstance(title);
            } else {
                fragment = SearchTabFragment.newInstance(title);
            }
            fragment.setController(this);
            mFragments.add(fragment);
        }
    }

    /**
     * Forwards only when the current tab is a plain SearchTabFragment (MV through 专辑); on the
     * grouped tab the info is dropped.
     */
    public void addRootInfo(OnlineRootInfo rootInfo) {
        if (mCurrentFragment instanceof SearchTabFragment) {
            ((SearchTabFragment) mCurrentFragment).addRootInfo(rootInfo);
        }
    }

    public int getCurrentItem() {
        return mViewpager.getCurrentItem();
    }

    public View onCreateView(LayoutInflater inflater, FragmentManager fragmentManager) {
        // Inflated without a parent; the caller is expected to attach the returned view.
        mRootView = inflater.inflate(R.layout.search_result_viewpager, null, false);
        onViewCreated(fragmentManager);
        return mRootView;
    }

    public void onViewCreated(FragmentManager fragmentManager) {
        TabPageIndicator tabPageIndicator = (TabPageIndicator) mRootView.findViewById(R.id.search_result_tabpageindicator);
        mViewpager = (ViewPager) mRootView.findViewById(R.id.search_result_viewpager);
        mViewPagerAdapter = new SearchViewPageAdapter(fragmentManager);
        mViewpager.setAdapter(mViewPagerAdapter);
        tabPageIndicator.setViewPager(mViewpager);
        mViewpager.setOffscreenPageLimit(-1);
        mViewpager.setCurrentItem(mSearchResultFragment.getmInitializePage());
        // The listener is attached after the initial setCurrentItem, and the starting tab is
        // stored directly on the next line, so onPageSelected finds mCurrentFragment already set
        // when it stops that tab's load-more.
        tabPageIndicator.setOnPageChangeListener(this);
        mCurrentFragment = (SearchTabBaseFragment) mViewPagerAdapter.getItem(mSearchResultFragment.getmInitializePage());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Stops the outgoing tab's load-more before switching. A newly shown tab with no data
        // starts a fresh search with the result page's key and mode. For example, swiping from 单曲
        // to 歌手 (index 3) with key "abc" shows the loading view and searches "abc" if that tab is
        // still empty. An empty or null key leaves the tab untouched.
        mCurrentFragment.listStopLoadMore();
        mCurrentFragment = (SearchTabBaseFragment) mViewPagerAdapter.getItem(i);
        if (!mCurrentFragment.hasData()) {
            String key = mSearchResultFragment.getSearchKey();
            if (key != null && !TextUtils.isEmpty(key)) {
                mSearchResultFragment.showLoadingView();
                UserManager.getSearchManager().search(key, mSearchResultFragment.getSearchMode());
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Clears every tab, not only the current one.
     */
    public void resetList() {
        if (mFragments != null) {
            for (int i = 0; i < mFragments.size(); i++) {
                mFragments.get(i).resetList();
            }
        }
    }

    /**
     * setBitsetData, insertShowAdData, handlePushOpenOne and the list form of addRootInfo act only
     * while the 单曲 tab is current and are ignored on any other tab.
     */
    public void setBitsetData(ArrayList<BaseQukuItem> parseShowAdData) {
        if (mCurrentFragment instanceof SearchGroupTabFragment) {
            ((SearchGroupTabFragment) mCurrentFragment).setBitsetData(parseShowAdData);
        }
    }

    /**
     * 通知所有fragment重置搜索关键字
     */
    public void resetTabSearchKey() {
        for (SearchTabBaseFragment tabBaseFragment : mFragments) {
            // Every tab, visible or not, gets the key the result page holds at this moment.
            tabBaseFragment.resetSearchKey(getSearchKey());
        }
    }

    public void insertShowAdData(ArrayList<BaseQukuItem> parseShowAdData) {
        if (mCurrentFragment instanceof SearchGroupTabFragment) {
            ((SearchGroupTabFragment) mCurrentFragment).insertShowAdData(parseShowAdData);
        }
    }

    public void handlePushOpenOne() {
        if (mCurrentFragment instanceof SearchGroupTabFragment) {
            ((SearchGroupTabFragment) mCurrentFragment).handlePushOpenOne();
        }
    }

    public void addRootInfo(List<SearchResultData> list) {
        if (mCurrentFragment instanceof SearchGroupTabFragment) {
            ((SearchGroupTabFragment) mCurrentFragment).addRootInfo(list);
        }
    }

    public void handleTips(SearchDefine.RequestStatus requestStatus, boolean b, boolean hasData, String searchKey) {
        // Passes the result page's current key to the tab in place of the searchKey argument.
        mCurrentFragment.handleTips(requestStatus, b, hasData, mSearchResultFragment.getSearchKey());
    }

    public void loadMoreOverTime() {
        mCurrentFragment.loadMoreOverTime();
    }

    public void noMoreData() {
        mCurrentFragment.noMoreData();
    }

    public String getSearchKey() {
        return mSearchResultFragment.getSearchKey();
    }


    class SearchViewPageAdapter extends FragmentPagerAdapter {

        public SearchViewPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Five pages, one per title, in mTitles order.
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return SearchViewPagerController.this.mTitles[i];
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }
    }
}
