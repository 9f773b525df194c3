/*
 * Shows show categories in a two-column grid that a ShowClassifyRequest fills. onCreateView sets
 * up the tip view, the loading spinner, the title bar and the grid, then calls startRequest.
 * startRequest checks the network state, cancels the earlier request and binds a fresh one to the
 * adapter. Its delegate then shows the grid, retries or shows an error tip. Tapping a cell opens a
 * ShowLibFragment for the ShowItem kept in that cell's view holder, and the tip view's buttons
 * start loading again.
 */
package cn.zenrevik.ui.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.show.BaseRequest;
import cn.zenrevik.mod.show.ShowLogger;
import cn.zenrevik.mod.show.lib.ShowCatRequest;
import cn.zenrevik.mod.show.lib.ShowClassifyRequest;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.NoScrollGridView;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.show.adapter.ShowGridViewAdapter;

import cn.zenrevik.base.uilib.ToastUtils;
import app.log.LogUploader;
import com.kuwo.skin.loader.SkinLoader;

public class ShowClassifyFragment extends ShowBaseFragment  implements KwTipView.OnButtonClickListener{
	/**
	 * Category type given to the constructor and passed to the adapter when the adapter is first
	 * built.
	 */
	ShowCatRequest.CatType datatype;
	ShowClassifyRequest request;
	ShowGridViewAdapter adapter;
	int type = 0;
	private KwTipView mKwTipView;
	private View loadingView;
	private NoScrollGridView gridview;
	/**
	 * Only stores the category; nothing touches views until onCreateView.
	 */
	public ShowClassifyFragment(ShowCatRequest.CatType cat) {
		datatype = cat;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.show_main_list_classfiy_grid,
				null);
		
		mKwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        mKwTipView.setOnButtonClickListener(this);
        loadingView = view.findViewById(R.id.show_loading);
        if(loadingView != null) {
            ProgressBar p = (ProgressBar) view.findViewById(R.id.player_loading);
            p.setIndeterminateDrawable(SkinLoader.getInstance().getDrawable(
                    R.drawable.loading));
            p.setIndeterminate(true);
        }
		final KwTitleBar mTitleBar = (KwTitleBar) view
				.findViewById(R.id.show_classfiy_header);
		mTitleBar.setMainTitle("全部分类").setBackListener(
				new KwTitleBar.OnBackClickListener() {
					@Override
					public void onBackStack() {
						FragmentControl.getInstance().closeFragment();
					}
				});

		gridview = (NoScrollGridView) view
				.findViewById(R.id.show_classfiy_list_gridview);
		gridview.setBackgroundColor(this.getResources().getColor(R.color.kw_common_cl_white_alpha_5));
		gridview.setNumColumns(2);
		gridview.setHorizontalSpacing(15);
        
		// The adapter and its click listener are made only when the field is still null, so a
		// later call to onCreateView reuses them. On the first call, request is still null here.
		if (adapter == null) {
			adapter = new ShowGridViewAdapter(request, datatype);
			gridview.setOnItemClickListener(showDelegate);
		}

