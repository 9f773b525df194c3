/*
 * Shows the live singers of one category as two-column rows in a pull-to-refresh list. The
 * category is supplied through setType before the view is created. If no category was set,
 * onCreateView returns the bare layout. Otherwise it wires the list and tip view and calls
 * startRequest, which checks connectivity, builds the ShowCategoryRequestV2 for the category's
 * showType on first use, and asks for a refresh. isFirstFlag limits the full-screen spinner to the
 * first load, and isRefreshFlag makes the next result replace rows rather than append them.
 * onDestroyView cancels and drops the request, so a new view builds a fresh one.
 */
package cn.zenrevik.show.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.show.BaseRequest;
import cn.zenrevik.mod.show.lib.ShowCategoryRequestV2;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.adapter.Item.DoubleLiveAdapterItem;
import cn.zenrevik.show.adapter.SingleAdapter;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.SingerCategoryBean;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;


import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.cyan.support.CollectionUtils;
import com.kuwo.skin.loader.SkinManager;

public class ShowCategoryFragment extends BaseFragment implements
		KwTipView.OnButtonClickListener, KwTitleBar.OnBackClickListener {
	private String TAG = this.getClass().getName();

	PullToRefreshListView list;
	ShowCategoryRequestV2 request;
	SingleAdapter adapter;
	View loadingView;
	SingerCategoryBean item;
	private KwTipView mKwTipView;

	/**
	 * True until the first onFinish. While it is set, startRequest shows the loading view, so
	 * later pull refreshes rely on the list's own refresh indicator.
	 */
	public boolean isFirstFlag = true;
	public boolean isRefreshFlag;
	private KwTitleBar mTitleBar;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with the container as parent but not attached, so the root's XML layout params
		// resolve against that container.
		View view = inflater.inflate(R.layout.show_category_fragment, container, false);
		// Without a category from setType there is nothing to request. The bare layout is
		// returned, and the list, tip view and request stay unset.
		if (item == null)
			return view;

		mTitleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
		mTitleBar.setMainTitle(item.title).setBackListener(this);
		list = (PullToRefreshListView) view.findViewById(R.id.category_list);
		// The list stays hidden until a successful result with singers makes it visible.
		list.setVisibility(View.INVISIBLE);

		View topview = new View(MainActivity.getInstance());
		// -1 is MATCH_PARENT. The 5dp header row is tinted with the skin's background color, so it
		// follows skin changes applied at creation.
		topview.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtils.dip2px(5)));
		topview.setBackgroundColor(SkinManager.getInstance().getColor(R.color.skin_show_multi_live_bg));
		list.getRefreshableView().addHeaderView(topview);
		adapter = new SingleAdapter();
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshBase.SimpleOnRefreshListener<ListView>() {

			@Override
			public void onRefresh(int direction) {
				// A pull refresh goes through startRequest, so the network checks run again before
				// sending.
				if (direction == 1) {
					isRefreshFlag = true;
					startRequest();
				} else if (direction == 2) {
					// Loading more goes straight to the request and skips startRequest's network
					// checks.
					request.loadMoreRequest();
				}
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Same end-of-list trigger as a pull-up: the last visible position must equal
				// getCount minus one, header included, and scrolling must be idle.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						request.loadMoreRequest();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		mKwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
		mKwTipView.setOnButtonClickListener(this);
		loadingView = view.findViewById(R.id.show_loading);
		if (loadingView != null) {
			ProgressBar bar = (ProgressBar) view
					.findViewById(R.id.player_loading);
			bar.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.loading));
			bar.setIndeterminate(true);
		}
		isRefreshFlag = true;
		startRequest();
		return view;
	}

	@Override
	public void onBackStack() {
		FragmentControl.getInstance().closeFragment();
	}

	@Override
	public void onTopButtonClick(View v) {
		isRefreshFlag = true;
		startRequest();
	}

	@Override
	public void onBottomButtonClick(View v) {
		// On a wifi-only connection the refresh waits for the user to confirm in the dialog.
		// Otherwise it starts at once.
		if (NetworkStateUtil.isOnlyWifiConnect()) {
			OnlineUtils.showWifiOnlyDialog(MainActivity.getInstance(), new OnClickConnectListener()
			{

				@Override
				public void onClickConnect()
				{
					isRefreshFlag = true;
					startRequest();
				}
			});
		} else {
			isRefreshFlag = true;
			startRequest();
		}
	}

	@Override
	public void Resume() {
		super.Resume();
		// Each Resume also sets FragmentControl's touch mode to NONE while this screen is shown.
		FragmentControl.getInstance().setTouchModeNONE();
	}

	public void startRequest() {
		// When NetworkStateUtil.isAvailable() fails, show the no-network tip, hide the list and loading
		// view, and return without sending.
		if (!NetworkStateUtil.isAvailable()) {
			if (mKwTipView != null)
				mKwTipView
					.showTip(
							R.drawable.net_unavailable,
							R.string.net_unavailable,
							-1,
							R.string.set_net_connection,
							-1);
			list.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			ToastUtils.show(R.string.network_no_available);
			return;
		}

		// When NetworkStateUtil.isOnlyWifiConnect() holds, the tip gets the wifi-only image, text and button, and
		// no request is sent.
		if (NetworkStateUtil.isOnlyWifiConnect()) {
			if (mKwTipView != null) {
				mKwTipView.setTipImage(R.drawable.net_unavailable);
				mKwTipView
						.setTopTextTip(R.string.list_onlywifi);
				mKwTipView
						.setBottomButtonText(R.string.set_net_connection);
			}
			list.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			return;
		}

		// Both network checks passed, so any earlier tip is hidden before sending.
		mKwTipView.hideTip();

		if (isFirstFlag) {
			loadingView.setVisibility(View.VISIBLE);
		}

		// The request and delegate are built once per view and use the category's showType.
		// onDestroyView nulls the request, so the next view creates a new one bound to its own
		// list.
		if (request == null) {
			request = new ShowCategoryRequestV2(item.showType);
			request.setDelegate(new BaseRequest.ResultDelegate() {

				@Override
				public void onFinish(boolean isSucess, boolean isNetError) {

					list.onRefreshComplete();
					loadingView.setVisibility(View.INVISIBLE);
					// The first result clears isFirstFlag, whatever its outcome.
					if (isFirstFlag) {
						isFirstFlag = false;
					}
					// The old rows are dropped and the flag is reset before the outcome is
					// checked, so a failed refresh leaves the list empty.
					if (isRefreshFlag) {
						adapter.clearAdapters();
						isRefreshFlag = false;
					}
					if (isSucess) {
						if (!CollectionUtils.isEmpty(request
								.getCategoryBeanList())
								&& !CollectionUtils.isEmpty(request
								.getCategoryBeanList().get(0).singerlist)) {
							addCategoryItem();
							adapter.notifyDataSetChanged();
							list.setVisibility(View.VISIBLE);
						} else {
							// An empty result shows the no-content tip only when the request
							// reports a refresh. An empty load-more page changes nothing.
							if (request.isRefresh()) {
								if (mKwTipView != null) {
									setNullPageStr();
								}
							}
						}
					} else {
						// A network error re-enters startRequest, which re-checks connectivity
						// before sending again. isRefreshFlag is already false by then, so the
						// retried rows are appended.
						if (isNetError) {
							loadingView.setVisibility(View.VISIBLE);
							startRequest();
						} else {
							loadingView.setVisibility(View.INVISIBLE);
							if (mKwTipView != null)
								mKwTipView
										.showTip(
												R.drawable.net_unavailable,
												R.string.net_error,
												-1,
												R.string.retry_text,
												-1);
						}
					}
				}

				@Override
				public void onNetUnavailable(boolean isOnlyWifi) {
					list.onRefreshComplete();
					// In the wifi-only case the tip's image, text and button are updated without
					// calling showTip. The general case shows the full no-network tip with an
					// extra jump_to_local button.
					if (isOnlyWifi) {
						loadingView.setVisibility(View.INVISIBLE);
						if (mKwTipView != null) {
							mKwTipView
									.setTipImage(R.drawable.net_unavailable);
							mKwTipView
									.setTopTextTip(R.string.list_onlywifi);
							mKwTipView
									.setBottomButtonText(R.string.set_net_connection);
						}
					} else {
						loadingView.setVisibility(View.INVISIBLE);
						if (mKwTipView != null)
							mKwTipView
									.showTip(
											R.drawable.net_unavailable,
											R.string.net_unavailable,
											-1,
											R.string.set_net_connection,
											R.string.jump_to_local);
					}
				}
			});
		}
		request.refreshRrequest();
	}

	/**
	 * Pairs only the first category's singers, two per row. For example, 5 singers give rows
	 * {0,1}, {2,3} and {4}. A null singer is left out of its pair, so a row may hold one singer or
	 * none.
	 */
	private void addCategoryItem() {
		SingerCategoryBean categoryBean = request.getCategoryBeanList().get(0);
		int size = categoryBean.singerlist.size();
		for (int j = 0; j < size; j += 2) {
			List<Singer> list = new ArrayList<Singer>(2);
			for (int index = j; index < size && index < j + 2; index += 1) {
				Singer mSinger = categoryBean.singerlist.get(index);
				if (mSinger != null) {
					list.add(mSinger);
				}
			}
			adapter.addAdapter(new DoubleLiveAdapterItem(list, MainActivity.getInstance(), false));
		}
	}

	/**
	 * Shows the tip view with only the no-content text set. It is used when a refresh succeeds
	 * without singers.
	 */
	protected void setNullPageStr() {
		mKwTipView
				.showTip(
						-1,
						R.string.show_classify_no_content,
						-1, -1, -1);

	}

	/**
	 * Must be called before onCreateView, because item supplies both the title and the showType
	 * the request is built with.
	 */
	public void setType(SingerCategoryBean item) {
		this.item = item;
	}

	@Override
	public void onDestroyView() {
		// Cancels the request and drops it together with the view, so a later onCreateView starts
		// from a new request and delegate.
		if (request != null) {
			request.canceled();
			request = null;
		}

		super.onDestroyView();
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

}
