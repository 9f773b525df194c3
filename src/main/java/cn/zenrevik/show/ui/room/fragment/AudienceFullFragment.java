/*
 * Builds a panel that lists the room's online audience. It has a pull-to-refresh list, a loading
 * view and an error view with a retry button, and it closes through
 * FragmentController.closeHalfScreen. createContentView builds the views and attaches three
 * observers that onDestroyView detaches: roomObserver gets audience-list results, chatObserver
 * reacts to gift and ticket chat commands, and audioObserver redraws rows when the join list
 * changes. The first onShow calls requestAudience, which asks LiveManager's room manager for the
 * list. On success, updateAudienceList copies and filters the manager's list and refreshAdapter
 * puts it into the adapter.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.observers.live.AudioObserver;
import cn.zenrevik.show.core.observers.live.ChatObserver;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.utils.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.room.RankTypes;
import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.show.ui.fragment.HalfScreenBaseFragment;
import cn.zenrevik.show.ui.room.adapter.AudienceListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 全屏模式听众面板
 * 
 */

public class AudienceFullFragment extends HalfScreenBaseFragment implements View.OnClickListener {
	private static String TAG = "AudienceFullFragment";
	private View rootView = null;
	private PullToRefreshListView listView = null;
	private AudienceListAdapter adapter = null;
	private View errorView = null;
	private View loadingView = null;
	/**
	 * Read only when the view is built, so setOnlineCount must run before createContentView to
	 * appear in the title. Empty values leave it at "0".
	 */
	private String onlineCount = "0";
	/**
	 * Taken once when the fragment is constructed; isCurrentUser compares audience ids with its
	 * id.
	 */
	private ArtistInfo roomInfo = LiveManager.getRoomManager().getArtistInfo();

	enum ViewState {
		LOADING, ERROR, SUCCESS
	}

