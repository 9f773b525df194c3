/*
 * Shows a room's rank list in a pull-to-refresh list, with separate views for loading, load
 * failure and no content. Every fetch asks LiveManager's room manager for scope ALL with count 5.
 * Results arrive later through roomObserver, which is attached in onViewCreated and detached in
 * onDestroyView. roomObserver rebuilds rankData with a header row before each non-empty section,
 * refreshList hands that list to the adapter, and setState picks the visible views. Fetches start
 * on the first resume, when the tab is shown, on live signals, on pull-to-refresh and from the
 * retry button.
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
import cn.zenrevik.show.ui.room.adapter.RankListAdapter;
import cn.zenrevik.show.ui.utils.ItemNavigator;

import java.util.ArrayList;

public class ActiveRankFragment extends Fragment {

	private final String TAG = "ActiveRankFragment";
	private View rootView = null;
	private PullToRefreshListView listView = null; // 列表
	private LinearLayout nonContentLayout; // 提示文字
	private View errorContentView = null; // 加载失败提示
	private TextView loadContentView;
	private RankListAdapter adapter = null;

	private LoadState loadState = LoadState.LOADING;

	enum LoadState {
		LOADING, ERROR, DATA_ERROR, SUCCESS
	}

	public ActiveRankFragment() {
	}

	/**
	 * First makes the error view and the list visible and hides the empty-content layout, then
	 * adjusts per state. ERROR leaves only the error view with its retry button, LOADING leaves
	 * only the list, DATA_ERROR shows only the empty-content layout, and SUCCESS shows only the
	 * list. The loading text is hidden by DATA_ERROR and SUCCESS and never made visible here
	 * again. It uses the views found in onCreateView, so it must not run before the view exists.
	 */
	void setState(LoadState state) {
		loadState = state;
		errorContentView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		nonContentLayout.setVisibility(View.GONE);
		switch (state) {
		case ERROR:
			listView.setVisibility(View.GONE);
			break;
		case LOADING:
			errorContentView.setVisibility(View.GONE);
			break;
		case DATA_ERROR:
			errorContentView.setVisibility(View.GONE);
			loadContentView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			nonContentLayout.setVisibility(View.VISIBLE);
			break;
		case SUCCESS:
			errorContentView.setVisibility(View.GONE);
			loadContentView.setVisibility(View.GONE);
			nonContentLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private ArrayList<AnchorInfo> rankData = new ArrayList<AnchorInfo>();

	/**
	 * The item comes from the adapter, so positions count the header rows that onRankListUpdated
	 * inserts.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AnchorInfo data = (AnchorInfo) parent.getAdapter().getItem(position);
			// 榜单标题行不可点击
			if ("-1".equals(data.getId()))
				return;
            ItemNavigator.openAnchor(data);
		}
	};

	/**
	 * Set after the first load so onResume fetches only once per view. Later fetches come from showing the
	 * tab, live signals, pull-to-refresh or the retry button.
	 */
	boolean requested = false;
    /**
     * Re-fetches each time the tab is shown again without switching to LOADING, so the current
     * rows stay on screen until the result arrives.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            LiveManager.getRoomManager().requestRankList(RankTypes.RankScope.ALL, 5);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Called from onResume; the flag makes it a no-op until onDestroyView clears it.
     */
    void loadData(){
		if (requested)
			return;
		setState(LoadState.LOADING);
		LiveManager.getRoomManager().requestRankList(RankTypes.RankScope.ALL, 5);
		requested = true;
	}

	RankDataListener roomObserver = new RankDataListener() {
		@Override
		public void onLiveSignal(boolean arg0, LiveSignal liveSignal) {
			// A false flag is ignored. Otherwise the list is re-fetched only while the tab is
			// visible, and a hidden tab refreshes later in onHiddenChanged.
			if (!arg0) {
				return;
			}
			if (!isHidden()) {
				LiveManager.getRoomManager().requestRankList(RankTypes.RankScope.ALL, 5);
			}
		}

		@Override
		public void onRankListUpdated(RankTypes.RAND_ENTER state,
									  RankTypes.RankScope scope, ArrayList<AnchorInfo> weeklyData,
									  ArrayList<AnchorInfo> superData) {
			// When RequestGuard says to skip, the whole update is dropped, including the
			// refresh-complete call.
			if(RequestGuard.shouldSkip()) return;
			listView.onRefreshComplete();
			if (state == RankTypes.RAND_ENTER.SUCCESS) {
				if (rankData != null) {
					rankData.clear();
				}
				// Each non-empty section gets a header with id "-1", inserted at index 0 of the
				// list that was passed in, and is then appended. Example: 3 weekly and 2 super
				// anchors give 7 rows: header, 3 weekly, header, 2 super.
				if (weeklyData != null && weeklyData.size() > 0) {
					AnchorInfo weekly = new AnchorInfo();
					weekly.setId("-1");
					weekly.setName("周榜");
					weeklyData.add(0, weekly);
					rankData.addAll(weeklyData);
				}
				if (superData != null && superData.size() > 0) {
					AnchorInfo superRank = new AnchorInfo();
					superRank.setId("-1");
					superRank.setName("超榜");
					superData.add(0, superRank);
					rankData.addAll(superData);
				}
				// If both sections are null or empty, rankData stays empty and only the
				// empty-content layout shows.
				if (rankData == null || rankData.size() <= 0) {
					setState(LoadState.DATA_ERROR);
					return;
				}
				// refreshList only moves LOADING to SUCCESS. The explicit call also clears an
				// ERROR or DATA_ERROR left by an earlier result.
				refreshList();
				setState(LoadState.SUCCESS);
			} else {
				setState(LoadState.ERROR);
			}
		}

	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the observer added in onViewCreated. Setting adapter to null makes refreshList
		// bind a new adapter to the next view's list, and clearing requested lets the next
		// onResume fetch again.
		ObserverCenter.detach(ObserverType.OBSERVER_ROOM, roomObserver);
		adapter = null;
		requested = false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ObserverCenter.attach(ObserverType.OBSERVER_ROOM, roomObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.liveroom_fans_tab, container, false);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.content_list);
		listView.setEmptyView(rootView.findViewById(R.id.load_content));
		listView.getRefreshableView().setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int flag) {
				LiveManager.getRoomManager().requestRankList(RankTypes.RankScope.ALL, 5);
			}
		});
		errorContentView = rootView.findViewById(R.id.online_error_content);
		nonContentLayout = (LinearLayout) rootView.findViewById(R.id.non_content);
		loadContentView = (TextView) rootView.findViewById(R.id.load_content);
		// When offline, this only shows a toast and the error state stays. Otherwise it shows
		// loading and fetches again.
		rootView.findViewById(R.id.online_error_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!NetworkStateUtil.isAvailable()) {
					ToastUtils.show(MainActivity.getCurrentActivity()
							.getResources().getString(R.string.network_no_available));
					return;
				}
				setState(LoadState.LOADING);
				LiveManager.getRoomManager().requestRankList(RankTypes.RankScope.ALL, 5);
			}
		});
		return rootView;
	}

	void refreshList() {
		// The adapter is created once per view and reused. Later calls only hand it the rebuilt rankData.
		if (adapter == null) {
			ImageLoader imageLoader = new ImageLoader(getActivity());
			adapter = new RankListAdapter(rankData, getActivity(), imageLoader);
			listView.setAdapter(adapter);
		}
		if (loadState == LoadState.LOADING) {
			setState(LoadState.SUCCESS);
		}
		adapter.setData(rankData);
		adapter.notifyDataSetChanged();
	}

}
