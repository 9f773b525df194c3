/*
 * Shows a gift store panel in a live room, where the current user picks a gift from a grid, picks
 * a count and sends the gift to a selected user. onCreateContentView builds the view. If RoomData
 * holds no store gift list, it requests one, and the room observer fills the grid once loading
 * succeeds. The count comes from a dropdown of presets or a custom-number dialog, and is kept in
 * giftNum and shown in tv_giftCount. The give button validates the count, then sendGift checks the
 * coin balance and issues the request, and the user-info observer closes the progress dialog when
 * sending finishes.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.a.d.a.RoomMgrObserver;
import cn.zenrevik.a.d.a.UserInfoObserverAdapter;
import cn.zenrevik.base.uilib.DropDownMenu;
import cn.zenrevik.base.utils.LiveRoomDisplayState;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.room.RoomData;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.show.ui.fragment.XCBaseFragmentV2;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.show.ui.room.adapter.StoreGiftAdaper;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;

public class GiftStoreFragment extends XCBaseFragmentV2 {
	TextView tv_giftCount;
	/**
	 * Labels shown in the count dropdown, loaded from the gift_num_array string resource;
	 * giftNumAdapter sizes and fills its rows from this array.
	 */
	private String[] gift_num_str;
	private GridView gift_store_grid;
	private TextView gift_store_none;
	private TextView gift_store_loading;
	TextView cionHas = null;
	private View storeGiftView;
	/**
	 * Counts applied when a dropdown row is picked, indexed by row position; the final entry is
	 * not a number and stands for the custom-amount dialog.
	 */
	private String[] gift_num_array = new String[] { "9999", "3344", "1314",
			"999", "520", "300", "200", "99", "50", "20", "10", "5", "1", "其他" };
	TextView tv_select_user;
	private ImageView gift_store_back;
	/**
	 * Pending gift count as text; reset to "1" when the view is built and after each send attempt.
	 */
	String giftNum = "1";
	/**
	 * Created once, on the first initStoreGiftPannel call; its selectGift field is the gift that
	 * sendGift uses.
	 */
	StoreGiftAdaper storeGiftAdaper = null;
	private ArrayList<GifInfo> lst;
	DropDownMenu menu;
	private ProgressDialog progressDialog;
	private View v_store_page_top_space = null;

	@Override
	public void onDestroy() {
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ROOM,
				iRoomObserver);
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW,
				storeUserInfoObserver);
		super.onDestroy();
	}

	/**
	 * Reuses one dialog for every call, created lazily from MainActivity; if creation throws, the
	 * field stays null and no dialog is shown.
	 */
	protected final void showProcess(String msg) {
		if (progressDialog == null) {
			try {
				progressDialog = new ProgressDialog(MainActivity.getInstance());
			} catch (Exception e) {
				progressDialog = null;
				e.printStackTrace();
			}
		}
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	protected final void hideProcess() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These registrations are paired with the removals in onDestroy. Without the removals, the
		// observers would keep touching views of a destroyed fragment.
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ROOM,
				iRoomObserver);
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW,
				storeUserInfoObserver);
		super.onCreate(savedInstanceState);
	}

	/**
	 * The content view is chosen and wired by onCreateContentView and handed to the base class
	 * here.
	 */
	@Override
	protected void executeFollowOnCreateView(Bundle savedInstanceState) {
		showContentView(onCreateContentView(getInflater()));
	}

	protected View onCreateContentView(LayoutInflater inftater) {
		// Full-screen rooms inflate a separate layout; both layouts must supply every view id
		// looked up below.
		if (LiveRoomDisplayState.fullScreen) {
			storeGiftView = inftater.inflate(R.layout.gift_store_page_full,
					null);
		} else {
			storeGiftView = inftater.inflate(R.layout.gift_store_page, null);
		}
		cionHas = (TextView) storeGiftView.findViewById(R.id.store_gift_page_has);
		storeGiftView.findViewById(R.id.store_tv_gift_count_select).setOnClickListener(
				myClickListener);

		// The coin label falls back to "0" when there is no current user or its coin string is
		// empty.
		UserPageInfo userPageInfo = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
		if (userPageInfo != null && StringUtils.isNotEmpty(userPageInfo.getCoin())) {
			cionHas.setText(userPageInfo.getCoin());
		} else {
			cionHas.setText("0");
		}

		gift_store_none = (TextView) storeGiftView.findViewById(R.id.gift_store_none);
		gift_store_loading = (TextView) storeGiftView.findViewById(R.id.gift_store_loading);
		giftNum = "1";
		tv_select_user = (TextView) storeGiftView.findViewById(R.id.store_gift_page_select_user);
		gift_store_back =  (ImageView) storeGiftView.findViewById(R.id.gift_store_back);
		gift_store_back.setOnClickListener(myClickListener);
		tv_giftCount = (TextView) storeGiftView.findViewById(R.id.store_tv_gift_count);
		gift_num_str = MainActivity.getInstance().getResources()
				.getStringArray(R.array.gift_num_array);
		gift_store_grid = (GridView) storeGiftView.findViewById(R.id.gift_store_grid);
		gift_store_grid.setOnItemClickListener(myListener);
		v_store_page_top_space = storeGiftView.findViewById(R.id.store_page_top_space);
		v_store_page_top_space.setOnTouchListener(mTouchListener);
		tv_giftCount.setText(giftNum);
		storeGiftView.findViewById(R.id.store_but_give_gift).setOnClickListener(
				myClickListener);
		// With no user chosen, the gift goes to the singer of the current room; this must run
		// before the nickname is set below.
		if (selectUser == null) {
			selectUser = cn.zenrevik.a.b.ExtraModuleManager.getRoomMgr()
					.getCurrentRoomInfo().getSingerInfo();
		}

		// A cached list from an earlier load is shown at once; otherwise a request is made and the
		// result arrives through iRoomObserver.
		if (RoomData.getInstance().getStoreGiftList() == null) {
			loadData();
		} else {
			initStoreGiftPannel();
		}
		tv_select_user.setText(selectUser.getNickname());

		return storeGiftView;
	}
	
	/**
	 * Binds the cached RoomData list to the grid. The empty/grid/loading visibility is set only
	 * when the adapter is first created; later calls only reattach the existing adapter.
	 */
	public void initStoreGiftPannel() {
		lst = RoomData.getInstance().getStoreGiftList();
		if (storeGiftAdaper == null) {
			storeGiftAdaper = new StoreGiftAdaper(getActivity(),
					lst);
			gift_store_grid.setAdapter(storeGiftAdaper);
			if (lst.size() == 0) {
				gift_store_grid.setVisibility(View.GONE);
				gift_store_none.setVisibility(View.VISIBLE);
			} else {
				gift_store_grid.setVisibility(View.VISIBLE);
				gift_store_none.setVisibility(View.GONE);
			}
			gift_store_loading.setVisibility(View.GONE);
		} else {
			gift_store_grid.setAdapter(storeGiftAdaper);
		}
	}

	public UserInfo selectUser;

	/**
	 * Only starts the request and shows the loading label; the grid is filled in
	 * IRoomMgrObserver_onStoreGiftListLoad.
	 */
	public void loadData() {
		gift_store_loading.setVisibility(View.VISIBLE);
		gift_store_none.setVisibility(View.GONE);
		UserPageInfo user = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr()
				.getCurrentUser();
		Logger.debug("show", "get store goft list");
		cn.zenrevik.a.b.ExtraModuleManager.getRoomMgr()
				.getStoreGiftList(user.getId(), user.getSid());

	}

	/**
	 * Grid taps refresh the target name and count labels, then let the adapter record the selected
	 * gift.
	 */
	AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int pos, final long id) {
			tv_select_user.setText(selectUser.getNickname());
			tv_giftCount.setText(giftNum);
			storeGiftAdaper.onItemClick(parent, view, pos, id);
		}

	};

	/**
	 * Back closes this fragment through XCFragmentControl and consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			XCFragmentControl.getInstance().closeFragment();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	UserInfoObserverAdapter storeUserInfoObserver = new UserInfoObserverAdapter() {

		// Only results whose type is "gift" are handled. On success the new value travels in a
		// broadcast; on failure a default message replaces an empty one.
		@Override
		public void IUserInfoObserver_onSendGiftFinish(final boolean isSuc,
				final String val, String strMsg, final String strType) {
			hideProcess();
			if (strType != null) {
				if (strType.equals("gift")) {
					if (isSuc) {
						Intent intent = new Intent("ts.cn.kuwo.show.ui.room.fragment.RoomFragment.getcoin");
						intent.putExtra("getcoinresult", "1");
						intent.putExtra("coin_value", val);
						MainActivity.getInstance().sendBroadcast(intent);
					} else {
						if(TextUtils.isEmpty(strMsg)) {
							strMsg = "赠送失败";
						}
						ToastUtils.show(strMsg);
					}
				}
			}
		}

		// Updates the displayed balance whenever the user's info reloads successfully.
		@Override
		public void IUserInfoObserver_onMyInfoFinish(final boolean isSuc,
				final UserPageInfo info, final String map) {
			if (isSuc) {
				cionHas.setText(info.getCoin());
			}
		}

	};

	/**
	 * Adapter for the count dropdown; rows reuse convertView with a holder tag, so each view is
	 * inflated only once.
	 */
	BaseAdapter giftNumAdapter = new BaseAdapter() {

		@Override
		public Object getItem(final int position) {
			return null;
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ValueHold valueHold;
			if (convertView == null) {
				convertView = LayoutInflater.from(MainActivity.getInstance()).inflate(
						R.layout.simple_dropdown_item, null);
				valueHold = new ValueHold();
				valueHold.num = (TextView) convertView.findViewById(R.id.item_content);
				convertView.setTag(valueHold);
			} else {
				valueHold = (ValueHold) convertView.getTag();
			}

			valueHold.num.setText(gift_num_str[position]);
			return convertView;
		}

		@Override
		public int getCount() {
			return gift_num_str.length;
		}

		class ValueHold {
			public TextView num;
		}

	};
	/**
	 * Handles the count selector, the give button and the back arrow.
	 */
	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			int id = v.getId();
			switch (id) {
			case R.id.store_tv_gift_count_select:
				// Every later step builds its popup from MainActivity, so nothing is shown without
				// it.
				if (MainActivity.getInstance() == null){
					return;
				}
				UIUtils.hideKeyboard(storeGiftView);
				ListView listView = new ListView(MainActivity.getInstance());
				listView.setBackgroundDrawable(MainActivity.getInstance()
						.getResources()
						.getDrawable(R.drawable.liveroom_chat_popup));
				listView.setPadding(0, 0, 0,
						DensityUtils.dip2px(MainActivity.getInstance(), 10));
				listView.setDivider(MainActivity
						.getInstance()
						.getResources()
						.getDrawable(R.drawable.listview_divider));
				listView.setDividerHeight(DensityUtils.dip2px(
						MainActivity.getInstance(), 1));
				listView.setCacheColorHint(MainActivity
						.getInstance()
						.getResources()
						.getColor(R.color.kw_common_cl_transparent));
				listView.setAdapter(giftNumAdapter);
				listView.setOnItemClickListener(giftNumItemClick);
				listView.setSelector(R.drawable.transparent_selector);
				if (menu == null) {
					menu = new DropDownMenu();
				}
				// The popup is anchored to the count label and matches its width. Its height is
				// the entry count times DensityUtils.dip2px(..., 30) times 0.5, truncated to an int.
				menu.show(
						tv_giftCount,
						listView,
						tv_giftCount.getWidth(),
						(int) (giftNumAdapter.getCount()
								* DensityUtils.dip2px(
										MainActivity.getInstance(),
										30) * 0.5)

				);

				break;

			case R.id.store_but_give_gift:
				UIUtils.hideKeyboard(storeGiftView);
				if(selectUser==null){
					return;
				}
				// The label text is the count source, whether it came from a preset row or the
				// custom dialog.
				giftNum = tv_giftCount.getText().toString();
				if (giftNum == null || giftNum.isEmpty()
						|| !StringUtils.isNumeric(giftNum)) {
					ToastUtils.show("请输入一个整数");
					return;
				}
				// A numeric string too large for an int makes valueOf throw, which leaves n at 0
				// and triggers the wrong-quantity message.
				int n = 0;
				try {
					n = Integer.valueOf(giftNum);
				} catch (Throwable tr) {
				}
				if(n <= 0) {
					ToastUtils.show("请输入正确的数量");
					return;
				}
				// The 9999 upper limit applies only here; the custom dialog accepts any positive
				// integer.
				if(n > 9999) {
					ToastUtils.show("你输入的数量过大，请重新输入");
					return;
				}
				// Without an adapter the list was never shown, so there is nothing to give.
				if (storeGiftAdaper != null) {
					sendGift(storeGiftAdaper.selectGift,
							selectUser.getId(), giftNum);
				} else {
					ToastUtils.show("仓库空空，没有礼物可以赠送啊！");
				}
				// The count resets to 1 after any attempt that gets past validation, whether or
				// not sendGift went ahead.
				tv_giftCount.setText("1");
				giftNum = "1";
				break;
			case R.id.gift_store_back:
				XCFragmentControl.getInstance()
					.closeFragment();
				break;
			}
		}
	};

	/**
	 * The last row opens the custom dialog; any other row sets giftNum straight from
	 * gift_num_array at that position.
	 */
	AdapterView.OnItemClickListener giftNumItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			// the last entry lets the user type a custom amount
			if (position == gift_num_array.length - 1) {
				showSlectNumDiaglog();
				menu.dismiss();
			} else {
				menu.dismiss();
				giftNum = gift_num_array[position];
				tv_giftCount.setText(giftNum);
			}
		}
	};

	/**
	 * A touch on the top spacer, outside the panel, closes the fragment; returning false leaves
	 * the event unconsumed.
	 */
	View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			XCFragmentControl.getInstance()
				.closeFragment();
			return false;
		}
	};

	/**
	 * Checks that there is a current user and a selected gift, and that the balance covers the
	 * cost, before the request goes out.
	 */
	public void sendGift(final GifInfo storeGiftListInfo,
			final String strUserID, final String giftNum) {
		UserPageInfo userPageInfo = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
		if (userPageInfo == null) {
			ToastUtils.show("系统错误，请稍后再试!");
			return;
		}
		if (storeGiftListInfo == null) {
			ToastUtils.show("请选择礼物");
			return;
		}
		int coin = storeGiftListInfo.getCoin();

		int num;
		int has;
		// Both the count and the balance must parse as ints; either failure shows the system error
		// message.
		try {
			num = Integer.valueOf(giftNum);
			has = Integer.valueOf(userPageInfo.getCoin());
		} catch (Throwable tr) {
			ToastUtils.show("系统错误，请稍后再试!");
			return;
		}
		// Cost is count times the unit price; for example, 99 of a 10-coin gift costs 990, so a
		// balance of 500 is refused.
		if (num * coin > has) {
			ToastUtils.show("星币不够，请充值!");
			return;
		}

		// The gift id is sent as a string and the last argument is fixed at "1"; the result comes
		// back in IUserInfoObserver_onSendGiftFinish, which hides the dialog shown next.
		cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().sendGift(strUserID,
				storeGiftListInfo.getGid() + "", giftNum, "1");
		showProcess("请稍等..");
	}

	/**
	 * Ignores any status other than SUCCESS, so the loading label stays visible after a failed
	 * load.
	 */
	RoomMgrObserver iRoomObserver = new RoomMgrObserver() {

		@Override
		public void IRoomMgrObserver_onStoreGiftListLoad(
				RoomDefine.RequestStatus loadStatus, ArrayList<GifInfo> lst) {
			if (RoomDefine.RequestStatus.SUCCESS == loadStatus) {
				// An empty result shows the empty-store label; a non-empty one also builds or
				// reattaches the grid adapter.
				if (lst.size() == 0) {

					gift_store_grid.setVisibility(View.GONE);
					gift_store_none.setVisibility(View.VISIBLE);
					gift_store_loading.setVisibility(View.GONE);
				} else {
					gift_store_grid.setVisibility(View.VISIBLE);
					gift_store_none.setVisibility(View.GONE);
					gift_store_loading.setVisibility(View.GONE);
					initStoreGiftPannel();
				}
			}
		}

	};

	/**
	 * Dialog for entering a custom count. It cannot be dismissed by back or outside touches, and
	 * has no close button, so only OK or Cancel ends it.
	 */
	public void showSlectNumDiaglog() {
		View editContentView = View.inflate(MainActivity.getInstance(),
				R.layout.gift_num_dialog, null);
		final EditText editText = (EditText) editContentView.findViewById(R.id.giftnum);
		// The keyboard is requested asynchronously, because the edit field is not yet on screen
		// when this runs.
		UIUtils.asyncShowKeyboard(editText);
		KwDialog dialog = new KwDialog(MainActivity.getInstance());
		dialog.setTitle(R.string.alert_gift_num);
		dialog.setContentView(editContentView);
		dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// giftNum is overwritten before validation, so a rejected entry still replaces it,
				// although the label keeps its old text.
				giftNum = editText.getText().toString();
				if (giftNum == null || giftNum.isEmpty() || !StringUtils.isNumeric(giftNum)) {
					ToastUtils.show("请输入一个整数");
					return;
				} else {
					int n = 0;
					try {
						n = Integer.valueOf(giftNum);
					} catch (Throwable tr) {
					}
					if(n <= 0) {
						ToastUtils.show("请输入正确的数量");
						return;
					}
					// Only the label changes here; the give button reads the label again and
					// applies the 9999 upper limit.
					tv_giftCount.setText(editText.getText().toString());
				}
				UIUtils.hideKeyboard(storeGiftView);
			}
		});
		dialog.setCancelBtn(R.string.alert_cancel, new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				UIUtils.hideKeyboard(storeGiftView);
			}
		});
		dialog.setCancelable(false);
		dialog.setCloseBtnVisible(false);
		dialog.show();
	}
	
	/**
	 * Drops the adapter's selection and redraws the grid, so a later send asks the user to pick a
	 * gift again.
	 */
	public void clearSelectGiftStoreItem() {
		if(storeGiftAdaper != null) {
			storeGiftAdaper.selectGift = null;
			storeGiftAdaper.notifyDataSetChanged();
		}
	}
}
