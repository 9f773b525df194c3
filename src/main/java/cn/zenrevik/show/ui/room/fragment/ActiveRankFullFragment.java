/*
 * Runs the same rank-list flow as ActiveRankFragment: fetches ask LiveManager's room manager for
 * scope ALL with count 5, and results return to roomObserver, which is attached in onViewCreated
 * and detached in onDestroyView. roomObserver rebuilds rankData with a header row before each
 * non-empty section, refreshList gives it to the adapter, and setState picks the visible views.
 * This version also adds white refresh-header text and an extra error text for the empty state. It
 * can also call an optional callback before an anchor opens. Loads start on the first resume, when
 * the tab is shown, on pull-to-refresh and from the retry button.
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
import cn.zenrevik.show.mod.room.RankTypes;
import cn.zenrevik.show.ui.room.adapter.RankListAdapter;
import cn.zenrevik.show.ui.utils.ItemNavigator;

import java.util.ArrayList;

/**
 * 排行-活跃榜
 * 
 */
public class ActiveRankFullFragment extends Fragment {
	private final String TAG = "ActiveRankFragment";
	private View rootView = null;
	private PullToRefreshListView listView = null; // 列表
	private LinearLayout nonContentLayout; // 提示文字
	private View errorContentView = null; // 加载失败提示
	private TextView loadContentView;
	private RankListAdapter adapter = null;
	private TextView errorView;

	private LoadState loadState = LoadState.LOADING;

	enum LoadState {
		LOADING, ERROR, DATA_ERROR, SUCCESS
	}

	public ActiveRankFullFragment() {
	}

	/**
	 * Switches views like ActiveRankFragment.setState and also hides the error_content text,
	 * showing it again only for DATA_ERROR. The empty-content layout is not reset at the start
	 * here. After DATA_ERROR it therefore stays visible through ERROR and LOADING until SUCCESS
	 * hides it.
	 */
	void setState(LoadState state) {
		loadState = state;
		errorContentView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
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
			errorView.setVisibility(View.VISIBLE);
			nonContentLayout.setVisibility(View.VISIBLE);
			break;
		case SUCCESS:
			errorContentView.setVisibility(View.GONE);
			loadContentView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			nonContentLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private ArrayList<AnchorInfo> rankData = new ArrayList<AnchorInfo>();

	/**
	 * Optional. It is set through setContributionListener and runs on each click of a non-header
	 * row, before the anchor opens; when it is null, a click only opens the anchor.
	 */
	private ContributionTabFullFragment.ActionCallback contributionListener;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AnchorInfo data = (AnchorInfo) parent.getAdapter().getItem(
					position);
			// 榜单标题行不可点击
			if ("-1".equals(data.getId()))
				return;
			if (contributionListener != null) {
				contributionListener.onAction();
			}
            ItemNavigator.openAnchor(data);
		}
	};

	/**
	 * Set after the first load so onResume fetches only once. Nothing in this class clears it, so
	 * later loads come from showing the tab, pull-to-refresh or the retry button.
	 */
	boolean requested = false;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-fetches whenever the tab is shown again without switching to LOADING, so the current
        // rows stay until the result arrives.
        if(!hidden){
            LiveManager.getRoomManager().requestRankList(RankTypes.RankScope.ALL, 5);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }
	void loadData(){
		if (requested)
			return;
		setState(LoadState.LOADING);
		LiveManager.getRoomManager().requestRankList(RankTypes.RankScope.ALL, 5);
		requested = true;
	}

	/**
	 * Handles only list results. There is no skip guard and no re-fetch on live signals.
	 */
	RankDataListener roomObserver = new RankDataListener() {
		@Override
		public void onRankListUpdated(RankTypes.RAND_ENTER state,
				RankTypes.RankScope scope, ArrayList<AnchorInfo> weeklyData,
				ArrayList<AnchorInfo> superData) {
			// Stops the pull-to-refresh indicator whether the request succeeded or failed.
			listView.onRefreshComplete();
			if (state == RankTypes.RAND_ENTER.SUCCESS) {
				if (rankData != null) {
					rankData.clear();
				}
				// Each non-empty section gets an id "-1" header inserted at index 0 of the list
				// passed in and is then appended. Example: 2 weekly and 0 super anchors give 3
				// rows.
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
				// If neither section has entries, the list is hidden and the empty-content layout
				// and error text are shown.
				if (rankData == null || rankData.size() <= 0) {
					setState(LoadState.DATA_ERROR);
					return;
				}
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
		// Removes the observer added in onViewCreated, so results that arrive when there is no
		// view do not reach this fragment.
		ObserverCenter.detach(ObserverType.OBSERVER_ROOM, roomObserver);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ObserverCenter.attach(ObserverType.OBSERVER_ROOM, roomObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.liveroom_fans_full_tab, container,
				false);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.content_list);
		// Uses the activity's resources, so the fragment must be attached when the view is built.
		listView.getHeaderLayout().setTextColor(
				getActivity().getResources().getColor(android.R.color.white));
		listView.setEmptyView(rootView.findViewById(R.id.load_content));
		listView.getRefreshableView().setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int flag) {
				LiveManager.getRoomManager().requestRankList(RankTypes.RankScope.ALL, 5);
			}
		});
		errorContentView = rootView.findViewById(R.id.online_error_content);
		nonContentLayout = (LinearLayout) rootView
				.findViewById(R.id.non_content);
		errorView = (TextView) rootView.findViewById(R.id.error_content);
		loadContentView = (TextView) rootView.findViewById(R.id.load_content);
		rootView.findViewById(R.id.online_error_refresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// When offline, this shows a toast and keeps the current state. Otherwise
						// it shows loading and re-fetches.
						if (!NetworkStateUtil.isAvailable()) {
							ToastUtils
									.show(MainActivity.getCurrentActivity().getResources()
											.getString(R.string.network_no_available));
							return;
						}
						setState(LoadState.LOADING);
						LiveManager.getRoomManager().requestRankList(RankTypes.RankScope.ALL, 5);
					}
				});
		return rootView;
	}

	/**
	 * The click handler reads the field at click time, so this may be called before or after the
	 * view exists.
	 */
	public void setContributionListener(
			ContributionTabFullFragment.ActionCallback listener) {
		this.contributionListener = listener;
	}

	void refreshList() {
		// Built on the first successful non-empty result. Later calls reuse it and only replace
		// its data.
		if (adapter == null) {
			ImageLoader imageLoader = new ImageLoader(getActivity());
			adapter = new RankListAdapter(rankData, getActivity(), imageLoader,
					true);
			listView.setAdapter(adapter);
		}
		if (loadState == LoadState.LOADING) {
			setState(LoadState.SUCCESS);
		}
		adapter.setData(rankData);
		adapter.notifyDataSetChanged();
	}

}
