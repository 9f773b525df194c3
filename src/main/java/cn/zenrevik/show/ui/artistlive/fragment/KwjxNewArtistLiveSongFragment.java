/*
 * Builds a half-screen song panel with a row of text tabs above a ViewPager of song-list child
 * fragments, one per tab. setupTabs creates the tabs from startIndex onward, so setStartIndex must
 * be called before the view is created. Tab clicks move the pager; onPageSelected restyles and
 * scrolls the tab row, while onPageScrolled slides the selected-line indicator under the tabs.
 * Panel show and hide calls are forwarded to whichever child pages are added, visible and
 * user-visible.
 */
package cn.zenrevik.show.ui.artistlive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.lib.R;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.base.utils.DensityUtils;
import cn.zenrevik.show.base.utils.DeviceInfo;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.show.ui.fragment.HalfScreenBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 点歌列表
 */
public class KwjxNewArtistLiveSongFragment extends HalfScreenBaseFragment {
    protected ViewPager viewPager;
    protected SongPagerAdapter pagerAdapter;
    protected View selectedLine;
    private LinearLayout tabContainer;
    private HorizontalScrollView tabScroll;
    private View rootView = null;
    /**
     * Titles are indexed by song list type; startIndex skips the leading entries.
     */
    private String[] tabTitles = new String[]{"歌单", "点歌", "已点"};
    /**
     * Index of the first title shown; it also offsets the list type given to each child page.
     */
    private int startIndex = 0;
    /**
     * Swipes move the indicator continuously and restyle the tabs when a page becomes selected.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            updateIndicator(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells LiveManager the song panel is gone and hides the panel.
        LiveManager.getInstance().onSongFragmentDestroy();
        setPanelHidden(true);
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each tab's tag is its 0-based place in the row, which equals its pager position; the
            // switch is not animated, and the fuller text styling comes from selectTab when the
            // pager reports a page change.
            int n = tabContainer.getChildCount();
            int pos = (Integer) view.getTag();

            for (int i = 0; i < n; i++) {
                boolean isCurrent = i == pos;
                View tabBtn = tabContainer.getChildAt(i);
                tabBtn.setSelected(isCurrent);
            }
            viewPager.setCurrentItem(pos, false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle args) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = createView(inflater, null, null);
        setContentView(v);
    }

    @Override
    protected View createView(LayoutInflater inflater, Object dataSource,
                              List viewDataItem) {
        rootView = inflater.inflate(R.layout.kwjx_newartist_live_song,
                null, false);

        // Any touch on the space above the panel navigates back; returning false leaves the event
        // unconsumed.
        rootView.findViewById(R.id.select_song_top_space).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FragmentController.getInstance().navigateBack();
                return false;
            }
        });
        tabScroll = (HorizontalScrollView) rootView.findViewById(R.id.hv_song_tab_scroll);
        tabContainer = (LinearLayout) rootView.findViewById(R.id.ll_page_song_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_song_viewpager);
        // The child fragment manager makes the song pages belong to this fragment; the adapter
        // must exist before setupTabs adds pages to it.
        pagerAdapter = new SongPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // 标签选中的Line
        selectedLine = rootView.findViewById(R.id.seleted_line_scroll);
        selectedLine.setVisibility(View.VISIBLE);
        setupTabs();

        return rootView;
    }

    @Override
    public void onPageShow() {
        setPanelHidden(false);
        if (pagerAdapter != null) {
            pagerAdapter.resumeVisiblePages();
        }
    }

    @Override
    public void onPageHide() {
        if (pagerAdapter != null) {
            pagerAdapter.pauseVisiblePages();
        }
    }

    // 生成从 startIndex 开始的tab标签，bar是跟着选中的page变化
    private void setupTabs() {
        // With startIndex 1 only the titles at 1 and 2 appear, tagged 0 and 1 and given list types
        // 1 and 2.
        int itemCount = tabTitles.length - startIndex;
        for (int i = 0; i < itemCount; i++) {

            int index = startIndex + i;
            String title = tabTitles[index];
            View childView = View.inflate(MainActivity.getCurrentActivity(),
                    R.layout.kwjx_song_category_tab_btn, null);
            TextView tabBt = (TextView) childView
                    .findViewById(R.id.category_page_text);
            childView.setOnClickListener(tabClickListener);
            tabBt.setText(title);
            childView.setTag(i);
            // Width is the measured title plus 15dp; -1 is MATCH_PARENT for the height.
            int tabWidth = (int) DensityUtils.measureTextWidth(tabBt, title) + DensityUtils.dip2px(15.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, -1);
            tabContainer.addView(childView, params);
            // 每个标签对应一个子页面
            KwjxNewArtistLiveSongSonFragment fragement = new KwjxNewArtistLiveSongSonFragment();
            fragement.setSongListType(startIndex + i);
            pagerAdapter.addPage(title, fragement);
        }
        pagerAdapter.notifyDataSetChanged();
        // With startIndex 0 the second tab opens first; otherwise the first one does.
        int index = (startIndex == 0) ? 1 : 0;
        viewPager.setCurrentItem(index);
        // The limit equals the tab count, so every child page stays alive while off screen.
        viewPager.setOffscreenPageLimit(itemCount);

        View view = tabContainer.getChildAt(index);
        // The opening tab is styled here directly; afterwards selectTab is only reached through
        // onPageSelected.
        setTabSelected(view, true);
    }

    /**
     * 选中标签
     */
    protected void selectTab(int tabIndex) {
        // Restyles every tab, then after layout scrolls the row so the selected tab fits between
        // the left edge and the screen width minus 30dp.
        int n = tabContainer.getChildCount();
        for (int i = 0; i < n; i++) {
            if (i == tabIndex) {
                final View view = tabContainer.getChildAt(i);
                setTabSelected(view, true);
                tabScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: scrollX 0, a 1080px screen and 30dp as 90px give a limit of
                        // 990, so a tab ending at 1100 scrolls the row by 110; a tab starting left
                        // of the scroll position scrolls back by that amount.
                        int viewRight = view.getRight();
                        int viewLeft = view.getLeft();
                        int scrollX = tabScroll.getScrollX();
                        int rightOfScreen = scrollX + DeviceInfo.screenWidth
                                - DensityUtils.dip2px(30.0F);
                        int leftOfView = viewLeft - scrollX;
                        if (viewRight > rightOfScreen) {
                            tabScroll
                                    .scrollBy(viewRight - rightOfScreen, 0);
                        } else if (leftOfView < 0) {
                            tabScroll.scrollBy(leftOfView, 0);
                        }
                    }
                });
            } else {
                setTabSelected(tabContainer.getChildAt(i), false);
            }
        }
    }

    // 选中的标签改变，viewPager 的当前的page就变化了
    private class SongPagerAdapter extends FragmentPagerAdapter {
        /**
         * Pages in tab order; addPage only appends, so notifyDataSetChanged must follow, as
         * setupTabs does.
         */
        public ArrayList<PageEntry> pages = new ArrayList<>();

        public SongPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addPage(String name, BaseFragment fragment) {
            PageEntry entry = new PageEntry(name, fragment);
            pages.add(entry);
        }

        public Fragment getPageFragment(int position) {
            if (position >= pages.size()) {
                return null;
            }
            return pages.get(position).fragment;
        }

        @Override
        public long getItemId(int position) {
            if (position >= pages.size()) {
                return super.getItemId(position);
            }

            // The item id is the fragment's hashCode, which FragmentPagerAdapter uses to tag and
            // find the fragment again.
            return pages.get(position).fragment.hashCode();
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past the list return null instead of throwing.
            if (position >= pages.size()) {
                return null;
            }

            return pages.get(position).fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (pages.size() == 0) {
                return null;
            }

            // Title lookup wraps by modulo, so position 4 with three pages gives the second title.
            int relPos = position % pages.size();
            return pages.get(relPos).title;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        class PageEntry {
            public String title;
            public BaseFragment fragment;

            PageEntry(String t, BaseFragment f) {
                title = t;
                fragment = f;
            }
        }

        /**
         * Only fragments that are added, visible and marked user-visible get onPageShow;
         * pauseVisiblePages mirrors this with onPageHide.
         */
        public void resumeVisiblePages() {
            for (PageEntry pageEntry : pages) {
                if (pageEntry != null) {
                    if (pageEntry.fragment != null && pageEntry.fragment.isAdded()) {
                        if (pageEntry.fragment.isVisible() && pageEntry.fragment.getUserVisibleHint()) {
                            pageEntry.fragment.onPageShow();
                        }
                    }
                }
            }
        }

        public void pauseVisiblePages() {
            for (PageEntry pageEntry : pages) {
                if (pageEntry != null) {
                    if (pageEntry.fragment != null && pageEntry.fragment.isAdded()) {
                        if (pageEntry.fragment.isVisible() && pageEntry.fragment.getUserVisibleHint()) {
                            pageEntry.fragment.onPageHide();
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新indicator的位置
     */
    protected void updateIndicator(int position,
                                   float positionOffset, int positionOffsetPixels) {
        // With no tabs there are no widths to measure, so the indicator stays where it is.
        if (tabContainer == null || tabContainer.getChildCount() == 0) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectedLine
                .getLayoutParams();

        // 将当前的选中项之前的所有标签宽度加和 = leftMargin
        int leftMargins = 0;
        // The left edge of the current tab is the sum of the widths of the tabs before it.
        for (int i = 0; i < position; i++) {
            if (i < tabContainer.getChildCount()) {
                leftMargins += tabContainer.getChildAt(i).getWidth();
            }
        }

        // 计算偏移量
        int distance = position < tabContainer.getChildCount() ? tabContainer
                .getChildAt(position).getWidth() : 0;
        // The current tab's width is used for the whole swipe, so the line glides in proportion to
        // the scroll offset.
        int nextItemDistance = (int) (distance * positionOffset);

        // 最终位置 = 之前的合计位置 + (当前标签宽 - 指示线自身宽)／2 + 偏移量
        int result = leftMargins + (distance - layoutParams.width) / 2
                + nextItemDistance;

        // Example: a first tab 120px wide, a 40px line, position 0 with offset 0.5 gives 0 + 40 +
        // 60 = 100; a negative result clamps to 0.
        layoutParams.leftMargin = result < 0 ? 0 : result;
        selectedLine.requestLayout();
    }

    /**
     * 设置标签是否选中
     */
    public void setTabSelected(View view, boolean selected) {
        // Selected tabs get fake-bold white text at text_size_17, others plain text in the 40%
        // white color at text_size_16; the size goes on the Paint in pixels from getDimension, and
        // the view's selected state is set to match.
        TextView tabText = view.findViewById(R.id.category_page_text);
        if (selected == true) {
            tabText.getPaint().setFakeBoldText(selected);
            tabText.setTextColor(getContext().getResources().getColor(R.color.white));
            float tabTextSize = getContext().getResources().getDimension(R.dimen.text_size_17);
            tabText.getPaint().setTextSize(tabTextSize);
            view.setSelected(selected);
        } else {
            tabText.getPaint().setFakeBoldText(selected);
            tabText.setTextColor(getContext().getResources().getColor(R.color.kw_common_cl_white_alpha_40));
            float tabTextSize = getContext().getResources().getDimension(R.dimen.text_size_16);
            tabText.getPaint().setTextSize(tabTextSize);
            view.setSelected(selected);
        }
    }
}
