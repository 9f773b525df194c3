/*
 * Hosts a WebView payment page whose URL, title and pending purchase data are handed in through
 * setters before the view exists, and acts on purchase results afterwards. onCreate attaches a pay
 * observer and a user-info observer, and onDestroy detaches them. onCreateView copies the pay
 * lists, action types and album data into a KwJavaScriptInterfaceEx registered as "KuwoInterface",
 * then loads the page only when the network allows it. When a purchase succeeds, the pay observer
 * reads musicData and starts downloads, playback or export, and may queue a cost deduction. A
 * shared KwTipView and loading view show the error, wifi-only and loading states for the load,
 * reload and back paths.
 */
package cn.zenrevik.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.WebWindow;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.player.App;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.dialog.musicpack.MusicPackDialogControl;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

import app.log.AppLogger;
import app.core.log.stat.StatDefs;
import app.log.StatLogger2;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.messages.ObserverCenter.Task2;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.KwPayObserver;
import app.core.mod.observer.adapter.KwPayObserverAdapter;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.vip.charge.ChargeManager;
import app.vip.charge.DownloadVipHelper;
import app.core.vip.charge.FeedStatistics;
import app.vip.charge.MusicChargeUtils;
import app.vip.charge.PayConstants;
import app.vip.bind.BindKwAccountMgr;
import app.cost.deduct.CostDeducter;
import app.cost.deduct.PayManager;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;

