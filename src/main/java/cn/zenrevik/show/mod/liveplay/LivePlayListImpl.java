/*
 * Plays a small preview of a live stream inside list items using a single SurfaceView. Each
 * request first stops the previous preview and detaches the surface. It then fetches stream info
 * in the background and, through ObserverCenter.asyncRun, sets the pull-stream URI and starts
 * playback. The cover view, the child at index 1 of the parent group, is hidden only after the
 * surface exists and video has started, tracked by bSurfaceOk and bLiveStarted, and stop() makes
 * it visible again. init() must run before any entry call because it creates the surface.
 */
package cn.zenrevik.show.mod.liveplay;

import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.base.utils.ShowUrls;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.netrunner.NetRequestRunner;
import cn.zenrevik.show.netrunner.NetRequestType;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.DisplayUtils;

public class LivePlayListImpl extends ILivePlayList {
	private static final String TAG = "LivePlayListImpl";
	/**
	 * The group that currently holds the surface; null when the surface is not attached.
	 */
	private ViewGroup surfaceViewParents;
	private boolean bSurfaceOk=false;
	private boolean bLiveStarted =false;
	/**
	 * 请求播放器uri（列表载入）
	 */
	@Override
	public void asynEnterLivePlayer(Singer info, String uri, ViewGroup group) {
		// Stopping first detaches the surface from any previous group and restores that group's
		// cover before this group takes the surface.
		stop();
		surfaceViewParents=group;
		// Index 0 puts the surface below the other children. The code relies on the cover being
		// the child at index 1.
		group.addView(surfaceView,0);
		String rid = "0";
		if(info != null){
			rid = Long.toString(info.getId());
		}
		String encyrprquery = ExtraModuleManager.getRoomMgr().getEnryRoomUrl(
				rid, uri, null);
		if (TextUtils.isEmpty(encyrprquery)) {
			return ;
		}

		NetRequestRunner t = new NetRequestRunner<LivePlayResult>(encyrprquery,
				NetRequestType.GET, LivePlayResult.class) {
			@Override
			public void onRequestSuccess(final LivePlayResult r) {
				ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
					@Override
					public void call() {
						String uri = LivePlayResult.getPullStreamUrl(r.roomInfo.getLiveInfo());
						setUri(uri, true);
						start();
					}
				});
			}
			// Failures are ignored, so the surface stays attached and the cover stays visible.
			@Override
			public void onRequestFailed(String errorcode, Throwable error) {
			}
		};
		ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, t);
	}
	/**
	 * 请求播放器uri
	 */
	@Override
	public void asynGetLiveSigPlayer(Singer st,SurfaceView sv) {
		stop();
		String userid = ExtraModuleManager.getUserInfoXCMgr().getCurrentUserId();
		String sid = ExtraModuleManager.getUserInfoXCMgr().getCurrentUserSid();
		String rid = "0";
		if(st != null){
			rid = Long.toString(st.getId());
		}
		// Uses the fixed op "listen" with no entry step. A null st gives rid "0".
		String id = "listen";
		String formatUrl = ShowUrls.getLiveSigUrl(userid, sid, rid, id);
		NetRequestRunner t = new NetRequestRunner<LiveInfo>(formatUrl,
				NetRequestType.GET, LiveInfo.class) {
			@Override
			public void onRequestSuccess(final LiveInfo r) {
				ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
					@Override
					public void call() {
						String uri = LivePlayResult.getPullStreamUrl(r);
						setUri(uri, true);
						start();
					}
				});
			}
			@Override
			public void onRequestFailed(String errorcode, Throwable error) {
			}
		};
		ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, t);
	}

	@Override
	public void init() {
		surfaceView=new SurfaceView(MainActivity.getInstance());
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				Logger.error(TAG, "surfaceCreated");
				// Whichever of this callback and onVideoStartPlaying arrives second is the one
				// that hides the cover.
				bSurfaceOk=true;
				setSurfaceView(surfaceView);
				showSurFaceView();
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
			}
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				bSurfaceOk=false;
				Logger.error(TAG, "surfaceDestroyed");
			}
		});
		// Height is half of the screen width minus 8dp, width is 4/3 of that, and each side margin
		// is minus one third of the height. For example, a 1080 px screen with 8dp equal to 24 px
		// gives height 528, width 704 and margins of -176.
		int avatarSize=(DisplayUtils.screenWidth - DensityUtils.dip2px(8.f))/2;
		int surfaceHeight=avatarSize;
		int surfaceWidth=surfaceHeight*4/3;
		RelativeLayout.LayoutParams rp=new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
		rp.leftMargin=rp.rightMargin=-surfaceHeight/3;
		surfaceView.setLayoutParams(rp);
	}
	
			@Override
			public void onProgress(int nProgress) {
			}
			@Override
			public void onVideoSizeChanged(int arg0, int arg1, int sar_num,
					int sar_den) {
	}
			@Override
			public void onEncounteredError() {
			}
	@Override
	public void onBuffering(float cachePercent) {
		
	}
			@Override
			public void onRestartAuto() {
			}
			@Override
			public void onVideoStartPlaying() {
				// Marks video as started so showSurFaceView can hide the cover once the surface
				// also exists.
				bLiveStarted=true;
				showSurFaceView();
				Logger.error(TAG, "onStartPlaying");
			}
			@Override
			public void onAudioStartPlaying() {
			}
			@Override
			public void onPlayerStopped() {
			}
			@Override
			public void onPlayerPaused() {
	}
	@Override
	public synchronized void stop() {
		super.stop();
		// Clears both flags so the next preview must again see both a created surface and a
		// started video before the cover is hidden.
		bSurfaceOk=false;
		bLiveStarted=false;
		if(surfaceViewParents !=null && surfaceView !=null){
			// Makes the cover visible again before removing the surface and forgetting the group.
			surfaceViewParents.getChildAt(1).setVisibility(View.VISIBLE);
			surfaceViewParents.removeView(surfaceView);
			surfaceViewParents = null;
		}
	}
	
	private void showSurFaceView(){
		// Both conditions must hold, which keeps the cover over the surface until video frames can
		// actually show.
		if(bLiveStarted && bSurfaceOk){
			surfaceViewParents.getChildAt(1).setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void release() {
		super.release();
	}
	
	
}
