/*
 * Fetches up to TOTAL_NUM recommended artists for the current user in one request and shows them
 * PAGE_NUM at a time, with the title bar's right button cycling through the pages locally. The
 * request goes through SimpleNetworkUtil, which calls back into onSuccess or onFail. Failures and
 * empty results show the tip view, whose refresh button either retries or first checks the
 * Wi-Fi-only setting. On close, a logged-in user whose cached followed-artist info is non-empty is
 * taken to MineAttentionArtistFragment.
 */
package cn.zenrevik.ui.attention;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwLoadingView;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;

import app.core.data.cache.attention.AttentionManager;
import app.core.mod.manager.UserManager;

import java.util.List;

public class RcmAttentionArtistFragment extends BaseFragment implements SimpleNetworkUtil.SimpleNetworkListener, KwTitleBar.OnRightClickListener{

	/**
	 * Rows per page; TOTAL_NUM is only the count sent in the request URL.
	 */
	private static final int PAGE_NUM = 10;
	private static final int TOTAL_NUM = 50;
	private KwLoadingView mLoadingView;
	private ListView mListView;
	private KwTipView mKwTipView;
	private List<ArtistInfo> mArtistInfos;
	/**
	 * Index of the slice on screen. requestData does not reset it, so a refresh keeps the current
	 * page number.
	 */
	private int currentPage = 0;
	private AttentionArtistAdapter mAdapter;
	
	public static RcmAttentionArtistFragment newInstance(){
		return new RcmAttentionArtistFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.attention_artist_maybe_like, null);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.lv_attentionartist);
		mLoadingView = (KwLoadingView) view.findViewById(R.id.kwloadingview);
		mKwTipView = (KwTipView)view.findViewById(R.id.attention_artist_empty_view);
		KwTitleBar titleBar=(KwTitleBar)view.findViewById(R.id.title_attention_artist);
		titleBar.setMainTitle("猜你喜欢");
		titleBar.setRightIcon(R.drawable.singer_change);
		titleBar.setRightListener(this);
		titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {

			@Override
			public void onBackStack() {
				close();
			}
		});
		// The request starts only after the views are bound, because both callbacks touch the
		// loading and tip views.
		requestData();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * Shows the spinner and hides any earlier tip before asking for the current uid's list. onFail
	 * may run synchronously inside this call when the network check fails.
	 */
	private void requestData(){
		mLoadingView.showLoadingView();
		mKwTipView.hideTip();
		UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
		String uid = String.valueOf(userInfo.getUid());
		SimpleNetworkUtil.request(UrlManager.getRecArtistUrl(uid, TOTAL_NUM), this);
	}
	/**
	 * Binds a refresh action to the tip. On an ONLYWIFI failure it goes through
	 * showOnlyWifiDialog; on any other state it retries directly.
	 */
	private void showEmptyView(int id,final SimpleNetworkUtil.FailState failState){
		mKwTipView.showTip();
		mKwTipView.setTopTextTip(id);
		mKwTipView.setTopButtonText(R.string.refresh);
		mKwTipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
			
			@Override
			public void onTopButtonClick(View v) {
				if(failState == SimpleNetworkUtil.FailState.ONLYWIFI){
					showOnlyWifiDialog();
				}else {
					requestData();
				}
			}
			
			@Override
			public void onBottomButtonClick(View v) {
			}
		});
	}
	@Override
	public void onSuccess(String jsonStr) {
		// A response that arrives after the fragment has detached is dropped.
		if(getActivity() == null){
			return ;
		}
		mLoadingView.hideLoadingView();
		mArtistInfos = ArtistAttentionParseUtil.parseArtistInfoList(jsonStr);
		// The tip is shown, but execution continues and binds an empty subList(0, 0) adapter.
		if(mArtistInfos.size() == 0){
			showEmptyView(R.string.list_empty, SimpleNetworkUtil.FailState.EMPTY);
		}
		// End index of the current page, clamped to the list size; e.g. page 0 with 23 artists
		// gives min(10, 23) = 10, so subList(0, 10).
		int size = Math.min((currentPage+1)*PAGE_NUM, mArtistInfos.size());
		
		mAdapter = new AttentionArtistAdapter(mArtistInfos.subList(currentPage*PAGE_NUM,size), getActivity(),true);
		mListView.setAdapter(mAdapter);
	}
	/**
	 * With a network and the Wi-Fi-only setting on, the retry waits for the dialog's connect
	 * action. With a network and the setting off, it retries at once. With no network it only
	 * shows a toast.
	 */
	private void showOnlyWifiDialog(){
		if (NetworkStateUtil.isAvailable()) {
			if(NetworkStateUtil.isOnlyWifiConnect()){
				OnlineUtils.showWifiOnlyDialog(getActivity(), new OnClickConnectListener() {
					@Override
					public void onClickConnect() {
						requestData();
					}
				});
			}else {
				requestData();
			}
		} else {
			ToastUtils.show(getString(R.string.network_no_available));
		}
	}
	@Override
	public void onFail(SimpleNetworkUtil.FailState failState) {
		mLoadingView.hideLoadingView();
		// NETFAIL and EMPTY both fall through to the generic network-error text.
		if(failState == SimpleNetworkUtil.FailState.ONLYWIFI){
			int id;
			id = R.string.list_onlywifi;
			showEmptyView(id, failState);
		}else if(failState == SimpleNetworkUtil.FailState.NETUNAVAILABLE){
			showEmptyView(R.string.net_unavailable, failState);
		}else {
			showEmptyView(R.string.net_error, failState);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so that close() runs its redirect logic.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void close() {
		super.close();
		// The redirect needs an online login and a non-empty cached artist root for this uid.
		// Otherwise the fragment simply closes.
		if(UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_ONLINE){
			OnlineRootInfo rootInfo = AttentionManager.getInstance().getArtistRootInfo(String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid()));
			if(!rootInfo.isEmpty()){
				MineAttentionArtistFragment fragment = MineAttentionArtistFragment.newInstance();
				fragment.setOnlineRootInfo(rootInfo);
				JumperUtils.JumpTo(fragment, MineAttentionArtistFragment.class.getName());
			}
		}
	}
	@Override
	public void onRightClick() {
		//换一换
		if(mArtistInfos == null || mArtistInfos.size()==0){
			return ;
		}
		int total = mArtistInfos.size();
		// Page count is ceil(total / PAGE_NUM); e.g. 23 artists give 3 pages (0..2), so from page
		// 2 the next click wraps to 0.
		if(currentPage < Math.ceil(total*1.0/PAGE_NUM)-1){
			currentPage++;
		}else {
			currentPage = 0;
		}
		// On the last page of 23 this yields subList(20, 23). Clamping keeps both ends within the
		// list.
		int start = Math.min(currentPage*PAGE_NUM, total);
		int end = Math.min((currentPage+1)*PAGE_NUM, total);
		// The existing adapter is reused and only its data is swapped.
		mAdapter.setData(mArtistInfos.subList(start, end));
		mAdapter.notifyDataSetChanged();
		
	}
}
