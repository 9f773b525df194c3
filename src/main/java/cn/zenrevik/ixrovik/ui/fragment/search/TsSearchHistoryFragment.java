/*
 * Builds the search landing page: a header of recent search terms, a sticky bar holding the
 * hot-word date and the tab indicator, and a pager of hot-word tabs. onViewCreated registers
 * historyCallback with the search manager and asks it for history and hot words. The callback then
 * fills the history chips and adds one hot-word tab fragment per entry. Tapping a chip reports the
 * search and opens it through TsSearchHomeFragment, and onDestroyView unregisters the callback and
 * stores how many history items were left opened.
 */
package cn.zenrevik.ixrovik.ui.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.TypedValueBean;
import cn.zenrevik.ixrovik.bean.MediaItemBean;
import cn.zenrevik.tingshuweb.bean.TabTitle;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.ViewPagerCompat;
import cn.zenrevik.ui.fragment.SimpleParallaxTabFragment;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.widget.TabLineLayout;
import cn.zenrevik.ui.widget.indicator.base.IPagerContainer;
import cn.zenrevik.ui.widget.indicator.base.KwIndicator;
import cn.zenrevik.ui.widget.indicator.ui.extsimple.FreePaddingSimpleContainer;

import app.core.base.log.stat.MediaType;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import cn.zenrevik.ui.fragment.SimpleParallaxTabFragment.BaseTabAdapter;

public class TsSearchHistoryFragment extends SimpleParallaxTabFragment implements View.OnClickListener {

    private TabLineLayout historyTabLayout;
    private View clearHistoryView;
    private View historyContainer;
    private View hotWordHeaderView;
    private TextView hotDateText;
    /**
     * Set by newInstance rather than through the arguments bundle; it is the base for every source
     * path built here.
     */
    public PsrcInfo searchParams;

    public static TsSearchHistoryFragment newInstance(PsrcInfo psrcInfo) {
        TsSearchHistoryFragment fragment = new TsSearchHistoryFragment();
        fragment.searchParams = psrcInfo;
        return fragment;
    }

    @Nullable
    @Override
    protected IPagerContainer getIndicatorContainer() {
        // Titles come from the tab adapter once it has pages, and otherwise from the container's
        // default.
        FreePaddingSimpleContainer autoDrawableTabViewContainer = new FreePaddingSimpleContainer(getContext()) {
            @Override
            public CharSequence provideIndicatorTitle(int position) {
                if (mTabAdapter != null && mTabAdapter.getCount() > 0) {
                    return mTabAdapter.getPageTitle(position);
                }
                return super.provideIndicatorTitle(position);
            }
        };
        autoDrawableTabViewContainer.setTabMode(0);
        // Selected and unselected tabs share size 15, so selecting a tab does not change its text
        // size.
        autoDrawableTabViewContainer.setTextSize(15);
        autoDrawableTabViewContainer.setSelectedTextSize(15);
        return autoDrawableTabViewContainer;
    }

    @Override
    protected BaseTabAdapter getPageAdapter() {
        // The adapter starts with no pages; hot-word tabs are added later through addMoreFragments
        // in historyCallback.
        LinkedHashMap<TabTitle, Fragment> tabTitles = new LinkedHashMap<>();
        return new BaseTabAdapter<>(getChildFragmentManager(), tabTitles);
    }

    @Override
    protected void initKwTitleBar(KwTitleBar kwTitleBar) {
        if (kwTitleBar != null) {
            // This page shows no title bar of its own.
            kwTitleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The clear view clears history through the search manager, while a tap anywhere else on
        // the history header or the sticky bar only hides the keyboard.
        if (v == clearHistoryView) {
            UserManager.getSearchMgr().clearHistory();
        } else if (v == historyContainer || v == hotWordHeaderView ) {
            UIUtils.hideKeyboard();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, boolean attachToRoot) {
        View contentView = inflater.inflate(R.layout.layout_search_hot_word_content, container, attachToRoot);
        // The inherited pager field is filled from this layout.
        mViewPager = contentView.findViewById(R.id.pager);
        return contentView;
    }

    @Override
    protected View onCreateHeaderView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.layout_search_history, container, attachToRoot);
        historyTabLayout = view.findViewById(R.id.tab_history);
        clearHistoryView = view.findViewById(R.id.v_clear);
        clearHistoryView.setOnClickListener(this);
        // The whole header is kept as historyContainer, so onHistoryLoaded can hide or show it as
        // one block.
        historyContainer = view;
        historyContainer.setOnClickListener(this);
        return view;
    }

