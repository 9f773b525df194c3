/*
 * Shows the user's followed entries as a list and switches the screen between loading, list,
 * empty-text, error-text and network-tip states. onCreate attaches a list observer and a room
 * observer to ObserverCenter, and onDestroy detaches them. onCreateView builds the views and calls
 * loadData, which asks the online-list manager for the list; the answer comes back asynchronously
 * through IOnlineListMgrObserver_onFcsLoad, which fills the adapter or shows the empty or error
 * text. A finished fav/unfav request reloads the same list, and tapping a row copies its FasInfo
 * into a reused Singer and hands it to LibListAdapter.
 */
package cn.zenrevik.ui.show.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.a.d.a.OnlineListMgrObserver;
import cn.zenrevik.a.d.a.RoomMgrObserver;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.FasInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.onlinelist.OnlineListMgrDefine;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.ShowBaseFragment;
import cn.zenrevik.ui.show.adapter.LibListAdapter;
import cn.zenrevik.ui.show.adapter.OnlineResultAdapter;

import java.net.URLDecoder;
import java.util.ArrayList;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.ToastUtils;
import com.kuwo.skin.loader.SkinLoader;

/**
 * 好友关注相关界面
 */
public class OnlineResultFragment extends ShowBaseFragment implements KwTipView.OnButtonClickListener {

	public void setType(int type) {
		listType = type;
	}

	public int getType() {
		return listType;
	}

