/*
 * Lists audio live singers, one row each, in a pull-to-refresh list fed by a single
 * ShowCategoryRequestV2 that is built once and reused. onCreateView builds the list, tip view and
 * spinner, then calls listDataRequest, which creates the request and its result delegate on first
 * use and asks for a refresh. isRefreshFlag is the shared state between the callers and the
 * delegate. Each refresh entry point sets it before calling refreshRrequest, and onFinish uses it
 * to clear the adapter, so load-more results are appended while refresh results replace the list.
 * Pull gestures, the scroll listener and both tip buttons all drive that same request.
 */
package cn.zenrevik.show.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.show.BaseRequest;
import cn.zenrevik.mod.show.lib.ShowCategoryRequestV2;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.adapter.Item.AudioLiveAdapterItem;
import cn.zenrevik.show.adapter.SingleAdapter;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.SingerCategoryBean;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.cyan.support.CollectionUtils;

/**
 * 电台直播 界面
 */
public class ShowAudioCategoryFragment extends BaseFragment implements
        View.OnClickListener, KwTipView.OnButtonClickListener,
        KwTitleBar.OnBackClickListener {
    private String TAG = this.getClass().getName();

    PullToRefreshListView list;
    private ShowCategoryRequestV2 request;
    private SingleAdapter adapter;
    View loadingView;
    private SingerCategoryBean item;
    private KwTipView mKwTipView;

    /**
     * Set just before each refresh call and cleared at the end of onFinish. While it is true, the
     * next result empties the adapter before rows are added.
     */
    public boolean isRefreshFlag;
    private KwTitleBar mTitleBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.kwjx_audio_category_fragment,
                null, false);

        mTitleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
        mTitleBar.setMainTitle("电台直播").setBackListener(this);

        list = (PullToRefreshListView) view.findViewById(R.id.category_list);
        // An empty 10dp header row adds spacing above the first item. It also counts in the list's
        // item count that the scroll listener compares against.
        View topview = new View(getActivity());
        topview.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(10)));
        list.getRefreshableView().addHeaderView(topview);
        adapter = new SingleAdapter();
        list.setAdapter(adapter);
        list.setOnRefreshListener(new PullToRefreshBase.SimpleOnRefreshListener<ListView>() {

            @Override
            public void onRefresh(int direction) {
                // Direction 1 is treated as a refresh and sets the flag so old rows are cleared.
                // Direction 2 asks for the next page and keeps the existing rows.
                if (direction == 1) {
                    isRefreshFlag = true;
                    request.refreshRrequest();
                } else if (direction == 2) {
                    request.loadMoreRequest();
                }

            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling stops with the last item visible. With 12 singer
                // rows plus the header, getCount is 13, so the last visible position must be 12.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        request.loadMoreRequest();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        mKwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        mKwTipView.setOnButtonClickListener(this);
        loadingView = view.findViewById(R.id.show_loading);
        // The spinner is set up only if the layout has a loading view. The delegate below calls
        // loadingView directly, so the layout is expected to include it.
        if (loadingView != null) {
            ProgressBar bar = (ProgressBar) view.findViewById(R.id.player_loading);
            bar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
            bar.setIndeterminate(true);
        }

        // The first load counts as a refresh, so onFinish starts from an empty adapter.
        isRefreshFlag = true;
        listDataRequest();

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackStack() {
        FragmentControl.getInstance().closeFragment();
    }

    /**
     * The top tip button re-sends a full refresh through the request that onCreateView already
     * created.
     */
    @Override
    public void onTopButtonClick(View v) {
        isRefreshFlag = true;
        request.refreshRrequest();
    }

    @Override
    public void onBottomButtonClick(View v) {
        // When NetworkStateUtil.isOnlyWifiConnect() holds, the refresh runs only after the user confirms in the
        // dialog.
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            // The confirmation dialog is hosted by MainActivity's instance rather than by this
            // fragment's activity.
            OnlineUtils.showWifiOnlyDialog(MainActivity.getInstance(),
                    new OnClickConnectListener() {

                        @Override
                        public void onClickConnect() {
                            isRefreshFlag = true;
                            request.refreshRrequest();
                        }
                    });
        } else {
            isRefreshFlag = true;
            request.refreshRrequest();
        }
    }

    /**
     * Shows the tip view with only the no-content text set. It is used when a refresh succeeds but
     * returns no singers.
     */
    private void setNullPageStr() {
        mKwTipView.showTip(-1, R.string.show_classify_no_content, -1, -1, -1);
    }

    /**
     * Builds the request and its delegate only on the first call, then asks for a refresh. Later
     * calls, including the retry inside onFinish, reuse the same request and delegate.
     */
    private void listDataRequest() {
        if (request == null) {
            request = new ShowCategoryRequestV2(85);
            request.setDelegate(new BaseRequest.ResultDelegate() {

                @Override
                public void onFinish(boolean isSucess, boolean isNetError) {
                    // Every result first ends the pull-to-refresh animation and hides the spinner.
                    list.onRefreshComplete();
                    loadingView.setVisibility(View.INVISIBLE);
                    // On a refresh the old rows are dropped before the outcome is checked, so a
                    // failed refresh also leaves the list empty.
                    if (isRefreshFlag) {
                        adapter.clearAdapters();
                    }

                    if (isSucess) {

                        // The emptiness test looks only at the category list and the first
                        // category's singers. addCategoryItem then walks every category.
                        if (!CollectionUtils.isEmpty(request
                                .getCategoryBeanList())
                                && !CollectionUtils.isEmpty(request
                                .getCategoryBeanList().get(0).singerlist)) {
                            mKwTipView.hideTip();
                            addCategoryItem();
                            adapter.notifyDataSetChanged();
                            list.setVisibility(View.VISIBLE);

                        } else {
                            // An empty result shows the no-content tip only when the request
                            // reports a refresh. An empty load-more page leaves the list as it is.
                            if (request.isRefresh()) {
                                if (mKwTipView != null) {
                                    setNullPageStr();
                                }
                            }
                        }

                    } else {
                        // A network error shows the spinner again and sends the same request once
                        // more through listDataRequest. Any other failure shows the error tip with
                        // a retry button, which lands in onTopButtonClick.
                        if (isNetError) {
                            mKwTipView.hideTip();
                            loadingView.setVisibility(View.VISIBLE);

                            listDataRequest();
                        } else {
                            loadingView.setVisibility(View.INVISIBLE);
                            if (mKwTipView != null)
                                mKwTipView
                                        .showTip(
                                                R.drawable.net_unavailable,
                                                R.string.net_error,
                                                -1,
                                                R.string.retry_text,
                                                -1);
                        }
                    }
                    // Cleared after the result is handled, so later load-more results are appended
                    // instead of replacing rows.
                    if (isRefreshFlag) {
                        isRefreshFlag = false;
                    }
                }

                @Override
                public void onNetUnavailable(boolean isOnlyWifi) {
                    list.onRefreshComplete();
                    if (isOnlyWifi) {
                        loadingView.setVisibility(View.INVISIBLE);
                        if (mKwTipView != null) {
                            mKwTipView.showTip();
                            mKwTipView
                                    .setTipImage(R.drawable.net_unavailable);
                            mKwTipView
                                    .setTopTextTip(R.string.list_onlywifi);
                            mKwTipView
                                    .setBottomButtonText(R.string.set_net_connection);
                        }
                    } else {
                        loadingView.setVisibility(View.INVISIBLE);
                        if (mKwTipView != null)
                            mKwTipView
                                    .showTip(
                                            R.drawable.net_unavailable,
                                            R.string.net_unavailable,
                                            -1,
                                            R.string.set_net_connection,
                                            -1);
                    }
                }
            });
        }
        request.refreshRrequest();
    }

    /**
     * Flattens every category's singer list into one row per singer, in category order and then
     * singer order, and skips null singers. For example, categories of 3 and 2 singers with one
     * null give 4 rows. Rows are only appended; any clearing is left to onFinish.
     */
    private void addCategoryItem() {

        int size = request.getCategoryBeanList().size();
        for (int i = 0; i < size; i++) {
            SingerCategoryBean categoryBean = request.getCategoryBeanList().get(
                    i);
            int live_size = categoryBean.singerlist.size();
            for (int j = 0; j < live_size; j++) {
                Singer singer = categoryBean.singerlist.get(j);
                if (singer != null) {
                    adapter.addAdapter(new AudioLiveAdapterItem(singer,
                            MainActivity.getInstance()));
                }
            }
        }

    }

}
