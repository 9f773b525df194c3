/*
 * Hosts the fragment-based main screen. On creation it records itself as the current activity,
 * attaches user-info and app observers, and starts login once the network is up. On first window
 * focus it measures the status bar and loads the heavier modules. Launch intents wait in
 * launchIntent until login finishes (through intentDispatcher), or, for intents arriving after the
 * first show, run at once. onActivityResult routes capture, pick, crop, payment and page results
 * by request code; onDestroy detaches the observers and clears a cache directory.
 */
package cn.zenrevik.show.live.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.jx.base.utils.ThreadRunner;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.ShowLibrary;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.core.messages.ObserverId;
import cn.zenrevik.show.core.modules.ModuleManager;
import messagemgr.observers.IAppObserver;
import cn.zenrevik.show.core.observers.IUserPicObserver;
import cn.zenrevik.show.core.observers.ext.AppObserver;
import cn.zenrevik.show.core.observer.adapter.UserInfoObserver;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.base.config.ConfigMgr;
import cn.zenrevik.show.base.image.BitmapHelper;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.kwactivity.KwFragmentActivity;
import cn.zenrevik.base.utils.AppUtils;
import cn.zenrevik.show.base.utils.CacheMgr;
import cn.zenrevik.show.base.utils.DelayedAction;
import cn.zenrevik.base.utils.ImageUtils;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ParamUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.show.live.LiveModule;
import cn.zenrevik.show.mod.keepalive.KeepAliveService;
import cn.zenrevik.show.mod.launch.AppLaunchManager;
import cn.zenrevik.show.mod.pay.PayNotifier;
import cn.zenrevik.show.mod.report.ActivityStateLog;
import cn.zenrevik.show.mod.startup.LivePreloader;
import cn.zenrevik.show.mod.startup.StartupChecker;
import cn.zenrevik.base.fragment.FragmentControl;
import cn.zenrevik.show.ui.user.myinfo.MyInfoTwoFragment;
import cn.zenrevik.show.ui.user.payxc.PayDetailFragment;
import cn.zenrevik.show.ui.utils.ImageCropHandler;
import cn.zenrevik.show.ui.utils.RootViewHelper;
import cn.zenrevik.sing.ui.fragment.gallery.upload.UploadHelper;
import cn.zenrevik.show.ui.utils.WebImageCropHandler;
import cn.zenrevik.ui.settings.CropImageActivity;
import cn.zenrevik.ixrovik.AlbumPage;
import cn.zenrevik.ixrovik.SoundPage;
import cn.zenrevik.ixrovik.IxrovikManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends KwFragmentActivity {
	private static final String LOG_TAG = "MainActivity";
    private LoadingDialog progressDialog;
    /**
     * Shared through getCurrentActivity. onCreate sets it without condition, setCurrentActivity
     * only when the app type is 1, and finish clears it.
     */
    private static FragmentActivity sCurrentActivity;
    private FrameLayout rootView;
    
    /**
     * Stays true until the first window focus. While true, onDispatchIntent only stores intents,
     * and appObserver leaves initLiveModules to onWindowFocusChanged.
     */
    private boolean firstShow = true;
    /**
     * Set only when initLiveModules runs to its end, so an early return on a missing context or
     * network lets appObserver retry it later.
     */
    private boolean liveModulesReady = false;
    /**
     * The pending launch intent. dispatchPendingIntent consumes and nulls it, so each intent is
     * handled at most once.
     */
    private Intent launchIntent;
	
    public static final int REQUEST_CAPTURE_PHOTO = 19;
    public static final int REQUEST_PICK_PHOTO = 20;
    
    public static final int REQUEST_PICK_WEB_IMAGE = 30;
    public static final int REQUEST_CROP_WEB_IMAGE = 31;
    
    public static FragmentActivity getCurrentActivity() {
        return sCurrentActivity;
    }

    /**
     * Calls are ignored unless AppConfig.getAppType() is 1; onCreate and finish bypass this check
     * by writing the field directly.
     */
    public static void setCurrentActivity(FragmentActivity activity) {
    	if(AppConfig.getAppType() != 1){
    		return;
    	}
        sCurrentActivity = activity;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ModuleManager.getAppMgr().trace("onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {  
    	// The saved fragment state is removed before super.onCreate so the framework does not
    	// rebuild fragments itself, and FragmentControl's list is emptied to match; both start
    	// empty.
    	if(savedInstanceState != null) {
			try {
				ModuleManager.getAppMgr().trace("avedInstanceState != null");
				savedInstanceState.remove("android:support:fragments");//防止系统自动创建
				FragmentControl.getInstance().clearFragments();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	        
    	super.onCreate(savedInstanceState);

    	setContentView(R.layout.kwjx_activity_main);
    	rootView = (FrameLayout) findViewById(R.id.MainRootView);
    	
    	//直播间的背景
		if(launchIntent == null) {
			launchIntent = getIntent();
        	String pageType= launchIntent.getStringExtra("PageType");
        	if(pageType != null && pageType.equals("LiveRoom")) {
        		View mainView = findViewById(R.id.MainRootView);
        		View loadingView = findViewById(R.id.main_loading);
        		mainView.setBackgroundResource(R.color.black);
        		loadingView.setVisibility(View.VISIBLE);
        	}
		}
    	
    	sCurrentActivity = this;
    	FragmentControl.getInstance().init(this);
    	
    	// Without a library context the method stops before attaching observers; onDestroy's
    	// matching check keeps attach and detach paired.
    	if(ShowLibrary.getContext()==null) {
    		return;
    	}
    	
        LiveModule.getInstance().init();
 	
        MessageManager.attachMessage(ObserverId.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.attachMessage(ObserverId.OBSERVER_APP, appObserver);
        
        checkNetworkThenInit();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	    // Runs once per instance, on first focus. The decor view has been laid out by then, so its
	    // visible frame gives a usable status bar offset.
	    if (hasFocus && firstShow) {
    		firstShow = false;
    		saveStatusBarHeight();
        	initLiveModules();
    	}
	}
	
    /**
     * With no network it only shows a toast; appObserver.onStatusChanged calls initLoginView2
     * again when the status turns true.
     */
    private void checkNetworkThenInit() {
    	if(!NetworkStateUtil.isAvailable()) {
    		ToastUtils.showToastRes(R.string.network_no_available);
    		return;
    	}
    	
    	initLoginView2();
    }
    
	/**
	 * The top of the window's visible frame is taken as the status bar height; for example,
	 * rect.top of 72 stores 72.
	 */
	private void saveStatusBarHeight() {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		Logger.info(LOG_TAG, "rect.top:"+rect.top);
		ScreenUtils.setStatusBarHeight(rect.top);
	}
    
    /**
     * With no user, autoLogin reports back through userInfoObserver, which triggers
     * intentDispatcher. With a user already set, the dispatcher is triggered here, so a pending
     * intent always waits for a logged-in user.
     */
    private void initLoginView2() {
    	Logger.info(LOG_TAG, "initLoginView()");
    	if(ModuleManager.getUserInfoMgr().getCurrentUser() == null) {
    		// 当前没有用户登录,自动登录
			ModuleManager.getUserInfoMgr().autoLogin();
			Logger.info(LOG_TAG, "autoLogin()");
		} else {
			// 用户已登录,直接触发解析流程
			intentDispatcher.trigger();
			Logger.info(LOG_TAG, "initLoginView current is not null");
		}
    }
	
	/**
	 * Shares the library-context and network guards with onCreate. Any early return leaves
	 * liveModulesReady false for appObserver to retry.
	 */
	private void initLiveModules() {
		
		if(ShowLibrary.getContext()==null) {
    		return;
    	}
		
		// 获取网络活动状态
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils.showToastRes(R.string.network_no_available);
			return;
		}

		LivePreloader.preload();
		KeepAliveService.start(this);
		AppUtils.initDeviceInfo();
		ModuleManager.getResourceMgr().load(true);
		ModuleManager.getAppMgr().loadConfig(true);
		ModuleManager.getAppMgr().loadResources(true);
		ModuleManager.getAppMgr().loadSettings(true);
		ModuleManager.getAppMgr().loadStartupInfo();
		ModuleManager.getAppMgr().loadExtras(true);

		StartupChecker.check();
        
        // The root view is attached only after every load call above has run; liveModulesReady is
        // then set last, marking the whole sequence as done.
        RootViewHelper.getInstance().attach(rootView, ScreenUtils.getScreenHeight(this));
        liveModulesReady = true;
	}

	@Override
	protected final void onDestroy() {
		// The keep-alive service is stopped before the context check, so it stops even when the
		// rest of teardown is skipped.
		KeepAliveService.stop(this);
		super.onDestroy();
		
		if(ShowLibrary.getContext() == null) {
    		return;
    	}
    	
		// The directory cleared here is the one the photo fallbacks in onActivityResult and
		// cropPickedImage build their temp files in.
		FileUtils.clearDir(DirUtils.getDir(9));

		ModuleManager.getUserInfoMgr().setLoginState(false);

		MessageManager.detachMessage(ObserverId.OBSERVER_USERINFO, userInfoObserver);
		MessageManager.detachMessage(ObserverId.OBSERVER_APP, appObserver);
		RootViewHelper.getInstance().detach();
		ActivityStateLog.log("onDestroy");
	}

	@Override
	protected final void onDispatchIntent(Intent intent) {
		Logger.debug(LOG_TAG, "onDispatchIntent: firstShow = " + firstShow + " intent = " + intent);
		// Intents relaunched from the recent-apps history are dropped so their extras are not
		// replayed.
		if((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			return;
		}
		launchIntent = intent;
		// Before the first show the intent is only stored, and login later dispatches it through
		// intentDispatcher; afterwards it is dispatched at once.
		if(!firstShow) {
			dispatchPendingIntent();
		}
		
    	String action = intent.getAction();
    	if(!StringUtils.isNotEmpty(action)) {
    		return;
    	}
	}
	
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	// Tab and every D-pad key return false without calling super, so these keys never reach
    	// focus navigation or the views.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_TAB || 
    			event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ||
    			event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
    			event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ||
    			event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ||
    			event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
    		return false;
    	} else {
			return super.dispatchKeyEvent(event);
		}
	}
    
    @Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
    	// FragmentControl gets the first chance at every key. An unhandled back press closes the
    	// top fragment instead of finishing the activity, and always reports the key as consumed.
    	if(FragmentControl.getInstance().onKeyDown(keyCode, event)) {
    		return true;
    	} else if(keyCode == KeyEvent.KEYCODE_BACK) {
    		FragmentControl.getInstance().closeTopFragment();
    		return true;
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}

	}

    /**
     * Limits the cache cleanup to the first pause of this instance.
     */
    private boolean firstPause = true;
	@Override
	protected final void onPause() {
		super.onPause();
		
		if(ShowLibrary.getContext()==null) {
    		return;
    	}
		
		if (firstPause) {
			firstPause = false;
			ThreadRunner.runThread(new Runnable() {
				@Override
				public void run() {
					// The cleanup thread drops to background priority so it does not compete with
					// the UI thread.
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					CacheMgr.cleanup();
				}
			});
		}
		ActivityStateLog.log("onPause");
	}

	@Override
	protected final void onResume() {
		super.onResume();
		
		if(ShowLibrary.getContext()==null) {
    		return;
    	}
		
		ActivityStateLog.log("onResume");
	}
	
	@Override
	public void onLowMemory() {
		// 发出系统内存不足通知
		MessageManager.asyncNotify(ObserverId.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {

			@Override
			public void call() {
				// Observers are notified asynchronously, so they may run after super.onLowMemory
				// has returned.
				ob.IAppObserver_OnLowMemory();
			}
		});
		super.onLowMemory();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	// 总的用户信息观察者
	UserInfoObserver userInfoObserver = new UserInfoObserver() {

		@Override
		public void onLoginResult(boolean success, final UserInfo newuser) {
			// Only an anonymous login triggers dispatch here; other successful logins rely on
			// onLoginResultDetail. The current user is set only if none exists, so an existing
			// user is never replaced. A failure shows a toast only when the user's message is
			// non-empty.
			if(success) {
				if(newuser.getLoginType()==UserInfo.LoginType.ANONY) {
					
					if(ModuleManager.getUserInfoMgr().getCurrentUser() == null) {
						ModuleManager.getUserInfoMgr().setCurrentUser(newuser);
					}
					
					// 游客登录
					intentDispatcher.trigger();
					Logger.info(LOG_TAG, "anony login");
				}
			} else if(StringUtils.isNotEmpty(newuser.getMessage())) {
				ToastUtils.showToast("错误：" + newuser.getMessage());
			}
		}
		@Override
		public void onLoginStart() {
			// 开始登录
			ToastUtils.showToastRes(R.string.kwjx_oauth_islogging);
		}
		@Override
		public void onLoginProcessing() {
			ToastUtils.showToastRes(R.string.kwjx_oauth_islogging);
		}

		@Override
		public void onLoginResultDetail(boolean success, UserInfo newuser, String extraData){
			if (success){
				intentDispatcher.trigger();
			}
		}

		@Override
		public void onLogout(boolean success, String uid) {
			// The activity finishes on logout only when MyInfoTwoFragment is on top; any other top
			// fragment leaves it open.
			Fragment fragment = FragmentControl.getInstance().getTopFragment();
			if(fragment != null && fragment instanceof MyInfoTwoFragment) {
				FragmentControl.getInstance().closeTopFragment();
				finish();
			}
		}

	};
	
	AppObserver appObserver = new AppObserver() {
		@Override
		public void onStatusChanged(boolean newStatus, boolean oldStatus) {
			// A status change to true retries login. The module load is retried only after the
			// first focus (before that, onWindowFocusChanged runs it) and only if it never
			// completed.
			if(newStatus) {
				initLoginView2();
				if (!firstShow && !liveModulesReady) {
					initLiveModules();
				}
			}
		}
	};

	/**
	 * Every login path funnels into dispatchPendingIntent through this action. Because that method
	 * nulls launchIntent, a repeated trigger finds nothing and does nothing.
	 */
	private DelayedAction intentDispatcher = new DelayedAction(1, new DelayedAction.Callback() {
		@Override
		public void run() {
			dispatchPendingIntent();
		}
	});

    private void showProgressDialog() {
    	// The dialog is built once, non-cancelable, and reused; show is skipped while it is
    	// already visible, so repeated uploads do not stack dialogs.
    	if (progressDialog == null) {
    		progressDialog = new LoadingDialog(this);
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		progressDialog.setCancelable(false);
    		progressDialog.setMessage("请稍候...");
    	}        
        if(!progressDialog.isShowing()){
        	progressDialog.show();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Logger.debug(LOG_TAG, "requestCode = " + requestCode + " resultCode = " + resultCode);
    	super.onActivityResult(requestCode, resultCode, data);
    	
		// Picking state is reset before any routing, whatever the request or result code.
		AppUtils.setPicking(this, false);
		
		// Request 100 takes the returned Uri, or else a temp file named by the
		// "pic_temp_mine_menu" config key (default "temp"), and sends it to a square crop
		// returning as 102.
		if (Activity.RESULT_OK == resultCode && 100 == requestCode) {
			Uri uri = null;
        	if (data != null && data.getData() != null) {
        		uri = data.getData();
        	} else {
        		String fileName = ConfigMgr.getStringValue("", "pic_temp_mine_menu", "temp");
        		File outPutFile = new File(DirUtils.getDir(9), fileName);
        		uri = Uri.fromFile(outPutFile);
        	}
        	
        	DisplayMetrics metrics = new DisplayMetrics();
        	getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        	if (uri == null) {
        		ToastUtils.showToast("相机没有提供图片哦，请换个相机试试");
        		return;
        	}
        	startCropActivity(uri, ScreenUtils.getCropSize(), ScreenUtils.getCropSize(), 102);

		} else if(Activity.RESULT_OK == resultCode && 102 == requestCode) {
			Uri uri = null;
        	if (data != null && data.getData() != null) {
        		uri = data.getData();
        	}
        	
        	Bitmap image = null; 
        	
        	if (uri != null) {
        		image = BitmapFactory.decodeFile(uri.getPath()); 
        	}
        	
        	if (image != null) {
    			final Bitmap pic = image;
    	    	MessageManager.asyncNotify(ObserverId.OBSERVER_USERPIC, new MessageManager.Caller<IUserPicObserver>() {
    				@Override
    				public void call() {
    					ob.onUserPicSelected(true, pic);
    				}
    			});
    		}
			
		} else if (Activity.RESULT_OK == resultCode && REQUEST_PICK_PHOTO == requestCode) {
			// The file is decoded scaled to 600 by 600; if that fails, the bitmap in the "data"
			// extra is used instead, and only a non-null image is uploaded.
			Uri uri = data.getData();
            Bitmap image = null;
            if (uri != null) {
                image = BitmapHelper.decodeScaled(uri.getPath(), 600, 600);
            }
            if (image == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    image = (Bitmap) bundle.get("data"); 
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();     
                    if (image != null) {
                        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    }
                }
            }
            
            if (image != null) {
                uploadHeadPic(image);
            }
		}
		
		
		// A second chain begins here. Its codes (30, 31, 1110, 120, 11110, 130, 18) share none
		// with the first chain (100, 102, 20), so each result still takes one branch.
		if (Activity.RESULT_OK == resultCode && REQUEST_PICK_WEB_IMAGE == requestCode) {
			Uri uri = null;
        	if (data != null && data.getData() != null) {
        		uri = data.getData();
        	} else {
        		// The fallback file name comes from a different config key than request 100's.
        		String fileName = ConfigMgr.getStringValue("", "pic_temp_web_h5", "");
        		File outPutFile = new File(DirUtils.getDir(9), fileName);
        		uri = Uri.fromFile(outPutFile);
        	}
        	
        	DisplayMetrics metrics = new DisplayMetrics();
        	getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        	if (uri == null) {
        		ToastUtils.showToast("相机没有提供图片哦，请换个相机试试");
        		return;
        	}
        	
        	if (uri != null) {
        		// The path is resolved before notifying, so observers receive a file path rather
        		// than a content Uri.
        		final String path = getPathFromUri(uri);
        		Logger.info(LOG_TAG, "裁剪前图片路径：：："+path);
    			MessageManager.asyncNotify(ObserverId.OBSERVER_USERPIC, new MessageManager.Caller<IUserPicObserver>() {
    				@Override
    				public void call() {
    					ob.onUserPicPathSelected(true, path);
    				}
    			});
    		
        	}
        	
		} else if(Activity.RESULT_OK == resultCode && REQUEST_CROP_WEB_IMAGE == requestCode) {
			final Uri uri = data.getData();
        	if (uri != null) {
        		Logger.info(LOG_TAG, "裁剪后图片路径：：："+uri.getPath());
    			MessageManager.asyncNotify(ObserverId.OBSERVER_USERPIC, new MessageManager.Caller<IUserPicObserver>() {
    				@Override
    				public void call() {
    					ob.onUserPicPathSelected(true, uri.getPath());
    				}
    			});
    		}
			
		} else if(Activity.RESULT_OK == resultCode && 1110 == requestCode) {
			// 选择图片后裁剪
			cropPickedImage(data,600,450,120);
		} else if(Activity.RESULT_OK == resultCode && 120 == requestCode) {
			// 裁剪后页面返回
			WebImageCropHandler.handleCropResult(data);
		} else if(Activity.RESULT_OK == resultCode && 11110 == requestCode) {
			// 选择图片后裁剪
			cropPickedImage(data,600,600,130);
		} else if(Activity.RESULT_OK == resultCode && 130 == requestCode) {
			// 裁剪后页面返回
			ImageCropHandler.handleCropResult(data);
		} else if( requestCode == 18) {
			//充值页面返回
			if (!UserInfo.LoginType.THIRD_XIAOMI.name().equals(ModuleManager.getUserInfoMgr().getCurrentUser().getLoginType().name())) {
				if (Activity.RESULT_OK == resultCode) {
					FragmentControl.getInstance().closeFragment(PayDetailFragment.class.getName());
					ModuleManager.getUserInfoMgr().refreshUserInfo();
					PayNotifier.notifyPayResult(true, "", "");
					ToastUtils.showToast("支付成功");
				}else {
					ToastUtils.showToast("支付失败");
				}
			}
		}

		// 听书页面返回
		if(AppConfig.getAppType() == 601) {
			AlbumPage albumFragment = IxrovikManager.getInstance().getAlbumPage();
			if(albumFragment != null) {
				if (requestCode == 32973) {
					albumFragment.onActivityResult(requestCode, resultCode, data, "2");
				} else if (requestCode == 11101) {
					albumFragment.onActivityResult(requestCode, resultCode, data, "1");
				} else if (requestCode == 8888) {
					albumFragment.onActivityResult(requestCode, resultCode, data, "5");
				}
			}
			SoundPage soundFragment = IxrovikManager.getInstance().getSoundPage();
			if(soundFragment != null) {
				if (requestCode >= 2501 && requestCode <= 2503) {
					soundFragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

    private String getPathFromUri(Uri uri){
        if(uri == null ){
            return null;
        }
        String filePath = null;
        if("content".equalsIgnoreCase(uri.getScheme())){
            ContentResolver s = getContentResolver();
            if(s != null){
                // The audio DATA constant is the shared media-columns file path column, so the
                // query also serves image Uris.
                Cursor cursor = s.query(uri, new String[] { MediaStore.Audio.Media.DATA }, null, null, null);
                if (cursor != null) {
                    try {
                        int index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                        cursor.moveToFirst();
                        filePath = cursor.getString(index);
                    }catch (Exception e){
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        } else {
            return uri.getPath();
        }
        return filePath;
    }

    /**
     * The crop screen's result returns to onActivityResult under the given request code, which
     * decides how the cropped image is handled.
     */
    public void startCropActivity(Uri uri, int width, int height,int requestCode) {
    	Intent intent = new Intent(MainActivity.this, CropImageActivity.class);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("rotateEnable", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
    }
    
    private void uploadHeadPic(final Bitmap bitmapHead) {
        showProgressDialog();
        // The upload URL is built from the current user's id, session id and timestamp, and the
        // image is sent as Base64.
        final UserInfo user = ModuleManager.getUserInfoMgr().getCurrentUser();
        String uid = user.getId() + "";
        String sid = user.getSessionId();
        String imgData = ImageUtils.toBase64(bitmapHead);
        UploadHelper.getInstance().upload("headPic", imgData, ParamUtils.buildUploadHeadPicUrl(uid, sid, user.getTimestamp()), new UploadHelper.UploadCallback() {

            @Override
            public void onSuccess(String json) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // Only a "succ" result with a non-empty img URL updates the user's pictures,
                    // caches the Base64 data under that URL and notifies observers.
                    if ("succ".equals(jsonObj.getString("result"))) {
                        final String imgUrl = jsonObj.getString("img");
                        if (!TextUtils.isEmpty(imgUrl)) {
                            user.setPic(imgUrl);
                            user.setHeadPic(imgUrl);
                            CacheMgr.cacheString("SMALLPIC_CACHE", 24 * 60 * 60, 7, imgUrl, imgData);
                            MessageManager.asyncNotify(ObserverId.OBSERVER_USERPIC, new MessageManager.Caller<IUserPicObserver>() {

                                @Override
                                public void call() {
                                    ob.onUserPicUploaded(imgUrl);
                                }
                            });
                        }
                    }
                    // The server's msg is shown whether or not the upload succeeded. A missing key
                    // throws JSONException, which is caught, so no toast appears.
                    ToastUtils.showToast(jsonObj.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                dismissProgressDialog();
                ToastUtils.showToastRes(R.string.net_error);
            }
        });
    }

    private void dismissProgressDialog() {
        // Calling this with no dialog is a no-op, and exceptions from dismiss are swallowed.
        if (progressDialog == null) {
            return;
        }
        try {
            progressDialog.dismiss();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

	private void dispatchPendingIntent() {
		// Only an intent carrying extras reaches AppLaunchManager. The field is cleared in every
		// case, so a bare intent is dropped as well.
		if(launchIntent != null) {
			Bundle bundle = launchIntent.getExtras();
			if(bundle != null) {
				AppLaunchManager.handleIntent(this, launchIntent);
			}
		}
		launchIntent = null;
	}

    /**
     * 根据选择的图片进行裁剪、
     * */
    public void cropPickedImage(Intent data,int width,int height, int requestCode) {
    	// Uses the same Uri fallback as request 100, then crops to the given size and returns
    	// under the given request code.
    	Uri uri = null;
    	if (data != null && data.getData() != null) {
    		uri = data.getData();
    	} else {
    		String fileName = ConfigMgr.getStringValue("", "pic_temp_mine_menu", "temp");
    		File outPutFile = new File(DirUtils.getDir(9), fileName);
    		uri = Uri.fromFile(outPutFile);
    	}
    	
    	DisplayMetrics metrics = new DisplayMetrics();
    	getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	if (uri == null) {
    		ToastUtils.showToast("相机没有提供图片哦，请换个相机试试");
    		return;
    	}
    	startCropActivity(uri,width,height,requestCode);
	}

	@Override
	public void finish() {
		// An "AdditionalParameters" extra on the launching intent is passed back to the caller
		// with RESULT_OK. The static current activity is cleared only after super.finish.
		Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            String ap = bundle.getString("AdditionalParameters");
            if(StringUtils.isNotEmpty(ap)) {
                Intent intent = new Intent();
                intent.putExtra("AdditionalParameters", ap);
                setResult(Activity.RESULT_OK, intent);
            }
        }
		super.finish();
		sCurrentActivity = null;
	}
}
