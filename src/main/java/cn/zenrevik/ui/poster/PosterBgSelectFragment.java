/*
 * Lets the user choose a background picture for a song poster, either from an artist picture list
 * fetched for the song or from the local gallery. initPosterFragment must run before the view is
 * created, because building the grid and the request URL both read mMusic. The list arrives
 * through posterObserver, which is registered when the view is created and removed when it is
 * destroyed. Tapping a network picture either reuses an already downloaded file or downloads it
 * after a network dialog. Both routes end in Downinglistener's finish, which caches the bytes,
 * selects the picture, goes back and may open the artist picture page.
 */
package cn.zenrevik.ui.poster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.ui.cdmusic.utils.BitmapUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.UriUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.lyrics.BackgroudPicCacheHelper;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.poster.adapter.PosterSelectBgAdapter;
import cn.zenrevik.ui.utils.JumperUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observers.types.PosterObserver;

import java.util.List;

/**
 * 故事海报 - 背景选择
 */

public class PosterBgSelectFragment extends BaseFragment {
	private KwTitleBar kbTitleBar;
	private View loadingView;

	private PosterSelectBgAdapter adapter;
	private GridView mBkGridView;

	private Bitmap mBkBmp;
	private Music mMusic;
	/**
	 * Prevents a second list request while one is pending; both observer callbacks clear it.
	 */
	private boolean isLoading;

	/**
	 * Request code for the gallery pick, matched in onActivityResult.
	 */
	private static final int CROP_POSTER = 211;

	/**
	 * 传入的Music与背景图
	 */
	public void initPosterFragment(Music curMusic, Bitmap bitmap) {
		// Must be called before the view is created, because initView and loadData both
		// dereference mMusic.
		mMusic = curMusic;
		mBkBmp = bitmap;
	}

