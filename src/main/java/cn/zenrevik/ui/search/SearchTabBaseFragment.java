/*
 * Base fragment for one tab of search results. Subclasses build the root view and the list, and
 * this class ties the list's scrolling to paging, the feedback banner and slide notices, and
 * drives the footer and the KwTipView for loading, error and empty states. The tab title, read
 * from the "name" argument in onCreate, selects the search mode, feedback type, online type and
 * source path string. setController must be called before onCreateView, onRefresh or any tip
 * button runs, since they read the controller's search key. Play-control events are observed from
 * onCreate until onDestroy and are forwarded to notifyDataSetChanged so subclasses can redraw.
 */
package cn.zenrevik.ui.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.mod.search.SearchDefine;
import cn.zenrevik.mod.search.SearchSendNotice;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackController;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.kuwo.skin.base.SkinBaseFragment;

import app.log.ListTypeHelper;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

public abstract class SearchTabBaseFragment extends SkinBaseFragment implements  View.OnClickListener {
    protected String title;
    protected View mRootView;
    /**
     * Feedback banner looked up as rl_feedback in the root view. It is shown after scrolling past
     * the first rows, and hidden on return to the top, on close, on click and whenever handleTips
     * runs.
     */
    protected View mFeedBackView;
    private View mNetErrorView;
    private View mLoadingView;
    /**
     * Footer that holds the loading and net-error views. It is inflated on the first showFootView
     * call and added to the list once.
     */
    private View mFootView;
    protected KwTipView mKwTipView;
    protected SearchViewPagerController mController;
    protected OnlineExtra mExtra;

    /**
     * Gate for onLoadMore. noMoreData clears it, and subclasses set it from result totals.
     */
    protected boolean isLoadMore = true;

    public static final String SEARCH_PSRC = "乐库->搜索结果";

    /**
     * Handles the close-tip and feedback ids. On rl_feedback the banner is hidden before feedback
     * opens with the current key, the source path and the title.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.closecontentfeedbacktip://关闭反馈按钮
                mFeedBackView.setVisibility(View.GONE);
                break;
            case R.id.rl_feedback://反馈
                ActivityHelper.onContentFeedbackClick(getActivity());
                mFeedBackView.setVisibility(View.GONE);
                JumperUtils.JumpToContentFeedback(mController.getSearchKey(), getCurrentPsrcWithSearchKey(), title);
                break;
        }
    }

    /**
     * Joins the fixed prefix, the search key and the title, and turns a null or empty key into
     * "未知". For example, key "abc" on tab "MV" gives "乐库->搜索结果->abc->REFMV".
     */
    protected String getCurrentPsrcWithSearchKey() {
        String searchKey = mController.getSearchKey();
        if (TextUtils.isEmpty(searchKey)) {
            searchKey = "未知";
        }
        return SEARCH_PSRC + "->" + searchKey + "->REF" + title;
    }

