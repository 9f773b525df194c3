/*
 * Shows a play-control screen over the keyguard for whatever content the shared play control is
 * playing. onCreate sets the lock-screen window flags and binds the views. It then registers
 * observers with ObserverCenter on the channel that matches the content type, and onDestroy
 * unregisters them using the type stored at creation. Play-control callbacks repaint the play
 * button and the "name—artist" title, and lyrics callbacks swap the background picture. The screen
 * finishes on back, on the user leaving, on the unlock broadcast, on user-present with a secure
 * keyguard, on app exit, or when the handler gets MSG_LOCK_SUCESS.
 */
package cn.zenrevik.ui.lockscreen;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import app.log.AppLogger;
import app.lib.log.core.StatDefine.StatEvent;
import app.log.StatLogger2;

import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.ui.swipeback.app.SwipeBackActivity;
import cn.zenrevik.base.utils.ActivityLifecycleStats;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.CrashHandler;
import cn.zenrevik.mod.lockscreen.ManageKeyguard;
import cn.zenrevik.mod.lockscreen.ManageKeyguard.LaunchOnKeyguardExit;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyrics.LyricsDefine.LyricsListItem;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.App;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.PlayDelegate.PlayContent;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.mine.utils.MineUtility.OnFavoriteMusicListener;
import cn.zenrevik.ui.nowplay.DrawLyricView;

import app.core.base.config.SampleSizeCalculator;
import core.app.base.image.SampleSizeType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.messages.ObserverCenter.ObserverCallback;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import messagemgr.observers.IAppObserver;
import core.app.mod.observer.LockScreenObserver;
import core.app.mod.observer.LyricObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import java.util.List;

public final class LockScreenActivity extends SwipeBackActivity implements OnClickListener {
	
	private static final String TAG = "LockScreenActivity";

    public static final String UNLOCK_RECEIVER_ACTION = "cn.zenrevik.ixrovik.intent.action.unlock";  

	/**
	 * Static flag set true in onCreate and false in onDestroy, so other code can tell whether an
	 * instance is alive.
	 */
	public static boolean isLockCreate = false;
	
	/**
	 * ARGB colour: black with alpha 0x7f, so about half opacity. It is used as a colour filter to
	 * darken the background picture.
	 */
	private final static int BACKGROUND_COVER = 0x7f000000;
	
	public static int MSG_LOCK_SUCESS   = 1;
	
	private ImageView play_btn = null;
	private ImageView play_pre = null;
	private ImageView play_nxt = null;
	private ImageView mbackground = null;
	private ImageView imgView_getup_arrow = null; // 向上箭头
	private TextView song_artist = null;
	private AnimationDrawable animArrowDrawable = null; // 移动箭头动画
	
	private KeyguardManager kmManager;
	private DisplayMetrics mMetrics = new DisplayMetrics();
	
