/*
 * Shows a room's guard list as pages of three-column grids inside a ViewPager, with a close
 * control and a pay button that opens the purchase screen. onCreate attaches the clear and room
 * observers to ObserverCenter, and onDestroy detaches them. onCreateView requests the data through
 * loadData and installs an empty MyPagerAdapter. The room observer's callbacks then fill
 * defendInfoList, set page and the header counts, and install a new MyPagerAdapter. That adapter
 * rebuilds gridViewList, and each of its MyListAdapter grids reads its entries from
 * defendInfoList, so these three fields must be current before an adapter is created.
 */
package cn.zenrevik.show.ui.room.fragment;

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
import cn.zenrevik.show.ui.fragment.XCBaseFragment;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
import cn.zenrevik.show.ui.utils.XCToastUtils;
import cn.zenrevik.ixrovik.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;

public class DefendFragment extends XCBaseFragment {
	private View mContentView = null;
	private TextView tv_defend_text;
	private TextView tv_defend_text_page;
	private TextView tv_defend_pay;
	private ImageView iv_defend_close;
	private List<View> gridViewList;// 需要滑动的页卡
	private ViewPager viewPager;
	private ArrayList<DefendInfo> defendInfoList = null;
	private ImageOptions2 mConfig;
	/**
	 * Number of pager pages: 0 until a non-empty load or a purchase arrives, then set to 1 by both
	 * observer callbacks.
	 */
	private int page;
	private TextView tv_non_content;
	private View loading = null;
	boolean dataLoadFinish = false;

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tears down what onCreate and onCreateView set up: the pager's child grids, both data
		// lists, and the two observer registrations made in onCreate.
		viewPager.removeAllViews();
		if (defendInfoList != null) {
			defendInfoList.clear();
		}
		if (gridViewList != null) {
			gridViewList.clear();
		}
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_DEFEND_CLEAR, mDefendClearObserver);
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
	}

	@Override
	public void Resume() {
		super.Resume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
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
		// Shows the loading view and asks the room manager for the guard list; the shown code
		// handles the result only in roomMgrObserver's load callback.
		loadData();
		gridViewList = new ArrayList<View>();
		viewPager = (ViewPager) mContentView.findViewById(R.id.viewpagerLayout);
		MyPagerAdapter adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		return mContentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Listeners are bound before the superclass call, using the views found in onCreateView.
		initClick();
		super.onViewCreated(view, savedInstanceState);
	}

	public void initClick() {
		iv_defend_close.setOnClickListener(clickListener);
		tv_defend_pay.setOnClickListener(clickListener);
		mContentView.findViewById(R.id.defend_top_space).setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Pay goes to the purchase screen only when the user is logged in and the network is
			// available, otherwise it stops at the first failed check. The close icon and the top
			// space both close the fragment.
			switch (v.getId()) {
			case R.id.tv_defend_pay:
				if (!checkLogin()) {
					break;
				}
				if (!NetworkStateUtil.isAvailable()) {
					XCToastUtils.showToast(getActivity(), "没有联网，暂时不能使用哦");
					break;
				}
				XCJumperUtils.jumpToDredgeDefendFragment();
				break;
			case R.id.iv_defend_close:
			case R.id.defend_top_space:
				XCFragmentControl.getInstance().closeFragment();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 守护清除观察
	 */
	DefendClearObserver mDefendClearObserver = new DefendClearObserver() {

		@Override
		public void oneDefendClear() {
			// Drops the displayed grids and empties gridViewList, while defendInfoList and page
			// keep their values.
			viewPager.removeAllViews();
			if (gridViewList != null) {
				gridViewList.clear();
			}
		}
	};
	/**
	 * 房间观察
	 */
	RoomMgrObserver roomMgrObserver = new RoomMgrObserver() {

		@Override
		public void IRoomMgrObserver_onDefendInfoLoad(RoomDefine.RequestStatus status,
				ArrayList<DefendInfo> data) {
			// Statuses other than SUCCESS are ignored, so the loading view set by loadData stays
			// visible.
			if (status == RoomDefine.RequestStatus.SUCCESS) {
				setNetStatus(NETSTATUS.SUCCESS);

				int size = data.size();
				int onlineSize = 0;
				if (size != 0) {
					tv_non_content.setVisibility(View.GONE);
					if (defendInfoList == null) {
						defendInfoList = new ArrayList<DefendInfo>();
					}
				} else {
					// An empty result shows the no-content text and returns before the list,
					// counts or adapter change, so earlier entries stay as they were.
					tv_non_content.setVisibility(View.VISIBLE);
					return;
				}
				// Entries replace the earlier ones, so a second successful load does not add to
				// them.
				defendInfoList.clear();
				defendInfoList.addAll(data);
				for (int i = 0; i < data.size(); i++) {
					// An entry counts as online only when getOnLine() equals "1". With three
					// entries marked "1", "0" and "1", the header reads 守护坐席2 and /3.
					if ("1".equals(data.get(i).getOnLine())) {
						onlineSize++;
					}
				}
				int defendPage = 0;
				int defendSize = data.size();
				// size was already checked to be non-zero above, so this branch always sets page
				// to 1.
				if (defendSize != 0) {
					defendPage = 1;
				} else {
					return;
				}
				page = defendPage;
				tv_defend_text.setText("守护坐席" + onlineSize);
				tv_defend_text_page.setText("/" + defendSize);
				// Installing a new adapter rebuilds gridViewList from the updated page and list.
				viewPager.setAdapter(new MyPagerAdapter());
			}
		}

		@Override
		public void IRoomMgrObserver_onBuyDefendFinish(DefendInfo info) {
			if (info != null) {
				if (defendInfoList == null) {
					defendInfoList = new ArrayList<DefendInfo>();
				}
				// Online entries are counted before the new one is added, and 1 is added for the
				// buyer. With 2 online entries, the header shows 3.
				int onlineSize = 0;
				for (int i = 0; i < defendInfoList.size(); i++) {
					if ("1".equals(defendInfoList.get(i).getOnLine())) {
						onlineSize++;
					}
				}
				tv_defend_text.setText("守护坐席" + (onlineSize + 1));
				defendInfoList.add(info);
				page = 1;
				tv_non_content.setVisibility(View.GONE);
				// The list is re-sorted with DefendComparator after the append, and the pager is
				// rebuilt with a single page.
				Collections.sort(defendInfoList, new DefendComparator());
				viewPager.setAdapter(new MyPagerAdapter());
			}
		}
	};

	/**
	 * 加载数据
	 */
	private void loadData() {
		setNetStatus(NETSTATUS.LOADING);
		cn.zenrevik.a.b.ExtraModuleManager.getRoomMgr().getDefendLoad();
	}

	//加载状态
	enum NETSTATUS {
		LOADING, ERROR, SUCCESS, NON
	};

	void setNetStatus(NETSTATUS NetStatus) {
		// The loading view is made visible first, then only LOADING keeps it that way; ERROR,
		// SUCCESS and NON all hide it.
		loading.setVisibility(View.VISIBLE);
		switch (NetStatus) {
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
	 * 判断是否登录
	 */
	private boolean checkLogin() {
		// When the user is not logged in, this opens the login screen and returns false, which
		// ends the pay click.
		if (!cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().isLogin()) {
			showLoginDialog();
			return false;
		}
		return true;
	}

	/**
	 * 显示登陆界面
	 */
	public void showLoginDialog() {
		XCJumperUtils.JumpToKuwoLogin();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the fragment and consumes the event; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			XCFragmentControl.getInstance().closeFragment();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyPagerAdapter extends PagerAdapter {
		public MyPagerAdapter() {
			// Builds one three-column grid per page into a cleared gridViewList; page is 0
			// until a non-empty load, so the first adapter is empty.
			gridViewList.clear();
			for (int i = 0; i < page; i++) {
				GridView gridView = new GridView(getActivity());
				gridView.setNumColumns(3);
				gridView.setAdapter(new MyListAdapter(i));
				gridViewList.add(gridView);
			}
		}

		@Override
		public int getCount() {
			// Equals page, which is also the number of grids the constructor put in gridViewList.
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the grid stays in gridViewList and instantiateItem adds it
			// back.
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(((View) object));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the prebuilt grid for this position instead of creating one, and
			// isViewFromObject matches it by identity.
			View view = gridViewList.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public class MyListAdapter extends BaseAdapter {
		ViewHolder holder = null;
		ArrayList<DefendInfo> gridInfo = new ArrayList<DefendInfo>();

		public MyListAdapter(int pagein) {
			// Copies entries from index 9 * pagein until the end of defendInfoList. For page 0
			// with 12 entries, i runs from 0 to 11 and all 12 go into this grid, because the loop
			// breaks only when i reaches the list size.
			int i = 9 * pagein;
			for (; i < defendInfoList.size() + 9 * pagein; i++) {
				if (i != defendInfoList.size()) {
					gridInfo.add(defendInfoList.get(i));
				} else {
					break;
				}
			}
			// Overwrites the fragment-wide mConfig with 50 by 50 image options, and getView reads
			// them when it loads each avatar.
			mConfig = new ImageOptions2.ImageOptionsBuilder().setWidth(50).setHeight(50)
					.build();

		}

		@Override
		public int getCount() {
			int count = 0;
			if (gridInfo == null) {
				count = 0;
			} else {
				count = gridInfo.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object object = null;
			if (gridInfo == null) {
				object = null;
			} else {
				object = gridInfo.get(position);
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated once and its views are cached in a ViewHolder stored as the
			// tag. Recycled rows fetch that holder back, and the holder field always points at the
			// row being bound.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.gridview_item, parent,false);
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
				// Entries whose guard id equals "6701" show image_defend and hide image_defend_ag,
				// and all others do the reverse. Both visibilities are set every time, so a
				// recycled row does not keep the previous entry's badge.
				if ("6701".equals(info.getGuardId())) {
					holder.image_defend_ag.setVisibility(View.GONE);
					holder.image_defend.setVisibility(View.VISIBLE);
				} else {
					holder.image_defend_ag.setVisibility(View.VISIBLE);
					holder.image_defend.setVisibility(View.GONE);
				}
				ImageLoader.getInstance()
				.load(holder.iconiView,
						info.getPic(), mConfig);
				// The avatar is loaded from getPic() with mConfig and the nickname is shown. When
				// the entry is null, a recycled row keeps its old contents.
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

}
