/*
 * Shows the singer rank in a pull-to-refresh list. onCreateView looks up the views and wires the
 * pull handler and the retry button, onViewCreated attaches dataObserver to the room observer
 * channel, and onResume sends the first singer rank request through the room manager. Responses
 * arrive later in dataObserver, which ignores other rank categories, refills dataList and calls
 * updateList and setState. setState is what switches between the loading, error, empty and list
 * views, and it needs the views that onCreateView assigns. onDestroyView detaches the observer and
 * resets loaded, so a recreated view loads again.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.room.RankTypes;
import cn.zenrevik.show.mod.room.GiftSelector;
import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.show.ui.room.adapter.FansListAdapter;
import cn.zenrevik.show.ui.utils.ItemNavigator;

import java.util.ArrayList;

public class FamilySingerRankFragment extends Fragment {
    /**
     * Starts at LOADING. updateList only moves LOADING to SUCCESS and leaves every other state as
     * it is.
     */
    private LoadState loadState = LoadState.LOADING;
    private boolean userVisible;
    /**
     * Passed to GiftSelector by reportPageView. setState sets it to null on ERROR and DATA_ERROR.
     */
    private AnchorInfo selectedItem;
    private final String tag = FamilySingerRankFragment.class.getSimpleName();
    private FansListAdapter adapter;
    /**
     * The observer clears and refills this one list in place instead of replacing it, and
     * updateList passes the same instance to the adapter.
     */
    private ArrayList<AnchorInfo> dataList = new ArrayList<>();
    private View rootView = null;
    private PullToRefreshListView listView = null;
    private View errorContentView = null;
    private TextView errorTextView;
    private TextView emptyView;

    private LinearLayout nonContentLayout;
    /**
     * Set once the first request has been sent from onResume, so later resumes of the same view
     * do not reload.
     * Showing the fragment again, pulling and the retry button all request regardless of this
     * flag.
     */
    boolean loaded = false;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FamilySingerRankFragment() {
    }

    /**
     * Each time a hidden fragment is shown again, the singer rank is requested without checking
     * loaded and without switching to LOADING, so the current view stays until the response
     * arrives.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            LiveManager.getRoomManager().requestRank(RankTypes.RankCategory.SINGER);
        }
    }

    /**
     * Stores the hint and reports at once. reportPageView forwards anything only while the hint is
     * true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        reportPageView();
    }

    /**
     * Forwards selectedItem and the simple class name to GiftSelector. It runs on hint changes,
     * after each list update and when an error state clears the item.
     */
    private void reportPageView() {
        if (userVisible) {
            GiftSelector.select(selectedItem, getClass().getSimpleName());
        }
    }

    /**
     * Rows whose id is "-1" are ignored. Any other row first closes every fragment that
     * FragmentController tracks and then opens the item.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AnchorInfo item = (AnchorInfo) parent.getAdapter().getItem(position);
            if ("-1".equals(item.getId())) {
                return;
            }
            FragmentController.getInstance().closeAll();
            ItemNavigator.open(item);
        }
    };
    /**
     * OBSERVER_ROOM delivers rank results of every category, so only SINGER results are handled
     * here.
     */
    RankDataListener dataObserver = new RankDataListener() {
        @Override
        public void onRankLoaded(RankTypes.LoadResult result, RankTypes.RankCategory category,
                ArrayList<AnchorInfo> res) {

            if (RankTypes.RankCategory.SINGER == category) {
                // The pull header is completed before the result is checked, so it stops spinning
                // on both success and failure.
                listView.onRefreshComplete();
                if (result == RankTypes.LoadResult.SUCCESS) {

                    // For example, a successful response with no rows leaves dataList empty and
                    // gives DATA_ERROR. A response with 3 rows runs updateList and then SUCCESS. A
                    // failure keeps the old rows in dataList but hides the list with ERROR.
                    if (dataList != null) {
                        dataList.clear();
                    }
                    if (res != null && res.size() > 0) {
                        dataList.addAll(res);
                    }
                    if (dataList == null || dataList.size() <= 0) {
                        setState(LoadState.DATA_ERROR);
                    } else {
                        updateList();
                        setState(LoadState.SUCCESS);
                    }
                } else {
                    setState(LoadState.ERROR);
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching mirrors the attach in onViewCreated, so no callback reaches views of a
        // destroyed layout. Nulling the adapter makes the next updateList build one for the new
        // list view. Resetting loaded lets the recreated view's onResume request again.
        ObserverCenter.detach(ObserverType.OBSERVER_ROOM, dataObserver);
        adapter = null;
        loaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Sends the first request once per view. Later resumes return early.
     */
    void loadData() {
        if (loaded) {
            return;
        }
        setState(LoadState.LOADING);
        LiveManager.getRoomManager().requestRank(RankTypes.RankCategory.SINGER);
        loaded = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ObserverCenter.attach(ObserverType.OBSERVER_ROOM, dataObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view that setState touches is assigned here, so setState and the observer must not
        // run before onCreateView.
        rootView = inflater.inflate(R.layout.kwjx_family_liveroom_fans_tab, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.content_list);
        listView.initRefreshMode();
        listView.getHeaderLayout().setTextColor(getActivity().getResources().getColor(android.R.color.white));
        // load_content serves both as the list's empty view and as emptyView. setState hides it on
        // DATA_ERROR and SUCCESS.
        listView.setEmptyView(rootView.findViewById(R.id.load_content));
        listView.getRefreshableView().setOnItemClickListener(itemClickListener);
        // A pull requests without switching to LOADING, so the rows stay visible until the
        // response replaces them.
        listView.setOnRefreshListener(new PullToRefreshBase.SimpleOnRefreshListener() {

            @Override
            public void onRefresh(int direction) {
                LiveManager.getRoomManager().requestRank(RankTypes.RankCategory.SINGER);
            }
        });

        errorContentView = rootView.findViewById(R.id.online_error_content);
        nonContentLayout = (LinearLayout) rootView.findViewById(R.id.non_content);
        errorTextView = (TextView) rootView.findViewById(R.id.error_content);
        emptyView = (TextView) rootView.findViewById(R.id.load_content);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no network the retry only shows a toast and leaves the error view in place.
                // Otherwise LOADING hides the error panel and shows the list while the request is
                // pending.
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils.show(MainActivity.getCurrentActivity().getResources()
                            .getString(R.string.network_no_available));
                    return;
                }
                setState(LoadState.LOADING);
                LiveManager.getRoomManager().requestRank(RankTypes.RankCategory.SINGER);
            }
        });

        return rootView;
    }

    /**
     * The adapter is created on the first successful load, using the fragment's activity, and
     * reused after that until onDestroyView nulls it.
     */
    void updateList() {
        if (adapter == null) {
            ImageLoader imageLoader = new ImageLoader(getActivity());
            adapter = new FansListAdapter(dataList, getActivity(), imageLoader);
            listView.setAdapter(adapter);
        }

        UserInfo2 userInfo = LiveManager.getUserManager().getCurrentUser();
        if (userInfo != null) {
            for (AnchorInfo anchorInfo : dataList) {
                if (userInfo.getId().equals(anchorInfo.getId())) {
                        break;
                }
            }
        }
        reportPageView();
        // The observer calls setState(SUCCESS) right after this anyway. This branch only covers
        // callers that are still in LOADING.
        if (loadState == LoadState.LOADING) {
            setState(LoadState.SUCCESS);
        }

        adapter.setData(dataList);
        adapter.notifyDataSetChanged();
    }

    /**
     * ERROR means the request failed. DATA_ERROR means it succeeded but returned no rows.
     */
    enum LoadState {
        LOADING, ERROR, DATA_ERROR, SUCCESS
    }

    /**
     * 根据State变化更新显示
     */
    void setState(LoadState state) {
        // errorContentView, listView and errorTextView are reset first so each case only lists
        // what differs. emptyView and nonContentLayout are not reset, so their visibility carries
        // over from whichever of DATA_ERROR or SUCCESS last set it.
        this.loadState = state;
        errorContentView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.GONE);
        switch (state) {
            case LOADING:
                errorContentView.setVisibility(View.GONE);
                break;
            // Keeps the error panel with its retry button visible and hides the list.
            case ERROR:
                selectedItem = null;
                reportPageView();

                listView.setVisibility(View.GONE);
                break;
            case DATA_ERROR:
                selectedItem = null;
                reportPageView();

                errorContentView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                errorTextView.setVisibility(View.VISIBLE);
                nonContentLayout.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                errorContentView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorTextView.setVisibility(View.GONE);
                nonContentLayout.setVisibility(View.GONE);
                break;
        }
    }

}