@SuppressLint("NewApi")
public class WebPayFragment extends BaseFragment implements ShowLoadObserver,
		WebWindow, KwTipView.OnButtonClickListener {
	private static final String TAG = "WebPayFragment";
	public static final String Tag = "WebPayFragment";
	public static int fTagIndex = 0;

	/** 在线播放付费信息 */
	public List<Music> payPlayMusics, payVipPlayMusics;

	/** 下载付费信息 */
	public List<Music> payDownloadMusics, payVipDownloadMusics;

	private List<Music> payExportMusics;

	/** 下载类型 */
	public PayConstants.PayAction downloadActionType;

	/** 在线播放类型 */
	public PayConstants.PayAction playActionType;

	/** 付费专辑 */
	public List<AlbumInfo> payAlbumInfos;

	/** 是否专辑购买 */
	public boolean isAlbumBuy;

	/** 待处理的计费数据 */
	public MusicChargeData musicData;

	private KwTitleBar mTitleBar;
	private String url = null;
	private String title = null;

	private WebView webView = null;
	private View loadingView = null;
	/**
	 * Stays true until the title-bar back path sends its close feed with code 1, so onDestroy
	 * sends the code 3 feed only when the fragment was closed another way.
	 */
	private boolean feedWebView = true;
	/**
	 * Tells the loaded page about a login result, sending "1" on success and "0" on failure;
	 * nothing is sent while jsInterface is null, for example after onDestroy.
	 */
	private UserInfoObserver userInfoObserver = new UserInfoObserver() {

		@Override
		public void IUserInfoMgrObserver_OnLogin(boolean result, String name,
				String pic) {
			// 刷新网页中的登录状态
			if (jsInterface != null) {
				if (result == true) {
					jsInterface.refreshWebLoginMsg("1");
				} else {
					jsInterface.refreshWebLoginMsg("0");

				}
			}
		}

	};
	/**
	 * Stores the pending charge whose type kwPayObserver switches on after a purchase event, so it
	 * must be set before that event arrives; with null data the success handlers return right
	 * after setting the bind flags.
	 */
	public void setData(MusicChargeData musicData) {
		this.musicData = musicData;
	}
	@SuppressWarnings("deprecation")
	private KwPayObserver kwPayObserver = new KwPayObserverAdapter() {

		@Override
		public void IKwPay_BuyVip_Success(String ftype) {
			BindKwAccountMgr.getInstance().setPayVipFlag();
			BindKwAccountMgr.getInstance().showBindDialogIfNeeded(
					BindKwAccountMgr.TYPE_PAY);
			MusicChargeUtils.retryCount = 1;
			MusicChargeUtils.loadVipInfoWithRetry(0);
			if (musicData == null) {
				return;
			}
			switch (musicData.getType()) {
				case SINGLE_DOWNLOAD: {
					final DownloadChargeData finalData = (DownloadChargeData) musicData;
					if (finalData.getMusics().size() > 0) {
						// Runs after 500 ms; the first music gets its encrypted flag refreshed and
						// is downloaded with isTakeOff true, so a cost deduction is queued once
						// the download step has run.
						ObserverCenter.getInstance().runDelayed(500, new Task2() {
							@Override
							public void call() {
								Music music = finalData.getMusics().get(0);
								DownloadVipHelper.updateEncryptedFlag(music);
								downloadSingMusic(music, finalData.qualityIndex, true);
							}
						});

					}
				}
					break;
				case SINGLE_LISTEN: {
					List<Music> list = musicData.getMusics();
					// Starts playback at index 0 of the pending list; a null or empty list plays
					// nothing.
					if (list != null && list.size() > 0)
						MusicChargeUtils.playWithWifiLimit(0, list);
				}
					break;
				case BATCH_DOWNLOAD: {
					final DownloadChargeData finalData = (DownloadChargeData) musicData;
					final List<Music> musics = finalData.getMusics();
					ObserverCenter.getInstance().runDelayed(500, new Task2() {
						@Override
						public void call() {
							for (Music music : musics) {
								DownloadVipHelper.updateEncryptedFlag(music);
							}
							downloadBatchMusic(musics, finalData.qualityIndex, true);
						}
					});
				}
					break;
				default:
					break;
			}

			// Reached only when musicData is non-null, including for types the switch ignores; a
			// null musicData returns earlier and leaves the stored flag untouched.
			ConfigStore.setBoolValue("", "temporary_receive_vip",false, false);
		}

		@Override
		public void IKwPay_BuyMusics_Success(List<Music> musics, String ftype,
				PayConstants.UsageKind usage_k, boolean is_need_buy) {
			BindKwAccountMgr.getInstance().setPaySongFlag();
			BindKwAccountMgr.getInstance().showBindDialogIfNeeded(
					BindKwAccountMgr.TYPE_PAY);
			if (musicData == null) {
				return;
			}
			switch (musicData.getType()) {
				case SINGLE_PAY:
				case SINGLE_DOWNLOAD: {
					DownloadChargeData finalData = (DownloadChargeData) musicData;
					if (finalData.getMusics().size() > 0) {
						Music music = finalData.getMusics().get(0);
						music.payFlag = 0;
						downloadSingMusic(music, finalData.qualityIndex, false);
					}
				}
					break;
				case EXPORT: {
					final DownloadChargeData finalData = (DownloadChargeData) musicData;
					if (finalData.getMusics().size() > 0) {
						DownloadVipHelper.exportMusic(finalData.getMusics().get(0));
					}
				}
					break;
				case BATCH_DOWNLOAD: {
					final DownloadChargeData finalData = (DownloadChargeData) musicData;
					// Sorts the pending list in place with Music.SORT_COMPARATOR, so the batch is
					// queued in comparator order and musicData sees the new order too.
					Collections.sort(finalData.getMusics(), Music.SORT_COMPARATOR);
					List<Music> musics2 = finalData.getMusics();
					for (Music music : musics2) {
						music.payFlag = 0;
					}
					downloadBatchMusic(musics2, finalData.qualityIndex, false);
				}
					break;
				default:
					break;
			}

			ConfigStore.setBoolValue("", "temporary_receive_vip", false,false);
		}

		@Override
		public void IKwPay_ClientBuy_Success(String url) {
			if (FragmentNavigator.getInstance().getTopFragment() != WebPayFragment.this) {
				return;
			}
			if (!TextUtils.isEmpty(url)
					&& (url.toLowerCase().startsWith("http://") || url
							.toLowerCase().startsWith("https://"))) {
				doRefresh(url);
			}
		}

		@Override
		public void IKwPay_BuyAlbums_Success(List<AlbumInfo> response,
				String ftype) {
			if (payAlbumInfos != null && payAlbumInfos.size() > 0
					&& jsInterface != null) {
				jsInterface.isVipPayFinished();
			}
		}

	};

	/**
	 * With no network a toast is shown; on a wifi-only connection the tip view is shown instead of
	 * loading; otherwise loadUrl stores the URL and loads it.
	 */
	public void doRefresh(String url) {
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils.showToast(getString(R.string.network_no_available));
			return;
		}
		if (NetworkStateUtil.isOnlyWifiConnect()) {
			showWifiOnlyView(true);
		} else {
			loadUrl(url);
		}
	}

	/**
	 * Returns early once the fragment has lost its activity or is detached. It also replaces the
	 * stored url, so later retries and close feeds use this address.
	 */
	private void loadUrl(String geturl) {
		if (getActivity() == null || isDetached()) {
			return;
		}
		if (mKwTipView != null) {
			mKwTipView.hideTip();
		}
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);

			url = geturl;
			webView.loadUrl(geturl);
			webView.requestFocus();
		}
	}

	/**
	 * lastCheckId indexes QUALITYS; for example 2 selects Q_HIGH. The work runs only when the user
	 * confirms in the wifi-limit dialog. The toast depends on whether addTasks reports anything
	 * was added, and with isTakeOff the whole list is queued for cost deduction 6000 ms later.
	 */
	private void downloadBatchMusic(final List<Music> musics,
			final int lastCheckId, boolean isTakeOff) {
		WifiLimitHelper
				.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

					@Override
					public void onClickConnnet() {
						StatLogger2.sendLog(StatDefs.StatEvent.ADDTODOWN.toString(),
								"DOWN" + "TYPE:" + "LIST");
						if (UserManager.getDownloadMgr().addTasks(musics,
								QUALITYS[lastCheckId])) {
							ToastUtils.showToast("开始下载");
						} else {
							ToastUtils.showToast("歌曲文件已下载");
						}
						if (!isTakeOff)
							return;
						ObserverCenter.getInstance().runDelayed(6000, new Task2() {

							@Override
							public void call() {
								CostDeducter.getInstance().enqueue(musics);
							}
						});
					}
				});
	}

	/**
	 * The callback runs only after the user confirms in the wifi-limit dialog. A quality index
	 * outside 0..4, for example 5, returns before adding a task or queuing a deduction. addTask
	 * result 0 means started, -2 means already downloaded, and any other value is shown as an
	 * existing task. If no download manager is returned, the add is skipped but the deduction with
	 * isTakeOff is still queued.
	 */
	private void downloadSingMusic(final Music music, final int lastCheckId,
			boolean isTakeOff) {
		WifiLimitHelper
				.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

					@Override
					public void onClickConnnet() {
						IDownloadMgr dlmgr = UserManager.getDownloadMgr();
						if (dlmgr != null) {

							StatLogger2.sendMusicLog(StatDefs.StatEvent.ADDTODOWN.toString(),
									music, "DOWN" + "TYPE:" + "SINGLE");

							int idx = lastCheckId;
							if (idx < 0 || idx >= 5) {
								return;
							}
							int err = dlmgr.addTask(music,
									QUALITYS[lastCheckId], true);
							if (err == 0) {
								ToastUtils.showToast("开始下载");
							} else if (-2 == err) {
								ToastUtils.showToast("歌曲文件已下载");
							} else {
								ToastUtils.showToast("下载任务已存在");
							}
						}
						if (!isTakeOff)
							return;
						ObserverCenter.getInstance().runDelayed(6000, new Task2() {

							@Override
							public void call() {
								List<Music> musics = new ArrayList<Music>();
								musics.add(music);
								CostDeducter.getInstance().enqueue(musics);
							}
						});
					}
				});
	}

	public String getTitleEx() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The position in this array is the quality index used by both download helpers, so its five
	 * entries match the 0..4 range check in downloadSingMusic.
	 */
	private final static DownloadProxy.Quality[] QUALITYS = {
			DownloadProxy.Quality.Q_AUTO, DownloadProxy.Quality.Q_LOW,
			DownloadProxy.Quality.Q_HIGH, DownloadProxy.Quality.Q_PERFECT,
			DownloadProxy.Quality.Q_LOSSLESS, };

	/**
	 * Set when the first chooser launch failed and the fallback chooser was started;
	 * onActivityResult then ignores one RESULT_CANCELED instead of answering the upload callback.
	 */
	private boolean mCaughtActivityNotFoundException;

	public static final int FILECHOOSER_RESULTCODE = 1011;

	/**
	 * Upload callback from the page's file input, answered once in onActivityResult with the
	 * chosen Uri, or null when nothing was chosen.
	 */
	public ValueCallback<Uri> mUploadMessage;

	/**
	 * Source tag copied into the JavaScript interface in onCreateView, so it must be set before
	 * the view is created.
	 */
	private String pagePsrc;

	/**
	 * Each openFileChooser overload stores the callback and launches the same default chooser; the
	 * accept type and capture arguments are not consulted.
	 */
	class KwWebChromeClient extends WebChromeClient {
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startIntentActivity(createDefaultOpenableIntent());
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startIntentActivity(createDefaultOpenableIntent());
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startIntentActivity(createDefaultOpenableIntent());
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			AppLogger.logToDebugFile(TAG, "onProgressChanged:" + newProgress);
		}
	};

	/**
	 * On ActivityNotFoundException it sets mCaughtActivityNotFoundException and retries with the
	 * default chooser; if that also fails, only a toast is shown.
	 */
	private void startIntentActivity(Intent intent) {
		try {
			startActivityForResult(intent, FILECHOOSER_RESULTCODE);
		} catch (ActivityNotFoundException e) {
			try {
				// No installed app was able to handle the intent that
				// we sent, so fallback to the default file upload control.
				mCaughtActivityNotFoundException = true;
				startActivityForResult(createDefaultOpenableIntent(),
						FILECHOOSER_RESULTCODE);
			} catch (ActivityNotFoundException e2) {
				// Nothing can return us a file, so file upload is dead.
				ToastUtils.showToast("上传文件失败");
			}
		}
	}

	/**
	 * The chooser's main intent picks any openable file type, and the camera and camcorder
	 * captures are offered as extra choices.
	 */
	private Intent createDefaultOpenableIntent() {
		// Create and return a chooser with the default OPENABLE
		// actions including the camera and camcorder.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");

		Intent chooser = createChooserIntent(createCameraIntent(),
				createCamcorderIntent());
		chooser.putExtra(Intent.EXTRA_INTENT, i);
		return chooser;
	}

	private Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "选择要上传的文件");
		return chooser;
	}

	/**
	 * Creates DCIM/browser-photos if needed and names the photo by the current time in
	 * milliseconds, for example 1700000000000.jpg. The path is kept in mCameraFilePath because a
	 * camera given EXTRA_OUTPUT returns no data in its result.
	 */
	private Intent createCameraIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String path = null;
		File externalDataDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File cameraDataDir = new File(externalDataDir.getAbsolutePath()
				+ File.separator + "browser-photos");
		cameraDataDir.mkdirs();
		path = cameraDataDir.getAbsolutePath()
				+ File.separator
				+ System.currentTimeMillis() + ".jpg";
		mCameraFilePath = path;
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileUtils.getFileUri(App.getInstance(), new File(path)));
		return cameraIntent;
	}

	private Intent createCamcorderIntent() {
		return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	}

	private Intent createSoundRecorderIntent() {
		return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	}

	private String mCameraFilePath;

	@Override
	public void setTitle_WebWindow(final String titleTemp) {
		ObserverCenter.getInstance().runOnMainThread(new Task2() {

			@Override
			public void call() {
				setTitleEx(titleTemp);
				mTitleBar.setMainTitle(titleTemp);
			}
		});
	}

	@Override
	public void setResume_Reload(boolean b) {
	}

	@Override
	public void showDialogEx(String type, String obj) {
	}

	@Override
	public void cancelLoad() {
		showLoading(false);
	}

	@Override
	public void showLoad() {
		showLoading(true);
	}

	@Override
	public void webCommand_WebWindow(String commandName) {
		if (TextUtils.isEmpty(commandName))
			return;
		if ("hideloading".equals(commandName)) {
			ObserverCenter.getInstance().runOnMainThread(new Task2() {

				@Override
				public void call() {
					showLoading(false);
				}
			});
		}
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			AppLogger.logToDebugFile(TAG, "onPageStarted:" + url);
			showLoading(true);
			if (NetworkStateUtil.isOnlyWifiConnect()) {
				showWifiOnlyView(true);
			} else {
				showWifiOnlyView(false);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			return result;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			AppLogger.logToDebugFile(TAG, "onPageFinished:" + url);
			showLoading(false);
			boolean hasError = false;
			if (Build.VERSION.SDK_INT == 16) {
				// On API 16, skip super.onPageFinished when the url cannot be parsed.
				try {
					URLEncodedUtils.parse(new URI(url), (String) null);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (final IllegalArgumentException e) {
					hasError = true;
				}
			}
			if (!hasError) {

				super.onPageFinished(view, url);
			}
			if (view != null) {
				view.loadUrl("javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}");
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			showLoading(false);
			if (errorCode == -10) {
				// 不支持的URL方案，交给外部应用打开
				try {
					Intent in = new Intent(Intent.ACTION_VIEW,
							Uri.parse(failingUrl));
					startActivity(in);
					return;
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				showError();
			}
			AppLogger.logToDebugFile(TAG, "网页加载错误：错误码：" + errorCode + "错误描述："
					+ description + "错误网址：" + failingUrl);
		}
	}

	/**
	 * Passing true only fills in the tip's image, text and button, while false hides the tip.
	 */
	private void showWifiOnlyView(boolean b) {
		if (b) {
			if (mKwTipView != null) {
				mKwTipView.setTipImage(R.drawable.net_unavailable);
				mKwTipView.setTopTextTip(R.string.list_onlywifi);
				mKwTipView.setBottomButtonText(R.string.set_net_connection);
			}
		} else {
			mKwTipView.hideTip();
		}
	}

	/**
	 * Offers a retry button and hides both the WebView and the loading view, so only the tip is
	 * visible until a reload shows the WebView again.
	 */
	private void showError() {
		if (mKwTipView != null) {
			mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error,
					-1, R.string.retry_text, -1);
		}

		if (webView != null) {
			webView.setVisibility(View.GONE);
		}

		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新当前网页
	 */
	private void webViewReload() {
		if (getActivity() == null || isDetached()) {
			return;
		}
		if (mKwTipView != null) {
			mKwTipView.hideTip();
		}
		if (webView != null) {
			if (!TextUtils.isEmpty(webView.getUrl())) {
				webView.setVisibility(View.VISIBLE);

				webView.reload();
				webView.requestFocus();
			}
		}
	}

	private KwJavaScriptInterfaceEx jsInterface;

	private KwTipView mKwTipView;

	@Override
	public void onBottomButtonClick(View v) {

		if (NetworkStateUtil.isAvailable()) {

			if (NetworkStateUtil.isOnlyWifiConnect()) {
				OnlineUtils.showWifiOnlyDialog(getActivity(),
						new OnClickConnectListener() {

							@Override
							public void onClickConnect() {
								doRefresh();
							}
						});
			} else {
				loadUrl();
			}
		} else {

			ToastUtils.showToast(getString(R.string.network_no_available));
		}
	}

	/**
	 * Unlike doRefresh(String), it passes no new URL, so loadUrl() picks the page to load.
	 */
	private void doRefresh() {
		if (NetworkStateUtil.isAvailable()) {
			if (NetworkStateUtil.isOnlyWifiConnect()) {
				showWifiOnlyView(true);
			} else {
				loadUrl();
			}
		} else {
			ToastUtils.showToast(getString(R.string.network_no_available));
		}
	}

	/**
	 * Prefers the WebView's current URL over the stored one, so after in-page navigation a retry
	 * reloads the page the user was on; the stored url is used only when the WebView has none.
	 */
	private void loadUrl() {
		if (getActivity() == null || isDetached()) {
			return;
		}
		if (mKwTipView != null) {
			mKwTipView.hideTip();
		}
		String url = null;
		if (webView != null) {
			url = webView.getUrl();
		}
		if (TextUtils.isEmpty(url)) {
			url = this.url;
		}

		if (webView != null) {
			webView.setVisibility(View.VISIBLE);

			webView.loadUrl(url);
			webView.requestFocus();
		}
	}

	private void showLoading(boolean isShow) {
		if (loadingView != null) {
			loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void Pause() {
		super.Pause();
		try {
			Method m = webView.getClass().getMethod("onPause");
			m.invoke(webView);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		getActivity();

	}

	@Override
	public void Resume() {
		super.Resume();
		try {
			Method m = webView.getClass().getMethod("onResume");
			m.invoke(webView);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		if (jsInterface != null) {
			jsInterface.checkWXSignSatae();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (Activity.RESULT_CANCELED == resultCode && mCaughtActivityNotFoundException) {
				// Couldn't resolve an activity, we are going to try again so
				// skip
				// passing the result for now.
				mCaughtActivityNotFoundException = false;
				return;
			}

			Uri result = null;
			if (data != null && resultCode == Activity.RESULT_OK) result = data.getData();

			// As we ask the camera to save the result of the user taking
			// a picture, the camera will do this as requested. But because
			// we've passed it a Uri, it provides no data back to
			// us, and instead just returns 'RESULT_OK'. If we receive
			// RESULT_OK
			// then we check to see if we have the uri that we last passed
			// to
			// the camera. If it is there then we assume it was taken and
			// return
			// it to the callback.
			if (result == null && resultCode == Activity.RESULT_OK) {
				File cameraFile = new File(mCameraFilePath);
				if (cameraFile.exists()) {
					result = Uri.fromFile(cameraFile);
					// Broadcast to the media scanner that we have a new photo
					// so it will be added into the gallery for the user.
					getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
				}
			}

			mUploadMessage.onReceiveValue(result);
			mCaughtActivityNotFoundException = false;

		} else if (requestCode == 29) {
			if (jsInterface != null) {
				ObserverCenter.getInstance().runDelayed(500, new Task2() {

					@Override
					public void call() {
						jsInterface.getGPSLocation();
					}
				});
			}
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_KWPAY, kwPayObserver);
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);

	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_web, container, false);
		mTitleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
		if (webView != null) {
			try {
				webView.setLayerType(View.LAYER_TYPE_NONE, null);
			} catch (Throwable e) {
			}
			webView.removeAllViews();
			webView.destroy();
			webView.destroy();
			webView = null;
		}
		webView = (WebView) view.findViewById(R.id.webView);
		webView.setBackgroundColor(0);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new KwWebChromeClient());
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		String agent = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(agent + "/ kuwopage");
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Page downloads are not fetched here; the URL is handed to an external app, and
				// any failure to launch one is only printed.
				AppLogger.logToDebugFile(TAG, "onDownloadStart:" + url);
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
			}
		});

		jsInterface = new KwJavaScriptInterfaceEx(this);
		jsInterface.setPsrc(this.pagePsrc);
		jsInterface.setLoadObserver(this);

		// While payment is not finished and the page has history, back navigates inside the page
		// and may start the music pack task. Otherwise it sends close feed code 1, clears
		// feedWebView so onDestroy does not send code 3, closes the fragment and hides the charge
		// entry.
		mTitleBar.setMainTitle(this.title).
		setBackListener(new KwTitleBar.OnBackClickListener() {

			@Override
			public void onBackStack() {
				if (jsInterface != null && jsInterface.isVipPayFinished()== false &&  
						webView != null && webView.canGoBack()) {
					webView.goBack();
					
					if (!TextUtils.isEmpty(jsInterface.payTypeName) && 
							!ChargeManager.getInstance().isShowing()) {
						
						MusicPackDialogControl.getInstance().startMusicPackTaskWebClose(jsInterface.payTypeName);
					}					
				} else {
					FeedStatistics.sendWebFeed(jsInterface, url, 1);// WEB界面关闭
					feedWebView = false;
					FragmentNavigator.getInstance().closeFragment();

					if (ChargeManager.getInstance().isShowing()) {
						ChargeManager.getInstance().hide();
					}
				}
			}
		});
		jsInterface.setIsAlbumBuy(this.isAlbumBuy);
		// Only non-empty lists and non-null action types are passed on, so the interface keeps
		// whatever it holds by default for anything missing.
		if (payPlayMusics != null && payPlayMusics.size() > 0) {
			jsInterface.setPayPlayMusics(payPlayMusics);
		}
		if (payDownloadMusics != null && payDownloadMusics.size() > 0) {
			jsInterface.setPayDownloadMusics(payDownloadMusics);
		}

		if (payVipDownloadMusics != null && payVipDownloadMusics.size() > 0) {
			jsInterface.setVipPayDownloadMusics(payVipDownloadMusics);
		}
		if (payVipPlayMusics != null && payVipPlayMusics.size() > 0) {
			jsInterface.setVipPayPlayMusics(payVipPlayMusics);
		}

		if (downloadActionType != null) {
			jsInterface.setDownloadActionType(downloadActionType);
		}
		if (playActionType != null) {
			jsInterface.setPlayActionType(playActionType);
		}
		if (payAlbumInfos != null) {
			jsInterface.setAlbumInfos(payAlbumInfos);
		}
		webView.addJavascriptInterface(jsInterface, "KuwoInterface");

		loadingView = view.findViewById(R.id.web_loading);

		mKwTipView = ((KwTipView) view.findViewById(R.id.kw_tip_view));
		mKwTipView.setOnButtonClickListener(this);
		if (!NetworkStateUtil.isAvailable()) {

			showError();
		} else {
			if (NetworkStateUtil.isOnlyWifiConnect()) {
				showWifiOnlyView(true);
			} else {
				loadUrl();

			}
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	public void setVipPayDownloadMusics(List<Music> vipPayDownloadMusics) {
		this.payVipDownloadMusics = vipPayDownloadMusics;
	}

	public void setVipPayPlayMusics(List<Music> vipPayPlayMusics) {
		this.payVipPlayMusics = vipPayPlayMusics;
	}

	public void setPayDownloadMusics(List<Music> payDownloadMusics) {
		this.payDownloadMusics = payDownloadMusics;
	}

	public void setPayPlayMusics(List<Music> payPlayMusics) {
		this.payPlayMusics = payPlayMusics;
	}

	public void setPayAlbumInfos(List<AlbumInfo> payAlbumInfos) {
		this.payAlbumInfos = payAlbumInfos;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleEx(String title) {
		this.title = title;
	}

	@Override
	public void onDestroy() {
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_KWPAY, kwPayObserver);
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		this.loadingView = null;
		if(feedWebView){
			FeedStatistics.sendWebFeed(jsInterface, url, 3);// WEB界面关闭
		}
		// 页面关闭且充值入口未显示时，启动音乐包任务
		if(jsInterface!= null && !TextUtils.isEmpty(jsInterface.payTypeName)&& !ChargeManager.getInstance().isShowing()){
			MusicPackDialogControl.getInstance().startMusicPackTaskWebClose(jsInterface.payTypeName);
		}
		
		if (jsInterface != null) {
			jsInterface.Releace();
			jsInterface.setLoadObserver(null);
			jsInterface.setWebWindow(null);			
			jsInterface = null;
		}
		if (webView != null) {
			try {
				webView.setLayerType(View.LAYER_TYPE_NONE, null);
			} catch (Throwable e) {
			}
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		PayManager.getInstance().cancelHttp();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		case KeyEvent.KEYCODE_BACK:
			if (jsInterface!= null && jsInterface.isVipPayFinished()== false &&  
					webView != null && webView.canGoBack()
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				webView.goBack();
				
				if (!TextUtils.isEmpty(jsInterface.payTypeName) && 
						!ChargeManager.getInstance().isShowing()) {							
						MusicPackDialogControl.getInstance().startMusicPackTaskWebClose(jsInterface.payTypeName);
					}
				return true;
			}
			//当正在充值页面展示的时候，点击返回键，隐藏充值入口
			if(ChargeManager.getInstance().isShowing()){
				ChargeManager.getInstance().hide();
			}
		default:
			break;
		}

		return false;
	}

	@Override
	public void close() {
		super.close();
		if(ChargeManager.getInstance().isShowing()){
			ChargeManager.getInstance().hide();
		}
	}

	@Override
	public Activity getActivity_WebWindow() {
		return getActivity();
	}

	@Override
	public void onWebError_WebWindow() {
		ObserverCenter.getInstance().runOnMainThread(new Task2() {

			@Override
			public void call() {
				showError();
			}
		});
	}

	@Override
	public WebView getWebView_WebWindow() {
		return webView;
	}

	@Override
	public void onTopButtonClick(View v) {
		if (webView != null) {
			if (!NetworkStateUtil.isAvailable()) {

				ToastUtils.showToast(getString(R.string.network_no_available));
				return;
			}
			if (NetworkStateUtil.isOnlyWifiConnect()) {
				showWifiOnlyView(true);
			} else {
				if (webView != null
						&& !TextUtils.isEmpty(webView.getUrl())) {
					webViewReload();
				} else {
					loadUrl();
				}
			}
		}
	}

	public void setIsAlbumBuy(boolean isAlbumBuy) {
		this.isAlbumBuy = isAlbumBuy;
	}

	public void setPagePsrc(String mPsrc) {
		this.pagePsrc = mPsrc;
	}


}
