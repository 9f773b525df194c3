/*
 * Shows the room's fan rank as one merged list built from separate asynchronous responses.
 * requestData sends the current-list request and, when the room is not the user's own, a period
 * request that returns two lists. dataObserver adds each response's rows to loadedItems and counts
 * the callback in responseCount. refreshIfComplete copies loadedItems into displayItems for the
 * adapter once requiredResponses callbacks have arrived. Each section gets a header row with id
 * "-1". The observer is attached in createContentView and detached in onDestroyView, and setState
 * needs the views assigned there.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.lib.R;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.live.LiveSignal;
import cn.zenrevik.show.mod.room.RankTypes;
import cn.zenrevik.show.mod.room.RequestGuard;
import cn.zenrevik.show.ui.room.adapter.FansListAdapter;
import cn.zenrevik.show.ui.utils.ItemNavigator;

import java.util.ArrayList;

public class FansTabFragment extends Fragment {

    private View rootView;
    private PullToRefreshListView listView;
    private View errorContentView;
    private View nonContentView;
    private View loadContentView;
    private FansListAdapter adapter;
    ImageLoader imageLoader;
    /**
     * Read once from the room info when the view is built, and left false if there is none. It
     * decides how many requests go out, the required response count and whether the current
     * section gets a header.
     */
    private boolean isOwnRoom;

    /**
     * NON means the responses succeeded but produced no rows at all.
     */
    enum LoadState {
        LOADING, ERROR, SUCCESS, NON
    }

    /**
     * Showing the fragment again refreshes in place with isRefresh true, so no LOADING state is
     * shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestData(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverCenter.detach(ObserverType.OBSERVER_ROOM, dataObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }

    /**
     * 创建View
     *
     * @return 新创建的View
     */
    private View createContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.liveroom_fans_tab, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.content_list);
        listView.setOnRefreshListener(new PullToRefreshBase.SimpleOnRefreshListener() {

            @Override
            public void onRefresh(int direction) {
                // loadedItems is cleared so the merged list is rebuilt only from the responses to
                // this pull.
                loadedItems.clear();
                requestData(true);
            }
        });

        loadContentView = rootView.findViewById(R.id.load_content);
        listView.setEmptyView(loadContentView);
        listView.getRefreshableView().setOnItemClickListener(itemClickListener);
        imageLoader = new ImageLoader(getActivity());
        // The adapter starts with null data and first gets rows when a round completes in
        // refreshIfComplete.
        adapter = new FansListAdapter(null, getActivity(), imageLoader);
        listView.setAdapter(adapter);

        errorContentView = rootView.findViewById(R.id.online_error_content);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(retryListener);
        nonContentView = rootView.findViewById(R.id.non_content);

        // Attached before onResume can send the first request, so the first responses are not
        // missed.
        ObserverCenter.attach(ObserverType.OBSERVER_ROOM, dataObserver);
        RoomInfo roomInfo = LiveManager.getRoomManager().getRoomInfo();
        if (roomInfo != null) {
            isOwnRoom = roomInfo.isOwnRoom();
        }
        // only the current list is requested in this case, so one response completes the load
        if (isOwnRoom) {
            requiredResponses = 1;
        }
        return rootView;
    }

    /**
     * The retry passes isRefresh false, so LOADING replaces the error panel while waiting.
     */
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
     * Only rows whose status is "1" open. Header rows with id "-1" and all other rows do nothing.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AnchorInfo item = (AnchorInfo) parent.getAdapter().getItem(position);
            if ("1".equals(item.getStatus()) && !"-1".equals(item.getId())) {
                ItemNavigator.open(item);
            }
        }
    };
    /**
     * Guards the first load from onResume. It is set after the first requestData call.
     */
    boolean requested = false;

    /**
     * With no network it shows a toast and ERROR and sends nothing. Otherwise a non-refresh call
     * shows LOADING and the previous round's rows are dropped before the new requests go out.
     */
    private void requestData(boolean isRefresh) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(MainActivity.getCurrentActivity().getResources()
                    .getString(R.string.network_no_available));
            setState(LoadState.ERROR);
            return;
        }
        if (!isRefresh) {
            setState(LoadState.LOADING);
        }
        // Only loadedItems is cleared. displayItems, which the adapter shows, stays as it is until
        // the next round completes, so old rows remain visible during a refresh.
        if (adapter != null && loadedItems.size() != 0) {
            loadedItems.clear();
        }
        // In the user's own room only this request is sent, which matches requiredResponses being
        // 1.
        LiveManager.getRoomManager().requestFansRank(RankTypes.RankTab.CURRENT);
        if (!isOwnRoom) {
            LiveManager.getRoomManager().requestPeriodFansRank("4", "5");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfNeeded();
    }

    void loadIfNeeded() {
        if (requested)
            return;

        requestData(false);
        requested = true;
    }

    /**
     * All four views are made visible first, and each case hides what it does not need. LOADING
     * keeps the list and its loading empty view, ERROR keeps only the error panel, SUCCESS only
     * the list, and NON only nonContentView.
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
                errorContentView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadContentView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * loadedItems gathers one round of responses. displayItems is a separate list handed to the
     * adapter, so clearing loadedItems never empties the rows already on screen.
     */
    private ArrayList<AnchorInfo> loadedItems = new ArrayList<AnchorInfo>();
    private ArrayList<AnchorInfo> displayItems = new ArrayList<AnchorInfo>();
    /**
     * Counts callbacks since the last completed round. refreshIfComplete resets it to 0 whenever
     * a round completes. requiredResponses is 2 (current plus period), or 1 in the owner's
     * own room.
     */
    private int responseCount = 0;
    /**
     * Starts at 2. createContentView lowers it to 1 when isOwnRoom is true.
     */
    private int requiredResponses = 2;

    RankDataListener dataObserver = new RankDataListener() {

        @Override
        public void onFansRankLoaded(RankTypes.LoadResult result, RankTypes.RankTab tab, ArrayList<AnchorInfo> res) {
            // While RequestGuard reports blocked, the callback is dropped without being counted
            // toward the round.
            if (RequestGuard.isBlocked()) {
                return;
            }

            responseCount++;
            // The pull header completes only on the last expected callback of a round.
            if (responseCount >= requiredResponses) {
                listView.onRefreshComplete();
            }
            if (result == RankTypes.LoadResult.SUCCESS) {
                if (res == null || res.size() == 0) {
                    // NON is shown only when the round is complete and nothing was collected. For
                    // example, outside the own room an empty current list arriving first gives
                    // count 1 of 2 and does nothing. If the period lists then bring rows, the
                    // count reaches 2 and refreshIfComplete shows SUCCESS.
                    if (responseCount >= requiredResponses && loadedItems.size() <= 0) {
                        setState(LoadState.NON);
                    }
                } else {
                    // A header row with id "-1" goes before the current section only when period
                    // sections will follow.
                    if (!isOwnRoom) {
                        AnchorInfo weekItem = new AnchorInfo();
                        weekItem.setId("-1");
                        weekItem.setName("\u672c\u573a");
                        res.add(0, weekItem);
                    }
                    // Inserting at index 0 keeps the current section first even when the period
                    // response arrived earlier and was appended.
                    loadedItems.addAll(0, res);
                }
            } else {
                // A failure still counts toward the round. If the other response brought rows,
                // refreshIfComplete switches the ERROR view back to SUCCESS.
                setState(LoadState.ERROR);
            }
            refreshIfComplete();
        }

        @Override
        public void onPeriodFansRankLoaded(RankTypes.LoadResult result, String requestKey, ArrayList<AnchorInfo> res,
                ArrayList<AnchorInfo> res2) {
            if (RequestGuard.isBlocked()) {
                return;
            }

            responseCount++;
            if (responseCount >= requiredResponses) {
                listView.onRefreshComplete();
            }

            if (result == RankTypes.LoadResult.SUCCESS) {
                // NON needs both period lists to be empty. Otherwise each non-empty list is
                // appended after its own "-1" header row, res before res2.
                if ((res == null || res.size() == 0) && (res2 == null || res2.size() == 0)) {
                    if (responseCount >= requiredResponses && loadedItems.size() <= 0) {
                        setState(LoadState.NON);
                    }
                } else {
                    if (res != null && res.size() > 0) {
                        AnchorInfo weekItem = new AnchorInfo();
                        weekItem.setId("-1");
                        weekItem.setName("7\u5929\u699c");
                        res.add(0, weekItem);
                        loadedItems.addAll(res);
                    }
                    if (res2 != null && res2.size() > 0) {
                        AnchorInfo monthItem = new AnchorInfo();
                        monthItem.setId("-1");
                        monthItem.setName("30\u5929\u699c");
                        res2.add(0, monthItem);
                        loadedItems.addAll(res2);
                    }
                }
            } else {
                setState(LoadState.ERROR);
            }
            refreshIfComplete();
        }

        @Override
        public void onLiveSignal(boolean refresh, LiveSignal liveSignal) {
            // A live signal reloads in place only when it asks for a refresh and the fragment is
            // not hidden.
            if (refresh && !isHidden()) {
                requestData(true);
            }
        }

    };

    /**
     * Returns until the round has its required callbacks, then resets the count for the next
     * round. When nothing was collected, the state set by the callbacks (NON or ERROR) is left as
     * it is.
     */
    private void refreshIfComplete() {
        if (responseCount < requiredResponses) {
            return;
        }
        responseCount = 0;
        if (loadedItems.size() > 0) {
            setState(LoadState.SUCCESS);
            displayItems.clear();
            displayItems.addAll(loadedItems);
            adapter.setData(displayItems);
        }
    }
}