	/**
	 * When set, a finished selection also opens the artist picture page with these sentences and
	 * the decoded bitmap; when null, selection only goes back.
	 */
	public List<String> sentences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化布局
		View layout = inflater.inflate(R.layout.fragment_poster_bgsel,
				container, false);
		// 初始化视图
		initView(layout);
		// 设置观察者
		ObserverCenter.getInstance().registerObserver(
				ObserverType.OBSERVER_POSTER, posterObserver);
		// Registered here and unregistered in onDestroyView, so list results only reach a fragment
		// that has a view.
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 加载数据
		loadData();
	}

	private void loadData() {
		if (isLoading)
			return;
		isLoading = true;
		// 显示提示界面
		showLoading();
		// 异步加载数据
		String url = UrlManager.getSongPosterUrl(mMusic.rid, mMusic.artist,
				mMusic.name);
		// The request URL is built from the song's rid, artist and name; results come back through
		// posterObserver.
		UserManager.getPosterManager().asynRequestArtistPictureList(url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 结束本地选择图片
		ActivityHelper.endLocalPicking(this.getActivity());
		// Undoes what openLocalAlbums set. This and ending local picking run for every result,
		// including a cancel, but only an OK result for CROP_POSTER reads the picked path.
		AppInfo2.setAppForeground(this.getActivity(), false);
		if (resultCode == Activity.RESULT_OK && requestCode == CROP_POSTER) {
			getLocalPicturePath(data);
		}
	}

	@Override
	public void Pause() {
		super.Pause();
	}

	@Override
	public void Resume() {
		super.Resume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// 取消观察者
		ObserverCenter.getInstance().unregisterObserver(
				ObserverType.OBSERVER_POSTER, posterObserver);
		// Download callbacks check for a null adapter, so those that arrive after the view is gone
		// return without touching it.
		adapter = null;
		super.onDestroyView();
	}

	private void initView(View parentView) {
		// TopBar
		kbTitleBar = (KwTitleBar) parentView.findViewById(R.id.layout_title);
		kbTitleBar.setMainTitle("选择写真");
		kbTitleBar.setBackListener(new KwTitleBar.OnBackClickListener() {

			@Override
			public void onBackStack() {
				// 返回
				FragmentNavigator.getInstance().back();
			}
		});
		// 中间Grid
		mBkGridView = (GridView) parentView.findViewById(R.id.poster_bgsel_grid);
		adapter = new PosterSelectBgAdapter(getActivity(), mMusic);
		mBkGridView.setAdapter(adapter);
		mBkGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		mBkGridView.setOnItemClickListener(bgItemClickListener);
		// 加载界面
		loadingView = parentView.findViewById(R.id.poster_bgsel_loading);
		// The spinner is set up only when the loading container exists in the layout.
		if (loadingView != null) {
			ProgressBar pb = (ProgressBar) parentView.findViewById(R.id.commentlist_loadingbar);
			pb.setIndeterminateDrawable(App.getInstance().getResources().
					getDrawable(R.drawable.loading));
			pb.setIndeterminate(true);
		}
	}

	private void showLoading() {
		// Loading and grid are shown one at a time: showLoading hides the grid, and showContent
		// hides loading.
		hideContent();
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.INVISIBLE);
		}
	}

	private void hideContent() {
		if (mBkGridView != null) {
			mBkGridView.setVisibility(View.INVISIBLE);
		}
	}

	private void showContent() {
		hideLoading();
		if (mBkGridView != null) {
			mBkGridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles both real downloads and the direct call made for already downloaded items, in which
	 * request and result are both null.
	 */
	private HttpNotifyListener Downinglistener = new HttpNotifyListener() {
		@Override
		public void IHttpNotifyStart(HttpRequest request, int totalsize, HttpResult result) {// 下载开始回调
		}

		@Override
		public void IHttpNotifyProgress(HttpRequest request, int position, int addsize, byte[] data, int totalsize) {// 下载进度回调
			if (adapter != null) {
				adapter.setDowningPosition(addsize, position);
			}
		}

		@Override
		public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {// 下载结束回调
			if(adapter==null){
				return;
			}
			PosterPictureInfo mbPi = adapter.getDownedItem();
			// Bytes are cached under the song key only after a successful download; the direct
			// call passes a null result, so an item that is already on disk is not cached again.
			if (result != null && result.isSuccess()) {
				byte[] fileData = FileUtils.readBytes(mbPi.downSaveFilePath);
				if (fileData != null) {
					BackgroudPicCacheHelper.savePicCacheWithUrl(BackgroudPicCacheHelper.getSongKey(mMusic), mbPi.bigUrl, fileData);
				}
			}
			// The adapter's pending item is cleared before navigating, so the grid accepts taps
			// again.
			adapter.clearDowningItem();
			if (mbPi != null) {//选中写真回调
				UserManager.getPosterManager().selectPictureToPoster(mbPi);
				FragmentNavigator.getInstance().back();
				if (sentences != null) {
					// A local picture is decoded from its own path and a downloaded one from its
					// saved file, both at screen size. If the saved file is missing, no page is
					// opened.
					if(mbPi.isLocalBtn){
						Bitmap bitmap = BitmapUtils.decodeSampledBitmap(mbPi.localFilePath, DisplayUtils.screenWidth, DisplayUtils.screenHeight);
						JumperUtils.jumpToArtistPicFragment(mMusic,bitmap,sentences);
					}else if(FileUtils.isFileExists(mbPi.downSaveFilePath)){
						Bitmap bitmap = BitmapUtils.decodeSampledBitmap(mbPi.downSaveFilePath, DisplayUtils.screenWidth, DisplayUtils.screenHeight);
						JumperUtils.jumpToArtistPicFragment(mMusic,bitmap, sentences);
					}
				}
			}
		}

		@Override
		public void IHttpNotifyFailed(HttpRequest req, HttpResult result) {
			// A failed download only clears the pending item; the selection and navigation steps
			// in finish do not run.
			if(adapter!=null){
				adapter.clearDowningItem();
			}
		}
	};

	/** 写真列表数据观察者 */
	private PosterObserver posterObserver = new PosterObserver() {

		@Override
		public void onPosterPictureSuccess(List<PosterPictureInfo> picList) {
			isLoading = false;
			// New items are appended to what the adapter already holds, and the grid is then
			// revealed.
			adapter.addList(picList);
			adapter.notifyDataSetChanged();
			showContent();
		}

		@Override
		public void onPosterPictureFailed(int errorCode, String errorMsg) {
			isLoading = false;
			// On failure the grid is still shown, so the local-picture entry stays usable.
			ActivityHelper.endLocalPicking(PosterBgSelectFragment.this.getActivity());
			// 显示网络错误的信息
			ToastUtils.show("当前无法获取写真，请使用本地图片或稍后重试");
			showContent();// 隐藏加载界面
		}
	};

	/**
	 * 点击背景列表回调 选中，下载，到写海报界面，清空数据
	 */
	private AdapterView.OnItemClickListener bgItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(adapter==null){
				return;
			}
			// Only one download runs at a time; taps during a download are refused with a toast.
			if(adapter.isDowning()){
				ToastUtils.show("下载完后再点击");
				return;
			}
			final PosterPictureInfo item = (PosterPictureInfo) adapter.getItem(position);
			if(item!=null){
				if(item.isLocalBtn){
					openLocalAlbums();
				}else{
					adapter.setSelectPosition(position);
					adapter.notifyDataSetChanged();
					// An item whose file is already downloaded skips the network and runs the
					// finish path directly with null arguments.
					if(adapter.isDownedItem(item)){
						adapter.setDownItem(item);
						if(Downinglistener!=null){
							Downinglistener.IHttpNotifyFinish(null, null);
						}
					}else{
						// The download starts only after the user confirms in the network dialog;
						// dismissing it leaves the item selected but not downloaded.
						WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
							@Override
							public void onClickConnnet() {
								adapter.startDownload(item,Downinglistener);
							}
						});
					}
				}
			}
		}
	};

	/**
	 * 打开系统相册
	 */
	private void openLocalAlbums() {
		// Marks local picking and the foreground flag before launching the picker;
		// onActivityResult reverses both.
		ActivityHelper.beginLocalPicking(this.getActivity());
		AppInfo2.setAppForeground(this.getActivity(), true);
		Intent intent = UriUtils.createPickImageIntent(this.getActivity());
		// If no pick intent can be built, nothing is launched, and the flags stay set until the
		// next activity result.
		if (intent != null) {
			startActivityForResult(intent, CROP_POSTER);
		}
	}

	/**
	 * 返回本地图片数据
	 */
	private void getLocalPicturePath(Intent data) {
		// A cancelled pick with no data does nothing. Otherwise the picked path becomes a local
		// picture that is selected directly, without download or caching.
		if (data != null) {
			String path = UriUtils.getPathFromUri(this.getActivity(), data.getData());
			PosterPictureInfo newPicT = PosterPictureInfo.buildLocalPictureInfo(path);
			UserManager.getPosterManager().selectPictureToPoster(newPicT);
			// Going back is posted through ObserverCenter as a task instead of running inside
			// onActivityResult; this path never opens the artist picture page.
			ObserverCenter.getInstance().postTask(100, new ObserverCenter.Task2() {
				@Override
				public void call() {
					FragmentNavigator.getInstance().back();
				}
			});
		}
	}
}