	public static final int LIST_TYPE_FCS = 3;
	/**
	 * Status codes passed to setNetStatus; STATUS_ONLINE is the only one whose case leaves the
	 * KwTipView showing, so it is the state used when the network is unavailable.
	 */
	public static final int STATUS_ONLINE = 4;
	private static final int STATUS_LOADING = 0;
	private static final int STATUS_ERROR = 1;
	private static final int STATUS_SUCCESS = 2;
	private static final int STATUS_NONE = 6;
	/**
	 * Stays -1 until setType is called, and is passed unchanged to jumpToShowWithAlert when a row
	 * is tapped.
	 */
	private int listType = -1;
	/**
	 * Set by the room observer just before it triggers a reload, then cleared by the next
	 * list-load callback, so the toast there fires once per reload.
	 */
	private Boolean unFcsFlag = false;
	private View mContentView = null;
	ListView contentList = null;
	OnlineResultAdapter adapter = null;
	View contentView = null;
	View onlineLoading = null;
	TextView noData = null;
	/**
	 * Created on the first row tap and then overwritten on each later tap instead of being
	 * rebuilt.
	 */
	Singer singer = null;
	FasInfo fasInfo = null;
	private KwTipView mKwTipView;

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onDestroy() {
		// Mirrors the two attach calls in onCreate, so the observers stop receiving callbacks once
		// the fragment is destroyed.
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ONLINELIST,
				onlineListMgrObserver);
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Attaching here, before onCreateView issues the first request, makes sure the first list
		// result has a listener when it arrives.
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ONLINELIST,
				onlineListMgrObserver);
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater
				.inflate(R.layout.online_list_result, container, false);
		contentList = (ListView) mContentView.findViewById(R.id.content_list);
		adapter = new OnlineResultAdapter(getActivity());
		contentList.setAdapter(adapter);
		contentList.setOnItemClickListener(onItemClickListener);

		mKwTipView = (KwTipView) mContentView.findViewById(R.id.kw_tip_view);
		mKwTipView.setOnButtonClickListener(this);

		onlineLoading = mContentView.findViewById(R.id.online_loading_content);
		// Only when the loading container exists is its spinner given the skinned indeterminate
		// drawable.
		if (onlineLoading != null) {
			myProgress = (ProgressBar) mContentView
					.findViewById(R.id.player_loading);
			myProgress.setIndeterminateDrawable(SkinLoader.getInstance()
					.getDrawable(R.drawable.loading));
			myProgress.setIndeterminate(true);
		}
		noData = (TextView) mContentView.findViewById(R.id.online_no_data);

		initHead();
		// Runs last because loadData calls setNetStatus, which uses mKwTipView, onlineLoading,
		// contentList and noData, all found above.
		loadData();

		return mContentView;
	}

	private void loadData() {
		setNetStatus(STATUS_LOADING);
		// Same request and arguments (1, 10, 0) as the reload in the room observer, so a retry and
		// a reload both show the same first page.
		ExtraModuleManager.getOnlineListMgr().getFcsList(1, 10, 0);
	}

	View.OnClickListener btnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_header:
				FragmentControl.getInstance().closeFragment();
				break;
			}
		}
	};

	private void initHead() {

		mContentView.findViewById(R.id.online_result_header).setBackgroundColor(
				MainActivity.getInstance().getResources()
						.getColor(R.color.kw_common_cl_white_alpha_10));
		
		
		
		mContentView.findViewById(R.id.btn_left_menu).setVisibility(View.INVISIBLE);

		mContentView.findViewById(R.id.lay_header)
								.setOnClickListener(btnClickListener);
		ImageView imgView = (ImageView) mContentView.findViewById(R.id.btn_rigth_menu);
		imgView.setImageResource(R.drawable.back_btn_selector);
		TextView tv_title = (TextView) mContentView.findViewById(R.id.tv_Title);
		tv_title.setText("");
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			fasInfo = adapter.getItem(position);

			if (singer == null) {
				singer = new Singer();
			}

			// The room id string is parsed with Integer.parseInt, and a non-numeric id throws
			// NumberFormatException out of the click handler.
			singer.setId(Integer.parseInt(fasInfo.getRoomId()));
			singer.setName(fasInfo.getName());
			singer.setOnlineCnt(fasInfo.getOnlinecnt());
			singer.setLivestatus(fasInfo.getLivestatus());
			Logger.debug(
					"show",
					"singer name=" + singer.getName() + " cnt="
							+ singer.getOnlineCnt() + " live="
							+ singer.getLivestatus());
			new LibListAdapter().jumpToShowWithAlert(singer, listType);

		}

	};
	RoomMgrObserver roomMgrObserver = new RoomMgrObserver() {

		@Override
		public void IRoomMgrObserver_onFavAndUnFavFinish(
				RoomDefine.RequestStatus requestStatus, String RoomId, int fansvalue, String errorMsg) {
			// Branches are tried in order: a result with no error and fansvalue 2 reloads the
			// list; otherwise a lost network shows the tip; otherwise a non-null message is
			// URL-decoded and shown as a toast.
			if(errorMsg == null && fansvalue == 2){
				unFcsFlag = true;
				ExtraModuleManager.getOnlineListMgr().getFcsList(1, 10, 0);
			}else if (!NetworkStateUtil.isAvailable()) {
				setNetStatus(STATUS_ONLINE);
			}else if (errorMsg != null) {
				ToastUtils.show(URLDecoder.decode(errorMsg));
			}
			
		}
	};
	OnlineListMgrObserver onlineListMgrObserver = new OnlineListMgrObserver() {

		@Override
		public void IOnlineListMgrObserver_onFcsLoad(
				OnlineListMgrDefine.RequestStatus requestStatus,
				ArrayList<FasInfo> arrFcsInfo, String errorMsg, String extra) {
			// The one-shot flag is handled before the status is checked, so the toast appears
			// whether the reload succeeded or failed.
			if(unFcsFlag){
				ToastUtils.show("");
				unFcsFlag = false;
			}
			if (requestStatus == OnlineListMgrDefine.RequestStatus.SUCCESS) {
				// A successful load with a null or empty list is treated as "nothing followed"
				// (STATUS_NONE), not as an error.
				if (arrFcsInfo != null && arrFcsInfo.size() > 0) {
					setNetStatus(STATUS_SUCCESS);
					adapter.setData(arrFcsInfo);
					adapter.notifyDataSetChanged();
				}else{
					noData.setText("暂时没有关注内容~~");
					setNetStatus(STATUS_NONE);
				}
			}else if (!NetworkStateUtil.isAvailable()) {
				setNetStatus(STATUS_ONLINE);
			} else {

				noData.setText(errorMsg);
				setNetStatus(STATUS_ERROR);
			}
		}

	};

	/**
	 * Every call first shows the network tip and makes the loading view, list and text visible,
	 * then each case hides what does not belong. For example, STATUS_SUCCESS hides the tip,
	 * spinner and text and leaves only the list. A status with no case keeps everything visible,
	 * tip included.
	 */
	void setNetStatus(int status_type) {
		if(mKwTipView != null){
			mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
		}
		onlineLoading.setVisibility(View.VISIBLE);
		contentList.setVisibility(View.VISIBLE);
		noData.setVisibility(View.VISIBLE);
		switch (status_type) {
		case STATUS_LOADING:
			mKwTipView.hideTip();
			noData.setVisibility(View.GONE);
			break;
		case STATUS_ERROR:
			mKwTipView.hideTip();
			onlineLoading.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			break;
		case STATUS_SUCCESS:
			mKwTipView.hideTip();
			onlineLoading.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			break;
		case STATUS_NONE:
			mKwTipView.hideTip();
			onlineLoading.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			break;
		case STATUS_ONLINE:
			onlineLoading.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			break;

		}

	}

	private ProgressBar myProgress;

	@Override
	public void onBottomButtonClick(View v) {
		
	}

	@Override
	public void onTopButtonClick(View v) {
		// Retry reloads only when the network is available; otherwise it shows a toast and leaves
		// the current state unchanged.
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
			return ;
		}
		loadData();
	}
}
