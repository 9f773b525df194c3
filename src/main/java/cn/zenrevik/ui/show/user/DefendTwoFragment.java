/*
 * Shows a room's guard list for one user id as a paged grid in a popup. onCreate registers a room
 * observer and a guard-clear observer, and onDestroy removes both. onCreateView binds the views,
 * shows the loading state, requests the guard list for userId, then installs a pager built from
 * the current page count, which is zero before any result. A successful load or a finished
 * purchase arriving through roomMgrObserver fills defendInfoList, sets page and installs a fresh
 * MyPagerAdapter. That adapter builds one GridView per page, each with a MyListAdapter over that
 * page's entries. setUserId has to be called before the view is created, because loadData reads
 * userId there.
 */
package cn.zenrevik.ui.show.user;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.a.d.a.RoomMgrObserver;
import cn.zenrevik.a.d.a.DefendClearObserver;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.bean.DefendInfo;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.ui.room.fragment.DefendComparator;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
import cn.zenrevik.show.ui.utils.XCToastUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;

/**
 * 点击守护二级界面
 */
public class DefendTwoFragment extends BaseFragment {

	private View mContentView = null;
	private ImageView iv_defend_close;
	private TextView tv_defend_pay;
	private TextView tv_non_content;
	private TextView tv_defend_text;
	private TextView tv_defend_text_page;
	private ArrayList<DefendInfo> defendInfoList = null;
	private ViewPager viewPager;
	private List<View> gridViewList;
	private View loading = null;
	private int width;
	private int height;
	private ImageOptions2 mConfig;
	/**
	 * Number of pager pages. Both observer callbacks set it to 1 when there is something to show,
	 * so a pager never holds more than one grid.
	 */
	private int page;
	/**
	 * Starts as an empty string, so loadData still sends a request, with an empty id, if setUserId
	 * was never called.
	 */
	private String userId = "";
	boolean dataLoadFinish = false;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void Resume() {
		super.Resume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		viewPager.removeAllViews();
		if (defendInfoList != null) {
			defendInfoList.clear();
		}
		if (gridViewList != null) {
			gridViewList.clear();
		}
		// Detaching matches the attaches in onCreate, so results stop reaching this fragment's
		// views.
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_DEFEND_CLEAR, mDefendClearObserver);
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ROOM, roomMgrObserver);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the value is already in place when the base class's
		// onCreate runs.
		bSpecialLayer = false;
		super.onCreate(savedInstanceState);
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_DEFEND_CLEAR, mDefendClearObserver);
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.defend_fragment, container,
				false);

		tv_defend_text = (TextView) mContentView
				.findViewById(R.id.tv_defend_text);
		tv_defend_text_page = (TextView) mContentView
				.findViewById(R.id.tv_defend_text_page);
		tv_defend_pay = (TextView) mContentView
				.findViewById(R.id.tv_defend_pay);
		iv_defend_close = (ImageView) mContentView
				.findViewById(R.id.iv_defend_close);
		tv_non_content = (TextView) mContentView.findViewById(R.id.non_content);
		loading = mContentView.findViewById(R.id.load_content);

		// 加载数据
		loadData();


		gridViewList = new ArrayList<View>();
		viewPager = (ViewPager) mContentView.findViewById(R.id.viewpagerLayout);
		// On first creation page is still 0, so this adapter builds no grids and the pager stays
		// empty until a load result installs a new adapter.
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		// INVISIBLE keeps the pay button's layout space; initClick registers the listener only on
		// the close icon and the top space.
		tv_defend_pay.setVisibility(View.INVISIBLE);

		return mContentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		// Listeners are attached here, after onCreateView has bound iv_defend_close and
		// mContentView.
		initClick();
		
		super.onViewCreated(view, savedInstanceState);
	}

	public void initClick() {
		iv_defend_close.setOnClickListener(clickListener);
		mContentView.findViewById(R.id.defend_top_space).setOnClickListener(
				clickListener);
	}

	private void loadData() {
		// The loading state goes up before the request and stays until roomMgrObserver reports a
		// success.
		setNetStatus(NETSTATUS.LOADING);
		if (userId != null) {
			cn.zenrevik.a.b.ExtraModuleManager.getRoomMgr().getXCDefendLoad(userId);
		}
	}

	/**
	 * 界面状态切换的类
	 */
	enum NETSTATUS {
		LOADING, ERROR, SUCCESS, NON;
	}

	/**
	 * 设置界面的显示状态
	 */
	void setNetStatus(NETSTATUS netstatus) {
		// Only the loading view is driven here: every state except LOADING hides it, while the
		// empty-list text is handled by the observer.
		loading.setVisibility(View.VISIBLE);
		switch (netstatus) {
		case LOADING:
			loading.setVisibility(View.VISIBLE);
			break;
		case ERROR:
			loading.setVisibility(View.GONE);
			break;
		case SUCCESS:
			loading.setVisibility(View.GONE);
			break;
		case NON:
			loading.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否是登陆
	 */
	private boolean checkLogin() {

		// When the user is not logged in, the login screen opens and false is returned, so the
		// caller drops the click.
		if (cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().isLogin()) {
			return true;
		} else {
			showLoginDialog();
			return false;
		}
	}

	public void showLoginDialog() {
		XCJumperUtils.JumpToKuwoLogin();
	}

	// 点击事件的类
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Paying needs a login first and then a network connection; without a connection only
			// a toast appears.
			case R.id.tv_defend_pay:
				if (checkLogin()) {
					if (NetworkStateUtil.isAvailable()) {
						JumperUtils.jumpToDredgeDefendFragment();
					} else {
						XCToastUtils.showToast(getActivity(), "没有联网，暂时不能使用哦");
					}
				} else {
					return;
				}
				break;
			case R.id.iv_defend_close:
				// The close icon and the space above the panel both close the top fragment.
				FragmentControl.getInstance().closeFragment();
				break;
			case R.id.defend_top_space:
				FragmentControl.getInstance().closeFragment();
				break;
			default:
				break;
			}
		}
	};

	DefendClearObserver mDefendClearObserver = new DefendClearObserver() {

		@Override
		public void twoDefendClear() {
			// Drops the pager's child views and the cached grids; page and defendInfoList stay as
			// they are.
			viewPager.removeAllViews();
			if (gridViewList != null) {
				gridViewList.clear();
			}

		}
	};

	/**
	 * 守护列表的分页适配器
	 */
	class MyPagerAdapter extends PagerAdapter {

		public MyPagerAdapter() {
			// Builds one three-column grid per page, each bound to its page index, into a cleared
			// gridViewList, which instantiateItem reads by position.
			gridViewList.clear();
			for (int x = 0; x < page; x++) {
				GridView gv = new GridView(getActivity());
				gv.setNumColumns(3);
				gv.setAdapter(new MyListAdapter(x));
				gridViewList.add(gv);
			}
		}

		@Override
		public int getCount() {
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built ahead of time, so this only attaches the cached grid; position stays
			// below page because the constructor built exactly page grids.
			View v = gridViewList.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// The key for each page is the view itself, since instantiateItem returns the grid.
			return arg0 == arg1;
		}
	}

	/**
	 * 每页守护网格的适配器
	 */
	public class MyListAdapter extends BaseAdapter {

		ViewHolder holder = null;
		ArrayList<DefendInfo> gridInfo = new ArrayList<DefendInfo>();

		/**
		 * For page nowPage the loop starts at index nowPage*9 and stops at the end of the list.
		 * With 12 entries and page 0, i runs from 0 to 11, so this single grid holds all 12
		 * entries.
		 */
		public MyListAdapter(int nowPage) {
			for (int i = nowPage * 9; i < defendInfoList.size() + nowPage * 9
					&& i != defendInfoList.size(); i++) {
				gridInfo.add(defendInfoList.get(i));
			}
			// Each adapter replaces the shared mConfig with a 50 by 50 image option, which every
			// grid's image loads then use.
			mConfig = new ImageOptions2.ImageOptionsBuilder().setWidth(50).setHeight(50).build();
		}

		@Override
		public int getCount() {
			return gridInfo == null ? 0 : gridInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return gridInfo == null ? null : gridInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled through a ViewHolder kept as the view's tag; the holder field is
			// overwritten on every call, so it always refers to the row being bound.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.gridview_item, parent, false);
				holder.iconiView = (SimpleDraweeView) convertView
						.findViewById(R.id.image);
				holder.textView = (TextView) convertView
						.findViewById(R.id.text);
				holder.image_defend = (ImageView) convertView
						.findViewById(R.id.image_defend);
				holder.image_defend_ag = (ImageView) convertView
						.findViewById(R.id.image_defend_ag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DefendInfo info = gridInfo.get(position);
			if (info != null) {
				// A guard id of exactly "6701" shows image_defend; any other id, null included,
				// shows image_defend_ag.
				if ("6701".equals(info.getGuardId())) {
					holder.image_defend_ag.setVisibility(View.GONE);
					holder.image_defend.setVisibility(View.VISIBLE);
				} else {
					holder.image_defend_ag.setVisibility(View.VISIBLE);
					holder.image_defend.setVisibility(View.GONE);
				}
				ImageLoader.getInstance().load(holder.iconiView, info.getPic(),
						mConfig);
				holder.textView.setText(info.getNickName());
			}

			holder.iconiView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			return convertView;
		}

		private class ViewHolder {
			SimpleDraweeView iconiView;
			TextView textView;
			ImageView image_defend;
			ImageView image_defend_ag;
		}
	}

	RoomMgrObserver roomMgrObserver = new RoomMgrObserver() {

		@Override
		public void IRoomMgrObserver_onDefendInfoLoad(
				RoomDefine.RequestStatus requestStatus, ArrayList<DefendInfo> defendInfoList) {
			// Any status other than SUCCESS changes nothing, so the loading indicator stays
			// visible.
			if (requestStatus == RoomDefine.RequestStatus.SUCCESS) {
				setNetStatus(NETSTATUS.SUCCESS);
				// An empty result shows the no-content text and returns before the held list or
				// the pager are touched, so earlier entries remain.
				if (defendInfoList.size() != 0) {
					tv_non_content.setVisibility(View.GONE);

				} else {
					tv_non_content.setVisibility(View.VISIBLE);
					return;
				}
				if (DefendTwoFragment.this.defendInfoList == null) {
					DefendTwoFragment.this.defendInfoList = new ArrayList<DefendInfo>();
				}

				// Results replace the entries already held.
				DefendTwoFragment.this.defendInfoList.clear();
				DefendTwoFragment.this.defendInfoList.addAll(defendInfoList);
				// cout counts entries whose online flag is "1". With 5 entries of which 2 are
				// online, the header reads 守护坐席2 followed by /5.
				int cout = 0;
				for (int i = 0; i < defendInfoList.size(); i++) {
					if ("1".equals(defendInfoList.get(i).getOnLine())) {
						cout++;
					}
				}
				page = defendInfoList.size();
				if (page == 0) {
					return;
				}
				// All entries go onto a single pager page.
				page = 1;
				tv_defend_text.setText("守护坐席" + cout);
				tv_defend_text_page.setText("/" + defendInfoList.size());

				// A new adapter is installed so the pager rebuilds its grid from the updated list.
				viewPager.setAdapter(new MyPagerAdapter());
			}
		}

		@Override
		public void IRoomMgrObserver_onBuyDefendFinish(DefendInfo defendinfo) {
			if (defendinfo != null) {
				if (defendInfoList == null) {
					defendInfoList = new ArrayList<DefendInfo>();
				}
				// The online count is taken before the purchased guard is added, and the new guard
				// is counted through cout+1. For example, 2 online entries give 守护坐席3.
				int cout = 0;
				for (int j = 0; j < defendInfoList.size(); j++) {
					if ("1".equals(defendInfoList.get(j).getOnLine())) {
						cout++;
					}
				}
				tv_defend_text.setText("守护坐席" + (cout+1));
				DefendTwoFragment.this.defendInfoList.add(defendinfo);
				page = 1;
				tv_non_content.setVisibility(View.GONE);
				// Sorting after the add puts the new guard at its comparator position before the
				// grid is rebuilt.
				Collections.sort(defendInfoList, new DefendComparator());
				viewPager.setAdapter(new MyPagerAdapter());
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this fragment and consumes the key; every other key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentControl.getInstance().closeFragment();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