	AudioObserver audioObserver = new AudioObserver() {

		@Override
		public void onJoinListUpdated() {
			Logger.debug(TAG,
					"IAudioLiveObserver_onPlayUpdataJoinList");
			RoomInfo roomInfo = LiveManager.getRoomManager().getRoomInfo();
			if (adapter != null && roomInfo != null
					&& roomInfo.getLiveType() == 12
					&& roomInfo.getLiveInfo().getStatus() != 0) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Passed to the adapter in createContentView so the adapter can close this panel.
	 */
	ContributionTabFullFragment.ActionCallback hidePanelListener = new ContributionTabFullFragment.ActionCallback() {

		@Override
		public void onAction() {
			FragmentController.getInstance().closeHalfScreen();
		}
	};

	/**
	 * Set by the first onShow and never cleared here, so after that only pull-to-refresh or the
	 * retry button reloads.
	 */
	boolean loaded = false;

	private List<AnchorInfo> audienceList = new ArrayList<AnchorInfo>();

	ChatObserver chatObserver = new ChatObserver() {
		@Override
		public void onChatMessage(JSONObject jsonObject) {
			// Commands are matched case-insensitively. A missing cmd or any other command is
			// ignored.
			String cmd = jsonObject.optString("cmd", "");
			if (TextUtils.isEmpty(cmd)) {
				return;
			}
			if (cmd.equalsIgnoreCase("notifygift")) {
				try {
					String gid = jsonObject.optString("gid", "");
					String fid = jsonObject.optString("fid", "");
					// For gift ids 348 and 349, a toast appears when the sender is the current
					// user. Only 348 also lowers the singer's ticket count by one without going
					// below zero (3 becomes 2, 0 stays 0), stores it back in the room info and
					// redraws.
					if ("348".equals(gid) || "349".equals(gid)) {
						if (fid.equals(LiveManager.getUserManager().getCurrentUserId())) {
							ToastUtils.show("投票成功");
						}
						if ("348".equals(gid)) {
							RoomInfo roomInfo = LiveManager.getRoomManager()
									.getRoomInfo();
							AnchorInfo singerInfo = roomInfo
									.getSingerInfo();
							int ticketNum = singerInfo.getTicketCount();
							ticketNum = ticketNum > 0 ? ticketNum - 1
									: ticketNum;
							singerInfo.setTicketCount(ticketNum);
							Logger.e(TAG,
									"ChatUtil.notifygift singerInfo.getId():"
											+ singerInfo.getId());
							roomInfo.setSingerInfo(singerInfo);
							adapter.notifyDataSetChanged();
						}

					}
				} catch (Exception e) {
					// A null room info, singer info or adapter throws inside the try, and the
					// exception is printed here instead of being thrown on.
					e.printStackTrace();
				}
			} else if (cmd.equalsIgnoreCase("notifyremakingticket")) {
				// Only redraws existing rows, and only when the adapter exists.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	RankDataListener roomObserver = new RankDataListener() {
		@Override
		public void onRankUpdated(RankTypes.RAND_ENTER state, boolean currentRoom) {
			if (listView != null) {
				listView.onRefreshComplete();
			}
			if (state == RankTypes.RAND_ENTER.SUCCESS) {
				updateAudienceList();
			} else {
				setState(ViewState.ERROR);
				return;
			}
			refreshAdapter();
		}
	};

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(createContentView(getLayoutInflater(), null, null));
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Object o,
					 List preItem) {

		rootView = inflater.inflate(R.layout.liveroom_audience_full,
				null,false);
		// Any touch on def_view closes the panel. Returning false leaves the touch event
		// unconsumed.
		rootView.findViewById(R.id.def_view).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				FragmentController.getInstance().closeHalfScreen();
				return false;
			}
		});
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.content_list);
		listView.initRefreshMode();
		TextView audienceTitleTv = (TextView) rootView
				.findViewById(R.id.audience_title_tv);
		audienceTitleTv.setText("在线人数:" + onlineCount + "人");
		listView.getHeaderLayout().setTextColor(
				getActivity().getResources().getColor(android.R.color.white));
		loadingView = rootView.findViewById(R.id.load_content);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int flag) {
				requestAudience(true);
			}
		});
		errorView = rootView.findViewById(R.id.online_error_content_au);
		rootView.findViewById(R.id.online_error_refresh).setOnClickListener(this);
		// The adapter starts with null data; refreshAdapter later fills the list returned by its
		// getData.
		adapter = new AudienceListAdapter(null, getActivity());
		adapter.setActionCallback(hidePanelListener);
		listView.setAdapter(adapter);
		// Each observer attached here is removed again in onDestroyView.
		ObserverCenter.attach(ObserverType.OBSERVER_ROOM,
				roomObserver);
		ObserverCenter.attach(
				ObserverType.OBSERVER_CHAT_MGR,
				chatObserver);
		ObserverCenter.attach(ObserverType.OBSERVER_AUDIO,
				audioObserver);

		return rootView;
	}

	@Override
	public void onShow() {
		super.onShow();
		// Applies window mode 2 to the current activity on every show, then loads at most once.
		DensityUtils.setWindowMode(MainActivity.getCurrentActivity(), 2);
		loadOnce();
	}

	void loadOnce() {
		if (loaded)
			return;
		loaded = true;
		requestAudience(false);
	}

	/**
	 * Pull-to-refresh passes true so the current list stays on screen, while the first load and
	 * retry pass false and show the loading view. With no room info a toast appears, and the
	 * request still goes out with an empty room id.
	 */
	private void requestAudience(boolean needRefresh) {
		if (!needRefresh) {
			setState(ViewState.LOADING);
		}
		String rid = "";
		RoomInfo roomInfo = LiveManager.getRoomManager().getRoomInfo();
		if (roomInfo != null) {
			rid = roomInfo.getRoomId();
		} else {
			ToastUtils.show("网络错误,请稍后重试");
		}
		LiveManager.getRoomManager().requestAudienceList(rid);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onDestroyView() {
		super.onDestroyView();
		ObserverCenter.detach(ObserverType.OBSERVER_ROOM,
				roomObserver);
		ObserverCenter.detach(
				ObserverType.OBSERVER_CHAT_MGR,
				chatObserver);
		ObserverCenter.detach(ObserverType.OBSERVER_AUDIO,
				audioObserver);
	}

	/**
	 * Returns without changing audienceList when the view is gone or the manager's list is null or
	 * empty, so the previous rows remain. Otherwise it copies the list and keeps entries whose
	 * online status is "1" or whose id equals the artist id. Example: from A (status 1), B (status
	 * 0) and C (status 0, artist id), A and C remain.
	 */
	public void updateAudienceList() {
		if (listView == null) {
			return;
		}
		ArrayList<AnchorInfo> tempAudienceList = LiveManager.getRoomManager().getAudienceList();
		if (tempAudienceList == null || tempAudienceList.size() <= 0) {
			return;
		}
		if (audienceList.size() > 0) {
			audienceList.clear();
		}
		audienceList.addAll(tempAudienceList);
		// 只保留状态为"1"的用户和当前用户
		Iterator<AnchorInfo> iterator = audienceList.iterator();
		while (iterator.hasNext()) {
			AnchorInfo anchorInfo = iterator.next();
			if(!"1".equals(anchorInfo.getOnlineStatus())&&!isCurrentUser(anchorInfo.getId())){
				iterator.remove();
			}
		}
	}

	/**
	 * Clears and refills the adapter's own list in place, then redraws and shows the list.
	 */
	private void refreshAdapter() {
		if (audienceList != null) {
			List<AnchorInfo> audienceInfos = adapter.getData();
			audienceInfos.clear();
			audienceInfos.addAll(audienceList);
		}
		adapter.notifyDataSetChanged();
		setState(ViewState.SUCCESS);
	}

	/**
	 * After each call, exactly one of the error view, the list and the loading view is visible.
	 */
	void setState(ViewState state) {
		switch (state) {
		case ERROR:
			errorView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			break;
		case LOADING:
			errorView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			break;
		case SUCCESS:
			errorView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the retry button calls this; it reloads and shows the loading view.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.online_error_refresh) {
			requestAudience(false);
		}
	}

	public void setOnlineCount(String onlineCount) {
		if (StringUtils.isNotEmpty(onlineCount)) {
			this.onlineCount = onlineCount;
		}
	}
	/**
	 * Returns false when the artist info was null at construction. Otherwise it compares the given
	 * id with the artist id as a string.
	 */
	public boolean isCurrentUser(String otherUserId) {
		boolean isCurrent = false;
		if (roomInfo != null) {
			 isCurrent = StringUtils.isEqual(otherUserId,
					 String.valueOf(roomInfo.getId()));
		}
		return isCurrent;
	}
}
