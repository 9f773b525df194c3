/*
 * Hosts the app's main screen and wires up everything it depends on at launch. onCreate shows the
 * layout, sends the config request and builds the key, playback and helper objects, then starts a
 * module-init thread and any queued short-audio downloads. The first onStart runs a long list of
 * one-time startup tasks, and later starts may show the welcome screen if the app was stopped long
 * enough. Every start and every new Intent is routed by its "type" extra to a page, dialog or
 * handler. Most UI changes are posted as Runnables to rootView, and onDestroy stops traffic
 * counting, may clear the caches and moves the media-button receiver to the application context.
 */
package cn.zenrevik.ixrovik.view;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.ixrovik.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ad.Ad4Object;
import cn.zenrevik.ixrovik.ad.AdManager;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.bean.EntryBean;
import cn.zenrevik.ixrovik.bean.RadioBean;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.ixrovik.controller.AppStarter;
import cn.zenrevik.ixrovik.controller.PlaybackHandler;
import cn.zenrevik.ixrovik.controller.SleepManager;
import cn.zenrevik.ixrovik.ui.theme.ThemeManager;
import cn.zenrevik.ixrovik.controller.VolumeKeyHandler;
import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.ixrovik.download.DownloadClient;
import cn.zenrevik.ixrovik.flow.FlowManager;
import cn.zenrevik.ixrovik.flow.FlowUtils;
import cn.zenrevik.ixrovik.flow.FlowUtils.SimOperator;
import cn.zenrevik.ixrovik.flow.unicom.UnicomFlowResult.UnicomFlowState;
import cn.zenrevik.ixrovik.flow.unicom.traffic.MobileTrafficManager;
import cn.zenrevik.ixrovik.flow.unicom.traffic.TotalTrafficManager;
import cn.zenrevik.ixrovik.flow.unicom.traffic.TrafficManager;
import cn.zenrevik.ixrovik.fm.util.MusicUtils;
import cn.zenrevik.ixrovik.fragment.PushMessageFragment;
import cn.zenrevik.ui.guide.GuideActivity;
import cn.zenrevik.ixrovik.guide.GuideBootState;
import cn.zenrevik.ixrovik.guide.bundleapp.BundleAppManager;
import cn.zenrevik.ixrovik.listener.StateListener;
import cn.zenrevik.ixrovik.media.MediaBtnReceiver;
import cn.zenrevik.ixrovik.media.MediaHelper;
import cn.zenrevik.ixrovik.observer.ObserverEvent;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.ixrovik.overlay.OverlayManager;
import cn.zenrevik.ixrovik.parser.CategoryParser;
import cn.zenrevik.ixrovik.parser.ConfigParser;
import cn.zenrevik.ixrovik.parser.EntryParser;
import cn.zenrevik.ixrovik.parser.RadioParser;
import cn.zenrevik.ixrovik.pushservice.MessageService;
import cn.zenrevik.ixrovik.net.TranscodeApi;
import cn.zenrevik.ixrovik.request.TranscodeClient;
import cn.zenrevik.ixrovik.request.TranscodeRequest;
import cn.zenrevik.ixrovik.service.KwService;
import cn.zenrevik.ixrovik.settings.AppSettings;
import cn.zenrevik.ixrovik.shortaudio.ShortAudioFragment;
import cn.zenrevik.ixrovik.shortaudio.entity.ShortAudioEntity;
import cn.zenrevik.ixrovik.shortaudio.utils.ShortAudioHelper;
import cn.zenrevik.ixrovik.shortaudio.utils.ShortAudioPaths;
import cn.zenrevik.ixrovik.ui.cache.DialogCache;
import cn.zenrevik.ixrovik.ui.cache.ListCache;
import cn.zenrevik.ixrovik.ui.cache.PageCacheManager;
import cn.zenrevik.ixrovik.ui.cache.ThemeCache;
import cn.zenrevik.ixrovik.ui.utils.BookNavigator;
import cn.zenrevik.ixrovik.ui.utils.EntryFragments;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;
import cn.zenrevik.ixrovik.ui.utils.ShortcutManager;
import cn.zenrevik.ixrovik.user.account.DeepLinkRouter;
import cn.zenrevik.ixrovik.user.account.ShareEngine;
import cn.zenrevik.ixrovik.user.account.SocialLogin;
import cn.zenrevik.ixrovik.user.account.UserGateway;
import cn.zenrevik.ixrovik.user.data.UserSession;
import cn.zenrevik.ixrovik.util.ActionRouter;
import cn.zenrevik.ixrovik.util.AdStatistics;
import cn.zenrevik.ixrovik.util.AnalyticsUtil;
import cn.zenrevik.ixrovik.util.AppConfig;
import cn.zenrevik.ixrovik.util.AppInitializer;
import cn.zenrevik.ixrovik.util.BootManager;
import cn.zenrevik.ixrovik.util.CollectManager;
import cn.zenrevik.ixrovik.util.ConfigUtil;
import cn.zenrevik.ixrovik.util.CountdownTimer;
import cn.zenrevik.ixrovik.util.CounterUtil;
import cn.zenrevik.ixrovik.util.DateHelper;
import cn.zenrevik.ixrovik.util.DateUtil;
import cn.zenrevik.ixrovik.util.JsonUtil;
import cn.zenrevik.ixrovik.util.LogUtil;
import cn.zenrevik.ixrovik.util.LongPrefsStore;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.util.PreloadManager;
import cn.zenrevik.ixrovik.util.SleepConfig;
import cn.zenrevik.ixrovik.util.SpKeys;
import cn.zenrevik.ixrovik.util.StringUtil;
import cn.zenrevik.ixrovik.util.TaskPriority;
import cn.zenrevik.ixrovik.util.TaskRunner;
import cn.zenrevik.ixrovik.util.ToastUtil;
import cn.zenrevik.ixrovik.util.TsUtils;
import cn.zenrevik.ixrovik.welcome.SplashItem;
import cn.zenrevik.ixrovik.welcome.SplashManager;
import cn.zenrevik.ixrovik.welcome.WelcomeActivity2;

