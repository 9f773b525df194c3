/*
 * Lists the shows of one ShowItem category, which setType supplies before the fragment is shown,
 * through a ShowLibRequest built from the item's showtype. onCreateView sets up the title bar
 * (back closes the fragment, the right button opens ShowNaviFragment, the extend button opens
 * ShowSearchFragment), then the list, the tip view and the spinner, and starts loading.
 * startRequest checks the network state, creates a new request, binds it to the adapter and
 * handles its results. An empty result shows a no-content tip, autoRetry loads again and a failure
 * shows a retry tip. The pending request is canceled when the view is destroyed.
 */
package cn.zenrevik.ui.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.show.BaseRequest;
import cn.zenrevik.mod.show.ShowItem;
import cn.zenrevik.mod.show.ShowLogger;
import cn.zenrevik.mod.show.lib.ShowLibRequest;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.show.adapter.LibListAdapter;

import cn.zenrevik.base.uilib.ToastUtils;
import com.kuwo.skin.loader.SkinLoader;

public class ShowLibFragment extends ShowBaseFragment implements
        KwTipView.OnButtonClickListener, KwTitleBar.OnBackClickListener, KwTitleBar.OnRightClickListener {

    ShowLibRequest request;
    LibListAdapter adapter;
    /**
     * Category to list. Without it, onCreateView returns the bare layout and starts nothing.
     */
    ShowItem item;
    ListView list;
    View loadingView;
    private KwTipView mKwTipView;
    private KwTitleBar mTitleBar;
    public ShowLibFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.show_lib_fragment, container, false);
        // When there is no item, the title bar, list, tip view and spinner are never looked up,
        // and no request is started.
        if (item == null)
            return root;
        mTitleBar = (KwTitleBar) root.findViewById(R.id.mine_header);
        mTitleBar.setMainTitle(item.name)
                .setBackListener(this)
                .setRightListener(this)
                .setExtendBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	FragmentControl.getInstance().showMainFrag(new ShowSearchFragment(),ShowSearchFragment.class.getName());
                    	ShowLogger.sendShowLog("tabsearch");
                    }
                });

        list = (ListView) root.findViewById(R.id.lib_list);
        adapter = new LibListAdapter();
        list.setAdapter(adapter);
        list.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
		
			}
		});
        
		mKwTipView = (KwTipView) root.findViewById(R.id.kw_tip_view);
        mKwTipView.setOnButtonClickListener(this);
        loadingView = root.findViewById(R.id.show_loading);
        if(loadingView != null) {
            ProgressBar p = (ProgressBar) root.findViewById(R.id.player_loading);
            p.setIndeterminateDrawable(SkinLoader.getInstance().getDrawable(
                    R.drawable.loading));
            p.setIndeterminate(true);
        }
        // The first load runs with load set to false, the same as every user-triggered reload.
        startRequest(false);
        return root;
    }

    @Override
    public void onBackStack() {
        FragmentControl.getInstance().closeFragment();
    }

    @Override
    public void onRightClick() {
    	// The right title-bar button opens ShowNaviFragment on top of this screen.
    	FragmentControl.getInstance().showMainFrag(new ShowNaviFragment(),ShowNaviFragment.class.getName());
    }

	@Override
	public void onTopButtonClick(View view) {
		startRequest(false);
	}

	@Override
	public void onBottomButtonClick(View view) {
		// In WiFi-only mode the reload waits until the user confirms in the dialog. Otherwise it
		// reloads at once.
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
    
    @Override
    public void Resume() {
    	// Runs the base Resume first, then asks FragmentControl for its NONE touch mode each time
    	// this screen resumes.
    	super.Resume();
    	FragmentControl.getInstance().setTouchModeNONE();
    }
    
    /**
     * The load flag is passed to the request and is true only on the auto-retry path. item must be
     * set, since its showtype is read below.
     */
    public void startRequest(boolean load) {

		// With no network, it shows the no-network tip and a toast, hides the list and the
		// spinner, and makes no request.
		if (!NetworkStateUtil.isAvailable()) {
			// net not open
			if (null != mKwTipView)
				mKwTipView.showTip(
						R.drawable.net_unavailable,
						R.string.net_unavailable, -1,
						R.string.set_net_connection, -1);
			list.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);

			ToastUtils.show(R.string.network_no_available);
			return;
		} else if (NetworkStateUtil.isOnlyWifiConnect()) {
			if (null != mKwTipView) {
				mKwTipView.setTipImage(R.drawable.net_unavailable);
				mKwTipView.setTopTextTip(R.string.list_onlywifi);
				mKwTipView.setBottomButtonText(R.string.set_net_connection);
			}
			list.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			return;
		}

		list.setVisibility(View.INVISIBLE);
		mKwTipView.hideTip();
		loadingView.setVisibility(View.VISIBLE);
		// Each call builds a new request from the item's showtype and assigns it to the field the
		// adapter and onDestroyView use.
		request = new ShowLibRequest(item.showtype);
		// set request
		adapter.setRequest(request);
		adapter.notifyDataSetChanged();

		request.setDelegate(new BaseRequest.ResultDelegate() {
			@Override
			public void onFinish(boolean hasNext, boolean autoRetry) {
				loadingView.setVisibility(View.INVISIBLE);

				if (hasNext) {
					list.setVisibility(View.VISIBLE);
					// A successful result with zero items still shows the list and adds the
					// no-content tip on top.
					if (request.getItems().size() == 0) {
						if (null != mKwTipView)
							setNullPageStr();
					}
					adapter.notifyDataSetChanged();
				} else if (autoRetry) {
					// Starts a new request with load set to true, and the list stays hidden until
					// it finishes.
					loadingView.setVisibility(View.VISIBLE);
					startRequest(true);
				} else {
					/**
					 * show retry
					 */
					loadingView.setVisibility(View.INVISIBLE);
					if (mKwTipView != null) {
						mKwTipView.showTip(R.drawable.net_unavailable,
								R.string.net_error, -1, R.string.retry_text, -1);
					}
				}
			}

			@Override
			public void onNetUnavailable(boolean netWorkOpen) {
				// The no-network tip here also passes jump_to_local as its last text resource.
				if (netWorkOpen) {
					// net open but it's not wifi environment
					loadingView.setVisibility(View.INVISIBLE);
					if (mKwTipView != null) {
						mKwTipView.setTipImage(R.drawable.net_unavailable);
						mKwTipView.setTopTextTip(R.string.list_onlywifi);
						mKwTipView.setBottomButtonText(R.string.set_net_connection);
					}
				} else {
					// net not open
					loadingView.setVisibility(View.INVISIBLE);
					if (mKwTipView != null)
						mKwTipView.showTip(R.drawable.net_unavailable,
								R.string.net_unavailable, -1,
								R.string.set_net_connection,
								R.string.jump_to_local);

				}
			}
		});

		request.startRequest(load);
	}

    /**
     * Shows only the show_classify_no_content text and passes -1 for every other slot.
     */
    protected void setNullPageStr() {
		mKwTipView.showTip(-1,
				R.string.show_classify_no_content, -1, -1, -1);
	}

    /**
     * Must be called before the view is created. The item also gives the title and the showtype
     * for each request.
     */
    public void setType(ShowItem item) {
        this.item = item;
    }


    @Override
    public void onDestroyView() {
        // The request is canceled and cleared before the base class tears down the view.
        if (request != null) {
            request.canceled();
            request = null;
        }

        super.onDestroyView();
    }
}
