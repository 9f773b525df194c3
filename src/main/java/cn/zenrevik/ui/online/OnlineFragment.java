/*
 * Abstract base fragment that loads one online URL on a background thread and swaps in a view for
 * each load state. executeFollowOnCreateView either shows an EMPTY or ERROR state recorded earlier
 * through setFragmentStateEmpty or setFragmentStateError, or calls requestNetData. requestNetData
 * checks the subclass's getUrl: an empty URL shows ERROR, INVALID_URL shows EMPTY, and any other
 * URL starts an OnlineTask.OnlineThread unless one is still alive. The thread's listener passes a
 * state and result to showOnlineView, which picks the matching view builder. The
 * FROM_LIBRARY_KUBILLBOARD source skips the network and goes straight to SUCCESS. A static collect
 * guide registered through regCollectGuide is shown with the shade overlay and hidden when the
 * overlay is tapped or on destroy.
 */
package cn.zenrevik.ui.online;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragmentV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineStateView;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.extra.OnlineViewListener;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;

import app.log.AppLogger;

public abstract class OnlineFragment extends BaseFragmentV3 implements OnlineStateView {
	/**
	 * Static, so it is shared by every instance; each regCollectGuide call replaces the previous
	 * guide.
	 */
	private static IcollectGuide mCollectGuide;

	public static void regCollectGuide(IcollectGuide clearGuide) {
		mCollectGuide = clearGuide;
	}

	public interface IcollectGuide {
		public void setVisible(int visibility);

		public void clear();
	}

    public static final int FROM_USER_LISTEN_RANK = 147;
	public static final int FROM_CD_DETAIL_CARD = 144;
	public static final int FROM_LIBRARY_MVPL = 118;
	public static final int FROM_SEARCH_RESULT = 135;
	public static final int FROM_SEARCH_RESULT_PLAYLIST = 143;
	public static final int FROM_LIBRARY_SONGLIST_COMMENT = 142;
	public static final int FROM_LIBRARY_MAIN = 119;
	public static final int FROM_SEARCH_RESULT_ABLUM = 140;
	public static final int FROM_SEARCH_RESULT_ARTIST = 139;
	public static final int FROM_SEARCH_RESULT_MV = 138;
	public static final int FROM_VIP_BUYED_SONG = 136;
	public static final int FROM_VIP_BUYED_ALBUM = 137;
	public static final int FROM_LIBRARY_FEED_FRAGMENT = 148;
	public static final int FROM_WEB = 145;
	public static final int FROM_DISCOVER = 146;
	public static final int FROM_MV_COMMENT = 146; // 与 FROM_DISCOVER 的值相同
	public static final int FROM_LIBRARY_MV_FRAGMENT = 134;
	public static final int FROM_LIBRARY_CATEGORY_SORT_ARTISTS = 133;
	public static final int FROM_LIBRARY_CATEGORY_HOT_ARTISTS = 132;
	public static final int FROM_LIBRARY_CATEGORY_ARTISTS = 131;
	public static final int FROM_LIBRARY_TEMPLATE_AREA = 130;
	public static final int FROM_LIBRARY_ARTIST_ALBUM = 129;
	public static final int FROM_LIBRARY_ARTIST_SONG = 128;
	public static final int FROM_LIBRARY_ARTIST_MV = 127;
	public static final int FROM_LIBRARY_BILLBOARD = 126;
	public static final int FROM_LIBRARY_RECOMMEND = 125;
	public static final int FROM_LIBRARY_SONGLIST = 124;
	public static final int FROM_LIBRARY_AUTO_TAG = 123;
	public static final int FROM_LIBRARY_SUBLIST = 122;
	public static final int FROM_LIBRARY_ALBUM = 121;
	public static final int FROM_LIBRARY_RADIO = 120;
	public static final int FROM_LIBRARY_KUBILLBOARD= 141;
	public static final int FROM_PAN_MAIN = 111;
	public static final int FROM_PAN_ALBUM = 112;
	public static final int FROM_PAN_SUBLIST = 114;
	public static final int FROM_PAN_ARTIST_SONG = 116;
	public static final int FROM_PAN_ARTIST_ALBUM = 117;
	public static final int FROM_PAN_ALBUM_LOACL = 115;
	public static final int FROM_WEEX = 161;
	public static final int FROM_WX_SHARE_NO_DOWN = 149;

