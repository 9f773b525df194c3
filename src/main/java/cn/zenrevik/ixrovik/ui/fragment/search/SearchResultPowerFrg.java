/*
 * Shows search results for a keyword in a three-tab pager (all, books, chapters) and supplies the
 * loading, empty and failed views around it. A search enters through performSearch or a keyword
 * click. Either path stores the keyword and calls loadData, and performSearch also records
 * history. The response comes back through parseSuggestions, which pushes the parsed lists into
 * the tab fragments. createContentView must run before results arrive, because bindViews builds
 * the adapter whose pages parseSuggestions fills. The keyword field is read both by createRequest
 * and by the page arguments in loadIfReady, so it must be set before each load.
 */
package cn.zenrevik.ixrovik.ui.fragment.search;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.resource.ResHelper;
import cn.zenrevik.ixrovik.history.HistoryManager;
import cn.zenrevik.ixrovik.log.LogReporter;
import cn.zenrevik.ixrovik.parser.BookListParser;
import cn.zenrevik.ixrovik.parser.DataSourceType;
import cn.zenrevik.ixrovik.parser.SearchDataSourceType;
import cn.zenrevik.ixrovik.request.CategoryDetail;
import cn.zenrevik.ixrovik.request.RequestUrls;
import cn.zenrevik.ixrovik.ui.widget.FlowLayout;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索结果页面
 */
public class SearchResultPowerFrg extends SearchPowerFrg {

    public static final String TAB_ALL = "tab_all";
    public static final String TAB_BOOK = "tab_book";
    public static final String TAB_CHAPTER = "tab_chapter";

    private final String tag = "SearchResultFragment";
    public ViewPager viewPager;
    private TabPageIndicator indicator;
    private SearchResultPagerAdapter adapter;

    /**
     * Builds the request from the keyword field, which is why onWordClicked assigns keyword before
     * calling loadData.
     */
    @Override
    protected CategoryDetail createRequest() {
        return RequestUrls.getSearchDetail(keyword);
    }

    /**
     * Parses the book and chapter lists and returns a status code. It returns 3 when both lists
     * are missing and 4 when every list present is empty, for example books null and chapters
     * empty. Otherwise it returns 2, which includes one list being null while the other has items;
     * only then are the tab pages filled.
     */
    @Override
    protected int parseSuggestions(JSONObject json) {
        List books = BookListParser.parseList(json, "booklist", DataSourceType.Network);
        List chapters = BookListParser.parseList(json, "chapterlist", SearchDataSourceType.Network4Search);
        if (books == null && chapters == null) {
            return 3;
        } else if (books == null && chapters != null && chapters.size() == 0) {
            return 4;
        } else if (chapters == null && books != null && books.size() == 0) {
            return 4;
        }

        if (books != null && books.size() == 0 && chapters != null && chapters.size() == 0) {
            return 4;
        }

        // Pages are filled only when the adapter holds exactly the three pages from loadIfReady.
        // Their positions 0, 1 and 2 follow that map's insertion order, so the casts below depend
        // on it.
        if (adapter != null && adapter.getCount() == 3) {
            // 初始化页面的单曲、专辑列表
            SearchResultAllListFrg allFrg = (SearchResultAllListFrg) adapter.getItem(0);
            allFrg.setResults(books, chapters);
            SearchResultListFrg bookFrg = (SearchResultListFrg) adapter.getItem(1);
            bookFrg.setPageResults(SearchPageType.BOOK, books);
            SearchResultListFrg chapterFrg = (SearchResultListFrg) adapter.getItem(2);
            chapterFrg.setPageResults(SearchPageType.CHAPTER, chapters);
        }

        return 2;
    }

    @Override
    protected void performSearch(final String word) {
        // The keyword is stored even when it is empty, before the empty check returns.
        keyword = word;
        if (StringUtils.isEmpty(word)) {
            return;
        }

        // 添加搜索历史，添加成功后刷新历史记录
        ObserverManager.getInstance().post(new ObserverManager.ObserverTask() {
            @Override
            public void call() {
                if (HistoryManager.getInstance().addHistory(word)) {
                    loadHistory();
                }
            }
        });
        onWordClicked(word);
    }

    @Override
    protected void onWordClicked(String keyword) {
        // Does nothing until the result container exists.
        if (searchResultContainer == null) {
            return;
        }

        setKeywordAndSearch(keyword);
        searchResultContainer.setVisibility(View.VISIBLE);
        this.keyword = keyword;
        // Resets the completion flag before loadData starts the load for the new keyword.
        loadCompleted = false;
        loadData();
    }

