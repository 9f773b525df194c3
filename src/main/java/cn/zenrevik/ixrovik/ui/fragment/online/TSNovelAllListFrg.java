/*
 * Shows novels in a two-column grid under two header rows: a category grid and a sort selector.
 * The base online fragment requests the category list, and onBackgroundParser turns it into
 * CategoryBean items through parseCategories, which also fixes catId and catIndex.
 * onCreateContentView then builds the view and starts a separate HTTP request for the books
 * through loadBooks. Tapping a category or choosing a new sort order updates the shared catId,
 * catIndex, sortType and sortLabel fields before calling loadBooks again, so each request reflects
 * the latest selection. parseCategories must run before the grid is built, because the grid's
 * initial highlight comes from catIndex.
 */
package cn.zenrevik.ixrovik.ui.fragment.online;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.http.ErrorInfo;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.bean.SortOrder;
import cn.zenrevik.ixrovik.parser.BookListParser;
import cn.zenrevik.ixrovik.parser.DataSourceType;
import cn.zenrevik.ixrovik.request.RequestUrls;
import cn.zenrevik.ixrovik.resource.ResHelper;
import cn.zenrevik.ixrovik.ui.adapter.CategoryGridAdapter;
import cn.zenrevik.ixrovik.ui.adapter.book.NovelAllAdapter;
import cn.zenrevik.ixrovik.ui.dialog.SortDialog;
import cn.zenrevik.ixrovik.ui.fragment.TSBaseOnlineFragment;
import cn.zenrevik.ixrovik.ui.utils.BookPlayHelper;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;
import cn.zenrevik.ixrovik.ui.widget.TSGridViewWithHeaderAndFooter;
import cn.zenrevik.ixrovik.ui.widget.UnScrollGridView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TSNovelAllListFrg extends TSBaseOnlineFragment {
    /**
     * Bundle key for the category id passed to newInstance and read back in onCreate.
     */
    protected static final String CAT_ID_KEY = "cat_id";
    private NovelAllAdapter bookAdapter;
    /**
     * The default label must describe the default sortType HOT. onSortSelected changes the two
     * fields together so the selector text matches the order in use.
     */
    private String sortLabel = "热度";
    private SortOrder sortType = SortOrder.HOT;
    /**
     * Stays 0 when no arguments exist. parseCategories replaces it with the first category's id if
     * no category matches.
     */
    private int catId = 0;
    /**
     * Position of catId within the parsed category list. It drives the highlighted grid cell and
     * the name shown on the floating panel.
     */
    private int catIndex = 0;


    public static TSNovelAllListFrg newInstance(String key, int catId) {
        TSNovelAllListFrg fragment = new TSNovelAllListFrg();
        Bundle args = new Bundle();
        args.putString("sourceKey", key);
        args.putInt(CAT_ID_KEY, catId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            catId = args.getInt(CAT_ID_KEY);
        }
        disEnableKSingDecode();
        disEnableSecondKSingDecode();
    }

    /**
     * The URL is built from catId and sortType at call time, so callers must update those fields
     * before calling. Parse errors and empty results are only printed, and onFail does nothing, so
     * in those cases the adapter keeps whatever list it already had.
     */
    private void loadBooks() {
        String url = RequestUrls.novelBooks(catId, sortType).getUrl();
        HttpClient.request(url, new HttpClient.RequestCallback() {

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    applyBookList(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (KSingBaseFragment.EmptyResultException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * Throws before touching the adapter when the parser returns null or an empty list, leaving
     * the previous books on screen.
     */
    private void applyBookList(JSONObject object) throws KSingBaseFragment.EmptyResultException {
        List<BookBean> list = BookListParser.parse(object, "list", DataSourceType.Network);
        if (list == null) {
            throw new KSingBaseFragment.EmptyResultException();
        }
        if (list.size() == 0) {
            throw new KSingBaseFragment.EmptyResultException();
        }
        bookAdapter.setBooks(list);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Object content) {
        // The content object is the List returned by onBackgroundParser, so this unchecked cast
        // relies on parseCategories being the parse step.
        List<CategoryBean> categories = (List<CategoryBean>) content;
        View view = buildContentView(inflater, container, categories);
        return view;
    }

    public View buildContentView(LayoutInflater inflater, ViewGroup container,
                                 final List<CategoryBean> categories) {
        View view = inflater.inflate(R.layout.ixrovik_novel_booklist_fragment, null);
        final TSGridViewWithHeaderAndFooter gridViewWithHeaderAndFooter = (TSGridViewWithHeaderAndFooter) view.findViewById(R.id.list_lv);
        // The adapter must exist before loadBooks runs, because the HTTP callback writes the
        // result into bookAdapter.
        bookAdapter = new NovelAllAdapter();
        loadBooks();
        UnScrollGridView unScrollGridView = createCategoryGrid(categories);
        // The category grid is added first and the sort row second, so the category grid is the
        // topmost header.
        gridViewWithHeaderAndFooter.addHeaderView(unScrollGridView);

        View typeView = inflater.inflate(R.layout.ixrovik_novel_type_view, gridViewWithHeaderAndFooter, false);
        final TextView selectTypeTv = (TextView) typeView.findViewById(R.id.novel_select_type_tv);
        selectTypeTv.setVisibility(View.VISIBLE);
        selectTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SortDialog dialog = SortDialog.newInstance();
                dialog.setSelectionListener(new SortDialog.SelectionListener() {
                    @Override
                    public void onSortSelected(SortOrder sortOrder, String sortStr) {
                        // Choosing the current order again returns early and skips a redundant
                        // reload.
                        if (sortType == sortOrder) {
                            return;
                        }
                        sortType = sortOrder;
                        sortLabel = sortStr;
                        selectTypeTv.setText(sortLabel);
                        loadBooks();
                    }
                });
                // The dialog is anchored to the selector text and receives the current order.
                dialog.show(selectTypeTv, sortType);
            }
        });
        gridViewWithHeaderAndFooter.addHeaderView(typeView);
        gridViewWithHeaderAndFooter.setNumColumns(2);
        gridViewWithHeaderAndFooter.setAdapter(bookAdapter);
        final View hidePanel = view.findViewById(R.id.cat_hide_panel);
        ImageView showCatIv = (ImageView) view.findViewById(R.id.show_cat_iv);
        final TextView currentCatTv = (TextView) view.findViewById(R.id.current_cat_tv);
        // The button jumps the list back to position 0, where the category header sits.
        showCatIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridViewWithHeaderAndFooter != null) {
                    gridViewWithHeaderAndFooter.setSelection(0);
                }
            }
        });
        selectTypeTv.setText(sortLabel);
        if (gridViewWithHeaderAndFooter != null) {
            gridViewWithHeaderAndFooter.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    if (hidePanel != null) {
                        // The panel is shown only once the first visible position passes 1, and it
                        // shows the name of the selected category. For example, with categories
                        // [A, B, C] and catIndex 2, scrolling to first position 2 shows "C" on the
                        // panel. Scrolling back to 0 or 1 hides it again.
                        if (i > 1) {
                            if (categories != null && categories.size() > 0 && currentCatTv != null) {
                                currentCatTv.setText(categories.get(catIndex).name);
                            }
                            hidePanel.setVisibility(View.VISIBLE);
                        } else {
                            hidePanel.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        gridViewWithHeaderAndFooter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (bookAdapter != null) {
                    // The click position is passed directly to bookAdapter.getItem, and mSource is
                    // passed as both source arguments of the play page.
                    FragmentLauncher.launch(BookPlayHelper.createPage(bookAdapter.getItem(position), mSource, mSource));
                }
            }
        });
        return view;
    }

    /**
     * Builds a non-scrolling, four-column header grid of categories, inflated through
     * MainActivity's inflater with dp-based padding and spacing. ColorDrawable(0) is fully
     * transparent, so the grid draws no selector of its own, and the highlight comes from the
     * adapter's selected index.
     */
    protected UnScrollGridView createCategoryGrid(final List<CategoryBean> categories) {
        final UnScrollGridView grid = (UnScrollGridView) MainActivity.getInstance().getLayoutInflater()
                .inflate(R.layout.ixrovik_cat_tab_category_gridview, null);
        grid.setPadding(DensityUtils.dpToPx(5f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(5f), 0);
        grid.setHorizontalSpacing(DensityUtils.dpToPx(5f));
        grid.setVerticalSpacing(DensityUtils.dpToPx(8f));
        grid.setBackgroundColor(ResHelper.getColor(R.color.white));
        grid.setNumColumns(4);
        grid.setSelector(new ColorDrawable(0));
        final CategoryGridAdapter adapter = new CategoryGridAdapter(100);
        // Uses the catIndex that parseCategories resolved, so the highlighted cell matches the
        // category whose books loadBooks requests.
        adapter.setSelectedIndex(this.catIndex);
        adapter.setCategories(categories);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored when there are no categories, and tapping the category
                // already selected does not reload.
                if (categories != null && categories.size() > 0) {
                    CategoryBean categoryBean = categories.get(position);
                    if (catId != categoryBean.id) {
                        catId = categoryBean.id;
                        catIndex = position;
                        // The old index must be read before setSelectedIndex overwrites it, or the
                        // previously highlighted cell would not be redrawn.
                        int prePosition = adapter.getSelectedIndex();
                        adapter.setSelectedIndex(position);
                        // Refresh only the previously and newly selected cells
                        View preView = grid.getChildAt(prePosition);
                        adapter.getView(prePosition, preView, grid);
                        View currentView = grid.getChildAt(position);
                        adapter.getView(position, currentView, grid);
                        // Reloads with the new catId while keeping the current sortType.
                        loadBooks();
                    }
                }
            }
        });
        grid.setContentDescription("分类列表");
        return grid;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup ct) {
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, ct, false);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }

        }).setMainTitle("推荐小说");
        return titleBar;
    }

    /**
     * Reads the "list" array and throws EmptyResultException only if that array is missing. An
     * entry that is not a JSON object is skipped after printing its stack trace. Missing "Id" or
     * "Name" fields become 0 or an empty string through optInt and optString. An empty array
     * returns an empty list and leaves catId unchanged.
     */
    protected List<CategoryBean> parseCategories(String[] contents) throws Exception {
        JSONObject object = new JSONObject(contents[0]);
        List arr = new ArrayList();
        JSONArray categoryArr = object.optJSONArray("list");
        if (categoryArr == null) {
            throw new KSingBaseFragment.EmptyResultException();
        } else {
            for (int i = 0; i < categoryArr.length(); i++) {
                CategoryBean b = new CategoryBean();

                try {
                    JSONObject jsonObject = categoryArr.getJSONObject(i);
                    b.id = jsonObject.optInt("Id");
                    b.name = jsonObject.optString("Name");
                    arr.add(b);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Select the category matching catId, falling back to the first one
        if (arr.size() != 0) {
            int size = arr.size();
            // For example, with ids [3, 7, 9] and catId 7, the loop stops at i = 1 and sets
            // catIndex to 1. With catId 5 there is no match, so when i reaches 2 catIndex becomes
            // 0 and catId becomes 3.
            for (int i = 0; i < size; i++) {
                int id = ((CategoryBean) arr.get(i)).id;
                if (catId == id) {
                    catIndex = i;
                    break;
                } else if (i == size - 1) {
                    catIndex = 0;
                    catId = ((CategoryBean) arr.get(0)).id;
                }
            }
            return arr;
        } else {
            return arr;
        }
    }

    @Override
    protected String getRequestUrl() {
        // Requests the category list with argument 4.
        return RequestUrls.categoryList(4).getUrl();
    }

    @Override
    protected Object onBackgroundParser(String[] contents) throws Exception {
        return parseCategories(contents);
    }
}