	/**
	 * Bit flags that can be combined: auto-play is bit 0 and auto-download is bit 1, so both
	 * together give 1 | 2 = 3.
	 */
	public static final int FUNCTION_AUTO_PLAY = 1;
	public static final int FUNCTION_AUTO_DOWN = 1 << 1;

	protected static final String KEY_MV = "mv";
	public static final String KEY_ALBUM = "album";
	protected static final String KEY_ARTIST = "artist";

	/**
	 * Page size used when building the list URL.
	 */
	public static final int COUNT = 30;
	/**
	 * Sentinel URL, compared case-insensitively in requestNetData; it shows the empty view instead
	 * of starting a request.
	 */
	public static final String INVALID_URL = "INVALIDURL";

	/**
	 * Argument bundle keys; subclasses read them in onCreate.
	 */
	protected static final String FROM = "from";
	protected static final String ID = "id";
	protected static final String DESC = "desc";
	protected static final String PSRC = "psrc";
	protected static final String CLASSIFY = "classify";
	protected static final String IMAGE_URL = "imageUrl";
	protected static final String AUTO_TAG_DATA = "data";
	protected static final String EMPTY = "empty";

	protected static final String TITLE = "title";

	protected static final String DIGEST = "digest";
	protected static final String MTYPE = "mtype";
	protected static final String CHARGE_TYPE = "pay_flag";
	protected static final String ISPUSH = "ispush";
	protected static final String INNER_FRAGMENT = "innerFragment";

	protected static final String KUBILLBOARD_INFOS = "kubillboard_infos";

	// 艺术家相关参数
	protected static final String ARTIST_NAME = "artist_name";
	protected static final String ARTIST_ID = "artist_id";
	protected static final String ARTIST_ALBUM_COUNT = "artist_album_count";
	protected static final String ARTIST_MUSIC_COUNT = "artist_music_count";
	protected static final String ARTIST_MV_COUNT = "artist_mv_count";

	protected static final String MUSIC_INFO = "music_info";
	protected static final String LOCAL_ALBUM = "local_album";

	protected static final String BASE_QU_KU_ITEM = "base_qu_ku_item";
	protected static final String TAG = "OnlineFragment";

	 /**
	  * Created in onCreate; the tip views and title view that take it must be built after that.
	  */
	 protected ClickListener mListener;
	/**
	 * Null means no preset state. Only setFragmentStateEmpty and setFragmentStateError set it.
	 */
	private OnlineFragmentState mFragmentState;

	private class ClickListener implements View.OnClickListener,
	KwTipView.OnButtonClickListener {

		@Override
		public void onBottomButtonClick(View view) {
			JumperUtils.JumpToMine();
		}

		@Override
		public void onClick(View view) {
			// Only the above container holding the shade reacts. Tapping it re-enables the
			// swipe-back that SHADE turned off, hides the guide and empties the overlay.
			if (view.getId() == R.id.v3_above_container) {
				if (isDetached()) {
					return;
				}
				setSwipeBackEnable(true);
				mCollectGuide.setVisible(View.GONE);
				getAboveContainer().removeAllViews();
				getAboveContainer().setVisibility(View.GONE);
			}
		}

		@Override
		public void onTopButtonClick(View v) {
			// Retry from the failure or net-unavailable view; when offline it shows a toast and
			// sends no request.
			if (!NetworkStateUtil.isNetworkAvailable()) {
				ToastUtils.show(getString(R.string.network_no_available));
				return;
			}
			requestNetData();
		}
	}

	/**
	 * The last thread started; requestNetData checks it so two loads never run at once.
	 */
	private OnlineTask.OnlineThread mOnlineThread;

	/**
	 * One-shot flag: the shade is shown at most once per fragment instance, after the first
	 * successful load.
	 */
	private boolean mShowShade = true;

	/**
	 * final so every subclass follows the same start-up path. States such as LOADING or SUCCESS
	 * fall to the default branch and request again.
	 */
	@Override
	protected final void executeFollowOnCreateView() {
		if (mFragmentState == null) {
			requestNetData();
		} else {
			switch (mFragmentState) {
			case EMPTY:
				showOnlineView(OnlineFragmentState.EMPTY);
				break;
			case ERROR:
				showOnlineView(OnlineFragmentState.ERROR);
				break;
			default:
				requestNetData();
				break;
			}
		}
	}