		// Rebinds the adapter to the current request, which may be one kept from an earlier view.
		adapter.setRequest(request);
		gridview.setAdapter(adapter);
        gridview.setSelector(R.color.kw_common_cl_transparent);
		startRequest(false);
		return view;
	}
	
	/**
	 * The load flag is passed straight to the request. Only the auto-retry path passes true.
	 */
	public void startRequest(boolean load) {
		

		// With no network, it shows the no-network tip and a toast, hides both the grid and the
		// spinner, and returns without creating a request.
		if (!NetworkStateUtil.isAvailable()) {
			if (null != mKwTipView)
				mKwTipView.showTip(
						R.drawable.net_unavailable,
						R.string.net_unavailable, -1,
						R.string.set_net_connection, -1);

			gridview.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);

			ToastUtils.show(R.string.network_no_available);
			return;
		} else if (NetworkStateUtil.isOnlyWifiConnect()) {
			gridview.setVisibility(View.INVISIBLE);
			if (null != mKwTipView) {
				mKwTipView.showTip();
				mKwTipView.setTipImage(R.drawable.net_unavailable);
				mKwTipView.setTopTextTip(R.string.list_onlywifi);
				mKwTipView.setBottomButtonText(R.string.set_net_connection);
			}
			loadingView.setVisibility(View.INVISIBLE);
			return;
		}
		
		mKwTipView.hideTip();
		gridview.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		// The earlier request is canceled before the field is replaced, and this includes the one
		// being retried from the auto-retry path.
		if(request != null) {
			request.canceled();
		}

		// Points the adapter at the new request and refreshes it at once, so the grid reads from
		// this request from now on.
		request = new ShowClassifyRequest();
		// set request
		adapter.setRequest(request);
		adapter.notifyDataSetChanged();

		// hasNext means data arrived and the grid is shown. autoRetry starts another load with
		// load set to true. Any other result shows the net_error tip with a retry button, which
		// leads back to startRequest through the tip view's button callbacks.
		request.setDelegate(new BaseRequest.ResultDelegate() {
			@Override
			public void onFinish(boolean hasNext, boolean autoRetry) {
				loadingView.setVisibility(View.INVISIBLE);

				if (hasNext) {
					mKwTipView.hideTip();
					adapter.notifyDataSetChanged();
					gridview.setVisibility(View.VISIBLE);
				} else if (autoRetry) {
					mKwTipView.hideTip();
					loadingView.setVisibility(View.VISIBLE);
					// Recursing here goes back through the network checks and cancels the request
					// that just finished before making a new one.
					startRequest(true);
				} else {
					loadingView.setVisibility(View.INVISIBLE);
					if (mKwTipView != null) {
						mKwTipView.showTip(R.drawable.net_unavailable,
								R.string.net_error, -1, R.string.retry_text, -1);
					}
				}
			}

			@Override
			public void onNetUnavailable(boolean netWorkOpen) {
				// On either path the grid stays hidden, since it was made invisible before the
				// request started.
				if (netWorkOpen) {
					// net open but it's not wifi environment
					loadingView.setVisibility(View.INVISIBLE);
					if (mKwTipView != null) {
						mKwTipView.showTip();
						mKwTipView.setTipImage(R.drawable.net_unavailable);
						mKwTipView.setTopTextTip(R.string.list_onlywifi);
						mKwTipView.setBottomButtonText(R.string.set_net_connection);
					}
				} else {
					// net not open
					loadingView.setVisibility(View.INVISIBLE);
					if (mKwTipView != null)
						mKwTipView.showTip(
								R.drawable.net_unavailable,
								R.string.net_unavailable, -1,
								R.string.set_net_connection, -1);
				}
			}
		});

		request.startRequest(load);
	}

	/**
	 * Takes the ShowItem from the clicked cell's ViewHolder tag and ignores cells that have no
	 * holder or no item. The index is added to both log tags, so the third cell logs
	 * DETAIL:clickshowlib2 and classify2.
	 */
	AdapterView.OnItemClickListener showDelegate = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView,
				int index, long id) {

			if(itemView == null)
				return;
			ShowGridViewAdapter.ViewHolder holder = (ShowGridViewAdapter.ViewHolder) itemView
					.getTag();
			if(holder == null || holder.item == null)
				return;
			ShowLibFragment fragment = new ShowLibFragment();
			// setType must run before the fragment is shown, because ShowLibFragment builds
			// nothing when its item is null.
			fragment.setType(holder.item);
			FragmentControl.getInstance().showMainFrag(fragment,
					ShowLibFragment.class.getName());
			LogUploader.upload("SHOW", "DETAIL:clickshowlib" + index);
			ShowLogger.sendShowLog("classify" + index);
		}
	};
	@Override
	public void onTopButtonClick(View view) {
		startRequest(false);
	}

	@Override
	public void onBottomButtonClick(View view) {
		// In WiFi-only mode the reload waits until the user confirms in the WiFi-only dialog.
		// Otherwise it reloads at once.
		if (NetworkStateUtil.isOnlyWifiConnect()) {
			OnlineUtils.showWifiOnlyDialog(getActivity(),
					new OnClickConnectListener() {
						@Override
						public void onClickConnect() {
							startRequest(false);
						}
					});
		} else {
			startRequest(false);
		}
		
	}
}
