/*
 * Hosts an X5 web view inside a lazily loaded fragment with a configurable title bar,
 * pull-to-refresh, a loading view and an error/Wi-Fi-only tip view. Callers set flags through
 * setParams and the setters before the view is built; onCreateView reads those flags, configures
 * the web view and either loads right away or waits for lazyLoadData. The page client and chrome
 * client feed page events back into shared fields that drive title-bar transparency, title colour,
 * back navigation and closing. A WebJsBridge carries calls both ways, and observers registered in
 * onCreate forward login, playback and slide-exit events to the page until onDestroy detaches them
 * and destroys the web view.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.NotificationUtils2;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.child.ChildPlayListManagerImpl;
import cn.zenrevik.mod.mobilead.loginwechat.WxLoginHelper;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayControlImpl;
import cn.zenrevik.mod.startheme.base.LazyLoadFragment;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.tingshuweb.web.KwWebView;
import cn.zenrevik.tingshuweb.web.PullToRefreshWebView;
import cn.zenrevik.tingshuweb.web.WebJsBridge;
import cn.zenrevik.tingshuweb.web.WebWindowView;
import cn.zenrevik.tingshuweb.web.command.JsCommands;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.dialog.musicpack.MusicPackDialogControl;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.settings.FeedBackSetInfoFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.web.ShowLoadObserver;
import cn.zenrevik.ui.web.TransparentWebFragment;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.core.base.database.event.MusicEventBus;
import app.log.AppLogger;
import cn.zenrevik.base.log.StatReporter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.PlayMusicListener;
import app.core.mod.observers.user.CloseWebSlideObserver;
import app.core.mod.observers.user.ExternalUserInfoObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.vip.charge.ChargeManager;
import app.core.service.charge.WebCloseReporter;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

/**
 * Title-bar back and right clicks, tip-view button clicks and bridge load requests all arrive here
 * through the implemented listener interfaces.
 */