	/**
	 * Registered in onCreate and unregistered in onDestroy. With a secure keyguard the user has
	 * just unlocked through the system screen, so this one closes.
	 */
	private BroadcastReceiver actionUserPresentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_USER_PRESENT)) {
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
					// isKeyguardSecure only exists from Jelly Bean on, hence the version check
					// above.
					if(kmManager.isKeyguardSecure()){
						AppLogger.logToDebugFile(TAG, "--------------------KeyguardSecure---------------------!");
						finish();
					}
				}
			}
		}
	};
	
	/**
	 * AnimationDrawable开始动画
	 */
	private Runnable AnimationDrawableTask = new Runnable() {
		@Override
		public void run() {
			// Null when the arrow drawable failed to load in onCreate. refreshTitle also runs
			// here, so the title is redrawn each time the task fires after onResume.
			if(null != animArrowDrawable) {
				animArrowDrawable.start();
			}
			refreshTitle();
		}
	};
	
	private IPlayControl mPlayControl ;
	
	private PlayContent registeredContentType = null;
	
	/**
	 * Finishes the screen when the app announces it is about to exit.
	 */
	private AppObserver appObserver = new AppObserver() {
				
		@Override
		public void IAppObserver_PrepareExitApp() {
			finish();
		}	
	};
	
	private LyricObserver mLyricsObserver = new LyricObserver() {

		@Override
		public void ILyricObserver_Lyrics(DownloadStatus downloadstatus,
				ILyrics remotelyrics, ILyrics locallyrics, boolean is_local) {
			
		}

		@Override
		public void ILyricObserver_HeadPic(DownloadStatus downloadstatus,
				Bitmap bitmap) {
			
		}

		@Override
		public void ILyricObserver_BackgroundPic(DownloadStatus downloadstatus,
				Bitmap bitmap, boolean is_local) {
			// A picture is shown both at BEGIN and at SUCCESS. A null bitmap makes setBg fall back
			// to the default skin.
			if(DownloadStatus.SUCCESS == downloadstatus || DownloadStatus.BEGIN == downloadstatus){
				setBg(bitmap);
			}

		}

		@Override
		public void ILyricObserver_ArtistPicList(
				DownloadStatus downloadstatus, List<String> urllist) {
		
		}

		@Override
		public void ILyricObserver_SearchList(DownloadStatus downloadstatus,
				List<LyricsListItem> serachlist) {
			
		}

		@Override
		public void ILyricObserver_AutoDownloadNotify(int num, int finishnum) {
	
		}

		@Override
		public void ILyricObserver_AutoDownloadFinished(Music music) {
			
		}


	};
	
	/**
	 * Shared by every content type. onCreate attaches it to the music, ksing, CD or tingshu
	 * control channel.
	 */
	private PlayControlObserver playControlObserver = new PlayControlObserver() {
		@Override
		public void IPlayControlObserver_Play() { 
			refreshTitle();
			// Each new play resets the background to the default skin until the lyrics observer
			// delivers a picture for the new track.
			setBg(null);
		}

		@Override
		public void IPlayControlObserver_PlayStop(boolean isFinished) {
			refreshState();
		}

		@Override
		public void IPlayControlObserver_PlayFailed(ErrorCode error) {
			refreshState();
		}

		@Override
		public void IPlayControlObserver_Pause() {
			refreshState();
		}

		@Override
		public void IPlayControlObserver_Continue() {
			refreshState();
		}

		@Override
		public void IPlayControlObserver_RealPlay() {
			refreshState();
		}

	};
	
	/**
	 * On MSG_LOCK_SUCESS it drops the keyguard, asks for a secure exit and closes with no
	 * transition animation.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int index = msg.what;

			if (MSG_LOCK_SUCESS == index) {
				ManageKeyguard.disableKeyguard(getApplicationContext());
				ManageKeyguard.exitKeyguardSecurely(new LaunchOnKeyguardExit() {
					public void LaunchOnKeyguardExitSuccess() {
						
					}
				});
				finish();
				overridePendingTransition(0, 0);
			}
		}
	};
	
	/**
	 * Tracks registration with isRegist, so repeated regist or unregist calls are no-ops.
	 * Unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	public abstract class ReceiverHelper{
		
		boolean isRegist = false;
		
		public abstract void regist();

		public abstract void unregist();
		 
	}
	
	/**
	 * Registers on the application context, so unregist must use the same context.
	 */
	ReceiverHelper receiverHelper = new ReceiverHelper() {
		public void regist() {
			if (isRegist)
				return;
			IntentFilter filter = new IntentFilter();
		
			filter.addAction(UNLOCK_RECEIVER_ACTION);
			getApplicationContext().registerReceiver(mUnlockReceiver, filter);
			isRegist = true;
		}

		public void unregist() {
			if (!isRegist)
				return;
			getApplicationContext().unregisterReceiver(mUnlockReceiver);
			isRegist = false;
		}
	};
	
	/**
	 * Closes the screen when the app broadcasts UNLOCK_RECEIVER_ACTION.
	 */
	private BroadcastReceiver mUnlockReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			UserManager.getPlayControl().getStatus();
			try {
				if(UNLOCK_RECEIVER_ACTION.equals(action) ) {
					finish();
				}
			} catch (Exception e) {
				
			}
		}
	};
	
	@Override
	public void onAttachedToWindow() {
        super.onAttachedToWindow();
	}
	
	/**
	 * Maps the three transport buttons to their actions. Any other view id is ignored.
	 */
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.play_play:
				playOrPause();
				break;
			case R.id.play_pre:
				playPrev();
				break;
			case R.id.play_nxt:
				playNext();
				break;
		}
	}	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before inflation, so it stays true even if setContentView fails below.
		isLockCreate = true;
		
		AppLogger.logToDebugFile("xsp", "name" + StatEvent.LOCKSCREEN.toString());
		StatLogger2.logEvent(StatEvent.LOCKSCREEN.toString(), null);
        // FLAG_SHOW_WHEN_LOCKED lets the window draw above the keyguard. FLAG_SHOW_WALLPAPER keeps
        // the system wallpaper behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);  
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            Window window = getWindow();  
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
        }
        
        // If inflation throws, onCreate logs and returns before any view lookup, observer
        // registration or receiver registration.
        try {
        	setContentView(R.layout.lock_screen);
        } catch(Throwable e) {
        	AppLogger.logThrowable(TAG, e);
        	return;
        }
                
		play_btn = (ImageView) findViewById(R.id.play_play);
		play_btn.setOnClickListener(this);
		play_pre = (ImageView) findViewById(R.id.play_pre);
		play_pre.setOnClickListener(this);
		play_nxt = (ImageView) findViewById(R.id.play_nxt);
		play_nxt.setOnClickListener(this);
		song_artist = (TextView) findViewById(R.id.song_artist);
		song_artist.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mbackground = (ImageView)findViewById(R.id.lockscreen_bg);
		// The filter darkens whatever picture is later set on the background so the white controls
		// stay readable.
		mbackground.setColorFilter(BACKGROUND_COVER);
		imgView_getup_arrow = (ImageView) this.findViewById(R.id.getup_arrow);
		// 动画提示
		try {
		// Failures are swallowed and animArrowDrawable stays null; the onResume and onPause paths
		// check for that.
		animArrowDrawable = (AnimationDrawable) getResources().getDrawable(
				R.anim.slider_tip_anim);
		imgView_getup_arrow.setImageDrawable(animArrowDrawable);
		} catch(Throwable e) {			
		}
		
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(mMetrics);
		ObserverCenter.getInstance().register(ObserverType.OBSERVER_APP, appObserver);
		
		//如果是播放的音乐则注册播放歌词的监听器
		registeredContentType = UserManager.getPlayControl().getContentType();
		// Only music gets lyrics and background-picture updates; other content types get only
		// play-control events. The type is stored so onDestroy unregisters from the same channel
		// even if playback has switched type.
		if (PlayContent.MUSIC == registeredContentType) {
			ObserverCenter.getInstance().register(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
			ObserverCenter.getInstance().register(ObserverType.OBSERVER_LYRICS, mLyricsObserver);
		} else {
			switch (registeredContentType) {
			case KSING:
				ObserverCenter.getInstance().register(ObserverType.OBSERVER_KSINGCONTROL, playControlObserver);
				break;
			case CD:
				ObserverCenter.getInstance().register(ObserverType.OBSERVER_CDCONTROL, playControlObserver);
				break;
			case IXROVIK:
				ObserverCenter.getInstance().register(ObserverType.OBSERVER_TINGSHUCONTROL, playControlObserver);
				break;
			}
		}

		
		// Play button state and title are painted once here; after that, observer callbacks keep
		// them current.
		mPlayControl = UserManager.getPlayControl();
		receiverHelper.regist();
		refreshState();
		refreshTitle();

		
		// Preference for the big artist background. Its default comes from SampleSizeCalculator
		// when the key is unset.
		bShowLyricBk = ConfigStore.getBoolean("", "artist_big_picture_enable", SampleSizeCalculator.calculate(SampleSizeType.ARTIST_PICTURE));
		
		// When the big background is on and music plays, the background is left to the lyrics
		// observer; otherwise the static lock_bk skin is shown.
		if(bShowLyricBk && isPlayMusic()) {
		} else {
			setDefaultSkin();
		}
		// Cleared again in onDestroy, so CrashHandler knows whether the lock screen is showing.
		CrashHandler.lockScreenVisible = true;
		ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_LOCKSCREEN, new ObserverCallback<LockScreenObserver>() {
			@Override
			public void call() {
				ob.onLockScreenCreate();
			}
		});

		lyricView = (DrawLyricView)findViewById(R.id.Lock_LyricView);

		// Lyrics are drawn in half-screen mode for music only. For other content the view is
		// removed from layout.
		if (isPlayMusic()) {
			lyricView.setFullLyric(false);//设置当前时全屏还是半屏。
		} else {
			lyricView.setVisibility(View.GONE);
		}

		// Must be set before actionUserPresentReceiver can fire, because its onReceive uses
		// kmManager.
		kmManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);

		try{
			IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
			registerReceiver(actionUserPresentReceiver, localIntentFilter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Registration in onCreate may have failed or been skipped. Unregistering an unknown
		// receiver throws IllegalArgumentException, which is ignored here.
		try {
			unregisterReceiver(actionUserPresentReceiver);
		} catch (IllegalArgumentException e) {
		}
		actionUserPresentReceiver = null;
        super.onDestroy();
        isLockCreate = false;
		if (lyricView != null) {
			lyricView.release();
		}
		CrashHandler.lockScreenVisible = false;
		AppInfo2.refreshForegroundAsync();
		receiverHelper.unregist();
		ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_APP, appObserver);
		// Uses the content type captured in onCreate, mirroring the registration there. A null
		// type registered nothing, so nothing is removed.
		if(PlayContent.MUSIC == registeredContentType) {
			ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
			ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_LYRICS, mLyricsObserver);
		} else if (registeredContentType != null) {
			switch (registeredContentType) {
			case KSING:
				ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_KSINGCONTROL, playControlObserver);
				break;
			case CD:
				ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_CDCONTROL, playControlObserver);
				break;
			case IXROVIK:
				ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_TINGSHUCONTROL, playControlObserver);
				break;
			}
		}
		// Pairs with ManageKeyguard.disableKeyguard in the MSG_LOCK_SUCESS handler.
		ManageKeyguard.release(getApplicationContext());
		
		try {
            mbackground.setImageDrawable(null);
        } catch (Throwable e) {
        }
		
		ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_LOCKSCREEN, new ObserverCallback<LockScreenObserver>() {
			@Override
			public void call() {
				ob.onLockScreenDestroy();
			}
		});
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
		// Back closes the lock screen instead of going to the previous activity. The event is
		// consumed by returning true.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
	   		return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
	}

	@Override
	public final void onLowMemory() {
		// 设置低内存标志
		CrashHandler.lowMemory = true;

		// Sets the global low-memory flag first, then tells every app observer, then asks the VM
		// to collect.
		ObserverCenter.getInstance().notifyAll(ObserverType.OBSERVER_APP, new ObserverCallback<IAppObserver>() {

			@Override
			public void call() {
				ob.IAppObserver_OnLowMemory();
			}
		});
		super.onLowMemory();
		System.gc(); // 清楚缓存的垃圾
	}
	
	@Override
	protected void onPause() {
		if (null != animArrowDrawable) {
			animArrowDrawable.stop();
		}
		// Removing the pending task stops a delayed start from firing after the screen is paused.
		mHandler.removeCallbacks(AnimationDrawableTask);
		super.onPause();
		if (isPlayMusic() && lyricView != null)
			lyricView.pause();
		if(bShowLyricBk && isPlayMusic()) {
			UserManager.getBackgroundPicManager().closeBackgroundPic();
		}
		ActivityLifecycleStats.activityPaused(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isPlayMusic() && lyricView != null)
			lyricView.resume();
		// 运行动画
		// 把动画AnimationDrawableTask放入Looper队列中,开始动画
		mHandler.postDelayed(AnimationDrawableTask, 300);
		// The background picture is shown only while resumed and is closed again in onPause, so
		// both paths test the same two conditions.
		if(bShowLyricBk && isPlayMusic()) {
			UserManager.getBackgroundPicManager().showBackgroundPic();
		}
		ActivityLifecycleStats.activityResumed(this);

		// The screen itself now shows the controls, so the lock-screen notification is cancelled
		// on each resume.
		UserManager.getNotificationManager()
				.cancelLockScreenNotification();

	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		// Leaving by Home or a similar action closes the lock screen rather than keeping it in the
		// back stack.
		this.finish();
	}

	private void playOrPause() {
		if (mPlayControl == null)
			return;

		Status currentStatus = mPlayControl.getStatus();
		// PAUSE or STOP resumes, PLAYING pauses, and any other status leaves playback unchanged.
		if (Status.PAUSE == currentStatus || Status.STOP == currentStatus) {// 暂停时
			mPlayControl.publicContinuePlay();
		} else if (Status.PLAYING == currentStatus) {
			mPlayControl.pause("ZT");
		}
	}
	
	private void playPrev() {
		if (mPlayControl == null)
			return;
		mPlayControl.publicPlayPre();	
	}
	
	private void playNext() {
		if (mPlayControl == null)
			return;
		mPlayControl.publicPlayNext();
	}
	
	private void changeCurrentMusicFavoriteState() {
		Music music = UserManager.getPlayControl().getNowPlayingMusic();
		// The listener reports through codes. On unfavourite, 1 means success. On favourite, -1 is
		// a failure and -2 means the favourites list is full; any other code counts as success.
		MineUtility.favoriteMusic(music, new OnFavoriteMusicListener() {
			@Override
			public void onUnfavoritedEvent(int code) {
				if (1 == code) {
					// 取消收藏成功
					updatePopupMenuFavoriteState();
				} else {
					ToastUtils.show("取消喜欢失败");
				}
			}
			
			@Override
			public void onFavoritedEvent(int code) {
				Log.d("", ">>onFavoritedEvent");
				StatLogger2.logEvent(StatEvent.FAVORITESONG.toString(), "FAVORITETYPE:FAVORITE");
				if (-1 == code) {
					//喜欢失败
					ToastUtils.show("喜欢失败");
				} else if (-2 == code) {
					// 喜欢列表已达上限
					ToastUtils.show("喜欢失败，列表已达到上限");
				} else {
					updatePopupMenuFavoriteState();
				}
			}
		}, true);
	}
	
	private void updatePopupMenuFavoriteState() {
		Music music = UserManager.getPlayControl().getNowPlayingMusic();
		if (music != null) {
			MineUtility.isFavorite(music);
			
			}
		}
	
	private boolean isPlayMusic() {
		return  PlayContent.MUSIC==UserManager.getPlayControl().getContentType();
	}
	
	private void nextPlaymode() {
		// Cycles through four modes with wrap-around. For example, mode 3 gives (3 + 1) % 4 = 0.
		int nextMode = (UserManager.getPlayControl().getPlayMode() + 1) % 4; 
		UserManager.getPlayControl().setPlayMode(nextMode);
	}
	
	private void refreshState() {
		if (mPlayControl == null) {
			return ;
		}
		
		// Reads status on the calling thread. The view change is posted with runOnUiThread, which
		// runs at once if already on the UI thread, so observer callbacks from any thread can call
		// this.
		final Status currentStatus = mPlayControl.getStatus();
		if (currentStatus == null) {
			return ;
		}
		final boolean isPlaying = (currentStatus == Status.PLAYING);
		
	    runOnUiThread(new Runnable(){
    	    public void run(){
    	    	try{
    				if (isPlaying) {
    					play_btn.setImageResource(R.drawable.player_btn_pause_selector);
    					play_btn.setContentDescription("暂停");
    				} else {
    					play_btn.setImageResource(R.drawable.player_btn_play_selector);
    					play_btn.setContentDescription("播放");
    				}
    		   	} catch (Throwable th){
    		   		th.printStackTrace();
    		   	} 
    	    	 
    	    }});
	}

	/*
	 * 更新标题栏
	 */
	private void refreshTitle() {
		// Nothing changes if there is no play control, no current content, or either the name or
		// the artist is null.
		LockScreenActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mPlayControl == null) {
					return;
				}

				IContent content = mPlayControl.getNowPlayingContent();
				if (content == null) {
					return;
				}

				String artist = content.getSonger();
				String music_name = content.getName();

				if (artist == null || music_name == null) {
					return;
				}
				
				try {
				
					// Both parts are trimmed and joined with an em dash. For example, " Song " and
					// "Artist " give "Song—Artist".
					String currentSong = music_name.trim()+"—"+artist.trim();
					song_artist.setText(currentSong);
				} catch(Throwable e) {
					
				}
			}
		});
	}
	
	private boolean bShowLyricBk = false;
	private DrawLyricView lyricView;
	/**
	 * Does nothing unless music is playing. A null pic restores the default skin; otherwise the
	 * bitmap fills the background, cropped to its centre.
	 */
	public void setBg(final Bitmap pic) {
		if(!isPlayMusic())
			return;

		LockScreenActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
		    		if(null == pic) {
		    			setDefaultSkin();	
		    		}
		    		else {
	    				if(pic != null) { 
		    				mbackground.setImageBitmap(pic);
		    				mbackground.setScaleType(ScaleType.CENTER_CROP);
		    			}
		    		}
			   	} catch (Throwable th){
			   		th.printStackTrace();
			   	} 
			}});
	}
	
	/**
	 * Loaded through the application's resources.
	 */
	private void setDefaultSkin() {
		mbackground.setImageDrawable(App.getInstance().getResources().getDrawable(
						R.drawable.lock_bk));
	}
}