import com.admaster.adatasdk.ADataSDK;
import com.admaster.square.api.ConvMobiSDK;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements com.sina.weibo.sdk.api.share.IWeiboHandler.Response
{
    private static final String TAG = "MainActivity";

	/**
	 * Set to the newest instance in onCreate; hideDownloadStub and other callers reach the
	 * activity through it, so it points at whichever MainActivity was created last.
	 */
	public static MainActivity Instance;
	
	/**
	 * One static receiver shared by every instance; registerMediaReceiver and
	 * unregisterMediaReceiver always act on this same object, whichever Context they are given.
	 */
	public static MediaBtnReceiver mediaBtnReceiver = new MediaBtnReceiver();

	/**
	 * Converts the minute-based config values (ShowWelcomeInterval, filter window) to milliseconds
	 * and System.currentTimeMillis() to whole minutes.
	 */
	private static final int MILLIS_PER_MINUTE = 60 * 1000;

    /**
     * Values of the Intent "type" extra that dispatchAction switches on, and the action codes
     * passed to showPage; 1 and 2 both open a push page.
     */
    private static final int ACTION_FLOW_NOTICE = 1;
    private static final int ACTION_INVITE = 2;
    private static final int ACTION_THIRD = 3;
    private static final int ACTION_FOURTH = 4;

	private PlaybackHandler playbackHandler;

	private ActivityHelper activityHelper;

	private VolumeKeyHandler volumeKeyHandler;


	/**
	 * Intent waiting to be routed; it is taken from getIntent() on first start or set by
	 * onNewIntent, and is cleared after handleIntent so it is acted on once.
	 */
	private Intent pendingIntent;

	/**
	 * False until the first onStart finishes; it is passed to runStartupTasks so the one-time
	 * startup work runs only on the first start.
	 */
	private boolean hasStarted;

	/**
	 * DownloadManager content URI observed by initViews so that bundled-app download changes reach
	 * updateDownloadProgress through DownloadObserver.
	 */
	public final Uri downloadsUri = Uri.parse("content://downloads/my_downloads");

    public SeekBar downloadProgress;
    public ViewStub downloadViewStub;
    public TextView statusText;
	DownloadManager downloadManager = null;
	private DownloadObserver downloadObserver;
	
	/**
	 * Ordered tab list built by applyCategoryConfig and written back to CacheManager by
	 * saveCategories; getCategories hands out this same list, not a copy.
	 */
	List categories = new ArrayList();
	
	/**
	 * Last config JSON passed to applyCategoryConfig; updateSearchKeyword reads its "keyword"
	 * object.
	 */
	JSONObject config = null;

	private ViewStub overlayStub;
	
	/**
	 * Mirrors the last value given to setOverlayVisible.
	 */
	public boolean overlayVisible;
	
	public View rootView;
	
	/**
	 * Set to false here; the methods in this file never change it.
	 */
	private boolean pendingFlag = false;

	IntentFilter mediaFilter = null;

	private StateListener stateListener = new MainStateListener(this);

	/**
	 * Starts at construction time and is reset in onStop; onStart compares it with the welcome
	 * interval.
	 */
	private long lastStopTime = System.currentTimeMillis();

	/**
	 * Set in onStop and cleared only when onStart goes on to check the welcome screen, so
	 * returning from the background can show it at most once per stop.
	 */
	private boolean wasStopped = false;
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// ADJUST_RESIZE shrinks the window when the keyboard opens, so views such as the search
		// box stay visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Instance = this;
		
		// The config request is sent before the other setup steps; its results come back through
		// the callback objects built in loadConfig.
		loadConfig();
		
		AppConfig.init(this);

		UserGateway.init(this);
		ConfigUtil.init(this);
		BootManager.getInstance().start();

		// Must run before the first onStart and onKeyDown, because both use playbackHandler,
		// activityHelper and volumeKeyHandler without null checks.
		initHandlers(savedInstanceState);

		rootView = findViewById(R.id.fl_main);

        // Module setup runs on a plain background thread; a Throwable from creating or starting
        // the thread is printed and onCreate carries on.
        try {
			Thread thread = new Thread(new ModuleInitTask(this));
			thread.start();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
        
		// Queued short-audio files are fetched only when a network is up; otherwise they stay in
		// the cache for a later onCreate.
		if (NetworkStateUtil.isNetworkAvailable()) {
			startShortAudioDownloads();
		}
	}
	
	/**
	 * Starts the two advertising SDKs; it is called from outside the methods shown here.
	 */
	final void initAdSdk() {

        /**** admaster 广告 start ****/
        String partnerId = "";
        ADataSDK.init(this, partnerId);

        // A logged-in user's id is sent as the keyword, and "0" is sent for guests, so the keyword
        // is never empty.
        if (UserSession.getInstance().isLogin) {
            // 设置数据接口关键垂直词
            ADataSDK.setKeywords(this, "" + UserSession.getInstance().getUserId());
        } else {
            ADataSDK.setKeywords(this, "0");
        }

        String appKey = "YOUR_CONVMOBI_APP_KEY";
        // The install channel is passed to the conversion SDK only when it is known; otherwise the
        // overload without a channel is used.
        if (!TextUtils.isEmpty(AppConfig.UMENG_CHANNEL)) {
            ConvMobiSDK.initial(this, appKey, AppConfig.UMENG_CHANNEL, false);
        } else {
            ConvMobiSDK.initial(this, appKey, false);
        }
	}

	
	/**
	 * The argument is the hasStarted flag from onStart, so the body runs only on the first onStart
	 * of this instance. The order matters: loadFilterConfig sets AppConfig.UMENG_CHANNEL, which
	 * showInviteIfFirst reads later, and pendingIntent is captured here so onStart can route the
	 * launch Intent right after.
	 */
	private void runStartupTasks(boolean savedInstanceState) {

        if (!savedInstanceState) {

			loadFilterConfig();
			
			AnalyticsUtil.start(7);

            ObserverManager.getInstance().register(ObserverEvent.OBSERVER_APP, stateListener);

			// Flow proxy querying runs only for SIM operator types 1 and 2 as reported by
			// AppConfig.
			if (AppConfig.getSimOperatorType() == 2 || AppConfig.getSimOperatorType() == 1) {
				FlowManager.getInstance().queryAndManagerProxy("MainActivity onCreate");
			}

			// 流量统计
			TotalTrafficManager.getInstance().startTraffic(Process.myUid());
			
			MediaHelper.init(this);
			KwService.start();
			
			// The music-service check runs only for builds where App reports isInternal.
			if (App.getInstance().isInternal) {
				MusicUtils.checkService(Instance);
			}

			createShortcut();

			startPushService();

			// The launch Intent is kept so the rest of onStart can route it once the startup tasks
			// have finished.
			pendingIntent = getIntent();
			
			// 加载会员信息
			UserSession.getInstance().loadUser();
			
			// 加载我的喜欢列表
			CollectManager.getInstance().load(CollectManager.COLLECT_FAV_LIST);
			
			FragmentLauncher.init();

			// 判断是否显示引导页
			GuideBootState.mShowGuide = GuideBootState.shouldShowGuide();
			showGuideIfNeeded();

            if (AppConfig.isFlowEnabled()) {
            	showFlowDialogIfNeeded();
            }

            // Cleared here as well as in onStart, onResume and onNewIntent, because
            // onSaveInstanceState sets it to true.
            FragmentLauncher.isSaveInstanceState = false;

			PreloadManager.getInstance().preload();

            TsUtils.init();
			
			applySleepConfig();
			
			showInviteIfFirst();
			
			showSysMsgFloat();

			ConfigUtil.logEvent("EnterTheMainActivity");
		}
	}
	
    /**
     * Reads a cached JSON string and, when it is not empty, posts SysMsgFloatTask to the view
     * queue so the float is built on the UI thread after the current work.
     */
    public void showSysMsgFloat() {
        String sysmsg = LongPrefsStore.getString("saSysmsgFloationJson", "");
        if (!StringUtil.isEmpty(sysmsg)) {
        	rootView.post(new SysMsgFloatTask(this, sysmsg));
        }
    }
	
    /**
     * Posts PostActionTask with the action code and its content to rootView, so callers on any
     * thread get the work done on the UI thread.
     */
    public void postAction(int action, String content) {
    	rootView.post(new PostActionTask(this, action, content));
    }
    
    /**
     * Shows the invite page once, only for the "invite" channel and only to guests; the
     * FirstInvitee flag is cleared as soon as the page is queued, so it never shows twice even if
     * the user skips it.
     */
    private void showInviteIfFirst() {
        if (AppConfig.UMENG_CHANNEL.equals("invite") && LongPrefsStore.getBoolean("FirstInvitee", true)
                && !UserSession.getInstance().isLogin) {
        	showPage(ACTION_INVITE);
            LongPrefsStore.putBoolean("FirstInvitee", false);
        }    	
    }

	/**
	 * Builds the bundled-app download bar on demand. The stub is inflated only the first time,
	 * while the observer and listeners are set up on every call.
	 */
	public void initViews() {
        if (downloadViewStub == null) {
            downloadViewStub = (ViewStub) findViewById(R.id.downloadBar);
            downloadViewStub.inflate();
        }

        statusText = (TextView) findViewById(R.id.statusText);

		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		downloadObserver = new DownloadObserver(this, null);
		getContentResolver().registerContentObserver(downloadsUri, true, downloadObserver);

        downloadProgress = (SeekBar) findViewById(R.id.progressSeek);
        // Max is 210 so that updateDownloadProgress can map 0..100% of the bytes onto 10..210,
        // leaving a floor of 10 that is visible even at zero bytes.
        downloadProgress.setMax(210);
        downloadProgress.setSecondaryProgress(0);
        findViewById(R.id.downloadCancel).setOnClickListener(new CancelDownloadClick(this));
	}
	

	/**
	 * Reads the bundled-app download row from DownloadManager and moves the bar; DownloadObserver
	 * calls it when the downloads provider changes.
	 */
	final void updateDownloadProgress() {
		int downStatus = DownloadManager.STATUS_PENDING;
		int totalSize;
		int sizeSoFar;
		int progress;
		
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(BundleAppManager.getInstance().downloadId);
		
		Cursor cursor = downloadManager.query(query);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				downStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

				int totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
				int bytesDLIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
				
				totalSize = cursor.getInt(totalSizeIndex);
				sizeSoFar = cursor.getInt(bytesDLIndex);
				
                // Scales the bytes to 0..200 and adds the floor of 10, computing in long so that
                // sizeSoFar*200 cannot overflow int. For example, 5,000,000 of 10,000,000 bytes
                // gives 100+10 = 110 of 210. A totalSize of 0 throws ArithmeticException, which
                // the catch below prints.
                progress = (int) ((long) sizeSoFar * 200 / totalSize) + 10;
                downloadProgress.setProgress(progress);

				// A finished download hides the bar, and a failed one is removed from
				// DownloadManager by id; pending and running rows only move the progress.
				switch (downStatus) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    downloadViewStub.setVisibility(View.INVISIBLE);
					break;
				case DownloadManager.STATUS_FAILED:
                    downloadManager.remove(BundleAppManager.getInstance().downloadId);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including when the query matched no row or
			// parsing threw.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
    /**
     * Works through the static Instance rather than this, so it hides the bar of the most recently
     * created activity.
     */
    final void hideDownloadStub() {
        Instance.downloadViewStub.setVisibility(View.INVISIBLE);
        resetDownloadProgress();
    }
	

	private CountdownTimer countdownTimer;
	/**
	 * Does nothing until startCountdown has created the timer; after that it stops the timer and
	 * puts the bar back at the floor value of 10.
	 */
	private void resetDownloadProgress() {

		if (countdownTimer != null) {
			countdownTimer.cancel();
            downloadProgress.setProgress(10);
		}
	}
	
	/**
	 * Keeps one CountdownTimer per activity: a running one is cancelled and restarted, so repeated
	 * calls never stack timers.
	 */
	public void startCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		} else {
			countdownTimer = new CountdownTimer(new CountdownCallback(this));

		}

		int frequency = 1000;
		int totalTicks = 1;
		countdownTimer.start(frequency, totalTicks);
	}

	
	/**
	 * Opens the guide with a fade in and out when GuideBootState.mShowGuide is set;
	 * runStartupTasks decides that flag before this is first called.
	 */
	private void showGuideIfNeeded() {
        if (GuideBootState.mShowGuide) {
			Intent guideIntent = new Intent(this, GuideActivity.class);
			startActivity(guideIntent);
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	}
	
	/**
	 * Starts the push service, then copies the push IP and port from online config into local
	 * prefs when present. Any Throwable, including a non-numeric port from parseInt, is swallowed,
	 * so push setup can never stop startup.
	 */
	private void startPushService() {
		try {
			Intent intent = new Intent(this, MessageService.class);
			startService(intent);
			
			// 从友盟获取push ip和port地址
            String pushIP = ConfigUtil.getConfig(SpKeys.PUSH_IP_UMENG_KEY, StringUtil.Empty);
            if (!StringUtil.isEmpty(pushIP)) {
            	LongPrefsStore.putString(SpKeys.PUSH_IP_KEY, pushIP);
            }
            
            String strPushPort = ConfigUtil.getConfig(SpKeys.PUSH_PORT_UMENG_KEY, StringUtil.Empty);
            if (!StringUtil.isEmpty(strPushPort)) {
            	int pushPort = Integer.parseInt(strPushPort);
            	LongPrefsStore.putInt(SpKeys.PUSH_PORT_KEY, pushPort);
            }
		} catch (Throwable e) {
			// 忽略Push服务启动异常
		}
	}

	private void initHandlers(Bundle savedInstanceState) {

		// Both helpers get the saved state so they can restore their own state after the activity
		// is recreated.
		activityHelper = new ActivityHelper(this, savedInstanceState);
		
		playbackHandler = new PlaybackHandler(this, savedInstanceState);
		
		volumeKeyHandler = VolumeKeyHandler.getInstance(this);
		volumeKeyHandler.init();

		AppStarter.init(this);
	}
	
	
	/**
	 * Sends the config request asynchronously; success, failure and error each arrive through
	 * their own callback object that holds this activity.
	 */
	private void loadConfig() {
		TranscodeRequest request = TranscodeApi.createRequest();
		TranscodeClient.getInstance().execute(request, new ConfigLoadedCallback(this), false,
				new ConfigFailedCallback(this), new ConfigErrorCallback(this));
	}

	/**
	 * Merges the server tab list into the locally cached one, then persists the result through
	 * onTabChanged(0). Ids 9999 and 10000 are local-only tabs: 9999 is always put first for a
	 * fresh list, and 10000 is added only for internal builds. A null config skips the merge and
	 * leaves categories as it was.
	 */
	void applyCategoryConfig(JSONObject config) {
		this.config = config;

		if (this.config != null) {
			updateSearchKeyword();
			// Cleared before rebuilding, so every path below fills categories from scratch.
			categories.clear();
			List localTabs = CacheManager.getInstance().getCategories();
			List networkTabs = CategoryParser.parse(config, "list", ConfigParser.getInstance());
			if (localTabs != null && localTabs.size() != 0) {
				// 取得服务器保存的时间
				String serverTime = config.optString("cat_update_time");
				String savedTime = LongPrefsStore.getString("cat_save_time");
				long sTime = 0;
				long svTime = 0;
				if (!StringUtil.isBlank(savedTime)) {
					sTime = Long.parseLong(savedTime);
				}
				if (!StringUtil.isBlank(serverTime)) {
					svTime = Long.parseLong(serverTime);
				}
				// The cached tabs are used as they are when a save time exists and is not older
				// than the server's cat_update_time. For example, saved 1700 and server 1600 keeps
				// the cache, while server 1800 forces the update branch.
				if (!TextUtils.isEmpty(savedTime) && sTime >= svTime && localTabs != null) {
					if (!App.getInstance().isInternal) {
						// Outside internal builds the 10000 tab is dropped; if it is absent,
						// remove receives null and the list is unchanged.
						localTabs.remove(findCategoryById(10000, localTabs));
					}
					categories.addAll(localTabs);
				} else {
					// 用服务器上的分类信息更新本地分类
					Iterator<CategoryBean> it = localTabs.iterator();
					while (it.hasNext()) {
						CategoryBean tab = it.next();
						// The 9999 and 10000 tabs are kept, with their text cleared, and are never
						// matched against the server list.
						if (10000 == tab.id) {
							tab.text = "";
							continue;
						} else if (9999 == tab.id) {
							tab.text = "";
							continue;
						}
						// Local tabs the server no longer lists are removed; the rest take every
						// display field from the server copy, so ids and their order stay local.
						CategoryBean serverTab = findCategoryById(tab.id, networkTabs);
						if (serverTab == null) {
							// 本地分类已经不在服务器保存的列表里面了
							it.remove();
							continue;
						}
						tab.name = serverTab.name;
						tab.iconUrl = serverTab.iconUrl;
						tab.type = serverTab.type;
						tab.count = serverTab.count;
						tab.extra = serverTab.extra;
						tab.text = serverTab.text; 
						tab.flag = serverTab.flag;
						tab.state = serverTab.state;
					}

                    // size is taken after removals and before insertions and is not updated, so
                    // each insert index is measured against the pre-insert length.
                    int size = localTabs.size();

					for (int i = 0; i < networkTabs.size(); ++i) {
						// 检查本地是否存在此分类
						CategoryBean category = (CategoryBean) networkTabs.get(i);
						CategoryBean localCategory = findCategoryById(category.id, localTabs);
						if (localCategory == null) {
							int index = i;
							// New server tabs are placed one slot after their server index when
							// that index is within size, otherwise at size-1. With size 4, a new
							// tab at server index 1 goes to 2, and one at index 6 goes to 3.
							if (i + 1 < size) {
								index = i + 1;
							} else if (i < size) {
								index = i;
							} else {
								index = size - 1;
							}
							localTabs.add(index, networkTabs.get(i));
						}
                    }
					categories.addAll(localTabs);
					// The server's time is stored only after an update, so the next config with
					// the same or an older cat_update_time takes the cached branch.
					LongPrefsStore.putString("cat_save_time", serverTime);
				}
			} else {
                // With no cache the list starts with the 9999 tab, and server tabs follow only
                // when the server sent some.
                CategoryBean authTab = new CategoryBean();
                authTab.id = 9999;
                authTab.text = "";
                categories.add(authTab);

				if (networkTabs != null && networkTabs.size() > 0) {
					categories.addAll(networkTabs);

                    if (App.getInstance().isInternal) {
						CategoryBean testTab = new CategoryBean();
						testTab.id = 10000;
                        testTab.text = "";
						categories.add(testTab);
					}
				}
			}
		}
		
		onTabChanged(0);
	}

	/**
	 * Chooses the hint shown in the search box from config "keyword". If the first comma field of
	 * the stored local_search_keyword value is earlier than the current DateUtil value, keyword1
	 * is used; otherwise keyword1 is used when present and keyword2 when it is not. With nothing
	 * stored, keyword1 is used. An empty result leaves the box unchanged.
	 */
	public void updateSearchKeyword() {
		JSONObject keyword = null;

		if (config != null) {
			keyword = config.optJSONObject("keyword");
		}

		String text = "";

		if (keyword != null) {

			String time = LongPrefsStore.getString("local_search_keyword");
			if (!TextUtils.isEmpty(time)) {
				Long saveTime = Long.parseLong(time.split(",")[0]);
				Long currTime = Long.parseLong(DateUtil.formatDate(""));
				if (saveTime < currTime) {
					text = keyword.optString("keyword1");
				} else {
					String text1 = keyword.optString("keyword1");
					String text2 = keyword.optString("keyword2");
					if (!TextUtils.isEmpty(text1)) {
						text = text1;
					} else {
						text = text2;
					}
				}
			} else {
				text = keyword.optString("keyword1");
			}
		}

		if (!TextUtils.isEmpty(text)) {
            ((TextView) findViewById(R.id.editSearch)).setText(text);
            ((TextView) findViewById(R.id.editSearch)).setTag(0);
		}
	}

	private boolean containsString(String desName, String[] names) {

		if (names != null) {
			for (int i = 1; i < names.length; i++) {
				if (desName.equals(names[i])) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Linear scan that returns the first tab with the id; a null list or no match gives null.
	 */
	private CategoryBean findCategoryById(int id, List categories) {
		if (categories != null) {
			for (int i = 0; i < categories.size(); i++) {
				if (id == ((CategoryBean) categories.get(i)).id) {
					return (CategoryBean) categories.get(i);
				}
			}
		} else {
			return null;
		}
		return null;
	}
	

	/**
	 * Passes the tab index to playbackHandler when it exists and always rewrites the cached tab
	 * list, so every tab change saves the current order.
	 */
	public void onTabChanged(int activeTab) {
		if (playbackHandler != null) {
			playbackHandler.setCurrentTab(activeTab);
		}
		
		saveCategories();
	}
	

	/**
	 * Clears the cache first, then saves each tab in list order; an empty list leaves the cache
	 * empty.
	 */
	private void saveCategories() {
		CacheManager.getInstance().clearCategories();
		List categories = this.categories;
		if (categories != null && categories.size() > 0) {
			for (int i = 0; i < categories.size(); i++) {
				CacheManager.getInstance().saveCategory((CategoryBean) categories.get(i));
			}
		}
	}
	
	public List getCategories() {
		return this.categories;
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls return the new Intent instead of the one that
		// first launched the activity.
		setIntent(intent);

		// 显示引导页
		showGuideIfNeeded();

        DeepLinkRouter.handle(intent);

		// The new Intent is routed at once and pendingIntent is cleared, so the handleIntent call
		// in onStart does not act on it a second time.
		pendingIntent = intent;

		if (this.pendingIntent != null) {
			handleIntent(this.pendingIntent);
			pendingIntent = null;
		}

		FragmentLauncher.isSaveInstanceState = false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs the one-time startup work only on the first start, because hasStarted is still
		// false then.
		runStartupTasks(hasStarted);
		hasStarted = true;

		// The config value is in minutes, defaulting to 1; for example, "3" gives 180,000 ms.
		long interval = Integer.parseInt(ConfigUtil.getConfig("ShowWelcomeInterval", "1")) * MILLIS_PER_MINUTE;
		
		// After a stop of at least that long, non-VIP users may get the welcome screen. The wait
		// is measured from onStop, for example stopped 90 s with a 60 s interval. If the screen
		// opens, onStart returns early and pendingIntent is kept for a later start.
		if (wasStopped && System.currentTimeMillis() - lastStopTime >= interval) {
			if (!UserSession.getInstance().isVip()) {
				wasStopped = false;
				
				lastStopTime = System.currentTimeMillis();
				
				if (showSplashIfNeeded()) {
					return;
				}
			}
		}
		
		handleIntent(pendingIntent);
		pendingIntent = null;

		FragmentLauncher.isSaveInstanceState = false;
	}

	/**
	 * Routes an Intent by its int "type" extra. A missing type, -1 or below, goes to the
	 * volume-key handler; the fixed codes 1000, 1003, 2337 and 8 are handled here, and every other
	 * type goes to dispatchAction with the "data" string.
	 */
	public void handleIntent(Intent intent)
	{
		if (intent != null) {
			int type = intent.getIntExtra("type", -1);
			if (type <= -1) {
				volumeKeyHandler.handleIntent(intent);
			} else {
				if (type == 1000) {  // 消息推送列表
					FragmentLauncher.launch(R.id.fl_fragment, new PushMessageFragment());
					ConfigUtil.logEvent("PushNotification", "open_msg");
				} else if (type == 1003) {
					// Opens a one-item radio list starting at position 0, only when the Intent
					// carries a serialized RadioBean.
					if(intent != null && intent.getSerializableExtra("radioBean") != null){
						RadioBean bean = (RadioBean) intent.getSerializableExtra("radioBean");
						if(bean != null){
							List radios = new ArrayList();
							radios.add(bean);
							BookNavigator.showRadioList(findViewById(R.id.fl_main), radios, 0, "", "");
						}
					}
				} else if (type == 2337) {  // 短音频推送
					if (intent != null) {
						// Extras for a short-audio push: the message type decides whether to show
						// the system-message float, and pvid is marked read only when jump is 1
						// and pvid is neither 0 nor -1.
						int bibiMsgType = intent.getIntExtra("bibiMsgType", 0);
						int pvid = intent.getIntExtra("pvid", 0);
						intent.getLongExtra("uid", 0);
						int jump = intent.getIntExtra("jump", 0);
						Bundle args = new Bundle();
						args.putInt("main_item", 2);
						args.putInt("bibiMsgType", bibiMsgType);
						args.putString("source", "");
						FragmentLauncher.launch(R.id.fl_main, new ShortAudioFragment(), args);
						ConfigUtil.logEvent("EnterShortAudioPage", "home_sa_push");
						// Closes the notification shade and other system dialogs so that the
						// short-audio page opened from a notification is seen at once.
						sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
						if (jump == 1 && pvid != -1 && pvid != 0) {
							ShortAudioHelper.markRead(pvid);
						}
						if (bibiMsgType == 1) {
							showSysMsgFloat();
						}
					}
				} else if (type == 8) {
					Ad4Object adObj = intent.getParcelableExtra("Ad4Object");
					if (adObj != null) {
						AdManager.getInstance().handleAd(adObj);
					}
				} else {
					dispatchAction(type, intent.getStringExtra("data"));
				}
			}
			
			// Extras are cleared after routing, so routing the same Intent object again finds no
			// type and takes the volume-key path instead of reopening the page.
			Bundle extras = intent.getExtras();
			if (extras != null) {
				extras.clear();
			}
		}
	}

	/**
	 * Maps the remaining type codes to actions: 1, 2 and 18 open a push entry page; 3 logs a
	 * welcome-ad click; 4 opens a link; 2305, 2306 and 2307 open a detail page, a page and short
	 * audio; 6 opens a radio list; 7 opens a book. Unknown codes are ignored.
	 */
	private void dispatchAction(int type, String data) {
		switch (type) {
            case ACTION_FLOW_NOTICE:
                openPushPage(data, "");
                break;
            case ACTION_INVITE:
                openPushPage(data, "");
                break;
            case ACTION_THIRD:
                onWelcomeAdClick(data);
                break;
            case ACTION_FOURTH:
                ActionRouter.openLink(data);
                break;
            case 18:
                openPushPage(data, "");
                break;
            case 2305:
                ActionRouter.openDetail(data, "启动图进入详情");
                break;
            case 2306:
                ActionRouter.openPage(data, "");
                break;
            case 2307:
                ActionRouter.openShortAudio("");
                break;
            case 6:
                openRadioPage(data, "");
                break;
            case 7:
                showLinkDialog(data, "");
                break;
            default:
                break;
        }
    }

	/**
	 * Parses the JSON payload into an EntryBean and opens its fragment in fl_fragment; bad JSON is
	 * printed and nothing opens.
	 */
	private void openPushPage(String object, String title) {
		try {
            JSONObject obj = new JSONObject(object);
            EntryBean entryBean = EntryParser.Network.parse(obj);
			if (entryBean != null) {
                FragmentLauncher.launch(R.id.fl_fragment, EntryFragments.create(entryBean, title, StringUtil.Empty));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A link type of 2 opens a book by the "Name" value, and any other type opens the book detail
	 * page with that name and a long id; bad JSON is printed and nothing opens.
	 */
	private void showLinkDialog(String object, String title) {
		try {
			JSONObject obj = new JSONObject(object);
			
			int nLinktype = JsonUtil.optInt(obj, "", 0);
			if (nLinktype == 2) {
				String intent = JsonUtil.optString(obj, "Name");
				BookNavigator.openBook(intent, 2);
			} else {
				String name = JsonUtil.optString(obj, "Name");
				BookNavigator.openBookDetail(name, JsonUtil.optLong(obj, ""));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses one RadioBean from JSON and shows it as a one-item list; the same string fills both
	 * of the list's extra arguments.
	 */
	private void openRadioPage(String object, String extras) {
		try {
			JSONObject obj = new JSONObject(object);
			RadioBean radioBean = RadioParser.getInstance().parse(obj);
			if (radioBean != null) {
				List radios = new ArrayList();
				radios.add(radioBean);
				BookNavigator.showRadioList(findViewById(R.id.fl_main), radios, 0, extras, extras);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The click is always logged as an analytics event, and the ad statistics report is sent only
	 * when content is not empty.
	 */
	private void onWelcomeAdClick(String content) {
		if (!TextUtils.isEmpty(content)) {
			AdStatistics.report(2, "", content, "");
		}
		ConfigUtil.logEvent("Welcome_Ad_Click", content);
	}


	/**
	 * Builds the headset and media-button filter once, at maximum priority so this receiver is
	 * offered ordered broadcasts before lower ones. Registration failures, such as a duplicate
	 * register, are swallowed, and the registered flag is set only when registerReceiver returns.
	 */
	public void registerMediaReceiver(Context context) {
		if (mediaFilter == null) {
			mediaFilter = new IntentFilter();
			mediaFilter.addAction(Intent.ACTION_HEADSET_PLUG);
			mediaFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
			mediaFilter.setPriority(Integer.MAX_VALUE);
		}
		try {
			context.registerReceiver(mediaBtnReceiver, mediaFilter);
			MediaBtnReceiver.setRegistered(context, true);
		} catch (Exception e) {
		} catch (Throwable e) {
		}
	}

	/**
	 * Does nothing until a filter has been built, which means registerMediaReceiver has been
	 * called at least once; errors from unregistering are swallowed.
	 */
	public void unregisterMediaReceiver(Context context) {
		if (mediaFilter != null) {
			try {
				context.unregisterReceiver(mediaBtnReceiver);
			} catch (Exception e) {
			} catch (Throwable e) {
			}
		}
	}


	/**
	 * Reads startup settings from online config and the manifest. The version-specific
	 * start-minute key, the install channel and the market filter window all feed static fields in
	 * SpKeys and AppConfig. Only NameNotFoundException is caught here.
	 */
	private void loadFilterConfig() {
		try
		{
			String serverAddress = ConfigUtil.getConfig("kw_dns_server_key", R.string.KW_DNS);
			Pattern pattern = Pattern.compile("");
			Matcher matcher = pattern.matcher(serverAddress);
			boolean hasMatched = matcher.matches();
			if (hasMatched) {
				LongPrefsStore.putString("kw_dns_server_key", serverAddress);
			} else {
				LongPrefsStore.putString("kw_dns_server_key", "");
			}

			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			if (info != null) {
				// The start-minute key includes versionName, so each app version starts its own
				// filter window.
				SpKeys.SP_START_MINS = info.versionName + "sp_start_mills";
			}
			
			//接入信息
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				// The channel metadata may be a string or an int; an int value is turned into
				// text, and a missing one becomes "-1".
				String s = appInfo.metaData.getString("UMENG_CHANNEL");
				AppConfig.UMENG_CHANNEL = s;
				if (AppConfig.UMENG_CHANNEL == null) {
					int j = appInfo.metaData.getInt("UMENG_CHANNEL", -1);
					AppConfig.UMENG_CHANNEL = j + "";
				}
			}
			
			String expireMinutes = ConfigUtil.getConfig("FilterMins", R.string.filter_mins);
			if (expireMinutes != null && !expireMinutes.equals("")) {
				SpKeys.FLITER_EXPIRE_TIME = Integer.parseInt(expireMinutes);
			}
			
			// Minutes since the epoch, compared with the stored first-start minute. For example,
			// start 1000 with an expiry of 60 gives a filter at minute 1030 (30 < 60) but not at
			// minute 1060.
			int curMins = (int) (System.currentTimeMillis() / MILLIS_PER_MINUTE);
			int startMins = LongPrefsStore.getInt(SpKeys.SP_START_MINS, 0);
			if (startMins == 0 || curMins - startMins < SpKeys.FLITER_EXPIRE_TIME) {
				if (startMins == 0) {
					LongPrefsStore.putInt(SpKeys.SP_START_MINS, curMins);
				}
				
				String filterMarket = ConfigUtil.getConfig("FilterMarket", R.string.filter_market);
				// Filtering turns on only when the channel appears in the FilterMarket string;
				// book ids and texts are split on "|", and each id is parsed as an int.
				if (filterMarket != null && !filterMarket.equals("") && filterMarket.contains(AppConfig.UMENG_CHANNEL)) {
					SpKeys.HAS_FILTER = true;
					
					String filterBooks = ConfigUtil.getConfig("FilterBooksId", R.string.filter_books_id);
					if (filterBooks != null && !filterBooks.equals("")) {
						String[] ids = filterBooks.split("\\|");
						for (String id : ids) {
							SpKeys.FILTER_BOOKS.add(Integer.parseInt(id));
						}
					}
					
					String filterBookText = ConfigUtil.getConfig("FilterBooksText", R.string.filter_books_text);
					if (filterBookText != null && !filterBookText.equals("")) {
						SpKeys.FILTER_BOOKTEXT = filterBookText.split("\\|");
					}
				}
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Starts a download for each cached short-audio entry into the short-audio directory, named by
	 * its fileName, and removes the entry from the cache right after queuing, so each entry is
	 * tried once whether or not its download succeeds.
	 */
	final void startShortAudioDownloads() {
		List shortAudioList = CacheManager.getInstance().getShortAudioList();
		if (shortAudioList != null && shortAudioList.size() > 0) {
			Iterator iterator = shortAudioList.iterator();
			while (iterator.hasNext()) {
				ShortAudioEntity shortAudio = (ShortAudioEntity) iterator.next();
				DownloadClient client = new DownloadClient();
				String saveDir = ShortAudioPaths.getDir();
				String savePath = saveDir + shortAudio.fileName;
				client.download(savePath, new ShortAudioCallback(this, shortAudio));
				CacheManager.getInstance().removeShortAudio(shortAudio.id);
			}

		}
	}

	@Override
	protected final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Tells FragmentLauncher that state has been saved; onStart, onResume and onNewIntent set
		// it back to false.
		FragmentLauncher.isSaveInstanceState = true;

		// onDestroy checks the same "SaveInstanceState" counter key, with 300, to decide whether
		// to clear the caches.
		CounterUtil.checkInterval("SaveInstanceState", 1L);
		try {
			ObserverManager.getInstance().register(ObserverEvent.OBSERVER_APP, new SaveStateObserver(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Back goes to playback first and falls back to the activity helper; search is consumed;
	 * volume keys adjust whatever playbackHandler names as the target. Any exception, for example
	 * from handlers nulled in onDestroy, falls back to the default key handling.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (!playbackHandler.onBackKey()) {
					activityHelper.handleBackKey();
				}
				return true;
			case KeyEvent.KEYCODE_SEARCH:
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				volumeKeyHandler.adjustVolume(true, playbackHandler.getVolumeTarget());
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				volumeKeyHandler.adjustVolume(false, playbackHandler.getVolumeTarget());
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} catch (Exception e) {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Reapplies the saved theme on every resume, so a theme picked on another screen shows
		// when the user returns.
		ThemeManager.getInstance(Instance).applyTheme(AppSettings.getInstance().getThemeId());
		
        if (AppConfig.isFlowEnabled()) {
			UnicomFlowState state = FlowManager.getInstance().getUnicomFlow().getUnicomFlowState();
					// Traffic checks apply only to Unicom users on mobile data who have not
					// subscribed or who unsubscribed.
					if (FlowUtils.SimOperator.UNICOM == FlowUtils.getSimOperator() && FlowUtils.isMobileNetwork()
							&& (UnicomFlowState.NOT_SUB_USER == state || UnicomFlowState.UNSUB_USER == state)) {
						long traffic = TotalTrafficManager.getInstance().updateTraffic(Process.myUid());
						// The dialog opens only when the updated traffic value equals exactly 50,
						// 100, 200 or 500, so it shows at those points and not between them.
						if (traffic == 50 || traffic == 100 || traffic == 200 || traffic == 500) {
							showFlowDialog(2);
						}
					}
        }
        
        FragmentLauncher.isSaveInstanceState = false;
        
		// Registering again on each resume is allowed because registerMediaReceiver swallows the
		// errors this may raise.
		registerMediaReceiver(this);
		
		KwService.start();
		MobclickAgent.onResume(this.getApplicationContext());

		System.out.println("   test ------------UMDeviceToken---------   " + ConfigUtil.getUmengDeviceToken());

		checkInstallTime();
	}
	
	/**
	 * Posts InstallTimeTask immediately once the stored install_music_time is at least one
	 * 86400-second unit behind now. When nothing is stored, the default is a time 86400 seconds
	 * ahead of now.
	 */
	private void checkInstallTime() {
		DateHelper currDate = ToastUtil.getDateHelperInstance();
		//保存时间
		String installMusicTime = LongPrefsStore.getString("install_music_time", ToastUtil.getDateHelperInstance().offsetSeconds(86400).format());
		long days = currDate.diff(new DateHelper(installMusicTime), 86400);
		if (days >= 1) {
			TaskRunner.post(TaskPriority.IMMEDIATELY, new InstallTimeTask(this, currDate));
		}
	}
	
	/**
	 * Opens WelcomeActivity2 with from=main and clears mHasBoot along one of two paths: a cached
	 * splash bitmap and selected item that pass the imageUrl check, or either of them missing
	 * while one of the two ad splash switches in config is "true" (any case). It returns true only
	 * when the screen was started.
	 */
	private boolean showSplashIfNeeded() {
		SplashItem selectedSplash = SplashManager.getInstance().getSelectedSplash();
		Bitmap splashBitmap = SplashManager.getInstance().getSplashBitmap(AppConfig.HEIGHT, AppConfig.WIDTH);
		if (splashBitmap != null && selectedSplash != null && "".equals(selectedSplash.imageUrl)) {

			GuideBootState.mHasBoot = false;
			Intent welcomeIntent = new Intent(this, WelcomeActivity2.class);
			welcomeIntent.putExtra("from", "main");
			startActivity(welcomeIntent);
			return true;
        } else {
			boolean isGdtAd = "true".equalsIgnoreCase(ConfigUtil.getConfig("GDTAd_Splash_Switch", "false"));
			boolean isBaiduAd = "true".equalsIgnoreCase(ConfigUtil.getConfig("BaiduAd_Splash_Switch", "false"));
			if ((splashBitmap == null || selectedSplash == null) && (isGdtAd || isBaiduAd)) {

                GuideBootState.mHasBoot = false;
				Intent welcomeIntent = new Intent(this, WelcomeActivity2.class);
				welcomeIntent.putExtra("from", "main");
				startActivity(welcomeIntent);
				return true;
			}
		}
		return false;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this.getApplicationContext());
	}
	
	/**
	 * The stop time and flag recorded here are what onStart uses to decide on the welcome screen.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		wasStopped = true;
		lastStopTime = System.currentTimeMillis();
	}

	@Override
	protected final void onDestroy() {
		// Releases the SDK and the utility set up in runStartupTasks before the flow-dependent
		// counters are stopped.
		ConvMobiSDK.onDestroy();
		TsUtils.release();

		// All three traffic counters are stopped unconditionally; the operator-specific stops that
		// follow repeat calls already made above.
		if (AppConfig.isFlowEnabled()) {
			// 退出流量统计
			TrafficManager.getInstance().stopTraffic(Process.myUid(), SimOperator.UNICOM);
			
			MobileTrafficManager.getInstance().stopTraffic(Process.myUid(), SimOperator.UNICOM);

			TotalTrafficManager.getInstance().stopTraffic(Process.myUid());
			
			if (FlowManager.getInstance().isFlowUser() && FlowUtils.getSimOperator() == SimOperator.UNICOM
					&& FlowUtils.isMobileNetwork()) {
				TrafficManager.getInstance().stopTraffic(Process.myUid(), SimOperator.UNICOM);
			}
			
			if (!FlowManager.getInstance().isFlowUser() && FlowUtils.getSimOperator() == SimOperator.UNICOM
					&& FlowUtils.isMobileNetwork()) {
				MobileTrafficManager.getInstance().stopTraffic(Process.myUid(), SimOperator.UNICOM);
			}
		}
		// The per-activity helpers and the page, dialog, list and theme caches are dropped only
		// when the counter check on "SaveInstanceState" passes; otherwise they live on for the
		// next instance.
		if (CounterUtil.checkInterval("SaveInstanceState", 300L)) {
			activityHelper = null;
			playbackHandler = null;

			PageCacheManager.getInstance().clear();
			
			DialogCache._inst = null;
	
			ListCache._inst = null;
			
			if (ThemeCache._inst != null)
				ThemeCache._inst = null;
		}
		
		if (volumeKeyHandler != null) {
			volumeKeyHandler.release();
		}

		// The receiver is moved from the dying activity to the application context, so headset and
		// media-button events are still received after this activity is gone.
		unregisterMediaReceiver(this);
		registerMediaReceiver(App.getInstance());

		if (downloadObserver != null) {
			getContentResolver().unregisterContentObserver(downloadObserver);
		}
		
		// AppInitializer is released after super.onDestroy, once the framework teardown has run.
		super.onDestroy();

		AppInitializer.getInstance().release();
	}
	
	/**
	 * Adds a home-screen shortcut when ShortcutManager.Instance exists. If an image exists for the
	 * current time, the shortcut uses it and the time is stored; otherwise a default-icon shortcut
	 * is added once, and created_shortcut is set only after addShortcut succeeds, so a failed try
	 * is repeated next start.
	 */
	private void createShortcut() {
		if (ShortcutManager.Instance != null) {
			ShortcutManager.Instance.refresh();

            long lastAddTime = LongPrefsStore.getLong("get_shortcut_img_date", 0L);

            long currTime = DateUtil.nowMillis();
			String name = getString(R.string.app_name);
			if (currTime > lastAddTime) {
				String shortName = ShortcutManager.Instance.getImagePath(currTime);
				File shortImageFile = new File(shortName);
				if (shortImageFile.exists()) {
					Bitmap shortBitmap = null;
					try {
                        shortBitmap = BitmapFactory.decodeFile(shortName);
                        ShortcutManager.Instance.addShortcut(name, shortBitmap);
                        LongPrefsStore.putLong("get_shortcut_img_date", currTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
                    // 第一次创建且创建失败之后的标志放到SharedPreference中
					try {
						if (LongPrefsStore.getBoolean("created_shortcut", false)) {
							return;
						}
                        ShortcutManager.Instance.addShortcut(name, R.drawable.short_cut);
					} catch (Exception e) {
                        e.printStackTrace();
						LogUtil.error(TAG, "创建桌面快捷方式失败");
						return;
					}
                    LongPrefsStore.putBoolean("created_shortcut", true);
				}
			}
		}
	}


	/**
	 * Reads the system brightness setting and returns 0 when it is not found.
	 */
	public static int getScreenBrightness(FragmentActivity activity) {
		int value = 0;
		ContentResolver cr = activity.getContentResolver();
		try {
			value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Looks up the overlay stub once and keeps it in a field. Setting a ViewStub to VISIBLE
	 * inflates it the first time, and OverlayManager is kept in step with the visibility.
	 */
	public final void setOverlayVisible(boolean b) {
		if (overlayStub == null) {
            overlayStub = (ViewStub) findViewById(R.id.overlayFragment);
		}

		overlayVisible = b;

		if (overlayStub != null) {

			if (b) {
				overlayStub.setVisibility(View.VISIBLE);
				OverlayManager.getInstance().setVisible(true);
			} else {
				overlayStub.setVisibility(View.GONE);
				OverlayManager.getInstance().setVisible(false);
			}
		}
	}

	public void onConfigChanged(boolean fromServer) {

	}
	
	/**
	 * Shows the hint image once per preference key, while an empty key shows it every time. The
	 * key is marked as seen only when the ImageView exists, so a layout without ivHint never uses
	 * up the flag.
	 */
	public void showHintImage(String key, int resID) {
		if (StringUtil.isEmpty(key) || LongPrefsStore.getBoolean(key, true)) {
            ImageView iv = (ImageView) findViewById(R.id.ivHint);
            if (iv != null) {
                iv.setImageResource(resID);
                iv.setVisibility(View.VISIBLE);
				iv.setOnClickListener(new HintClickListener(this, iv));
				LongPrefsStore.putBoolean(key, false);
			}
		}
	}
	
	/**
	 * Shows the new-feature guide once, fitting the highlight panel to the bounds of the setting
	 * view and placing the bubble 35 px left of it and 30 px below the panel; the view must
	 * already be laid out, or width and height are 0.
	 */
	public void showNewFunctionGuide(View setting, int guidePanel, int guideStar) {
		if (LongPrefsStore.getBoolean(SpKeys.NEW_FUNCTION, true)) {
			final RelativeLayout guideLayout = (RelativeLayout) findViewById(R.id.rlNewFunction);
			// Alpha 156 of 255 leaves the dim background about 61% opaque.
			guideLayout.getBackground().setAlpha(156); //  0~255透明度值
			final ImageView guidePanelView = (ImageView) findViewById(R.id.ivNewFunction);
			final ImageView guideBubble = (ImageView) findViewById(R.id.ivBubble);
			final ImageView guideStarView = (ImageView) findViewById(R.id.ivStar);
			RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(guidePanelView.getLayoutParams());
			flp.width = setting.getWidth();
			flp.height = setting.getHeight();
			flp.setMargins(setting.getLeft(), 0, 0, 0);
			guidePanelView.setLayoutParams(flp);
			guidePanelView.setImageResource(guidePanel);
			guideStarView.setImageResource(guideStar);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(guideBubble.getLayoutParams());
			lp.addRule(RelativeLayout.BELOW, R.id.ivNewFunction);
			lp.setMargins(setting.getLeft() - 35, 30, 0, 0);
			guideBubble.setLayoutParams(lp);
			
			guideLayout.setVisibility(View.VISIBLE);
			guideLayout.setOnClickListener(new NewFunctionClickListener(this, guideLayout));
			LongPrefsStore.putBoolean(SpKeys.NEW_FUNCTION, false);
		}
	}

	/**
	 * Offers the flow dialog to non-subscribed Unicom users on mobile data, only between
	 * DateUtil.dayMillis(4) and dayMillis(27). A stored last-show time at or after the window
	 * start suppresses it, and the show time is saved before the dialog is posted.
	 */
	private void showFlowDialogIfNeeded() {
		UnicomFlowState unicomFlowState = FlowManager.getInstance().getUnicomFlow().getUnicomFlowState();
		if (FlowUtils.SimOperator.UNICOM == FlowUtils.getSimOperator() && FlowUtils.isMobileNetwork()
				&& UnicomFlowState.NOT_SUB_USER == unicomFlowState) {
			long curr = DateUtil.nowMillis();
			long startTime = DateUtil.dayMillis(4);
			long endTime = DateUtil.dayMillis(27);
			if (curr < startTime || curr > endTime) {
				return;
			}
			long lastShowFlowDialogTime = LongPrefsStore.getLong("flowdialog_last_show_time", 0L);
			if (lastShowFlowDialogTime != 0L) {
				if (curr - lastShowFlowDialogTime > -813934592 || lastShowFlowDialogTime >= startTime) {
					return;
				}
			}
			LongPrefsStore.putLong("flowdialog_last_show_time", curr);
			showFlowDialog(1);
		}
	}

	/**
	 * All these show and hide helpers post a task to rootView, so the UI work runs on the main
	 * thread after the current message, whichever thread calls them.
	 */
	private void showFlowDialog(int flowType) {
		rootView.post(new FlowDialogTask(this, flowType));
	}
	
    public void showEntry(EntryBean entry) {
        // A null entry is ignored; removeEntry below posts its task even for null.
        if (entry != null) {
        	rootView.post(new EntryShowTask(this, entry));
        }
    }

	public void removeEntry(EntryBean entry) {
		rootView.post(new EntryRemoveTask(this, entry));
	}
	
	public void refreshHomeView() {
    	rootView.post(new RefreshHomeTask(this));
	}

	public void showPage(int action) {
		rootView.post(new PageShowTask(this, action));
	}

	public void showBadge(int type) {
		rootView.post(new BadgeTask(this, type));
	}

	public void dismissDialog() {
		rootView.post(new DismissDialogTask(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are offered to social login and to the share handler before the framework, so
		// their SDK callbacks fire for every request code.
		SocialLogin.getInstance().onActivityResult(requestCode, resultCode, data);
		
		// 分享回调
		ShareEngine.getInstance().getShareHandler().onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 10068 returns an optional "sa_result" message, which is shown as a toast
		// when it is not empty.
		if (requestCode == 10068 && data != null) {
			String msg = data.getStringExtra("sa_result");
			if (msg != null && !msg.isEmpty()) {
				ToastUtil.showToast(msg);
			}
		}
	}

	// 微博分享结果回调
	@Override
	public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse res) {
		// Weibo share result codes 0, 1 and 2 map to the success, cancel and failure toasts; other
		// codes show nothing.
		switch (res.errCode) {
		case 0:
			ToastUtil.showToast(SpKeys.SHARE_SUCCESS);
			break;
		case 1:
			ToastUtil.showToast(SpKeys.SHARE_CANCEL);
			break;
		case 2:
			ToastUtil.showToast(SpKeys.SHARE_FAILED);
			break;
		}
	}
	

	/**
	 * Posts PkgScanTask at normal priority only while PKG_SCAN_FLAG is unset or empty.
	 */
	private void scanPackagesIfNeeded() {
		String scanFlag = LongPrefsStore.getString("PKG_SCAN_FLAG", "");
		if (TextUtils.isEmpty(scanFlag)) {
			// 启动扫描
			TaskRunner.post(TaskPriority.NORMAL, new PkgScanTask(this));
		}
	}
	
	/**
	 * Restores the sleep timer from a stored "mode,value" string. For example, "1,3" is chapter
	 * mode with SLEEP_CHP_MODE 3, and "2,30" is time mode with 30 minutes, so
	 * SLEEP_TIME_LEFT_SECOND becomes 30*60000 = 1,800,000 ms. Other modes leave the timer alone,
	 * and the manager is reset before each start so the old mode is dropped.
	 */
	private void applySleepConfig() {
		//判断是否有定时关闭
		String str = LongPrefsStore.getString("SLEEP_CONFIG");
		if (!TextUtils.isEmpty(str)) {
			String[] config = str.split(",");
			int mode = Integer.parseInt(config[0]);
			// 设置定时方式
			if (1 == mode) {
				// 按章节
				SleepConfig.SLEEP_MODE = 1;
				SleepConfig.SLEEP_CHP_MODE = Integer.parseInt(config[1]);
				SleepConfig.SLEEP_TIME_LEFT = -1;
				SleepConfig.SLEEP_TIME_MODE = -1;
				// 切换定时关闭方式
				SleepManager.getInstance(this).reset();
				SleepConfig.SLEEP_CHP_LEFT = 0;
				SleepManager.getInstance(this).start();
			} else if (2 == mode) {
				SleepConfig.SLEEP_MODE = 2;
				SleepConfig.SLEEP_TIME_MODE = Integer.parseInt(config[1]);
				SleepConfig.SLEEP_TIME_LEFT = SleepConfig.SLEEP_TIME_MODE;
				SleepConfig.SLEEP_CHP_MODE = -1;
				SleepConfig.SLEEP_TIME_LEFT_SECOND = SleepConfig.SLEEP_TIME_LEFT * 60000L;
				// 切换定时关闭方式
				SleepManager.getInstance(this).reset();
				SleepManager.getInstance(this).setTimeMode(SleepConfig.SLEEP_TIME_MODE);
				SleepManager.getInstance(this).start();
			}
		}
	}

	// 搜索热词
	List hotSearchList = new ArrayList();
	private String hotSearchDefault = "";
	
	/**
	 * Appends each entry of the "hotSearch" array in online config to hotSearchList without
	 * clearing it first; a JSONException stops parsing but keeps the entries already added.
	 */
	private void loadHotSearch()
	{
		String response = ConfigUtil.getConfig("HotSearch", hotSearchDefault);
		try {
			JSONObject json = new JSONObject(response);
			
			JSONArray ar = json.getJSONArray("hotSearch");
			int size = ar.length();
			for(int i = 0; i < size; ++i)
			{
				JSONObject o = ar.getJSONObject(i);
				String s = o.getString("");
				hotSearchList.add(s);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