public class X5WebFragment extends LazyLoadFragment implements WebWindowView, KwTitleBar.OnBackClickListener, KwTitleBar.OnRightClickListener,
		KwTipView.OnButtonClickListener, ShowLoadObserver {

	/**
	 * Set after the first play event has been sent for baseQukuItem, so listenSongObserver sends
	 * at most one per fragment.
	 */
	private boolean musicPlayed;

	private static final String TAG = "X5WebFragment";

	protected PullToRefreshWebView ptrWebView;
	protected KwTitleBar titleBar;
	/**
	 * Holds the error and Wi-Fi-only messages; shown in place of the web view, which is hidden
	 * whenever the tip appears.
	 */
	private KwTipView tipView;
	private RelativeLayout rootLayout;
	/**
	 * True while the second, fallback file-chooser launch is in flight; a cancel in that state
	 * returns without answering uploadCallback.
	 */
	private boolean fileChooserFallback;

	public ValueCallback<Uri> uploadCallback; // 用于回调到网页的，请求本地文件后
	/**
	 * Decremented in onDestroy.
	 */
	public static int instanceCount;

	public boolean isTransparent = false;
	public boolean darkTheme = false;//暗黑主题
	public boolean hideRightIcon = false;
	/**
	 * 1 switches the status bar to dark font, 2 to light font, and any other value leaves it
	 * unchanged (see updateStatusBar).
	 */
	public int statusBarMode = 1;
	public boolean showCloseButton = false;
	public boolean reloadOnResume = false;
	public String from;
	private String pagePsrc;
	private String logSource;
	/**
	 * Set by goBack(true) and cleared by every page start; if the page that starts is firstPageUrl
	 * while this is set, the fragment closes.
	 */
	private boolean goBackPending = false;
	public boolean showLoadingView = true;
	public boolean showRefresh = false;// 是否显示刷新按钮
	/**
	 * A value of -1 means no custom background resource is applied to the root layout.
	 */
	public int backgroundRes = -1;
	protected WebJsBridge jsBridge;
	/**
	 * True when the latest started URL asked for a white or black title colour; titleColor then
	 * holds that ARGB value.
	 */
	private boolean titleColorSet = false;
	public int titleColor = -1;
	private String url = null;

	private String title = null;
	/**
	 * When false, the swipe-back gesture is disabled on resume and the root layout consumes
	 * touches; forced false for landscape pages.
	 */
	private boolean swipeBackAllowed = true;
	/**
	 * Passed to the page with the resume event each time the fragment resumes.
	 */
	private String webExtra = "";
	protected KwWebView webView = null;
	private CommonLoadingView loadingView = null;
	public static final int ORIENTATION_PORTRAIT = 0;
	public static final int ORIENTATION_LANDSCAPE = 1;
	/**
	 * Compared against 1 (ORIENTATION_LANDSCAPE) in Pause and Resume to force landscape while
	 * visible.
	 */
	private int orientationType;

	public static final int REQUEST_CODE_FILE_CHOOSER = 1011;
	public static final int REFRESH_FROM_PULL_DOWN = 1;
	public static final int REFRESH_FROM_PULL_UP = 2;

	public static final String FROM_MAIN_TAB = "mainTab";
	private boolean lazyLoad = false;
	private BaseQukuItem baseQukuItem;
	private boolean hideTitleView = false;
	/**
	 * Cleared by doFinish so that onDestroy does not report the close a second time.
	 */
	private boolean reportOnDestroy = true;
	private long createTime = 0;
	/**
	 * Set each time a camera intent is built; onActivityResult falls back to this file when the
	 * chooser returns OK without data.
	 */
	private String cameraImagePath;

	/** 收集首页面加载耗时统计数据 */
	private long firstPageStartTime = 0;
	private long firstPageFinishTime = 0;

	/**
	 * The first URL seen by onPageStarted; navigating back to it with a back request pending
	 * closes the fragment.
	 */
	private String firstPageUrl = "";

	public int statusColor = -1;
	private boolean transparentTitle;// 沉浸式标题栏
	/**
	 * Last alpha applied to the title-bar background; 255 means opaque and triggers the default
	 * colour scheme.
	 */
	private int currentAlpha = 255;

	/**
	 * Only used after enableTransparentTitle registers it; the vertical scroll offset becomes the
	 * title-bar alpha, so the bar fades in over the first 255 pixels of scroll.
	 */
	private KwWebView.ScrollCallback scrollListener = new KwWebView.ScrollCallback() {
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			if (transparentTitle) {
				setTitleBarAlpha(clampAlpha(t));
			}
		}
	};

	/**
	 * Maps a scroll offset to a valid alpha: 300 gives 255, -5 gives 0 and 120 stays 120.
	 */
	private int clampAlpha(int t) {
		if (t >= 255) {
			return 255;
		} else if (t <= 0) {
			return 0;
		}
		return t;
	}

	/**
	 * The chooser offers the camera and camcorder as initial choices and a generic GET_CONTENT for
	 * any MIME type as its main intent; building it also sets a new cameraImagePath.
	 */
	private Intent createDefaultOpenableIntent() {
		// Create and return a chooser with the default OPENABLE
		// actions including the camera and camcorder.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");

		Intent chooser = createChooserIntent(createCameraIntent(), createCamcorderIntent());
		chooser.putExtra(Intent.EXTRA_INTENT, i);
		return chooser;
	}

	private Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		// Extra intents shown alongside the chooser's main EXTRA_INTENT.
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "选择要上传的文件");
		return chooser;
	}

	private Intent createCamcorderIntent() {
		return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	}

	/**
	 * The photo goes to a timestamped JPEG under a folder in the public DCIM directory, handed to
	 * the camera as a URI from FileUtils.getUriForFile; the result of mkdirs is not checked.
	 */
	@SuppressLint("NewApi")
	private Intent createCameraIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
		cameraDataDir.mkdirs();
		cameraImagePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(App.getInstance(), new File(cameraImagePath)));

		return cameraIntent;
	}

	private Intent createSoundRecorderIntent() {
		return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	}

	public long getCreateTime() {
		return this.createTime;
	}

	@Override
	public void cancelLoad() {
		showLoading(false);
	}

	/**
	 * Stores the flag as well as disabling the gesture, so Resume keeps swipe-back off afterwards.
	 */
	public void closeWebSlideExit() {
		swipeBackAllowed = false;
		setSwipeBackEnable(false);
	}

	protected WebJsBridge createJsBridge() {
		return new WebJsBridge(this);
	}

	/**
	 * Loads the given URL, or the current/stored one when it is null or empty (see loadUrl), only
	 * when the network is up and not blocked by the Wi-Fi-only setting.
	 */
	public void doRefresh(String url) {
		if (NetworkStateUtil.isAvailable()) {
			if (NetworkStateUtil.isWifiOnlyBlocked()) {
				this.showWifiOnlyView(true);
			} else {
				loadUrl(url);
			}
		} else {
			ToastUtils.show(this.getString(R.string.network_no_available));
		}
	}

	/**
	 * Unlike doRefresh(String), reloads without any network or Wi-Fi-only check.
	 */
	public void doRefresh() {
		if (webView != null) {
			webView.reload();
		}
	}

	@Override
	@SuppressLint("SourceLockedOrientationActivity")
	public void Pause() {
		super.Pause();
		if (orientationType == 1 && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		try {
			java.lang.reflect.Method m = webView.getClass().getMethod("onPause");
			m.invoke(webView, (Object[]) null);
			if (null != jsBridge) {
				jsBridge.dispatchEvent("pause", "");
				jsBridge.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getActivity();
	}

	@Override
	@SuppressLint("SourceLockedOrientationActivity")
	public void Resume() {
		if (orientationType == 1) {
			if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		if (reloadOnResume) {
			webView.reload();
		}
		if (showCloseButton) {
			setSwipeBackEnable(false);
		} else {
			if (swipeBackAllowed == false) {
				setSwipeBackEnable(false);
			}
		}
		if (null != jsBridge) {
			jsBridge.callJs("webResume", "");
			jsBridge.dispatchEvent("resume", webExtra);
			jsBridge.onResume();
		}
		try {
			java.lang.reflect.Method m = webView.getClass().getMethod("onResume");
			m.invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only acts on API 17 when accessibility is enabled: it invokes the manager's hidden setState
	 * with 0 by reflection, and any reflection failure is ignored.
	 */
	private void disableAccessibility() {
		if (Build.VERSION.SDK_INT == 17) {
			Activity activity = getActivity();
			if (null == activity)
				return;
			try {
				AccessibilityManager am = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
				if (null == am || !am.isEnabled()) {
					return;
				}
				Method setState = am.getClass().getDeclaredMethod("setState", int.class);
				setState.setAccessible(true);
				// 在其中设定参数为0即可实现
				setState.invoke(am, 0);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * The flag is passed to WebCloseReporter: 1 comes from the back stack, 2 from the right title
	 * button and 3 from returning to the first page.
	 */
	private void doFinish(int flag) {
		// For this one title, with the notify preference off and notifications disabled, a
		// notification dialog is shown and the page stays open.
		if ("积分".equals(title) && !ConfigStore.getBoolean("", "key_pref_open_notify_key", false) && !NotificationUtils2.isNotificationEnabled(MainActivity.getInstance())) {
			UIUtils.showNotificationDialog(MainActivity.getInstance());
			return;
		}

		// Hides the soft keyboard from the focused view before the fragment is popped.
		if (getActivity() != null) {
			Context img = getActivity();
			View view = getActivity().getCurrentFocus();
			InputMethodManager im = (InputMethodManager) img.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (view != null && im != null) {
				im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		WebCloseReporter.report(jsBridge, url, flag);
		reportOnDestroy = false;
		FragmentNavigator.getInstance().back();
	}

	/**
	 * Only a true waitWeb lets onPageStarted close the fragment when the history reaches
	 * firstPageUrl; with no web view the flag is cleared at once.
	 */
	private void goBack(boolean waitWeb) {
		goBackPending = waitWeb;
		if (null != webView) {
			webView.goBack();
		} else {
			goBackPending = false;
		}
	}

	@Override
	public String getCurrentUrl() {
		// Returns the from value set by arguments or params, not the address of the loaded page.
		return from;
	}

	public void stopRefresh() {
		if (ptrWebView != null) {
			ptrWebView.onRefreshComplete();
		}
	}

	@Override
	public void lazyLoadData() {
		if (!lazyLoad) {
			return;
		}
		if (!NetworkStateUtil.isAvailable()) {
			showError();
		} else {
			if (NetworkStateUtil.isWifiOnlyBlocked()) {
				this.showWifiOnlyView(true);
			} else {
				loadUrl(null);
			}
		}
	}

	/**
	 * 设置导航栏颜色
	 */
	private void updateTitleBarColor() {
		if (titleBar == null) {
			return;
		}
		if (255 == currentAlpha) {
			resetTitleBarColor();
			return;
		}
		if (titleColorSet) {
			if (!titleBarDefault) {
				return;
			}
			titleBarDefault = false;
			UIUtils.applyColor(titleBar.getLeftIcoBtn(), titleColor);
			UIUtils.applyColor(titleBar.getRightIcoBtn(), titleColor);
			titleBar.setMainTitleColor(titleColor);
			updateStatusBar();
		} else {
			resetTitleBarColor();
		}
	}

	private void updateStatusBar() {
		if (statusBarMode == 1) {
			NotificationUtils2.setStatusBarDarkFont(MainActivity.getInstance());
		} else if (statusBarMode == 2) {
			NotificationUtils2.setStatusBarLightFont(MainActivity.getInstance());
		}
	}

	/**
	 * A null or empty url reloads the web view's current address, or the stored url if the view
	 * has none; a non-empty url replaces the stored one. So loadUrl(null) after in-page navigation
	 * reloads the page being viewed, not the first one.
	 */
	private void loadUrl(String url) {
		if (getActivity() == null || isDetached()) {
			return;
		}
		if (tipView != null) {
			tipView.hideTip();
		}
		if (TextUtils.isEmpty(url)) {
			url = null != webView ? webView.getUrl() : null;
			if (TextUtils.isEmpty(url)) {
				url = this.url;
			}
		} else {
			this.url = url;
		}
		if (webView != null) {

			Paint paint = new Paint();
			try {
				// A hasvideo=1 marker (any letter case) selects a hardware layer painted with the
				// white colour resource; other pages get a software layer up to KitKat and no
				// layer above it. Failures here are ignored so the load still happens.
				if (urlHasVideoTag(url)) {
					if (getActivity() != null) {
						int color = getActivity().getResources().getColor(R.color.kw_common_cl_white);
						paint.setColor(color);
					}
					webView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
				} else {
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
						webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					} else {
						webView.setLayerType(View.LAYER_TYPE_NONE, null);
					}
				}
			} catch (Throwable e) {
			}
			ptrWebView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			AppLogger.logToDebugFile(TAG, "请求页面地址：" + url);
			// Session and device headers from buildRequestHeaders go with every load made through
			// this method.
			webView.loadUrl(url, buildRequestHeaders());
			webView.requestFocus();

		}
	}

	/**
	 * Tells the page what is playing so it can highlight it: the id is the music rid or the
	 * chapter id, type book is added for chapters, and 0 is sent when nothing matches, e.g.
	 * {"musicid":0}. Only runs when the play control is a PlayControlImpl; errors are ignored.
	 */
	protected void notifyPlayState() {
		try {
			if (jsBridge == null)
				return;
			IPlayControl raw = UserManager.getPlayControl();
			if (raw instanceof PlayControlImpl) {

				PlayControlImpl pc = (PlayControlImpl) raw;
				JSONObject jsonObject = new JSONObject();
				long rid = 0;
				if (PlayDelegate.PlayContent.MUSIC.equals(pc.getCurPlayContent())) {
					Music music = UserManager.getPlayControl().getNowPlayingMusic();
					if (music != null) {
						rid = music.rid;
					}
				} else if (PlayDelegate.PlayContent.IXROVIK.equals(pc.getCurPlayContent())) {
					ChapterBean chapter = UserManager.getPlayControl().getCurChapter();
					if (chapter != null) {
						rid = chapter.chapterId;
					}
					jsonObject.put("type", "book");
				}
				jsonObject.put("musicid", rid);
				jsBridge.callJs("selectPlayListSong", jsonObject.toString());
			}
		} catch (Exception e) {
		}
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWebExtra() {
		return this.webExtra;
	}

	public void setWebExtra(String webExtra) {
		this.webExtra = webExtra;
	}

	/**
	 * Chrome callbacks: geolocation prompts, file upload requests and page titles.
	 */
	class WebChromeHandler extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(String arg0, final GeolocationPermissionsCallback arg1) {
			TransparentWebFragment.askGeolocation(getActivity(), arg0, new android.webkit.GeolocationPermissions.Callback() {
				@Override
				public void invoke(String origin, boolean allow, boolean retain) {
					arg1.invoke(origin, allow, retain);
				}
			});
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
				String capture) {
			uploadCallback = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");

			startIntentActivity(createDefaultOpenableIntent());
		}

		public void openImageChooserWithAccept(ValueCallback<Uri> uploadMsg, String acceptType) {
			uploadCallback = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");

			startIntentActivity(createDefaultOpenableIntent());
		}

		public void openImageChooser(ValueCallback<Uri> uploadMsg) {
			uploadCallback = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");

			startIntentActivity(createDefaultOpenableIntent());
		}

		@Override
		public void onProgressChanged(WebView arg0, int arg1) {
			AppLogger.logToDebugFile(TAG, "onProgressChanged:" + arg1);
		}

		@Override
		public void onReceivedTitle(WebView webView, String title) {
			super.onReceivedTitle(webView, title);
			if (TextUtils.isEmpty(X5WebFragment.this.title) && !TextUtils.isEmpty(title)) {
				X5WebFragment.this.title = title;
				if (titleBar != null) {
					titleBar.setMainTitle(title);
				}
			}
		}
	}

	class WebPageClient extends WebViewClient {

		@Override
		public void onPageFinished(final WebView view, String url) {
			AppLogger.logToDebugFile(TAG, "onPageFinished:" + url);
			X5WebFragment.this.showLoading(false);
			boolean isPass = false;
			// On Jelly Bean the URL query is parsed first; if parsing throws
			// IllegalArgumentException, the super call is skipped for that page.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
				try {
					if (null != URLEncodedUtils.parse(new URI(url), (String) null)) {
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException ex) {
					isPass = true;
				}
			}
			if (!isPass) {
				super.onPageFinished(view, url);
			}

			// 收集首页面加载耗时
			if (firstPageFinishTime == 0) {
				firstPageFinishTime = System.currentTimeMillis();
			}
			if (null != view) {
				view.loadUrl("javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}");
			}
			ObserverCenter.getInstance().postDelayed(100, new ObserverCenter.Task2() {
				@Override
				public void call() {
					notifyPlayState();
				}
			});

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (TextUtils.isEmpty(firstPageUrl)) {
				firstPageUrl = url;
			} else if (firstPageUrl != null && firstPageUrl.equals(url) && goBackPending) {
				doFinish(3);
			}
			StatReporter.reportUrl(url);
			goBackPending = false;
			AppLogger.logToDebugFile(TAG, "onPageStarted:" + url);
			showLoading(true);
			if (NetworkStateUtil.isWifiOnlyBlocked()) {
				showWifiOnlyView(true);
			} else {
				showWifiOnlyView(false);
			}
			// 收集首页面加载耗时
			if (firstPageStartTime == 0) {
				firstPageStartTime = System.currentTimeMillis();
			}
			if (url != null && url.contains("transparentTitleView=1")) {
				enableTransparentTitle();
			} else if (transparentTitle) {
				transparentTitle = false;
				setTitleBarAlpha(255);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ptrWebView.getLayoutParams();
				lp.addRule(RelativeLayout.BELOW, R.id.mine_header);
			} else {
				setTitleBarAlpha(255);
			}
			if (url != null) {
				if (url.contains("titleColor=white")) {
					titleColorSet = true;
					titleColor = Color.parseColor("#ffffffff");
				} else if (url.contains("titleColor=black")) {
					titleColorSet = true;
					titleColor = Color.parseColor("#ff000000");
				} else {
					titleColorSet = false;
				}
			} else {
				titleColorSet = false;
			}
			updateTitleBarColor();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			X5WebFragment.this.showLoading(false);
			if (errorCode == -10) {
				// 不支持的协议类型 打开newAppIntent
				try {
					Uri uri = Uri.parse(failingUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					X5WebFragment.this.startActivity(intent);
					return;
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else if (JsCommands.RECOMMEND_URL_HTTPS.equalsIgnoreCase(failingUrl)) {
				loadUrl(JsCommands.RECOMMEND_URL);
			} else {
				X5WebFragment.this.showError();
			}
			AppLogger.logToDebugFile(TAG, "网页加载错误：错误码：" + errorCode + "错误描述：" + description + "错误网址：" + failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler errorHandler, SslError error) {
			// SSL errors cancel the request.
			errorHandler.cancel();
		}

		/**
		 * 如果需要自己处理网页请求，需要返回true,否则返回false
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any scheme other than http or https that some installed activity can handle is
			// opened in that app and not loaded; unresolvable schemes fall through to the default
			// handling.
			if (TextUtils.isEmpty(url)) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if (!("http".equalsIgnoreCase(scheme))
					&& !("https".equalsIgnoreCase(scheme))) {
				// 使系统可以跳转指定的系统程序
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
					X5WebFragment.this.startActivity(intent);
					return true;
				}
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Two one-bit switches combined by updateRefreshMode into the pull-to-refresh mode.
	 */
	private int refreshModeLow;
	private int refreshModeHigh;

	public void setRefreshModeLow(int mode) {
		this.refreshModeLow = mode;
		updateRefreshMode();
	}

	public void setRefreshModeHigh(int mode) {
		this.refreshModeHigh = mode;
		updateRefreshMode();
	}

	/**
	 * The mode is high * 2 + low: high=1, low=0 gives 2 and setMode(2); both 0 gives mode 4, the
	 * value onCreateView starts with. Values outside 0 and 1 can alias, and a sum above 3, such as
	 * high=2, leaves the mode unchanged.
	 */
	private void updateRefreshMode() {
		int mode = (refreshModeHigh << 1) + refreshModeLow;
		switch (mode) {
			case 0:
				ptrWebView.setMode(4);
				break;
			case 1:
				ptrWebView.setMode(1);
				break;
			case 2:
				ptrWebView.setMode(2);
				break;
			case 3:
				ptrWebView.setMode(3);
				break;
		}
	}

	@Override
	protected void resetSkin() {
		// On the store page the skin background view gets the lock drawable in place of the base
		// skin handling.
		if (StringUtils.isNotEmpty(url) && url.equals(UrlManager.getStoreUrl())) {
			if (!this.isNeedSkin() || getView() == null) {
				return;
			}
			((ImageView) getView().findViewById(R.id.mainskinbk)).setImageDrawable(App.getInstance().getResources().getDrawable(R.drawable.lock_bk));
		} else {
			super.resetSkin();
		}
	}

	/**
	 * Swaps the page for the retry tip; its button lands in onBottomButtonClick.
	 */
	private void showError() {
		if (tipView != null) {
			tipView.showTip(R.drawable.tingshuweb_default_error, R.string.net_error, -1, R.string.retry_text, -1);
		}
		if (null != webView) {
			webView.setVisibility(View.GONE);
			ptrWebView.setVisibility(View.GONE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

	}

	/**
	 * When showLoadingView is false, every call hides the view, even a request to show it.
	 */
	public void showLoading(boolean show) {
		if (loadingView == null) {
			return;
		}
		if (!showLoadingView) {
			loadingView.setVisibility(View.GONE);
			return;
		}
		loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
		loadingView.setTextMessage(getString(R.string.loading));
	}

	/**
	 * Replaces the right icon and its listener; the share itself is done by the bridge with the
	 * given data.
	 */
	public void setShareButton(final JSONObject shareData) {
		if (titleBar != null) {
			titleBar.setRightIcon(R.drawable.icon_share_web).setRightListener(new KwTitleBar.OnRightClickListener() {

				@Override
				public void onRightClick() {
					if (null != jsBridge)
						jsBridge.confirmAndShare(shareData);
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If inflating the layout fails, a one-time back-stack listener pops this fragment when it
		// is on top and then removes itself, and the base view is returned without any web view.
		super.onCreateView(inflater, container, savedInstanceState);
		try {
			rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_web_main, container, false);
		} catch (Exception e) {
			backStackListener = new FragmentManager.OnBackStackChangedListener() {
				@Override
				public void onBackStackChanged() {
					if (FragmentNavigator.getInstance().getTopFragment() == X5WebFragment.this) {
						FragmentNavigator.getInstance().back();
					}
					MainActivity.getInstance().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
					backStackListener = null;
				}
			};
			MainActivity.getInstance().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
			return super.onCreateView(inflater, container, savedInstanceState);
		}

		updateStatusBar();
		// All flags read from here on must be set before the view is built, through setParams or
		// the setters.
		titleBar = (KwTitleBar) rootLayout.findViewById(R.id.mine_header);
		titleBar.setClickable(true);
		if (showRefresh) {
			titleBar.setRightIcon(R.drawable.nav_refresh_2x);
			titleBar.setRightListener(new KwTitleBar.OnRightClickListener() {

				@Override
				public void onRightClick() {
					X5WebFragment.this.webView.reload();
				}
			});
		}
		titleBar.setBackgroundColor(getResources().getColor(R.color.kw_title_bar_bg));
		titleBar.setLeftIcon(R.drawable.nav_back_up_2x_black);

		ptrWebView = (PullToRefreshWebView) rootLayout.findViewById(R.id.pull_to_fresh);
		ptrWebView.setMode(4);
		if (hideTitleView) {
			// The close button appears on a hidden title only for sources other than the
			// child-mode ones and the main tab; the new-user flag makes it open the new-user song
			// list once and clear the flag.
			if (!ChildPlayListManagerImpl.CHILD_TO_WEB_MAIN.equals(from) && !ChildPlayListManagerImpl.CHILD_TO_WEB_OTHER.equals(from)
					&& !ChildPlayListManagerImpl.CHILD_TO_WEB_OTHER_HAS_BACK.equals(from) && !FROM_MAIN_TAB.equals(this.from)) {
				View closeV = rootLayout.findViewById(R.id.iv_close);
				closeV.setVisibility(View.VISIBLE);
				closeV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ConfigStore.getBoolean("NEW_USER", "new_user_song_list", false)) {
							close();
							ConfigStore.setBoolean("NEW_USER", "new_user_song_list", false, false);
							JumperUtils.JumpToWebFullFragment(UrlManager.getNewUserSonglistUrl(1), "", false, R.color.kw_common_cl_black_alpha_80, "");
						} else {
							close();
						}
					}
				});
			}
			titleBar.setVisibility(View.GONE);
		} else {
			titleBar.setMainTitle(title).setBackListener(this);
			if (showCloseButton) {
				titleBar.setRightTextBtn("关闭").setRightListener(this);
			}
			if(darkTheme) {
				titleBar.setStyleByThemeType(false);
				titleBar.setBackgroundColor(Color.parseColor("#1e1e1e"));
				titleBar.setMainTitleColor(getResources().getColor(R.color.kw_white));
				titleBar.setRightIcon(R.drawable.delete_down_2x).setRightListener(this);
			} else if (hideRightIcon){
				titleBar.setRightIconVisible(false);
			}
		}
		// Starts the bar transparent; onPageStarted sets it back to opaque unless the page asks
		// for a transparent title.
		setTitleBarAlpha(0);
		// A web view kept from an earlier view of this fragment is released before the new one is
		// taken from the layout.
		if (null != webView) {
			try {
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				} else {
					webView.setLayerType(View.LAYER_TYPE_NONE, null);
				}
			} catch (Throwable e) {
			}
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		// The white root background is skipped when the URL carries transparence=1.
		if (TextUtils.isEmpty(url) || url.indexOf("transparence=1") <= 0) {
			rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
		}
		if (orientationType == 1) {
			swipeBackAllowed = false;
		}
		webView = ptrWebView.getRefreshableView();
		webView.setBackgroundResource(R.color.kw_common_cl_transparent);
		ViewGroup.LayoutParams lp = webView.getLayoutParams();
		lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		webView.setLayoutParams(lp);

		if (FeedBackSetInfoFragment.isWebDebugOpen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		// For transparent or non-swipeable pages the root layout consumes touches that reach it,
		// so they do not pass to whatever lies under it.
		if (swipeBackAllowed && !isTransparent) {
			webView.setBackgroundColor(0);
		} else {
			rootLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		if (-1 != backgroundRes) {
			rootLayout.setBackgroundResource(backgroundRes);
		}
		if (darkTheme || hideRightIcon) {
			webView.setBackgroundColor(Color.BLACK);
		}
		webView.setWebViewClient(new WebPageClient());
		webView.setWebChromeClient(new WebChromeHandler());
		// Consumes every long press, so the web view's default long-press handling does not run.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// App cache is first off and only turned on once an app cache directory exists.
		webView.getSettings().setAppCacheEnabled(false);
		try {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBlockNetworkImage(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webView.getSettings().setMixedContentMode(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		disableAccessibility();
		// Appends a fixed tag to the engine's user agent so pages can tell they run inside this
		// app.
		final String newAgent = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(newAgent + "/ kuwopage");
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setTextZoom(100);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		Context cont = getActivity();
		if (null != cont) {
			String appCachePath = null;
			File f = cont.getCacheDir();
			if (null != f) {
				appCachePath = f.getAbsolutePath();
				webView.getSettings().setAppCachePath(appCachePath);
				webView.getSettings().setAppCacheEnabled(true);
			}
		}
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Geolocation and its private database path are not set up on API 14, 15 and 16.
		if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
				&& android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setGeolocationEnabled(true);
			File database = webView.getContext().getDir("database", Context.MODE_PRIVATE);
			if (null != database) {
				String databasepath = database.getPath();
				webView.getSettings().setGeolocationDatabasePath(databasepath);
			}
		}

		// Downloads are handed to any app that views the URL; a failure to start it is only
		// printed.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String durl, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				AppLogger.logToDebugFile(TAG, "onDownloadStart:" + durl);
				try {
					Uri uri = Uri.parse(durl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					X5WebFragment.this.startActivity(intent);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});

		// The bridge gets the page and log sources and this fragment as load observer before the
		// page script can reach it under the registered name.
		jsBridge = createJsBridge();
		jsBridge.setPsrc(pagePsrc);
		jsBridge.setLsrc(logSource);
		jsBridge.setLoadObserver(this);
		webView.addJavascriptInterface(jsBridge, "KuwoInterface");

		ptrWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int refreshMode) {
				if (null == jsBridge) {
					return;
				}
				// Pull-down and pull-up gestures become page events; mode values 1 and 2 match
				// REFRESH_FROM_PULL_DOWN and REFRESH_FROM_PULL_UP.
				switch (refreshMode) {
					case 1:
						jsBridge.dispatchEvent("pullDownRefresh", "");
						break;
					case 2:
						jsBridge.dispatchEvent("pullUpGetMore", "");
						break;
				}

			}
		});
		titleBar.getMainTitleTextView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jsBridge.dispatchEvent("titleClick", "");
			}
		});

		loadingView = (CommonLoadingView) rootLayout.findViewById(R.id.web_loading);
		tipView = (KwTipView) rootLayout.findViewById(R.id.kw_tip_view);
		tipView.setOnButtonClickListener(this);

		// In eager mode the first load happens here, with the same network and Wi-Fi-only checks
		// as lazyLoadData.
		if (!lazyLoad) {
			if (!NetworkStateUtil.isAvailable()) {
				showError();
			} else {
				if (NetworkStateUtil.isWifiOnlyBlocked()) {
					this.showWifiOnlyView(true);
				} else {
					loadUrl(null);
				}
			}
		}
		// While a finger is on the page, the root layout may not intercept the touch; on release
		// it may again, and returning false keeps normal web view handling.
		if (showCloseButton) {
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (getActivity() != null && !isDetached()) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							rootLayout.requestDisallowInterceptTouchEvent(false);
						} else {
							rootLayout.requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
		}
		return rootLayout;
	}

	/**
	 * If no activity handles the intent, the fallback flag is set and the default chooser is
	 * tried; if that fails too, a toast reports the failed upload.
	 */
	private void startIntentActivity(Intent intent) {
		try {
			startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
		} catch (ActivityNotFoundException e) {
			try {
				fileChooserFallback = true;
				startActivityForResult(createDefaultOpenableIntent(), REQUEST_CODE_FILE_CHOOSER);
			} catch (ActivityNotFoundException ex) {
				ToastUtils.show("上传文件失败");
			}
		}
	}

	@Override
	public Activity getActivity_WebWindow() {
		return this.getActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancel during the fallback launch returns quietly; otherwise the page gets the picked
		// URI, or for an OK result without data the camera file (after a media-scan broadcast), or
		// null.
		if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
			if (resultCode == Activity.RESULT_CANCELED && fileChooserFallback) {
				fileChooserFallback = false;
				return;
			}
			Uri result = null;
			if (null != intent && resultCode == Activity.RESULT_OK) {
				result = intent.getData();
			}
			if (result == null && resultCode == Activity.RESULT_OK) {
				File file = new File(cameraImagePath);
				if (file.exists()) {
					result = Uri.fromFile(file);
					getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
				}
			}
			uploadCallback.onReceiveValue(result);
			fileChooserFallback = false;
		} else if (requestCode == 29 && jsBridge != null) {
			ObserverCenter.getInstance().postDelayed(500, new ObserverCenter.Task2() {
				@Override
				public void call() {
					if (jsBridge != null) {
						jsBridge.startGpsLocation();
					}
				}
			});
		}

	}

	@Override
	public void onBackStack() {
		if (webView != null && webView.canGoBack()) {
			goBack(true);
			if (jsBridge != null) {
				if (jsBridge.picCallback != null && !TextUtils.isEmpty(jsBridge.picCallback) && !ChargeManager.getInstance().isVip()) {
					MusicPackDialogControl.getInstance().startMusicPackTaskWebClose(jsBridge.picCallback);
				}
			}
		} else {
			doFinish(1);
		}
	}

	@Override
	public void onBottomButtonClick(View v) {
		if (null != webView) {
			if (NetworkStateUtil.isAvailable()) {
				if (NetworkStateUtil.isWifiOnlyBlocked()) {
					this.showWifiOnlyView(true);
				} else {
					loadUrl(null);
				}
			} else {
				ToastUtils.show(this.getString(R.string.network_no_available));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		needSetStatusBarBlack = false;// 不需要设置状态栏字体/图标为黑色主题
		createTime = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			String from = bundle.getString("from");
			if (!TextUtils.isEmpty(from)) {
				this.from = from;
			}
		}
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_LISTEN_SONGLIST, listenSongObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_EXTERNAL_GETUSERINFO, externalUserInfoObserver);
		ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_CLOSE_WEB_SLIDE_EXIT, closeSlideObserver);
	}

	@Override
	public void onDestroy() {
		ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_LISTEN_SONGLIST, listenSongObserver);
		ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_EXTERNAL_GETUSERINFO, externalUserInfoObserver);
		ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_CLOSE_WEB_SLIDE_EXIT, closeSlideObserver);

		instanceCount--;
		loadingView = null;

		if (reportOnDestroy) {
			WebCloseReporter.report(jsBridge, url, 3);
		}
		if (jsBridge != null && jsBridge.picCallback != null && !TextUtils.isEmpty(jsBridge.picCallback) && !ChargeManager.getInstance().isVip()) {
			MusicPackDialogControl.getInstance().startMusicPackTaskWebClose(jsBridge.picCallback);
		}
		if (null != jsBridge) {
			jsBridge.release();
			jsBridge = null;
		}
		if (ChildPlayListManagerImpl.CHILD_TO_WEB_MAIN.equals(from)) {
			ChildPlayListManagerImpl.getInstance().addExperience();
			ChildPlayListManagerImpl.getInstance().clean();
		}

		if (null != webView) {
			try {
				webView.setLayerType(View.LAYER_TYPE_NONE, null);
			} catch (Throwable e) {
			}
			ViewParent parent = webView.getParent();
			if (null != parent) {
				ViewGroup vp = (ViewGroup) parent;
				vp.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (showCloseButton && null != webView && webView.canGoBack()) {
			if (keyCode == 4) {
				goBack(true);
				if (jsBridge != null) {
					if (jsBridge.picCallback != null && !TextUtils.isEmpty(jsBridge.picCallback) && !ChargeManager.getInstance().isVip()) {
						MusicPackDialogControl.getInstance().startMusicPackTaskWebClose(jsBridge.picCallback);
					}
				}
				return true;
			}
		}
		if (darkTheme && null != webView && webView.canGoBack()) {
			if (keyCode == 4) {
				goBack(true);
				return true;
			}
		}
		if (hideRightIcon && null != webView && webView.canGoBack()) {
			if (keyCode == 4) {
				goBack(true);
				return true;
			}
		}
		if (keyCode == 4 && null != jsBridge && null != webView && webView.getVisibility() != View.GONE
				&& (ChildPlayListManagerImpl.CHILD_TO_WEB_MAIN.equals(from) || ChildPlayListManagerImpl.CHILD_TO_WEB_OTHER.equals(from))) {
			jsBridge.callJs("backClick", "");
			return true;
		}

		if (showCloseButton && keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRightClick() {
		doFinish(2);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onTopButtonClick(View arg0) {
		if (NetworkStateUtil.isAvailable()) {
			if (NetworkStateUtil.isWifiOnlyBlocked()) {
				OnlineUtils.showWifiOnlyDialog(getActivity(), new OnClickConnectListener() {

					@Override
					public void onClickConnect() {
						doRefresh(null);
					}
				});

			} else {
				loadUrl(null);
			}
		} else {
			ToastUtils.show(this.getString(R.string.network_no_available));
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Swipe-back is switched off for these fixed titles and for dark or no-right-icon pages.
		if ("HiFi音乐".equals(title)
				|| "儿童".equals(title)
				|| "歌单导入".equals(title)
				|| darkTheme
				|| hideRightIcon
				) {
			setSwipeBackEnable(false);
		}
	}

	@Override
	public void onWebError_WebWindow() {
		ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {

			@Override
			public void call() {
				showError();
			}
		});

	}

	public KwWebView getWebView() {
		return webView;
	}

	/** 改变标题的文字颜色 */
	@Override
	public void callScript(final String script) {
		// The script text is parsed as a colour string for the title; values that do not parse are
		// ignored.
		ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {

			@Override
			public void call() {
				try {
					titleBar.setMainTitleColor(Color.parseColor(script));
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void setResume_Reload(boolean enabled) {
		this.reloadOnResume = enabled;
	}

	@Override
	public void setTitle_WebWindow(final String title) {
		if (titleBar != null) {
			ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {

				@Override
				public void call() {

					setTitleEx(title);
					titleBar.setMainTitle(title);
				}
			});
		}
	}

	@Override
	public void webCommand_WebWindow(String command) {
		if (TextUtils.isEmpty(command)) {
			return;
		}
		if ("hideloading".equals(command)) {
			ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {

				@Override
				public void call() {
					showLoading(false);
				}
			});
		}
	}

	public void setTitleEx(String title) {
		this.title = title;
	}

	/**
	 * Unparseable colours, and a title bar that is not built yet, are both absorbed by the catch.
	 */
	public void setTitleBarColor(String color) {
		try {
			int c = Color.parseColor(color);
			titleBar.setBackgroundColor(c);
		} catch (Exception e) {
		}
	}

	/**
	 * Skipped when the alpha is unchanged or the bar is hidden or has no background; only then is
	 * currentAlpha stored and the colour scheme recomputed.
	 */
	private void setTitleBarAlpha(int alpha) {
		if (alpha == currentAlpha) {
			return;
		}
		if (titleBar != null && titleBar.getBackground() != null && titleBar.getVisibility() == View.VISIBLE) {
			currentAlpha = alpha;
			Drawable drawable = titleBar.getBackground();
			drawable.setAlpha(alpha);
			titleBar.setBackground(drawable);
			updateTitleBarColor();
		}
	}

	/**
	 * Idempotent: once the defaults are applied, later calls return at once until
	 * updateTitleBarColor applies a page colour.
	 */
	private void resetTitleBarColor() {
		if (titleBarDefault) {
			return;
		}
		titleBarDefault = true;
		int color = getResources().getColor(R.color.kw_common_cl_black);
		UIUtils.applyColor(titleBar.getLeftIcoBtn(), color);
		UIUtils.applyColor(titleBar.getRightIcoBtn(), color);
		NotificationUtils2.setStatusBarDarkFont(MainActivity.getInstance());
		titleBar.setMainTitleColor(color);

		return;
	}

	/**
	 * Makes the page draw under a transparent title bar by dropping the BELOW rule, then lets
	 * scrolling fade the bar in; does nothing when the bar is hidden.
	 */
	private void enableTransparentTitle() {
		if (null == webView || ptrWebView == null) {
			return;
		}
		if (titleBar == null || titleBar.getVisibility() != View.VISIBLE) {
			return;
		}
		setTitleBarAlpha(0);
		webView.setScrollCallback(scrollListener);
		transparentTitle = true;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ptrWebView.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, 0);

	}

	private boolean urlHasVideoTag(String url) {
		if (url != null) {
			if (url.toLowerCase().contains("hasvideo=1")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void showDialogEx(String title, String message) {
		if (this.darkTheme) {
			this.showLoading(true);
		}

	}

	@Override
	public void showLoad() {
		this.showLoading(true);
	}

	/**
	 * Showing hides the page and loading view behind the Wi-Fi-only tip; hiding restores the page.
	 */
	private void showWifiOnlyView(boolean show) {
		if (getActivity() == null || isDetached()) {
			return;
		}
		if (show) {
			if (tipView != null) {
				tipView.setTipImage(R.drawable.tingshuweb_default_error);
				tipView.setTopTextTip(R.string.list_onlywifi);
				tipView.setTopButtonText(R.string.set_net_connection);
			}
			webView.setVisibility(View.GONE);
			ptrWebView.setVisibility(View.GONE);
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			tipView.setVisibility(View.VISIBLE);
		} else {
			tipView.hideTip();
			webView.setVisibility(View.VISIBLE);
			ptrWebView.setVisibility(View.VISIBLE);
		}
	}

	public void setHideTitleView(boolean hide) {
		hideTitleView = hide;
	}

	public void setLazyLoad(boolean lazyLoad) {
		this.lazyLoad = lazyLoad;
	}

	public void setBaseQukuItem(BaseQukuItem item) {
		this.baseQukuItem = item;
	}

	public void setPagePsrc(String pagePsrc) {
		this.pagePsrc = pagePsrc;
	}

	public void setLsrc(String lsrc) {
		logSource = lsrc;
	}

	/**
	 * Bundle of launch options copied by setParams; hideTitle is mapped to isTransparent, not to
	 * the hidden title view.
	 */
	public static class WebParams {
		public String url;
		public String title;
		public String from;
		public String pagePsrc;
		public boolean hideTitle = false;
		public boolean darkTheme = false;
		public boolean hideRightIcon = false;
		public boolean showCloseButton = false;
		public boolean reloadOnResume = false;
		public boolean goBackPending = false;
		public boolean showLoadingView = true;
		public boolean showRefresh = false;
		public int backgroundRes = -1;
	}

	public void setOrientationType(int type) {
		this.orientationType = type;
	}

	/**
	 * Despite its name, this sets whether swipe-back is allowed.
	 */
	public void setSpecialLayer(boolean enabled) {
		this.swipeBackAllowed = enabled;
	}

	/**
	 * Copies every option, including goBackPending, so it must run before onCreateView to affect
	 * the built view.
	 */
	public void setParams(WebParams params) {
		webParams = params;
		url = params.url;
		title = params.title;
		from = params.from;
		pagePsrc = params.pagePsrc;
		isTransparent = params.hideTitle;
		darkTheme = params.darkTheme;
		hideRightIcon = params.hideRightIcon;
		showCloseButton = params.showCloseButton;
		reloadOnResume = params.reloadOnResume;
		goBackPending = params.goBackPending;
		showLoadingView = params.showLoadingView;
		showRefresh = params.showRefresh;
		backgroundRes = params.backgroundRes;
	}

	private WebParams webParams;

	public long getFirstPageStartTime() {
		return firstPageStartTime;
	}

	public long getFirstPageFinishTime() {
		return firstPageFinishTime;
	}

	/**
	 * 构建请求的头部，主要是用户信息和appid等
	 */
	private HashMap<String, String> buildRequestHeaders() {
		HashMap<String, String> requsetHeaderMap = new HashMap<String, String>();
		requsetHeaderMap.put("devid", DisplayUtils.deviceId);
		requsetHeaderMap.put("ver", AppInfo2.apkName);
		String userPic = ConfigStore.getString("", "login_headpic", "");
		requsetHeaderMap.put("pic", userPic);//头像地址
		String appuid = AppInfo2.getAppUid();
		requsetHeaderMap.put("appuid", appuid);
		String sid = ConfigStore.getString("", "login_sid", "0");
		requsetHeaderMap.put("sid", sid);
		String uid = ConfigStore.getString("", "current_login_uid", "0");
		requsetHeaderMap.put("uid", uid);
		try {
			String nickname = ConfigStore.getString("", "login_nickname", "0");
			nickname = URLEncoder.encode(nickname);
			requsetHeaderMap.put("username", nickname);
		} catch (Exception e) {
		}
		return requsetHeaderMap;
	}

	/**
	 * 用户登录状态变化Observer
	 */
	private UserInfoObserver userInfoObserver = new UserInfoObserver() {

		@Override
		public void IUserInfoMgrObserver_OnLogin(boolean success, String msg,
				String token) {
			if (jsBridge != null) {
				if (success) {
					jsBridge.loginCallbacks("1");
				} else {
					jsBridge.loginCallbacks("0");
				}
			}
		}

		@Override
		public void IUserInfoMgrObserver_OnLogout(boolean success, String msg, int type) {
			if (jsBridge != null) {
				if (success) {
					jsBridge.callDownloadCallback("1");
				} else {
					jsBridge.callDownloadCallback("0");
				}
			}
		}
	};

	@Override
	public KwWebView getWebView_WebWindow() {
		return webView;
	}

	public List<Music> vipPayPlayMusics;
	public List<Music> vipPayDownloadMusics;

	public void setVipPayPlayMusics(List<Music> musics) {
		this.vipPayPlayMusics = musics;
	}

	public void setVipPayDownloadMusics(List<Music> musics) {
		this.vipPayDownloadMusics = musics;
	}

	@Override
	protected boolean needToHideMainContent() {
		return false;
	}

	/**
	 * Sends one play event for the item's page, except for the item with the music-pack name.
	 */
	private PlayMusicListener listenSongObserver = new PlayMusicListener() {
		@Override
		public void playMusic() {
			if (baseQukuItem != null && !musicPlayed) {
				if ("音乐包".equals(baseQukuItem.getName())) {
					return;
				}
				MusicEventBus.getInstance().sendPlayEvent(baseQukuItem, pagePsrc);
				musicPlayed = true;
			}
		}
	};
	private FragmentManager.OnBackStackChangedListener backStackListener;

	private boolean titleBarDefault = true;//默认角和字体的颜色

	/**
	 * Any slide-exit message disables swipe-back, whatever its boolean argument.
	 */
	private CloseWebSlideObserver closeSlideObserver = new CloseWebSlideObserver() {

		@Override
		public void closeSlideExit(boolean closeWebslideExit) {
			closeWebSlideExit();
		}

	};

	/**
	 * A failed lookup sends empty name and avatar with status "3"; success sends nickname and
	 * avatar with status "2" only for a user who is logged in online.
	 */
	private ExternalUserInfoObserver externalUserInfoObserver = new ExternalUserInfoObserver() {

		@Override
		public void onGetUserInfoFail() {
			WxLoginHelper.tsSendUserInfoToWeb("", "", "3", jsBridge);
		}

		@Override
		public void onGetUserInfoSuccess() {
			UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
			if (userInfo.getLoginState() == UserInfo.LOGIN_STATE_ONLINE) {
				WxLoginHelper.tsSendUserInfoToWeb(userInfo.getNickName(), userInfo.getHeadPic(), "2", jsBridge);
			}
		}

	};

}
