/*
 * Shows a topic picker: a paged default list of topics and a title search whose results replace
 * that list while the user types or submits a query. loadTopics fills the default adapter page by
 * page, and searchTopics fills the search adapter, with both driven by the search box listeners.
 * The `searching` flag and the `page` counter are the shared state that keeps these two paths
 * apart. Tapping a row in either list hands its TopicModel to the listener and closes the
 * fragment, so setListener must be called before the user can pick.
 */
package cn.zenrevik.ixrovik.ui.square.publish.topic;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;
import cn.zenrevik.ixrovik.ui.square.publish.OnTopicSelectListener;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.UIUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.base.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for both the clear button and the search box itself, which are registered in
 * onViewCreated.
 */
public class TopicSelectFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed to loadTopics: refresh resets paging and replaces the default list, while load more
     * appends the next page.
     */
    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOAD_MORE = 1;

    private TopicSelectAdapter searchAdapter;
    private TopicSelectAdapter defaultAdapter;
    private RecyclerView searchRv;
    private RecyclerView defaultRv;
    private View searchClearBtn;
    private EditText searchEt;
    private CommonLoadingView loadingView;
    private KwTipView tipView;
    /**
     * Next page to request, starting at 1; it advances when a request is sent, whether or not it
     * succeeds.
     */
    private int page = 1;
    /**
     * Used as the page size for default pages and for the single search request, which always asks
     * from offset 0.
     */
    private static final int PAGE_SIZE = 30;
    private OnTopicSelectListener listener;
    private PsrcInfo psrcInfo;
    /**
     * True from the moment a search starts until the next refresh; default-list callbacks check it
     * so a late response does not pull the view away from search results.
     */
    private boolean searching = false;

    /**
     * Stores psrcInfo on the field only; onCreate later extends it through PsrcUtils.append.
     */
    public static TopicSelectFragment newInstance(PsrcInfo psrcInfo) {
        TopicSelectFragment fragment = new TopicSelectFragment();
        fragment.psrcInfo = psrcInfo;
        return fragment;
    }

    private void hideTipView() {
        tipView.setVisibility(View.GONE);
    }

    /**
     * Reads data.topicList from a JSON object; any parse failure is swallowed, so the result is
     * never null but may hold only the rows parsed before the error, or none if "data" is missing.
     */
    private List<TopicModel> parseTopicList(String jsonStr) {
        List<TopicModel> list = new ArrayList<>();
        try {
            JSONArray rows = new JSONObject(jsonStr).optJSONObject("data").optJSONArray("topicList");
            if (rows != null && jsonStr.length() > 0) {
                for (int i1 = 0; i1 < rows.length(); i1++) {
                    JSONObject topic = rows.getJSONObject(i1);
                    TopicModel album = new TopicModel();
                    album.setId(topic.optString(""));
                    album.setTitle(topic.optString("title"));
                    album.setTopicPic(topic.optString("topicPic"));
                    album.setPageViews(topic.optInt("pagViews"));
                    album.setPlayers(topic.optInt("players"));
                    album.setOperateImg(topic.optString("operateImg"));
                    list.add(album);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Same row mapping as parseTopicList, but here "data" itself is the array; search responses
     * use this shape.
     */
    private List<TopicModel> parseTopicArray(String jsonStr) {
        List<TopicModel> list = new ArrayList<>();
        try {
            JSONArray rows = new JSONObject(jsonStr).optJSONArray("data");
            if (rows != null && jsonStr.length() > 0) {
                for (int i1 = 0; i1 < rows.length(); i1++) {
                    JSONObject topic = rows.getJSONObject(i1);
                    TopicModel album = new TopicModel();
                    album.setId(topic.optString(""));
                    album.setTitle(topic.optString("title"));
                    album.setTopicPic(topic.optString("topicPic"));
                    album.setPageViews(topic.optInt("pagViews"));
                    album.setPlayers(topic.optInt("players"));
                    album.setOperateImg(topic.optString("operateImg"));
                    list.add(album);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    private void loadTopics(final int mode) {
        if (mode == MODE_REFRESH) {
            searching = false;
            showLoading();
            page = 1;
        }
        // The post-increment sends the current page and then bumps it, so a refresh requests page
        // 1 and leaves page at 2, and the next load more requests 2 and leaves 3.
        SimpleNetworkUtil.request(IxrovikUrls.getTopicListUrl(page++, PAGE_SIZE), new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onFail(SimpleNetworkUtil.FailState failState) {
                // The spinner is hidden in every case, but the error tip appears only when no
                // search is active, so a failed background load does not cover search results.
                hideLoading();
                if (!searching) {
                    showDefaultView();
                    showNetError(false);
                }
            }

            @Override
            public void onSuccess(String data) {
                hideLoading();
                List<TopicModel> list = parseTopicList(data);
                // On refresh the default adapter is replaced even during a search, so the list is
                // ready when the user clears the search box.
                if (mode == MODE_REFRESH) {
                    if (!searching) {
                        showDefaultView();
                        // An empty first page ends load-more at once, so the adapter does not keep
                        // requesting further pages.
                        if (list == null || list.size() == 0) {
                            defaultAdapter.loadMoreEnd();
                            showEmptyView();
                        } else {
                            hideTipView();
                        }
                    }
                    defaultAdapter.setNewData(list);
                } else {
                    // An empty extra page marks the end of paging; otherwise rows are appended and
                    // loadMoreComplete lets the adapter fire the next load-more request.
                    if (list == null || list.size() == 0) {
                        defaultAdapter.loadMoreEnd();
                    } else {
                        defaultAdapter.addData(list);
                        defaultAdapter.loadMoreComplete();
                    }
                }
            }
        });
    }

    /**
     * An empty keyword just switches back to the default list without a request. giveTip is true
     * for an explicit submit and false for live typing, and only a submit shows the spinner and
     * the empty or error tips.
     */
    private void searchTopics(final String keyword, final boolean giveTip) {
        if (TextUtils.isEmpty(keyword)) {
            showDefaultView();
            return;
        }
        searching = true;
        if (giveTip) {
            showLoading();
        }
        SimpleNetworkUtil.request(IxrovikUrls.getTopicTitleQuery(keyword, 0, PAGE_SIZE), new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onFail(SimpleNetworkUtil.FailState failState) {
                hideLoading();
                // A response counts only if its keyword still equals the box text. For example,
                // typing "ab" then "abc" means the "ab" response arrives while the text is "abc",
                // so it is dropped.
                if (searchEt != null && searchEt.getText() != null && keyword.equals(searchEt.getText().toString())) {
                    if (giveTip) {
                        showNetError(false);
                    }
                }
            }

            @Override
            public void onSuccess(String data) {
                hideLoading();
                if (searchEt != null && searchEt.getText() != null && keyword.equals(searchEt.getText().toString())) {
                    // Switching to the search list happens only on a matching success, so the
                    // default list stays visible until results arrive.
                    showSearchView();
                    List<TopicModel> list = parseTopicArray(data);
                    if (giveTip) {
                        if (list == null || list.size() == 0) {
                            showEmptyTopicTip();
                        } else {
                            hideTipView();
                        }
                    }
                    searchAdapter.setKeyword(keyword);
                    // Search rows are shown without the index that the default list displays.
                    searchAdapter.setShowIndex(false);
                    searchAdapter.setNewData(list);
                }
            }
        });
    }

    private void initListeners() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The trimmed text decides both the clear button and the query, so whitespace-only
                // input hides the button and returns to the default list.
                String searchStr = charSequence.toString().trim();
                if (TextUtils.isEmpty(searchStr)) {
                    searchClearBtn.setVisibility(View.GONE);
                } else {
                    searchClearBtn.setVisibility(View.VISIBLE);
                }
                // Searches run only while the box has focus, so text changes made while it is
                // unfocused trigger no request.
                if (searchEt.hasFocus()) {
                    searchTopics(searchStr, false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME search action and a hardware Enter key-down submit the query with
                // tips, and returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchTopics(v.getText().toString(), true);
                    return true;
                }
                if (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    searchTopics(v.getText().toString(), true);
                    return true;
                }
                return false;
            }
        });
        searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On gaining focus with text already present, a silent search is rerun; on losing
                // focus the keyboard is hidden.
                if (view.getId() == R.id.search_et) {
                    if (b) {
                        String value = searchEt.getText().toString().trim();
                        if (!TextUtils.isEmpty(value)) {
                            searchTopics(value, false);
                        }
                    } else {
                        hideKeyBoard();
                    }
                }
            }
        });
    }

    /**
     * When clickRefresh is false, -1 is passed as the button text so the tip appears without a
     * retry button; either way the loading view is hidden.
     */
    private void showNetError(boolean clickRefresh) {
        if (clickRefresh) {
            tipView.showListTip(R.drawable.list_error, R.string.album_net_error, R.string.redo);
            tipView.setJumpButtonClick(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
        } else {
            tipView.showListTip(R.drawable.list_error, R.string.album_net_error, -1);
        }
        tipView.setTopTextTipColor(R.color.black40);
        loadingView.setVisibility(View.GONE);
    }

    private void showDefaultView() {
        // Does nothing until onViewCreated has bound both lists.
        if (defaultRv == null || searchRv == null) return;
        // The empty tip appears when the default list has no rows; otherwise any leftover tip is
        // cleared before the list is shown.
        if (defaultAdapter == null || defaultAdapter.getData().size() == 0) {
            showEmptyView();
        } else {
            hideTipView();
        }
        defaultRv.setVisibility(View.VISIBLE);
        searchRv.setVisibility(View.GONE);
    }

    private void showSearchView() {
        if (defaultRv == null || searchRv == null) return;
        defaultRv.setVisibility(View.GONE);
        searchRv.setVisibility(View.VISIBLE);
    }

    private void showEmptyTopicTip() {
        tipView.showListTip(R.drawable.topic_enpty_icon, R.string.publish_topic_empty, -1);
        tipView.setTopTextTipColor(R.color.black40);
        loadingView.setVisibility(View.GONE);
    }

    private void hideKeyBoard() {
        // Hides the keyboard through the MainActivity instance, not through this fragment's own
        // host.
        KeyboardUtils.hideKeyboard(MainActivity.getInstance());
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);

    }

    private void showEmptyView() {
        tipView.showListTip(R.drawable.list_empty, R.string.album_empty, -1);
        tipView.setTopTextTipColor(R.color.black40);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Hides the tip while loading so the spinner and an old tip never overlap.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
    }

    /**
     * With no listener set, tapping a topic still closes the fragment but reports nothing.
     */
    public void setListener(OnTopicSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_clear_btn) {
            // Clearing the text fires onTextChanged; when the box is focused that empty keyword
            // switches back to the default list.
            searchEt.setText("");
            searchEt.requestFocus();
            UIUtils.showKeyboard(searchEt);
        } else if (id == R.id.search_et) {
            if (searchEt.hasFocus()) {
                String value = searchEt.getText().toString().trim();
                if (!TextUtils.isEmpty(value)) {
                    searchTopics(value, false);
                }
            } else {
                searchEt.requestFocus();
            }
            UIUtils.showKeyboard(searchEt);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so psrcInfo is already extended when the lists are built.
        psrcInfo = PsrcUtils.append(psrcInfo, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout is not attached here.
        View view = View.inflate(inflater.getContext(), R.layout.topic_select_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KwTitleBar titleBar = (KwTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setMainTitle("");
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                close();
            }
        });
        searchClearBtn = view.findViewById(R.id.search_clear_btn);
        searchClearBtn.setOnClickListener(this);
        searchEt = (EditText) view.findViewById(R.id.search_et);
        searchEt.setOnClickListener(this);
        loadingView = (CommonLoadingView) view.findViewById(R.id.topic_select_content_loading_view);
        tipView = (KwTipView) view.findViewById(R.id.topic_select_content_tip_view);
        // Resizes the tip image to a 71dp square before any tip is shown.
        ViewGroup.LayoutParams layoutParams = tipView.getImageTip().getLayoutParams();
        layoutParams.width = DensityUtils.dip2px(71.0F);
        layoutParams.height = DensityUtils.dip2px(71.0F);
        // when default
        defaultRv = (RecyclerView) view.findViewById(R.id.topic_default_select_rv);
        defaultRv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Both adapters start with no data; rows arrive through setNewData and addData.
        defaultAdapter = new TopicSelectAdapter(null);
        defaultAdapter.setShowIndex(true);
        defaultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check keeps a stale position from reaching get after the data was
                // replaced.
                if (position >= 0 && position < defaultAdapter.getData().size()) {
                    TopicModel topic = defaultAdapter.getData().get(position);
                    if (listener != null) {
                        listener.onResult(topic);
                    }
                    close();
                }
            }
        });
        // Load more is bound to defaultRv and calls loadTopics in load-more mode, which keeps the
        // current page counter.
        defaultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadTopics(MODE_LOAD_MORE);
            }
        }, defaultRv);
        defaultRv.setAdapter(defaultAdapter);
        //when searching
        searchRv = (RecyclerView) view.findViewById(R.id.topic_select_rv);
        searchRv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        searchAdapter = new TopicSelectAdapter(null);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Search taps use the same bounds check against the search adapter's current data.
                if (position >= 0 && position < searchAdapter.getData().size()) {
                    TopicModel topic = searchAdapter.getData().get(position);
                    if (listener != null) {
                        listener.onResult(topic);
                    }
                    close();
                }
            }
        });
        searchRv.setAdapter(searchAdapter);
        // Listeners are attached before the first load so the box responds while the default list
        // is still loading.
        initListeners();
        // The first refresh starts with page 1 and shows the spinner until the default list
        // arrives.
        loadTopics(MODE_REFRESH);
    }
}
