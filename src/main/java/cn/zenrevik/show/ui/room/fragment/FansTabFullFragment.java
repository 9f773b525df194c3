/*
 * Shows one fan rank tab, chosen by tabType, in a pull-to-refresh list. TYPE_CURRENT requests the
 * current rank. TYPE_WEEKLY and TYPE_MONTHLY send the same period request and differ only in which
 * of the two returned lists they keep. requestData lets one request run at a time through the
 * requesting flag, which the observer callback for this tab's type clears. The callbacks copy the
 * kept rows into items and call updateList, which shows the rows and reports the current user's
 * row to GiftSelector through reportPageView. The observer is attached in createContentView and
 * detached in onDestroyView.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import cn.zenrevik.jx.base.utils.DensityUtil;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.show.base.utils.DeviceInfo;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.room.RankTypes;
import cn.zenrevik.show.mod.room.GiftSelector;
import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.show.ui.room.adapter.FansListAdapter;
import cn.zenrevik.show.ui.utils.ItemNavigator;
import cn.zenrevik.show.ui.utils.LayoutUtil;

import java.util.ArrayList;

public class FansTabFullFragment extends Fragment {

    private View rootView;
    private PullToRefreshListView listView;
    private View errorContentView;
    private View nonContentView;
    private View loadContentView;
    private FansListAdapter adapter;
    /**
     * Replaced only when a response has rows. An empty successful response keeps the rows already
     * shown.
     */
    private ArrayList<AnchorInfo> items = new ArrayList<AnchorInfo>();
    /**
     * The no-argument constructor, which the framework uses to recreate fragments, leaves this at
     * 0, which is TYPE_CURRENT.
     */
    private int tabType;
    public static final int TYPE_CURRENT = 0;
    public static final int TYPE_WEEKLY = 1;
    public static final int TYPE_MONTHLY = 2;
    ImageLoader imageLoader;
    /**
     * True from the moment a request is sent until the callback for this tab's type arrives. The
     * no-network path clears it straight away.
     */
    private boolean requesting = false;
    private ContributionTabFullFragment.ActionCallback tabState;
    private boolean userVisible;
    /**
     * Holds the current user's row from the latest list, or null after ERROR or NON. It is what
     * reportPageView passes to GiftSelector.
     */
    private AnchorInfo currentItem;

    public FansTabFullFragment() {
    }

    public FansTabFullFragment(int tabType) {
        this.tabType = tabType;
    }

    enum LoadState {
        LOADING, ERROR, SUCCESS, NON
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        reportPageView();
    }

    /**
     * The key appends tabType to the class name, for example "FansTabFullFragment1" for the weekly
     * tab, so each tab reports separately.
     */
    private void reportPageView() {
        if (userVisible) {
            GiftSelector.select(currentItem, FansTabFullFragment.class.getSimpleName()
                    + tabType);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverCenter.detach(ObserverType.OBSERVER_ROOM, dataObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }

    /**
     * 创建View
     *
     * @return 新创建的View
     */
    private View createContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater
                .inflate(R.layout.liveroom_fans_full_tab, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.content_list);
        listView.initRefreshMode();
        // A pull refreshes in place, without LOADING. If a request is already running, requestData
        // just completes the pull.
        listView.setOnRefreshListener(new PullToRefreshBase.SimpleOnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                requestData(true);
            }
        });
        loadContentView = rootView.findViewById(R.id.load_content);
        listView.getRefreshableView()
                .setOnItemClickListener(itemClickListener);
        listView.getHeaderLayout().setTextColor(getActivity().getResources().getColor(android.R.color.white));

        imageLoader = new ImageLoader(getActivity());
        adapter = new FansListAdapter(null, getActivity(), imageLoader);
        listView.setAdapter(adapter);

        errorContentView = rootView.findViewById(R.id.online_error_content);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(
                retryListener);
        nonContentView = rootView.findViewById(R.id.non_content);

        ObserverCenter.attach(ObserverType.OBSERVER_ROOM, dataObserver);

        // In landscape the empty view's top margin centres it vertically. For example, with
        // screenHeight 1080 and dip2px giving 300 px for 150 dp, the margin is (1080 - 300) / 2 =
        // 390.
        if (getResources().getConfiguration().orientation == 2) { // 横屏时要居中
            LayoutUtil.refreshScreenSize();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nonContentView.getLayoutParams();
            int height = (DeviceInfo.screenHeight - DensityUtil.dip2px(getContext(), 150.0F)) / 2;
            params.setMargins(nonContentView.getLeft(), height, nonContentView.getRight(),
                    nonContentView.getBottom());
            nonContentView.setLayoutParams(params);
        }

        return rootView;
    }

    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.online_error_refresh) {
                requestData(false);
            }
        }
    };
    /**
     * Clicks do nothing when the room's live type is 9 in landscape. Otherwise only rows with
     * status "1" and an id other than "-1" open, after every fragment FragmentController tracks is
     * closed.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (LiveManager.getRoomManager().getRoomInfo().getLiveType() == 9
                    && getResources().getConfiguration().orientation == 2){
                return;
            }
            AnchorInfo item = (AnchorInfo) parent.getAdapter().getItem(position);
            if ("1".equals(item.getStatus()) && !"-1".equals(item.getId())) {
                FragmentController.getInstance().closeAll();
                ItemNavigator.open(item);
            }
        }
    };

    /**
     * While a request is outstanding, another call only stops the pull spinner and returns, so
     * overlapping pulls or retries send nothing more.
     */
    private void requestData(boolean isRefresh) {

        if (requesting) {
            if (listView != null) {
                listView.onRefreshComplete();
            }
            return;
        }
        requesting = true;

        // requesting is cleared before returning, so a later retry can send a request once the
        // network is back.
        if (!NetworkStateUtil.isAvailable()) {
            requesting = false;
            ToastUtils.show(MainActivity.getCurrentActivity().getResources()
                    .getString(R.string.network_no_available));
            setState(LoadState.ERROR);
            return;
        }
        if (!isRefresh) {
            setState(LoadState.LOADING);
        }

        // Weekly and monthly send identical arguments. The callback decides which returned list
        // each tab keeps.
        switch (tabType) {
            case TYPE_CURRENT:
                LiveManager.getRoomManager().requestFansRank(RankTypes.RankTab.CURRENT);
                break;
            case TYPE_WEEKLY:
                LiveManager.getRoomManager().requestPeriodFansRank("4", "10");
                break;
            case TYPE_MONTHLY:
                LiveManager.getRoomManager().requestPeriodFansRank("4", "10");
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfNeeded();
    }

    /**
     * Guards the first load from onResume. It is set after the first requestData call.
     */
    boolean initialized = false;

    void loadIfNeeded() {
        if (initialized)
            return;

        requestData(false);
        initialized = true;
    }

    /**
     * All four views are made visible first, and each case hides what it does not need. ERROR and
     * NON also clear currentItem and report, so GiftSelector receives null.
     */
    void setState(LoadState state) {
        errorContentView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        nonContentView.setVisibility(View.VISIBLE);
        loadContentView.setVisibility(View.VISIBLE);

        switch (state) {
            case LOADING:
                errorContentView.setVisibility(View.GONE);
                nonContentView.setVisibility(View.GONE);
                break;
            case ERROR:
                currentItem = null;
                reportPageView();

                listView.setVisibility(View.GONE);
                nonContentView.setVisibility(View.GONE);
                loadContentView.setVisibility(View.GONE);
                break;
            case SUCCESS:
                errorContentView.setVisibility(View.GONE);
                nonContentView.setVisibility(View.GONE);
                loadContentView.setVisibility(View.GONE);
                break;
            case NON:
                currentItem = null;
                reportPageView();

                errorContentView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadContentView.setVisibility(View.GONE);
                break;
        }
    }

    RankDataListener dataObserver = new RankDataListener() {

        @Override
        public void onFansRankLoaded(RankTypes.LoadResult result, RankTypes.RankTab tab, ArrayList<AnchorInfo> res) {
            // The current tab handles only this callback and the period tabs only the other one,
            // so each instance reacts to one response type.
            if(tabType != TYPE_CURRENT){
                return;
            }

            // The request is marked finished and the pull header completed whether the result
            // succeeded or failed.
            requesting = false;
            listView.onRefreshComplete();

            if (result == RankTypes.LoadResult.SUCCESS) {
                // An empty response keeps any rows already shown, and shows NON only when there
                // were none. A failed result shows the error view with its retry button.
                if ( (res == null || res.size() == 0)  && items.size() <= 0) {
                    setState(LoadState.NON);
                } else {
                    if (res != null && res.size() > 0) {
                        items.clear();
                        items.addAll(res);
                    }
                    updateList();
                }
            } else {
                setState(LoadState.ERROR);
            }
        }

        @Override
        public void onPeriodFansRankLoaded(RankTypes.LoadResult result, String requestKey, ArrayList<AnchorInfo> res,
                ArrayList<AnchorInfo> res2) {
            if(tabType == TYPE_CURRENT){
                return;
            }

            requesting = false;
            listView.onRefreshComplete();

            if (result == RankTypes.LoadResult.SUCCESS) {


                // The weekly tab keeps res and the monthly tab keeps res2. For example, on the
                // monthly tab a response with 5 rows in res, none in res2 and no earlier rows
                // shows NON and returns before updateList.
                if(tabType == TYPE_WEEKLY){
                    if (( res == null || res.size() == 0 )&& items.size() <= 0) {
                        setState(LoadState.NON);
                        return;
                    }
                    if (res != null && res.size() > 0) {
                        items.clear();
                        items.addAll(res);//当前请求7天的时候，只要7天的
                    }
                }
                if(tabType == TYPE_MONTHLY){
                    if (( res2 == null || res2.size() == 0)&& items.size() <= 0) {
                        setState(LoadState.NON);
                        return;
                    }
                    if (res2 != null && res2.size() > 0) {
                        items.clear();
                        items.addAll(res2);//当前请求30天的时候，只要30天的
                    }
                }
                updateList();
            } else {
                setState(LoadState.ERROR);
            }
        }
    };

    public void setTabState(ContributionTabFullFragment.ActionCallback tabState) {
        this.tabState = tabState;
    }

    /**
     * Shows SUCCESS, hands items to the adapter and then searches items for the current user's id.
     * currentItem changes only on a match, so with no match it keeps its previous value.
     */
    private void updateList() {

        if (items == null && items.size() <= 0) {
            setState(LoadState.NON);
        } else {
            setState(LoadState.SUCCESS);
            if (adapter != null) {
                adapter.setData(items);
                adapter.notifyDataSetChanged();
            }
            UserInfo2 userInfo = LiveManager.getUserManager().getCurrentUser();
            if (userInfo != null) {
                for (AnchorInfo anchorInfo : items) {
                    if (anchorInfo.getId().equals(userInfo.getId())) {
                        currentItem = anchorInfo;
                        break;
                    }
                }
            }
            reportPageView();

        }
    }
}