	protected abstract int getFrom();

	protected abstract OnlineExtra getOnlineExtra();

	protected abstract OnlineType getOnlineType();

	protected abstract String getUrl();

	@Override
	protected boolean isPreloadInViewPager() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListener = new ClickListener();
	}

	@Override
	public View onCreateBillBoardEmptyView(LayoutInflater inflater) {
		View view = OnlineUtils.createTipView(inflater, getStateViewContainer());
		KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
		tipView.showTip(R.drawable.list_empty, R.string.billboard_empty, -1,
				-1, -1);
		return view;
	}

	/**
	 * Logs how long the subclass's onCreateContentView takes to build the content from the result
	 * string, then shows that view.
	 */
	protected void onCreateContentViewCallBack(String result, LayoutInflater inflater) {
		long time = System.currentTimeMillis();
		View contentView = onCreateContentView(inflater, result);
		AppLogger.logMessage(TAG, "onCreateContentView cost :" + (System.currentTimeMillis() - time));
		showContentView(contentView);
	}

	@Override
	public View onCreateEmptyView(LayoutInflater inflater) {
		View view = OnlineUtils.createTipView(inflater, getStateViewContainer());
		((KwTipView) view.findViewById(R.id.kw_tip_view)).showTip(
				R.drawable.list_empty, R.string.list_empty, -1, -1, -1);
		return view;
	}

	@Override
	public View onCreateErrorView(LayoutInflater inflater) {
		View view = OnlineUtils.createTipView(inflater, getStateViewContainer());
		((KwTipView) view.findViewById(R.id.kw_tip_view)).showTip(
				R.drawable.list_empty, R.string.album_not_exist, -1, -1, -1);
		return view;
	}

	@Override
	public View onCreateFailureView(LayoutInflater inflater) {
		View view = OnlineUtils.createTipView(inflater, getStateViewContainer());
		KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
		tipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1,
				R.string.retry_text, -1);
		// Its retry button goes to ClickListener.onTopButtonClick, which requests again when the
		// network is up.
		tipView.setOnButtonClickListener(mListener);
		return view;
	}

	@Override
	public View onCreateLoadingView(LayoutInflater inflater) {
		return OnlineUtils.createLoadingView(inflater, getStateViewContainer(), getActivity());
	}

	@Override
	public View onCreateNetUnavailableView(LayoutInflater inflater) {
		View view = OnlineUtils.createTipView(inflater, getStateViewContainer());
		KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
		tipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1,
				R.string.set_net_connection, R.string.jump_to_local);
		tipView.setOnButtonClickListener(mListener);
		return view;
	}

	@Override
	public View onCreateOnlyWifiView(LayoutInflater inflater) {
		View view = OnlineUtils.createTipView(inflater, getStateViewContainer());
		KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
		tipView.showTip(R.drawable.net_unavailable, R.string.list_onlywifi, -1,
				R.string.set_net_connection, -1);
		// The top button checks the network: on a mobile network it asks through the wifi-only
		// dialog and requests only when the user confirms; on other networks it requests directly;
		// with no network it shows a toast.
		tipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {

			@Override
			public void onTopButtonClick(View v) {
				if (NetworkStateUtil.isNetworkAvailable()) {
					if (NetworkStateUtil.isMobileNetwork()) {
						OnlineUtils.showWifiOnlyDialog(getActivity(),
								new OnClickConnectListener() {
									@Override
									public void onClickConnect() {
										requestNetData();
									}
								});
					} else {
						requestNetData();
					}
				} else {
					ToastUtils.show(getString(R.string.network_no_available));
				}
			}

			@Override
			public void onBottomButtonClick(View v) {
			}
		});
		return view;
	}

	@Override
	protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
		// Reads the title from getOnlineExtra, so the subclass's extra must exist before the title
		// view is built.
		return OnlineUtils.createTitleView(inflater, container, getOnlineExtra()
				.getTitle(), mListener, true, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCollectGuide != null) {
			mCollectGuide.setVisible(View.GONE);
		}
	}

	/**
	 * For the billboard source, SUCCESS is sent with a null result and no URL is fetched.
	 */
	protected void requestNetData() {
		if (getFrom() == OnlineFragment.FROM_LIBRARY_KUBILLBOARD) {
			showOnlineView(OnlineFragmentState.SUCCESS, null);
		} else {
			String url = getUrl();
			if (TextUtils.isEmpty(url)) {
				if (AppInfo2.debuggable) {
					BitmapChecker.check(false, TAG + " [execute] url isEmpty");
				}
				showOnlineView(OnlineFragmentState.ERROR);
			} else if (url.equalsIgnoreCase(INVALID_URL)) {
				showOnlineView(OnlineFragmentState.EMPTY);
			} else {
				// A thread that is still alive makes this call a no-op; a finished thread is
				// replaced by a new one.
				if (mOnlineThread == null) {
					runThread(url);
				} else if (mOnlineThread.isAlive()) {
					AppLogger.printRaw(TAG, "thread is runing .... ");
				} else {
					runThread(url);
				}
			}
		}
	}

	protected final void setFragmentStateEmpty() {
		mFragmentState = OnlineFragmentState.EMPTY;
	}

	protected final void setFragmentStateError() {
		mFragmentState = OnlineFragmentState.ERROR;
	}

	/**
	 * Passes an empty result, so SUCCESS through this overload only logs, except for source 141.
	 */
	protected void showOnlineView(OnlineFragmentState state) {
		showOnlineView(state, "");
	}

	private void showOnlineView(OnlineFragmentState state, String result) {
		LayoutInflater inflater = getInflater();
		// Views are built only while the fragment has an activity, an inflater and is attached; a
		// null state is ignored.
		if (getActivity() == null || state == null || inflater == null
				|| isDetached()) {
			return;
		}
		switch (state) {
		case LOADING:
			showStateView(onCreateLoadingView(inflater));
			break;
		case FAILURE:
			showStateView(onCreateFailureView(inflater));
			break;
		// EMPTY and BILLBOARD_EMPTY replace the content area, unlike the other states, which go to
		// the state view.
		case EMPTY:
			showContentView(onCreateEmptyView(inflater));
			break;
		case ERROR:
			showStateView(onCreateErrorView(inflater));
			break;
		case SUCCESS:
			// 141 is the value of FROM_LIBRARY_KUBILLBOARD, whose content is built from local
			// billboard data even when the result is empty or null.
			if (TextUtils.isEmpty(result) && getFrom() != 141) {
				AppLogger.logMessage(TAG, TAG + " [showOnlineView] data is empty");
			} else {
				onCreateContentViewCallBack(result, inflater);
			}
			break;
		case BILLBOARD_EMPTY:
			showContentView(onCreateBillBoardEmptyView(inflater));
			break;
		// No overlay is shown when onCreateShadeView returns null. Otherwise swipe-back stays off
		// until the overlay is tapped.
		case SHADE:
			View view = onCreateShadeView(getInflater());
			if (view != null) {
				setSwipeBackEnable(false);
				mCollectGuide.setVisible(View.VISIBLE);
				getAboveContainer().setOnClickListener(mListener);
				showAboveView(view);
			}
			break;
		case NET_UNAVAILABLE:
			showStateView(onCreateNetUnavailableView(inflater));
			break;
		case ONLY_WIFI:
			showStateView(onCreateOnlyWifiView(inflater));
			break;
		default:
			AppLogger.logMessage(TAG,  TAG + " [showOnlineView] switch is default");
			showStateView(onCreateFailureView(inflater));
		}
	}

	/**
	 * The listener shows each reported state. After the first SUCCESS, when isUseShade allows it,
	 * it also shows the shade and clears mShowShade so the shade is not shown again.
	 */
	private void runThread(String url) {
		mOnlineThread = new OnlineTask.OnlineThread(url, getOnlineExtra(),
				new OnlineViewListener() {
					@Override
					public void onViewRefresh(OnlineFragmentState state,
							String result) {
						showOnlineView(state, result);
						if (state == OnlineFragmentState.SUCCESS
								&& mShowShade && isUseShade()) {
							mShowShade = false;
							showOnlineView(OnlineFragmentState.SHADE);
						}
					}
				});
		OnlineTask.run(mOnlineThread);
	}

}
