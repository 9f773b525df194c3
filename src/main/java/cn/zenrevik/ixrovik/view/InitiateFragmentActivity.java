/*
 * Main activity of the app. onCreate sets the layout, shows a splash once per process, initializes
 * launch and device info, and reads channel and remote-config values into AppConfig to decide book
 * filtering. It then warns about a missing SD card or network, checks media support, starts
 * background init on a thread, and builds the navigation and session managers before the app-wide
 * managers and a home-screen shortcut. The back and volume keys, the options menu (feedback, night
 * mode, exit) and state saving all go through those managers. onDestroy releases the app-wide
 * managers.
 */
package cn.zenrevik.ixrovik.view;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.manager.NavigationController;
import cn.zenrevik.ixrovik.manager.ResourceManager;
import cn.zenrevik.ixrovik.manager.AppStateManager;
import cn.zenrevik.ixrovik.manager.SessionStateManager;
import cn.zenrevik.ixrovik.theme.NightModeManager;
import cn.zenrevik.ixrovik.media.MediaSupportChecker;
import cn.zenrevik.ixrovik.util.AppConfig;
import cn.zenrevik.ixrovik.util.AppGlobals;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.ixrovik.util.LaunchUtil;
import cn.zenrevik.ixrovik.util.LogUtil;
import cn.zenrevik.ixrovik.util.NetworkUtil;
import cn.zenrevik.ixrovik.util.PrefUtil;
import cn.zenrevik.ixrovik.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import cn.zenrevik.base.config.ConfigStore;

/**
 *类的作用或功能描述， 本类为应用程序主界面
 * 
 */
public class InitiateFragmentActivity extends FragmentActivity {

	private NavigationController backHandler;

	private SessionStateManager sessionState;
	private LinearLayout nightOverlay;
	
	Handler uiHandler = new ActivityHandler(this);

	/**
	 * Looks up paramName in the umeng config group first. If that is missing or empty, it tries
	 * again with the key text taken from the string resource paramNamedId. Both lookups default to
	 * an empty string, so callers test for empty as well as null.
	 */
	private String getUmengParam(String paramName, int paramNamedId){
		String paramValue = null;
    	paramValue = ConfigStore.getString("umeng", paramName, "");
    	if(paramValue == null || paramValue.equals("")){
    		paramValue = ConfigStore.getString("umeng", this.getApplicationContext().getString(paramNamedId), "");
    	}
    	return paramValue;
	}
	
