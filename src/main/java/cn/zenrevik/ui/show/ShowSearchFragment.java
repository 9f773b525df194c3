/*
 * Search screen for live rooms: a text field, a pull-to-refresh result list and a tip view for
 * empty or failed results. A numeric key of 4 to 8 or 10 digits is searched directly as type 2,
 * and on refresh a name search with the same text follows. Any other key is URL-encoded and sent
 * to the online list manager's searchSinger; its answer comes back through onlineListMgrObserver,
 * which runs startSearch as type 1. Every result set is appended to AllTypeAdapter as its own
 * section. The fields page, type, isRefresh, isNewtype and isShowEnabled carry state between these
 * steps.
 */
package cn.zenrevik.ui.show;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.a.d.a.OnlineListMgrObserver;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.mod.show.BaseRequest;
import cn.zenrevik.mod.show.ShowLogger;
import cn.zenrevik.mod.show.search.ShowSearchRequest;
import cn.zenrevik.show.adapter.AllTypeAdapter;
import cn.zenrevik.show.adapter.Item.SearchGridViewAdapter;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.KwProgressDialog;

public class ShowSearchFragment extends BaseFragment {

    private EditText edittext;
    private KwProgressDialog progressDialog = null;
    private View view = null;

    private ShowSearchRequest request;

    private PullToRefreshListView contentList;
    private KwTipView mKwTipView;
    private AllTypeAdapter adapter;
    /**
     * Page number passed to searchSinger. A new query or a pull-down resets it to 1, and scroll
     * paging increments it before each request.
     */
    private int page = 1;

    private boolean isHashData = false;
    /**
     * Whether reaching the list end loads another page. Each successful non-empty result sets it.
     */
    private boolean isShowEnabled = false;
    /**
     * True for a new query or pull-down, false when appending a page. It decides whether old
     * sections are cleared and whether an empty or failed result hides the list.
     */
    private boolean isRefresh = false;

    private boolean isFirt = false;