    /**
     * Maps the tab title to a search mode by exact match. A null or unmatched title falls back to
     * ALL.
     */
    protected SearchDefine.SearchMode getSearchMode() {
        if ("MV".equals(title)) return SearchDefine.SearchMode.MV;
        if ("歌手".equals(title)) return SearchDefine.SearchMode.ARTIST;
        if ("专辑".equals(title)) return SearchDefine.SearchMode.ALBUM;
        if ("歌单".equals(title)) return SearchDefine.SearchMode.PLAYLIST;
        return SearchDefine.SearchMode.ALL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent, which leaves title null, and then every title-based lookup
        // returns its default.
        Bundle b = getArguments();
        if (b != null) {
            title = b.getString("name");
        }
        // Paired with the detach in onDestroy so that play-control callbacks stop once the
        // fragment is destroyed.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    /**
     * Each play-control event handled here only redraws the tab through notifyDataSetChanged.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_ChangeCurList() {
            notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Play() {
            notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            notifyDataSetChanged();
        }
    };

    /**
     * Empty by default. Subclasses override it to refresh their adapter on play-control events.
     */
    protected void notifyDataSetChanged() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and kept when the view is recreated, so initView and the
        // feedback listener run only on the first call.
        if (mRootView == null) {
            initView(inflater);
            mFeedBackView = mRootView.findViewById(R.id.rl_feedback);
            if (mFeedBackView != null) {
                mFeedBackView.setOnClickListener(SearchTabBaseFragment.this);
            }
        }
        // A new scroll listener is set on every call and replaces the previous one.
        ListView listView = getListView();
        if (listView != null) {
            listView.setOnScrollListener(new ListScrollListener());
        }

        // A kept root view may still be attached to the old container. Removing it first avoids
        // the exception Android throws when a view that already has a parent is added.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    protected abstract void initView(LayoutInflater inflater);

    public abstract ListView getListView();

    private class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

            // The slide notice fires once the last visible position exceeds the visible count. At
            // the top with 10 rows visible, the last is 9 and nothing is sent; with the last at 11
            // the notice is sent.
            int lastVisibleItem = view.getLastVisiblePosition();
            if (lastVisibleItem > visibleItemCount) {
                SearchSendNotice.sendSyncNotice_searchResultToSlide();
            }
            // The banner appears once the first visible row is past position 7, so from position 8
            // on. This listener hides it only when scrolling stops back at the top.
            int paddingHeads = 7;
            if (firstVisibleItem > paddingHeads) {
                mFeedBackView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滑到最下 加载更多数据
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // More data loads only when scrolling stops with the final position visible.
                // getCount includes footer rows, so the footer being visible is enough.
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    onLoadMore();
                }
            }
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Stopping at the top sends the back-to-first-screen notice and hides the feedback
                // banner.
                if (view.getFirstVisiblePosition() == 0) {
                    SearchSendNotice.sendSyncNotice_searchResultBackToFirstScreen();
                    mFeedBackView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Feedback type code chosen by title and passed when a no-content feedback is submitted. An
     * unmatched title gives 2.
     */
    protected int getFeedBackType() {
        if ("MV".equals(title)) return 3;
        if ("歌手".equals(title)) return 5;
        if ("专辑".equals(title)) return 4;
        if ("歌单".equals(title)) return 5;
        return 2;
    }

    /**
     * Online type code chosen by title, which subclasses pass to OnlineExtra.setFrom. An unmatched
     * title gives 135.
     */
    protected int getOnlineType(){
        if ("MV".equals(title)) return 138;
        if ("歌手".equals(title)) return 139;
        if ("专辑".equals(title)) return 140;
        if ("歌单".equals(title)) return 143;
        return 135;
    }

    //重发请求
    public void onRefresh() {
        // Restarts the search for the controller's current key in this tab's mode.
        UserManager.getSearchMgr().search(mController.getSearchKey(), getSearchMode());
    }

    public void resetSearchKey(String key) {
        // Takes effect only once a subclass has created the extra. Before that the key is not
        // stored anywhere.
        if (mExtra != null) {
            mExtra.setSearchKey(key);
        }
    }

    /**
     * 手动停止分页
     */
    public void listStopLoadMore() {
        showFootView(false, false);
    }

    /**
     * 分页超时
     */
    public void loadMoreOverTime() {
        // Shows the net-error footer without the loading view.
        showFootView(false, true);
    }

    /**
     * 没有更多数据
     */
    public void noMoreData() {
        // Clearing the gate makes later onLoadMore calls return at once until a subclass sets it
        // again.
        isLoadMore = false;
        showFootView(false, false);
    }

    //加载下一页
    public void onLoadMore() {
        // No request is made while the gate is closed. Without a network, the net-error footer is
        // shown instead.
        if (!isLoadMore) return;
        if (!NetworkStateUtil.isAvailable()) {
            showFootView(false, true);
            return;
        }
        // The next-page request goes through wifiOnlyCheck, which calls the listener at once when
        // one is given.
        wifiOnlyCheck(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                UserManager.getSearchMgr().searchNextPage(getSearchMode());
            }
        });
    }

    protected void showFootView(boolean loading, boolean netError) {
        // Without an attached activity there is nothing to inflate with, so the call does nothing.
        if (getActivity() == null) {
            return;
        }
        // The footer is inflated and added to the list only once. Later calls only toggle its two
        // children.
        if (mFootView == null) {
            mFootView = View.inflate(getActivity(), R.layout.search_footer_view, null);
            mLoadingView = mFootView.findViewById(R.id.tv_search_loadmore);
            mNetErrorView = mFootView.findViewById(R.id.tv_search_net_error);
            if (getListView() != null) {
                getListView().addFooterView(mFootView);
            }
        }
        // Both children are hidden first, and each flag then shows its own view. So (false, false)
        // leaves the footer empty, and (true, true) shows both views.
        mLoadingView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.GONE);
        if (loading) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        if (netError) {
            mNetErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports whether the adapter holds results. handleTips uses it to choose between the empty
     * tip and hiding the tip.
     */
    public abstract boolean hasData();

    /**
     * Error tips are considered only when listHasContent is true and status is FAILED. In that
     * case a wifi-only limit shows a retry button, no network shows NO_NET, responseContent true
     * shows NO_CONNECT, and otherwise the empty tip is shown. In every other case the empty tip is
     * shown or the tip is hidden, depending on hasData.
     */
    public void handleTips(SearchDefine.RequestStatus status,
                           boolean listHasContent, boolean responseContent,
                           final String keyword) {
        if (mKwTipView == null) {
            return;
        }

        // The banner is hidden for every outcome past the null check.
        mFeedBackView.setVisibility(View.GONE);
        if (listHasContent && SearchDefine.RequestStatus.FAILED == status) {
            if (NetworkStateUtil.isWifiOnlyLimited()) { // wifi only limit
                mKwTipView.setTipImage(R.drawable.net_unavailable);
                mKwTipView.setTopTextTip(R.string.list_onlywifi);
                mKwTipView.setBottomButtonText(R.string.set_net_connection);
                mKwTipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
                    @Override
                    public void onTopButtonClick(View v) {

                    }

                    @Override
                    public void onBottomButtonClick(View v) {
                        // The retry button re-checks the network at click time. With no network it
                        // shows a toast; under the wifi-only limit it asks through the dialog
                        // before calling onRefresh; otherwise it refreshes at once.
                        if (NetworkStateUtil.isAvailable()) {
                            if (NetworkStateUtil.isWifiOnlyLimited()) {
                                OnlineUtils.showWifiOnlyDialog(getActivity(), new OnClickConnectListener() {
                                    @Override
                                    public void onClickConnect() {
                                        onRefresh();
                                    }
                                });
                            } else {
                                onRefresh();
                            }
                        } else {
                            ToastUtils.showToastText(getString(R.string.network_no_available));
                        }
                    }
                });
                return;
            } else {
                if (!NetworkStateUtil.isAvailable()) { // no-network
                    mKwTipView.showTip(KwTipView.TipType.NO_NET);
                    return;
                }
                if (responseContent) { // connect error
                    mKwTipView.showTip(KwTipView.TipType.NO_CONNECT);
                    return;
                }
                showNoContentView(keyword);
                return;
            }
        }
        if (!hasData()) { // no content
            showNoContentView(keyword);
        } else { // has content
            mKwTipView.hideTip();
        }
    }

    private void showNoContentView(final String keyword) {
        if (mKwTipView != null) {
            mKwTipView.showTip();
            // A keyword longer than 8 characters is cut to its first 8, so a 10-character key
            // shows 8 characters then the ellipsis. Shorter keys show in full, still followed by
            // the ellipsis, and a null keyword is joined as "null".
            String words = (keyword != null && keyword.length() > 8) ? keyword.substring(0, 8) : keyword;
            mKwTipView.setTipImage(R.drawable.list_empty);
            mKwTipView.setTopTextTip("没有找到与\"" + words + "…\"相关的结果，换个词再试试？");
            ActivityHelper.onNoContentShown(getActivity());
            mKwTipView.setBottomButtonText(R.string.search_result_search_nocontent_feedback_tip);
            mKwTipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
                @Override
                public void onTopButtonClick(View v) {
                }

                @Override
                public void onBottomButtonClick(View v) {
                    // Submission runs only while the content feedback switch is open. The log and
                    // the toast happen either way.
                    if (ContentFeedbackController.isOpen) {
                        feedBackNoContent();
                    }
                    ListTypeHelper.getInstance().sendFeedbackLog("no result", mController.getSearchKey(), title, SearchTabBaseFragment.this
                            .getCurrentPsrcWithSearchKey());
                    ToastUtils.showToast(R.string.search_result_feedback_other_tip);
                }
            });
        }
    }

    private void feedBackNoContent() {
        ActivityHelper.onNoContentFeedback(getActivity());
        String searchKey = mController.getSearchKey();
        // The validity result decides the action. Results 1 and 2 are treated as not feedbackable
        // and pass -1 to setBottomButtonText. Result 3 submits when the network is up. Any other
        // value does nothing.
        int feedbackResult = ContentFeedbackController.getInstance().isContentValid(searchKey);
        //字数大于30时按不可反馈处理
        if (searchKey.length() > 30) {
            feedbackResult = 2;
        }

        if (feedbackResult == 1 || feedbackResult == 2) {  //不可反馈
            if (mKwTipView != null) {
                mKwTipView.setBottomButtonText(-1);
            }
        } else if (feedbackResult == 3) {
            if (NetworkStateUtil.isAvailable()) {
                ContentFeedbackController.getInstance().asyncContentSubmit(searchKey, getFeedBackType(), 0);
            }
        }
    }

    public abstract void resetList();

    private void wifiOnlyCheck(WifiLimitHelper.onClickConnnetNetworkListener listener) {
        wifiOnlyCheck(listener, false);
    }

    /**
     * Runs the listener at once when it is non-null.
     */
    private void wifiOnlyCheck(WifiLimitHelper.onClickConnnetNetworkListener listener, boolean finishActivity) {
        if (listener == null) {
            return;
        }
        listener.onClickConnnet();
    }

    /**
     * Skips the dialog for a null context or a finishing activity. Button 0 runs the listener,
     * button 1 calls JumperUtils.JumpToMine, and other ids are ignored.
     */
    public void showWifiOnlyDialog(Context context, final OnClickConnectListener listener) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        UIUtils.showWifiLimitDialog(context, new UIUtils.WifiLimitDialogListener() {
            @Override
            public void WifiLimitDialogListener_OnClick(int buttonID) {
                switch (buttonID) {
                    case 0:
                        if (listener != null) {
                            listener.onClickConnect();
                        }
                        break;
                    case 1:
                        JumperUtils.JumpToMine();
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    /**
     * Must be called before the view is created or any search action runs, since those read the
     * controller without a null check.
     */
    public void setController(SearchViewPagerController mController) {
        this.mController = mController;
    }
}