	private void showSplash(){
		 try {
			 // AppGlobals.INIT_SHOWED is static, so the splash appears only once per process; a
			 // recreated activity hides it at once.
			 if(!AppGlobals.INIT_SHOWED){
				 AppGlobals.INIT_SHOWED = true;
				 this.findViewById(R.id.splashpgr).setVisibility(View.VISIBLE);
				 Timer timer = new Timer();
		        // After 3000 ms, SplashTimerTask runs on the Timer's own thread, not the UI
		        // thread, and is given this activity.
		        timer.schedule(new SplashTimerTask(this), 3000);
			 }else{
				 this.findViewById(R.id.splashpgr).setVisibility(View.GONE);
			 }		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadFilterConfig(){
		try {
			PackageManager pm = this.getPackageManager();  
			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(),PackageManager.GET_CONFIGURATIONS);
			// The start-time key includes versionName, so each new version gets its own filter
			// window.
			AppConfig.SP_START_MINS = packageInfo.versionName + "sp_start_mills";			
			ApplicationInfo appInfo = this.getPackageManager()   	 
			        .getApplicationInfo(getPackageName(),   	 
			                PackageManager.GET_META_DATA);   	    
			AppConfig.UMENG_CHANNEL_STR = appInfo.metaData.getString("UMENG_CHANNEL");  	    
			// A purely numeric channel in the manifest meta-data is stored as an int, so getString
			// returns null. The int is read instead, with -1 if the key is absent.
			if(AppConfig.UMENG_CHANNEL_STR == null){
				int defaultCh = appInfo.metaData.getInt("UMENG_CHANNEL",-1);
				AppConfig.UMENG_CHANNEL_STR = "" + (defaultCh);
			}
		
			String paramValue = getUmengParam("FilterMins",R.string.main_two_days_mins);
			if(paramValue != null && !paramValue.equals("")){
				AppConfig.TWO_DAYS_MINS = Integer.parseInt(paramValue);
				if(AppConfig.TWO_DAYS_MINS != 0L){//如果参数为0则此功能完全关闭
					// Time is counted in whole minutes since the epoch, so it fits an int and
					// compares directly with the minute-based TWO_DAYS_MINS.
					int nowMins = (int) (System.currentTimeMillis() / 60000);
					int beginMinsInt = PrefUtil.getInt(AppConfig.SP_START_MINS,0);
					// Filtering applies on first run (no saved start) or while fewer than
					// TWO_DAYS_MINS minutes have passed since that start. For example, with 2880
					// and a start at minute 1000, minute 3879 still filters (2879 < 2880) and
					// minute 3880 does not.
					if(beginMinsInt == 0 || nowMins - beginMinsInt < AppConfig.TWO_DAYS_MINS){
						if(beginMinsInt == 0){
							beginMinsInt = nowMins;
							// The first run stores its minute, so later launches measure from it.
							PrefUtil.putInt(AppConfig.SP_START_MINS, beginMinsInt);
						}
						paramValue = getUmengParam("FilterMarket",R.string.main_book_market);
						if(paramValue != null && !paramValue.equals("")){
							// The market list is matched by substring, so filtering turns on if
							// the channel string appears anywhere in the configured value.
							if(paramValue.contains(AppConfig.UMENG_CHANNEL_STR)){
								AppConfig.HAS_FILTER = true;
								paramValue = getUmengParam("FilterBooksId",R.string.main_books);
								if(paramValue != null && !paramValue.equals("")){
									// Book ids are separated by a pipe, which split treats as a
									// regex, hence the escape. For example, "12|34" adds 12 and 34
									// to FILTER_BOOKS.
									String[] books = paramValue.split("\\|");
									for(String book : books){
										AppConfig.FILTER_BOOKS.add(Integer.parseInt(book));
									}								
								}
								paramValue = getUmengParam("FilterBooksText",R.string.main_books_text);
								if(paramValue != null && !paramValue.equals("")){
									AppConfig.FILTER_BOOKTEXT = paramValue.split("\\|");
								}
							}
						}	
					}		
				}
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
    }
	
	private void createShortcut() {
		try {
			// The preference flag makes this a one-time action. It is set only after the broadcast
			// is sent, so if a shortcut is found to exist already the flag stays unset and the
			// check runs again on the next launch.
			if(!PrefUtil.getBoolean("created_shortcut", false)){
				if(!shortcutExists()){
					Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
					// duplicate set to false asks the launcher not to add a second icon with the
					// same name.
					shortcut.putExtra("duplicate", false);	
					Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(),R.drawable.ic_launcher);	
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getApplicationContext(),InitiateFragmentActivity.class));
					sendBroadcast(shortcut);
					PrefUtil.putBoolean("created_shortcut", true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查改桌面快捷键是否存在，查询失败时视为已存在
	 */
	private boolean shortcutExists() {
		boolean exists = true;
		try {
			Cursor cursor = getContentResolver()
					.query(Uri
							.parse("content://com.android.launcher2.settings/favorites?notify=true"),
							new String[] { "title", "iconResource" },
							"title=?",
							new String[] { getString(R.string.app_name) }, null);
			// A null or empty cursor falls through to false, so the shortcut broadcast is sent.
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
			exists = false;
		} catch (Exception e) {
		}
		return exists;
	}
	/**
	 * The overlay is looked up on each call. Night mode shows it with a background alpha of
	 * NIGHT_MODE_VALUE; day mode only hides it. Both tell NightModeManager the new state.
	 */
	public void applyNightMode(boolean isNightMode){
		nightOverlay = (LinearLayout) this.findViewById(R.id.main_night);
		if (isNightMode){
			findViewById(R.id.main_night).setVisibility(View.VISIBLE);
			nightOverlay.getBackground().setAlpha(AppConfig.NIGHT_MODE_VALUE);
			NightModeManager.getInstance().setNightMode(true);
		}else{
			findViewById(R.id.main_night).setVisibility(View.GONE);
			NightModeManager.getInstance().setNightMode(false);
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		//小时
		MobclickAgent.setSessionContinueMillis(3600 * 1000);
		AppGlobals.MainActivity = this;
		LogUtil.info("InitiateFragmentActivity", "onCreate(Bundle savedInstanceState)");
		// show view :splash and progressbar
		setContentView(R.layout.main_activity);	
		// Must come after setContentView because it looks up the splashpgr view.
		showSplash();
		
		LaunchUtil.init(this);
		//获取设备信息
		DeviceInfo.init(this);
		// Runs before the InitRunnable thread is started, so the filter fields of AppConfig are
		// set before that thread begins.
		loadFilterConfig();
		
		if (!ToastUtil.hasSdCard())
    		ToastUtil.show(AppConfig.TIP_NO_SDCARD_PLAY);
		//网络
		if (!NetworkUtil.isNetworkAvailable())
    		ToastUtil.showLong(AppConfig.TIP_NO_NETWORD);
		
		//是否有支持的播放器
		if(PrefUtil.getInt("sp_support_media", -1) == -1)
			MediaSupportChecker.check(this);
		
		AppConfig.SUPPORT_BITRATE = PrefUtil.get("sp_support_bitrate");
		AppConfig.SUPPORT_FORMAT = PrefUtil.get("sp_support_format");

		InitRunnable initRunnabler = new InitRunnable(this);
		// InitRunnable runs off the UI thread while onCreate continues, so nothing after this line
		// can assume it has finished.
		new Thread(initRunnabler).start();
		
		//初始化显示界面
		this.backHandler = new NavigationController(this, savedInstanceState);
		//初始化状态管理
		this.sessionState = new SessionStateManager(this, savedInstanceState);
		/**
		 * 初始化各个管理类
		 */
		AppStateManager.getInstance(this).init();

		// Called only to create the singleton with this activity; the result is not kept.
		ResourceManager.getInstance(this);
				
		createShortcut();
		LogUtil.info("InitiateFragmentActivity", "DEVICE_ID = " + DeviceInfo.DEVICE_ID + "; VERSION_CODE = " + DeviceInfo.VERSION_CODE + "; VERSION_NAME = " + DeviceInfo.VERSION_NAME + "; INSTALL_SOURCE = " + DeviceInfo.INSTALL_SOURCE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Ids 3, 1 and 4 are the values onOptionsItemSelected and onPrepareOptionsMenu switch on.
		// The night item's title and icon follow the saved sp_night_model flag.
		menu.add(Menu.NONE, 3, Menu.NONE, R.string.main_menu_feedback).setIcon(R.drawable.feedback_selector);

		if (PrefUtil.getBoolean("sp_night_model", false))
			menu.add(Menu.NONE, 1, Menu.NONE, R.string.main_menu_disable_night_mode).setIcon(R.drawable.night_selector);
		else
			menu.add(Menu.NONE, 1, Menu.NONE, R.string.main_menu_enable_night_mode).setIcon(R.drawable.day_selector);
			
		menu.add(Menu.NONE, 4, Menu.NONE, R.string.main_menu_exit).setIcon(R.drawable.exit_selector);

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**
		 * 释放各个资源
		 */
		AppStateManager.getInstance(this).release();
		ResourceManager.getInstance(this).release();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval;

		try {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				// The back key is always consumed and handed to NavigationController.
				this.backHandler.handleBack();
				retval =  true;
				break;

			// The volume keys always adjust the music stream, even when nothing is playing, and
			// show the system volume UI.
			case KeyEvent.KEYCODE_VOLUME_UP:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				retval =  true;
				break;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				retval =  true;
				break;

			// The search key is consumed with no action.
			case KeyEvent.KEYCODE_SEARCH:
				retval = true;
				break;

			default:
				retval = super.onKeyDown(keyCode, event);
				break;

			}

		} catch (Exception localException) {
			// If anything above throws, the key falls back to the default handling.
			retval = super.onKeyDown(keyCode, event);

		}

		return retval;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;

		switch (item.getItemId()) {

		case 1:
			// Toggles against the stored flag, not against the menu title.
			applyNightMode(!PrefUtil.getBoolean("sp_night_model", false));
			break;
			
		case 2:
			break;

		case 3:
			if (this.backHandler != null)
				this.backHandler.showFeedback();
			break;

		// Exit asks both app-wide managers to exit; this method does not finish the activity
		// itself.
		case 4:
			AppStateManager.getInstance(this).exit();
			ResourceManager.getInstance(this).exit();
			break;
			
		default:
			retval = super.onContextItemSelected(item);

		}

		return retval;
	}

	@Override
	public void onPause() {
		super.onPause();		
		/**umeng*/
		MobclickAgent.onPause(this);
	
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean retval = false;

		// While NavigationController reports the menu disabled, returning false keeps the menu
		// from showing.
		if (!this.backHandler.isMenuDisabled()) {

			// The title and icon are refreshed on each opening, because onCreateOptionsMenu builds
			// the menu only once.
			MenuItem nightModeMenuItem = menu.findItem(1);

			if (PrefUtil.getBoolean("sp_night_model", false)) {

				nightModeMenuItem.setTitle(R.string.main_menu_disable_night_mode);
				nightModeMenuItem.setIcon(R.drawable.night_selector);

			} else {

				nightModeMenuItem.setTitle(R.string.main_menu_enable_night_mode);
				nightModeMenuItem.setIcon(R.drawable.day_selector);

			}

			retval = super.onPrepareOptionsMenu(menu);

		}

		return retval;
	}

	@Override
	public void onResume() {
		super.onResume();		
		/**umeng*/
		MobclickAgent.onResume(this);	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
	        // Errors while saving session state are caught, so they cannot break the system's save
	        // of this activity.
	        this.sessionState.saveState(outState);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