    @Override
    protected View createEmptyView() {
        View view = getInflater().inflate(R.layout.ixrovik_loading_search_empty_view, null);
        LinearLayout hotLl = (LinearLayout) view.findViewById(R.id.hot_ll);
        view.findViewById(R.id.txt_quick_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkStateUtil.isNetworkAvailable()) {
                    ResHelper.showToast("请检查是否有可用网络！");
                } else {
                    // The keyword is pasted inside a hand-built JSON string, so ampersands and
                    // double quotes become spaces; a quote would otherwise end the BookName value
                    // early. For example, a"b&c is reported as a b c.
                    String keyword = SearchResultPowerFrg.this.keyword.replace('&', ' ');
                    keyword = keyword.replace('"', ' ');
                    LogReporter.report("wantbook", "{\"我想要的书\":{\"BookName\":\"" + keyword + "\"}}");
                    // After reporting, the result page is closed.
                    FragmentControl.getInstance().closeFragment();
                }
            }
        });

        // buildWordTags with a null layout supplies the hot-word tags shown under the empty
        // message.
        View hotFlowLayout = buildWordTags((FlowLayout) null);
        hotLl.addView(hotFlowLayout);
        return view;
    }

    @Override
    protected View createContentView() {
        View view = getInflater().inflate(R.layout.ksing_base_tab_fragment, null);
        bindViews(view);
        // setState is given 1 only after bindViews has created the pager and adapter.
        setState(1);
        return view;
    }

    @Override
    protected View createFailedView() {
        View view = getInflater().inflate(R.layout.online_tip_view, null);
        view.setBackgroundResource(R.color.background);
        KwTipView kwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        kwTipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1,
                R.string.retry_text, -1);
        kwTipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
            @Override
            public void onTopButtonClick(View view) {
                // Retry reloads only when the network is available; otherwise it shows a toast and
                // stays on this view.
                if (!NetworkStateUtil.isNetworkAvailable()) {
                    ToastUtils.showToast(getString(R.string.network_no_available));
                    return;
                } else {
                    reload();
                }
            }

            @Override
            public void onBottomButtonClick(View view) {

            }
        });
        resetChangeSkinStaff(kwTipView);
        return view;
    }

    @Override
    protected View createLoadingView() {
        View view = getInflater().inflate(R.layout.ixrovik_loading_loading_view, null);
        return view;
    }

    private void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        indicator.setSkin(false);
        indicator.setForceWhite(true);
        // Opaque white ARGB background, alongside setForceWhite.
        indicator.setBackgroundColor(0xffffffff);
        this.indicator = indicator;
        // The pages receive the keyword current at this call in their arguments.
        LinkedHashMap<String, Fragment> pages = loadIfReady();
        adapter = new SearchResultPagerAdapter(this.getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        // A limit of 4 exceeds the three pages, so the pager keeps every page instead of
        // destroying off-screen ones.
        viewPager.setOffscreenPageLimit(4);
        viewPager.clearOnPageChangeListeners();
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clears search-box focus when a touch ends, and returns false so the pager still
                // handles the swipe itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (searchInput != null) {
                        searchInput.clearFocus();
                    }
                }
                return false;
            }
        });
        indicator.setViewPager(viewPager);
    }

    /**
     * Turns the ordered page map into parallel title and fragment lists, so index i gives both the
     * tab title and its fragment. getItem returns the held instance, which parseSuggestions relies
     * on to reach the pages by position.
     */
    private static class SearchResultPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private List<Fragment> fragments;

        public SearchResultPagerAdapter(FragmentManager fm, LinkedHashMap<String, Fragment> pages) {
            super(fm);
            titles = new ArrayList<String>(pages.size());
            fragments = new ArrayList<Fragment>(pages.size());
            for (Map.Entry<String, Fragment> e : pages.entrySet()) {
                titles.add(e.getKey());
                fragments.add(e.getValue());
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Creates the three result pages in tab order: an all page, then book and chapter list pages
     * told their type by SearchPageType ordinal. Each gets the current keyword under KeysWords.
     */
    protected LinkedHashMap<String, Fragment> loadIfReady() {
        LinkedHashMap<String, Fragment> pages = new LinkedHashMap<String, Fragment>();
        // 初始化页面的单曲、专辑列表
        SearchResultListFrg.OnKeywordClickListener resultListener = new SearchResultListFrg.OnKeywordClickListener() {
            @Override
            public void onListScroll() {
                if (searchInput != null) {
                    searchInput.clearFocus();
                }
            }

            @Override
            public void onKeywordClick(String keyword) {
                onWordClicked(keyword);
            }
        };

        SearchResultAllListFrg all_fragment = new SearchResultAllListFrg();
        Bundle allBundle = new Bundle();
        allBundle.putString("KeysWords", keyword);
        all_fragment.setArguments(allBundle);
        all_fragment.setListener(new SearchResultAllListFrg.OnAllListListener() {
            @Override
            public void onTouchUp() {
                if (searchInput != null) {
                    searchInput.clearFocus();
                }
            }

            // Section indices are used as tab positions, so they must match the map order below (0
            // all, 1 books, 2 chapters).
            @Override
            public void onSectionClick(int sectionIndex) {
                if (indicator != null) {
                    indicator.setCurrentItem(sectionIndex);
                }
            }
        });

        SearchResultListFrg book_fragment = new SearchResultListFrg();
        Bundle bookbundle = new Bundle();
        bookbundle.putString("KeysWords", keyword);
        bookbundle.putInt("PageType", SearchPageType.BOOK.ordinal());
        book_fragment.setArguments(bookbundle);
        book_fragment.setOnKeywordClickListener(resultListener);

        SearchResultListFrg chapter_fragment = new SearchResultListFrg();
        Bundle chapterbundle = new Bundle();
        chapterbundle.putString("KeysWords", keyword);
        chapterbundle.putInt("PageType", SearchPageType.CHAPTER.ordinal());
        chapter_fragment.setArguments(chapterbundle);
        chapter_fragment.setOnKeywordClickListener(resultListener);

        // Insertion order fixes the tab order and the positions parseSuggestions casts to; the
        // keys become the tab titles.
        pages.put("全部", all_fragment);
        pages.put("专辑", book_fragment);
        pages.put("单曲", chapter_fragment);
        return pages;
    }
}