    /**
     * The search button does not search: it hides the keyboard and closes the fragment. The cancel
     * icon only clears the text.
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.search_bar_btn_search) {
                UIUtils.hideKeyboard(view);
                FragmentControl.getInstance().closeFragment();
            } else if (id == R.id.search_bar_img_cancel) {
                edittext.setText("");
            }
        }
    };

    /**
     * True while a numeric search is chained to a name search. While it is set, a type 1 refresh
     * does not clear the adapter, so name results are added below the direct results. It is reset
     * after a type 1 refresh returns data.
     */
    private boolean isNewtype = false;// 搜索类型之前的类型
    /**
     * 2 for the direct numeric search, 1 for name search; passed to request.startSearch.
     */
    private int type = 1;

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // It fires only when scrolling stops with the last row visible.
            if (absListView.getLastVisiblePosition() == absListView.getCount() - 1
                    && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (isShowEnabled) {
                    // The page is advanced before the request, and isRefresh false makes the new
                    // rows append instead of replacing.
                    page++;
                    isRefresh = false;
                    // 停住时，当最后一个可见的item是列表的最后一个item
                    initDataName();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.view = inflater.inflate(R.layout.show_search_fragment, container,
                false);
        // Attached before any search can start so no searchSinger answer is missed; detached in
        // onDestroyView.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ONLINELIST, onlineListMgrObserver);


        mKwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);

        edittext = (EditText) view.findViewById(R.id.search_bar_et);
        edittext.setHint("请输入房间号、昵称");
        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The IME search action and the Enter key are both consumed. A blank field gives a
                // toast and starts no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!TextUtils.isEmpty(edittext.getText().toString())) {
                        isRefresh = true;
                        page = 1;
                        initData();
                        UIUtils.hideKeyboard(view);
                    } else {
                        ToastUtils.show("您没有输入内容,请输入房间号、昵称");
                    }
                    return true;
                }
                return false;
            }
        });
        // The adapter is a fragment field and survives view recreation; on recreation it is only
        // notified, so earlier results show again in the new list.
        if (adapter == null) {
            adapter = new AllTypeAdapter();
        } else {
            adapter.notifyDataSetChanged();
        }
        UIUtils.asyncShowKeyboard(edittext);

        view.findViewById(R.id.search_bar_btn_search).setOnClickListener(onclick);
        view.findViewById(R.id.search_bar_img_cancel).setOnClickListener(onclick);

        initList();

        return view;
    }

    /**
     * Any running request is cancelled first, so only the newest one reports. Old sections are
     * cleared at start only for a type 1 refresh outside the numeric chain.
     */
    public void startSearch(String searchKey) {
        ShowLogger.sendShowLog("realsearch");
        contentList.setVisibility(View.VISIBLE);
        mKwTipView.showTip(KwTipView.TipType.HIDE);
        if (request != null) {
            request.canceled();
        }
        if (type != 2 && !isNewtype) {
            if (isRefresh) {
                adapter.clearAdapters();
            }
        }

        request = new ShowSearchRequest(searchKey);
        request.setDelegate(new BaseRequest.ResultDelegate() {

            @Override
            public void onFinish(boolean dataResult, boolean isInvalid) {
                hideProcess();
                contentList.onRefreshComplete();
                if (dataResult) {
                    // An empty result shows the "no room found" tip. The list is hidden only on
                    // refresh, so an empty extra page keeps the rows already loaded.
                    if (request.getItems().size() == 0) {
                        mKwTipView.showTip();
                        mKwTipView.setTipImage(R.drawable.list_empty);
                        mKwTipView.setTopTextTip(R.string.show_nofind_room);
                        if (isRefresh) {
                            contentList.setVisibility(View.GONE);
                        }
                    } else {
                        // Null entries are dropped before the section is built.
                        List<Singer> datas = new ArrayList<>();
                        for (int i = 0; i < request.getItems().size(); i++) {
                            Singer singer = request.getItems().get(i);
                            if (null != singer) {
                                datas.add(singer);
                            }
                        }
                        if (type != 2 && !isNewtype) {
                            if (isRefresh) {
                                adapter.clearAdapters();
                            }
                        }
                        adapter.addAdapter(new SearchGridViewAdapter(datas, getContext(), 1.0f));

                        if (contentList.getVisibility() != View.VISIBLE) {
                            contentList.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();

                        // For name search, 9 items turn paging off and 10 or more turn it on; a
                        // direct numeric search always turns it on.
                        if (type != 2) {
                            if (datas.size() < 10) { // 不够
                                isShowEnabled = false;
                            } else {
                                isShowEnabled = true;
                            }
                        } else {
                            isShowEnabled = true;
                        }
                        if (type != 2 && isRefresh) {
                            isNewtype = false;
                        }
                    }
                } else {
                    mKwTipView.showTip(KwTipView.TipType.NO_CONNECT);
                    if (isRefresh) {
                        contentList.setVisibility(View.GONE);
                    }
                }
                // After a direct numeric refresh, successful or not, a name search runs with the
                // same text, so one numeric key yields both kinds of result.
                if(type == 2 && isRefresh){


                    type = 1;
                    initDataName();
                }
            }

            @Override
            public void onNetUnavailable(boolean manualStoped) {
                // Offline, the numeric chain still goes on to the name search instead of showing a
                // tip; otherwise manualStoped picks the no-WiFi or no-network tip.
                if(type == 2 && isRefresh){
                    initDataName();
                }else {
                    if (manualStoped) {
                        mKwTipView.showTip(KwTipView.TipType.NO_WIFI);
                    } else {
                        mKwTipView.showTip(KwTipView.TipType.NO_NET);
                    }

                    if (isRefresh) {
                        contentList.setVisibility(View.GONE);
                    }
                }

            }
        });
        request.startSearch(type);

    }

    /**
     * Receives the searchSinger answer. Non-null retinfo becomes the key for startSearch; a null
     * value or a failure shows the empty tip, but only on refresh.
     */
    OnlineListMgrObserver onlineListMgrObserver = new OnlineListMgrObserver() {
        @Override
        public void IOnlineListMgrObserver_onSearchSingerLoad(boolean isSucc, String retinfo, String singer) {
            //搜索歌手
            if (isSucc) {
                if (retinfo != null) {
                    startSearch(retinfo);
                } else {
                    if (isRefresh) {
                        mKwTipView.showTip();
                        mKwTipView.setTipImage(R.drawable.list_empty);
                        mKwTipView.setTopTextTip(R.string.show_nofind_room);
                        contentList.setVisibility(View.GONE);
                    }
                }
            } else {
                if (isRefresh) {
                    mKwTipView.showTip();
                    mKwTipView.setTipImage(R.drawable.list_empty);
                    mKwTipView.setTopTextTip(R.string.show_nofind_room);
                    contentList.setVisibility(View.GONE);
                }
            }
        }

    };

    /**
     * The pattern must match the whole string and accepts only ASCII digits, so "12a" gives false
     * and "0123" gives true.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Routes by key shape. "12345" (5 digits) clears the adapter and searches directly as type 2,
     * while "123" or a 9-digit key goes to name search with the current page. An empty field does
     * nothing.
     */
    public void initData() {
        String searchKey = edittext.getText().toString();
        if (!TextUtils.isEmpty(searchKey)) {
            if (isNumeric(searchKey)
                    && (searchKey.length() == 4 || searchKey.length() == 5
                    || searchKey.length() == 6 || searchKey.length() == 7
                    || searchKey.length() == 8 || searchKey.length() == 10)) {
                type = 2;
                isNewtype = true;
                if (adapter != null) {
                    adapter.clearAdapters();
                }
                startSearch(searchKey);
            } else {
                try {
                    type = 1;
                    isNewtype = false;
                    String soKey = URLEncoder.encode(searchKey, "utf-8");
                    cn.zenrevik.a.b.ExtraModuleManager.getOnlineListMgr().searchSinger(soKey, page);
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

    }

    /**
     * Always a name search with the current text and page. It does not check for empty text and
     * leaves isNewtype as it is, so the numeric chain can keep appending.
     */
    public void initDataName() {
        String searchKey = edittext.getText().toString();
        try {
            type = 1;
            String soKey = URLEncoder.encode(searchKey, "utf-8");
            cn.zenrevik.a.b.ExtraModuleManager.getOnlineListMgr().searchSinger(soKey, page);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * The list stays hidden until the first results arrive. A pull-down (refreshType 1) restarts
     * at page 1; any other refresh type just ends the animation, because paging is handled by the
     * scroll listener.
     */
    public void initList() {
        contentList = (PullToRefreshListView) view.findViewById(R.id.search_result_list_music);
        contentList.setAdapter(adapter);
        ListView list = contentList.getRefreshableView();
        list.setItemsCanFocus(true);

        contentList.setOnRefreshListener(new PullToRefreshBase.SimpleOnRefreshListener() {

            @Override
            public void onRefresh(int refreshType) {
                if (refreshType == 1) {// 下拉刷新
                    page = 1;
                    isRefresh = true;
                    initData();
                } else {// 上拉加载

                    contentList.onRefreshComplete();
                }
            }
        });

        contentList.setOnScrollListener(onScrollListener);
        contentList.setVisibility(View.GONE);
    }

    protected final void showProcess(int resId) {
        showProcess(getString(resId));
    }

    /**
     * The dialog is created once and reused. Cancelling it cancels the online list manager's work;
     * each request's finish dismisses it through hideProcess.
     */
    protected final void showProcess(String message) {
        if (this.progressDialog == null) {
            this.progressDialog = new KwProgressDialog(
                    getActivity());
            this.progressDialog
                    .setProgressStyle(1);
            this.progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cn.zenrevik.a.b.ExtraModuleManager.getOnlineListMgr().cancel("");
                        }
                    });
        }
        this.progressDialog.setMessage(message);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
    }

    protected final void hideProcess() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * The editor listener is removed and the field cleared, the running request is cancelled, and
     * the observer is detached, so searches stop reaching this fragment's views.
     */
    @Override
    public void onDestroyView() {
        if (this.edittext != null) {
            this.edittext.setOnEditorActionListener(null);
            this.edittext = null;
        }

        if (request != null) {
            request.canceled();
        }
        request = null;
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ONLINELIST, onlineListMgrObserver);
        super.onDestroyView();
    }

    @Override
    public void close() {
        // The keyboard is hidden only when this fragment is on top; the fragment is closed either
        // way.
        if (FragmentControl.getInstance().getTopFragment() == this) {
            UIUtils.hideKeyboard(view);
        }
        FragmentControl.getInstance().closeFragment();
    }
}
