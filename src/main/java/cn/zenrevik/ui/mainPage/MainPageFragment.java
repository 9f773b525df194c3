/*
 * Hosts a two-tab ViewPager whose tabs, "直播" (video_show_list) and "推荐" (video_feed_list), are
 * built in initData and handed to MainPageAdapter through fillViewPagerData. The TabPageIndicator
 * is bound to the pager. Its page-change listener updates tabIndex and clears a channel flag in
 * ConfigStore when the user returns to tab 0. It also asks the selected page to show a dialog if
 * that page implements IBusinessDialog, and sends a per-tab statistics event. Visibility,
 * Pause/Resume and back-key events are forwarded to the page currently shown, which must be a
 * BaseFragment, and mPageOb can later replace the tab list through refreshViewPager.
 */
package cn.zenrevik.ui.mainPage;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.core.messages.PageListener;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.core.observers.PageListenerAdapter;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.SharedKeys;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.dialog.personal.IBusinessDialog;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainPageFragment extends BaseFragment {
    private ViewPager mViewPager;
    private TabPageIndicator mIndicator;
    private RelativeLayout mIndicatorLayout;

    private MainPageAdapter mAdapter;

    /**
     * Swaps in a new item list; it calls mAdapter from fillViewPagerData, so it must only fire
     * after onCreateView has built a non-empty tab list.
     */
    private PageListener mPageOb = new PageListenerAdapter() {

        @Override
        public void needForceRefresh() {

        }

        @Override
        public void refreshViewPager(List<BaseQukuItem> list, int index) {
            mAdapter.setDatas(list);
            // A negative index is clamped to the first tab, so -1 selects 0; the indicator is
            // refreshed after the adapter gets its data so the tab titles follow the new list.
            mIndicator.setCurrentItem(index < 0 ? 0 : index);
            mIndicator.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_library, container, false);

        // initWidget must run before initData because fillViewPagerData uses the pager, indicator
        // and layout looked up there.
        initWidget(view);
        initData();

        return view;
    }

    private void initWidget(View view) {
        bSpecialLayer = false;
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        mIndicatorLayout = (RelativeLayout) view.findViewById(R.id.indicator_layout);
        mIndicator.setSmallTab();
        mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            /**
             * This method will be invoked when a new page becomes selected.
             *
             * @param position Position index of the new selected page.
             */
            @Override
            public void onPageSelected(int position) {
                // liveTabChannelChange is called before tabIndex is updated so it receives the
                // previous tab; with the two lines swapped both indexes would always be equal and
                // the flag would never be cleared.
                liveTabChannelChange(tabIndex, position);
                tabIndex = position;
                MainPageAdapter fragmentPagerAdapter = (MainPageAdapter) mViewPager.getAdapter();
                Fragment fragment = fragmentPagerAdapter.getItem(position);
                // Pages implementing IBusinessDialog are asked to show a dialog, with argument 3
                // for LibraryTemplateAreaFragment and 1 for any other.
                if(fragment instanceof IBusinessDialog) {
                    if(fragment instanceof LibraryTemplateAreaFragment) {
                        ((IBusinessDialog)fragment).showDialog(3);
                    } else {
                        ((IBusinessDialog) fragment).showDialog(1);
                    }
                }

                sendAdLog(position);
            }
        });
    }
    /**
     * Last selected position; it starts at 0, the pager's initial page, and is only updated in
     * onPageSelected.
     */
    private int tabIndex = 0;
    /**
     * Clears UNNORMAL_CHANNEL_FLAG only on a move into tab 0 from another tab, e.g. 1 to 0;
     * reselecting 0 or moving from 0 to 1 leaves it untouched.
     */
    private void liveTabChannelChange(int oldIndex, int newIndex) {
        if (newIndex == 0 && oldIndex != newIndex) {
            ConfigStore.setValue("", "show_from_unnormal_channel", SharedKeys.UNNORMAL_CHANNEL_FLAG,
                    false);
        }
    }

    /**
     * Does nothing until onCreateView has found the views.
     */
    public void selectLivePage(){
        if(mIndicator!=null&&mViewPager!=null){
            mIndicator.setCurrentItem(0);
        }
    }
    /**
     * Only the two defined tabs send a statistic: position 0 sends text_ad_4817, position 1 sends
     * text_ad_4818, and any other position sends nothing.
     */
    private void sendAdLog(int position){
        if (position == 1) {//推荐
            AppCoreManager.getStatMgr().sendFeedLiveShowStatics("text_ad_4818");

        } else if (position == 0) {//直播
            AppCoreManager.getStatMgr().sendFeedLiveShowStatics("text_ad_4817");
        }
    }
    private void initData() {
        List<BaseQukuItem> definedItems = new ArrayList<>(2);
        BaseQukuItem live = new BaseQukuItem("video_show_list");
        live.setName("直播");
        definedItems.add(live);
        BaseQukuItem discover = new BaseQukuItem("video_feed_list");
        discover.setName("推荐");
        definedItems.add(discover);
        fillViewPagerData(definedItems);
    }

    /**
     * A null or empty list hides the tab strip and keeps any existing adapter; otherwise a new
     * MainPageAdapter replaces the old one and the indicator is rebound to the pager.
     */
    public void fillViewPagerData(List<BaseQukuItem> lstQukuItem) {
        if (lstQukuItem == null || lstQukuItem.isEmpty()) {
            mIndicatorLayout.setVisibility(View.GONE);
            return;
        }

        mAdapter = new MainPageAdapter(getActivity(), getChildFragmentManager(), lstQukuItem);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected boolean needToHideMainContent() {
        return false;
    }

    /**
     * Passes visibility changes to the current page: it is resumed and its tab logged when shown,
     * and paused when hidden; nothing is forwarded before the adapter exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mAdapter == null || mViewPager == null)
            return;

        int index = mViewPager.getCurrentItem();
        // getItem's result is cast to BaseFragment, so every page the adapter returns must extend
        // it.
        BaseFragment baseFragment = (BaseFragment) mAdapter.getItem(index);
        if (baseFragment != null && baseFragment.isAdded()) {
            if (isVisibleToUser) {
                baseFragment.onResume();
                sendAdLog(index);
            } else
                baseFragment.onPause();
            baseFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Forwards the custom Pause call to the current page only if that page is attached; Resume
     * below does the same.
     */
    @Override
    public void Pause() {
        super.Pause();
        if (mAdapter == null || mViewPager == null)
            return;

        int index = mViewPager.getCurrentItem();
        BaseFragment baseFragment = (BaseFragment) mAdapter.getItem(index);
        if (baseFragment != null && baseFragment.isAdded()) {
            baseFragment.Pause();
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        if (mAdapter == null || mViewPager == null)
            return;

        int index = mViewPager.getCurrentItem();
        BaseFragment baseFragment = (BaseFragment) mAdapter.getItem(index);
        if (baseFragment != null && baseFragment.isAdded()) {

            baseFragment.Resume();
        }
    }

    /**
     * When an attached current page exists, its answer to the back key is returned as is and
     * super.onKeyDown is skipped; other keys, or no attached page, fall through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mAdapter != null && mViewPager != null) {
            int index = mViewPager.getCurrentItem();
            BaseFragment baseFragment = (BaseFragment) mAdapter.getItem(index);
            if (baseFragment != null && baseFragment.isAdded()) {
                return baseFragment.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isTabChildFragment() {
        return true;
    }
}