    @Override
    protected View onCreateStickyView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, boolean attachToRoot) {
        View stickyView = inflater.inflate(R.layout.layout_search_hot_word_indicator, container, attachToRoot);
        // mIndicator is set here, and both data callbacks return early while it is still null.
        mIndicator = stickyView.findViewById(R.id.indicator);
        hotDateText = stickyView.findViewById(R.id.tv_hot_date);
        hotWordHeaderView = stickyView;
        hotWordHeaderView.setOnClickListener(this);
        return stickyView;
    }

    @Override
    public void onDestroyView() {
        // The value -1 means no history layout was created. A count above 0 is saved; 0 or -1
        // resets the stored value instead.
        int openedItems = -1;
        if (historyTabLayout != null) {
            openedItems = historyTabLayout.getOpenedItems();
        }
        // The same historyCallback instance added in onViewCreated is removed before the views are
        // torn down, so later search-manager results no longer reach this fragment.
        UserManager.getSearchMgr().removeObserver(historyCallback);
        if (openedItems > 0) {
            UserManager.getSearchMgr().saveOpenedItems(openedItems);
        } else {
            UserManager.getSearchMgr().resetOpenedItems();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sticky bar stays hidden until onHotWordsLoaded receives a non-empty list.
        hotWordHeaderView.setVisibility(View.GONE);
        // The observer is registered before both requests, so their results reach historyCallback.
        UserManager.getSearchMgr().addObserver(historyCallback);
        UserManager.getSearchMgr().getHistory();
        UserManager.getSearchMgr().requestHotWords();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.fragment_ts_search_history;
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    /**
     * A single instance is created with the fragment and used for both adding and removing, so the
     * observer matches on removal.
     */
    private SearchDataObserver historyCallback = new SearchDataObserver() {
        @Override
        public void onFailed(int err) {
            // A failure hides only the hot-word sticky bar; the history header keeps its state.
            if (hotWordHeaderView != null)
                hotWordHeaderView.setVisibility(View.GONE);
        }

        @Override
        public void onHistoryLoaded(List<MediaItemBean> list) {
            // Results that arrive before the views exist are dropped.
            if (historyTabLayout == null || mIndicator == null) {
                return;
            }
            // An empty history hides the whole header.
            if (list == null || list.size() == 0) {
                historyContainer.setVisibility(View.GONE);
                return;
            } else {
                historyContainer.setVisibility(View.VISIBLE);
            }
            // One listener serves every chip, and the item to search comes from the chip's tag,
            // which is set in the loop below.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaItemBean itemBean = (MediaItemBean) v.getTag();
                    int itemType = itemBean.getState();
                    // States of 0 or below become type 1; for example, state 0 opens type 1 and
                    // state 3 opens type 3.
                    if (itemType <= 0) {
                        itemType = 1;
                    }
                    String keyword = itemBean.getName2();
                    // The source path gets two appended segments, the second being the keyword.
                    PsrcInfo psrcInfo = PsrcUtils.append(PsrcUtils.append(searchParams, ""), keyword);
                    StatReporter.reportSearch(keyword, -1L, -1, psrcInfo);
                    TsSearchHomeFragment.openSearch(keyword, itemType, psrcInfo,new MediaType().setType(2).setKeyword(keyword).setQuery(keyword));
                }
            };
            // One chip is made per history item, inflated against historyTabLayout without being
            // attached, so setTabViewsAutoLine places them.
            List<View> tabViews = new ArrayList<>();
            int count = list.size();
            for (int i = 0; i < count; i++) {
                MediaItemBean item = list.get(i);
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_search_history, historyTabLayout, false);
                textView.setText(item.getName2());
                textView.setOnClickListener(clickListener);
                textView.setTag(item);
                tabViews.add(textView);
            }
            // A 9dp gap, converted to pixels, is used for both margins.
            int vmargin = DensityUtils.dip2px(9.0F);
            // views[0] is the closed flag view and views[1] is the opened one; both are passed to
            // the layout along with the chips.
            View[] views = new View[2];
            views[0] = LayoutInflater.from(getContext()).inflate(R.layout.item_search_closed_flag_view, historyTabLayout, false);
            views[1] = LayoutInflater.from(getContext()).inflate(R.layout.item_search_opened_flag_view, historyTabLayout, false);
            historyTabLayout.setTabViewsAutoLine(tabViews, false, vmargin, vmargin,
                    2, 4, views);
        }

        @Override
        public void onHotWordsLoaded(List<TypedValueBean> list) {
            if (hotWordHeaderView == null || mIndicator == null) {
                return;
            }
            if (list == null || list.size() == 0) {
                hotWordHeaderView.setVisibility(View.GONE);
                return;
            } else {
                hotWordHeaderView.setVisibility(View.VISIBLE);
            }
            // The value of the first hot-word entry supplies the date text.
            String hotDate1 = list.get(0).getValue();
            // show only the text between the markers when both are present
            int begin = hotDate1.indexOf("");
            int last = hotDate1.lastIndexOf("");
            if (-1 != begin && -1 != last) {
                String hotDate = hotDate1.substring(begin + 1, last);
                hotDateText.setText(hotDate);
            } else {
                hotDateText.setText(hotDate1);
            }

            // All tabs share this base path, and each tab adds its name and its index i; for
            // example, the third entry gets index 2.
            PsrcInfo psrcInfo = PsrcUtils.append(searchParams, "");
            // A LinkedHashMap keeps the tabs in the order of the list.
            LinkedHashMap<cn.zenrevik.tingshuweb.bean.TabTitle, Fragment> tabTitles = new LinkedHashMap<>();
            for (int i = 0; i < list.size(); i++) {
                TypedValueBean item = list.get(i);
                cn.zenrevik.tingshuweb.bean.TabTitle tabTitle = new cn.zenrevik.tingshuweb.bean.TabTitle();
                tabTitle.name = item.getName();
                tabTitles.put(tabTitle, TsSearchHotWordFragment.newInstance(item.getType(), PsrcUtils.appendIndexed(psrcInfo, item.getName(), i)));
            }
            // The map is handed to the inherited addMoreFragments, which turns it into pager
            // pages.
            addMoreFragments(tabTitles);
        }
    };

}
