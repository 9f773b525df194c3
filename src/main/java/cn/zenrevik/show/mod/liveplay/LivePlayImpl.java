/*
 * Drives live-room entry and playback. Entry calls build a room URL and run a GET request on a
 * background thread through NetRequestRunner. On success they store the parsed LivePlayResult in
 * livePlayResult and then either post SendNotice events or jump to a room screen. That stored
 * result is what asynGetLiveSig and sendLogLiveWatch read later, so an entry request must succeed
 * before a signature refresh or a watch log can do anything. Player callbacks are passed on to
 * ILivePlayObserver listeners through ObserverCenter.asyncNotify. start() records
 * startLivePlayerTime and, when not living, runs a progress timer that is stopped by stop, release
 * and the stopped and error callbacks.
 */
package cn.zenrevik.show.mod.liveplay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.a.d.ILivePlayObserver;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ShowUrls;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.ShowTransferParams;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.ShowShortcutUtils;
import cn.zenrevik.show.mod.room.RoomBaseHttpRequestThread;
import cn.zenrevik.show.mod.room.RoomData;
import cn.zenrevik.show.mod.showStatLog.LogRequest;
import cn.zenrevik.show.netrunner.NetRequestRunner;
import cn.zenrevik.show.netrunner.NetRequestType;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.show.ui.utils.ShowDialog;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.KwTimer;

public class LivePlayImpl extends ILivePlay {
	private static final String TAG = "LivePlayImpl";
	/**
	 * Last successful entry result. It is written from request callbacks and read by
	 * asynGetLiveSig and sendLogLiveWatch, and it stays null until an entry request succeeds.
	 */
	private LivePlayResult livePlayResult;

	/**
	 * Time in milliseconds recorded by start(). Zero means there is no session to log, and it is
	 * set back to zero after a watch log is sent.
	 */
	protected long startLivePlayerTime = 0;
	/**
	 * Static, so one retry count is shared by every instance. It is reset by start() and by any
	 * successful signature response.
	 */
	private static int restartCount = 0;
	//重启次数
	private static final int restartCountMax = 3;

    //记录播放进度
	private KwTimer playTimer =new KwTimer(
			new KwTimer.Listener(){
				@Override
				public void onTimer(KwTimer ctx) {
					onProgress((int)getCurrentPosition());
				}
			}
	);

	/**
	 * 请求直播uri（主播端）
	 */
	@Override
	public boolean asynEnterLive(Singer info, String uri) {
		// Returns false without sending a request when the network is unavailable (after showing a
		// toast) or when the room manager gives an empty URL. True only means the request was
		// queued; the outcome arrives later through SendNotice.
		if (!cn.zenrevik.base.utils.NetworkStateUtil.isAvailable()) {
			ToastUtils.show(MainActivity.getInstance().getResources().getString(
					R.string.network_no_available));
			return false;
		}
		// A null singer falls back to room id "0".
		String rid = "0";
		if(info != null){
			rid = Long.toString(info.getId());
		}
		String encyrprquery = ExtraModuleManager.getRoomMgr().getEnryRoomUrl(
				rid, uri, null);
		if (TextUtils.isEmpty(encyrprquery)) {
			return false;
		} else {
			runThreadAndNotify(encyrprquery);
		}
		 
		return true;
	}
	
	
	@Override
	public boolean asynEnterFamilyLive(Singer info, String uri) {
		// The family path uses the singer's rid string rather than the numeric id. A null singer
		// leaves "0", which still passes the emptiness check below.
		String rid = "0";
		if(info != null){
			rid = info.getRid();
		}
		if(!StringUtils.isNotEmpty(rid)){
			return false;
		}
        // A logged-in user is required here because the URL needs the user id and sid.
        UserPageInfo userInfo = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
		if(userInfo  == null){
			return false;
		}
		String userid=userInfo.getId();
		String sid = userInfo.getSid();
		String formatUrl = ShowUrls.getEnterLiveUrl(userid, sid, rid, uri);
		if (TextUtils.isEmpty(formatUrl)) {
			return false;
		} else {
			runThreadAndNotify(formatUrl);
		}
		return true;
	}
	
	/**
	 * Shared by both anchor entry paths. On success it stores the response and posts
	 * EnterLiveSuccess with its typeMsg and valueMsg, while a null response is dropped with no
	 * notice at all. On failure it posts EnterLiveFail with the error code.
	 */
	private void runThreadAndNotify(String formatUrl){
		NetRequestRunner liveRequestRunner = new NetRequestRunner<LivePlayResult>(formatUrl,
					NetRequestType.GET, LivePlayResult.class) {
				
				@Override
				public void onRequestSuccess(LivePlayResult response) {
					if (response != null) {
						livePlayResult = response;
						SendNotice.SendNotice_EnterLiveSuccess(response.typeMsg, response.valueMsg, response);
					}
				}

				@Override
				public void onRequestFailed(String errorcode, Throwable error) {
					SendNotice.SendNotice_EnterLiveFail(errorcode);
				}
			};
			ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, liveRequestRunner);
	}
	

	@Override
	public boolean asynPreEnterLive(String singer, String uri) {
        // Returns false only when there is no current user. Otherwise the pre-enter URL is fetched
        // by RoomBaseHttpRequestThread, with no emptiness check, and the reply goes to
        // EntryPreRoomHandler.
        UserPageInfo userInfo = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
		if(userInfo  == null){
			return false;
		}
		String userid=userInfo.getId();
		String sid = userInfo.getSid();
		RoomBaseHttpRequestThread r = new RoomBaseHttpRequestThread(
				ShowUrls.getPreEnterRoomUrl(userid, sid, uri , singer), new EntryPreRoomHandler());
		ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, r);
		return true;
	}
	
	@Override
	public void init() {
	}
	
	@Override
	public void asynGetLiveSig() {
		// Re-requests the live signature for the current room and is the retry action of
		// onRestartAuto. It returns quietly when there is no singer or no stored result with room
		// and live info.
		cn.zenrevik.show.base.bean.Singer singer = ExtraModuleManager.getRoomMgr().getSinger();
		if(singer == null){
			return;
		}
		String userid = ExtraModuleManager.getUserInfoXCMgr().getCurrentUserId();
		String sid = ExtraModuleManager.getUserInfoXCMgr().getCurrentUserSid();
		// rid stays empty when the singer has no id.
		String rid = "";
		if(singer.getId() != null){
			rid = Long.toString(singer.getId());
		}
		if(livePlayResult == null || livePlayResult.roomInfo == null || livePlayResult.roomInfo.getLiveInfo() == null){
			return;
		}
		String op = livePlayResult.roomInfo.getLiveInfo()
				.getMethod();
		
		String id = livePlayResult.roomInfo.getRoomId();
		String formatUrl = "";
		// Family rooms use the room id from the stored result. Other rooms pass the stored
		// LiveInfo's method as op.
		if(livePlayResult.isFamily()){
			formatUrl = ShowUrls.getEnterFamilyLiveUrl(
					userid, sid, rid, id);
		}else{
			formatUrl = ShowUrls.getLiveSigUrl(
					userid, sid, rid, op);
		}
		NetRequestRunner liveRequestRunner = new NetRequestRunner<cn.zenrevik.show.base.bean.LiveInfo>(formatUrl,
					NetRequestType.GET, cn.zenrevik.show.base.bean.LiveInfo.class) {
				@Override
				public void onRequestSuccess(cn.zenrevik.show.base.bean.LiveInfo response) {
					// Any successful response, even a null one, clears the retry counter, so a
					// later failure can retry three more times.
					restartCount = 0;
					if (response == null) {
						return;
					}
					String url = response.getUrl();
					if (StringUtils.isNotEmpty(url)) {
						// The last path segment of the URL becomes the LiveInfo id. For example, a
						// URL ending in "/live/abc123" gives id "abc123".
						String[] szArr = url.split("/");
						response.setId(szArr[szArr.length - 1]);
					}
					RoomInfo roomInfo = ExtraModuleManager.getRoomMgr().getCurrentRoomInfo();
					if(roomInfo == null){
						return;
					}
					// Both the room manager's current room and the stored result get the new
					// LiveInfo, so later watch logs report the new id and URL.
					roomInfo.setLiveInfo(response);
					livePlayResult.roomInfo.setLiveInfo(response);
					SendNotice.SendNotice_OnReconnectLiveSigSuccess(livePlayResult);
				}

				@Override
				public void onRequestFailed(String errorcode, Throwable error) {
					SendNotice.SendNotice_OnReconnectLiveSigFailed(errorcode);
				}
			};
			ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, liveRequestRunner);
	}

	@Override
	public void asynEnterLiveShowProgress(String singer, final String showChannel, final ShowTransferParams params) {
		// Ten-character ids that start with "2", such as "2000000001", go to the family path. Any
		// other non-empty id, such as "12345", goes to the normal path.
		if (!StringUtils.isNotEmpty(singer)) {
			return;
		}

		if(singer.length() == 10 && singer.startsWith("2")){
			asynEnterFamilyRoom(singer,showChannel, params);
		}else{
			asynEnterNormalRoom(singer,showChannel, params);
		}
	}

	private void asynEnterNormalRoom(String singer, final String showChannel, final ShowTransferParams params){
		// context stays null unless params carry a ShowParmas with a context.
		String context = null;
		if (params != null) {
			ShowTransferParams.ShowParmas parmas = params.getShowParmasContext();
			if (parmas != null) {
				context = parmas.getContext();
			}
		}
		String encyrprquery = ExtraModuleManager.getRoomMgr().getEnryRoomUrl(singer, showChannel,
				context);
		if (TextUtils.isEmpty(encyrprquery)) {
			return;
		}
		NetRequestRunner t = new NetRequestRunner<LivePlayResult>(encyrprquery,
					NetRequestType.GET, LivePlayResult.class) {
				@Override
				public void onRequestSuccess(final LivePlayResult livePlayResult) {
					// When the server marks the reply unsuccessful, only its message is shown and
					// no screen is opened.
					if (!livePlayResult.isSuccess()) {
						ToastUtils.show(livePlayResult.getStrMsg());
						return;
					}
					ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
						@Override
						public void call() {
							// The callback parameter shadows the field, so the outer instance has
							// to be named explicitly to store the result.
							LivePlayImpl.this.livePlayResult=livePlayResult;
							Singer singer = ExtraModuleManager.getRoomMgr().getSinger();
							if(singer == null){
								return;
							}
							// Audio shows open the audio player only for live method "4" and
							// otherwise show the live-over dialog. Video with method "3" opens the
							// live player. Every other case opens the room screen with the family
							// flag set to false.
							if(singer.isAudioshow()){
								if("4".equals(singer.getLiveMethod())){
									XCJumperUtils.JumpAudioLivePlayFragment(singer, livePlayResult, showChannel);
								}else{
									ShowDialog.showLiveOver();
								}
							}else if("3".equals(singer.getLiveMethod())){
								XCJumperUtils.JumpLivePlayFragment(singer, livePlayResult, showChannel);
							}else{
								XCJumperUtils.JumpRoomFragment(singer, livePlayResult, showChannel, params, false);
							}
						}
					});
				}

				@Override
				public void onRequestFailed(String errorcode, Throwable error) {
					ToastUtils.show(errorcode);
				}
			};
			ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, t);
	}

	private void asynEnterFamilyRoom(String singer,final String showChannel, final ShowTransferParams params){
        UserPageInfo userInfo = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
		if(userInfo  == null){
			return;
		}
		String userid=userInfo.getId();
		String sid = userInfo.getSid();
		String formatUrl = ShowUrls.getEnterLiveUrl(userid, sid, singer, showChannel);
		if (TextUtils.isEmpty(formatUrl)) {
			return;
		}
		NetRequestRunner t = new NetRequestRunner<LivePlayResult>(formatUrl,
					NetRequestType.GET, LivePlayResult.class) {
				@Override
				public void onRequestSuccess(final LivePlayResult livePlayResult) {
					if (livePlayResult.isSuccess()) {
						ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
							@Override
							public void call() {
								LivePlayImpl.this.livePlayResult=livePlayResult;
								// Family rooms always open the room screen, with the family flag
								// set to true.
								XCJumperUtils.JumpRoomFragment(ExtraModuleManager.getRoomMgr().getSinger(), livePlayResult, showChannel, params, true);
							}
						});
					} else {
						ToastUtils.show(livePlayResult.getStrMsg());
					}
				}

				@Override
				public void onRequestFailed(String errorcode, Throwable error) {
					ToastUtils.show(errorcode);
				}
			};
			ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, t);
	}
	

	@Override
	public void shortCutCreate(Context mContext) {
        // Anonymous users contribute no uid, and the singer id comes from RoomData's current room.
        // The broadcast is sent only when ShowShortcutUtils allows a shortcut for this context.
        UserPageInfo userInfo = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
		String uid = null;
		if (userInfo != null && !UserPageInfo.TYPE.ANONY.equals(userInfo.getType())) {
			uid = userInfo.getUid();
		}
		RoomInfo roomInfo = RoomData.getInstance().getRoomInfo();
		String singerId = null;
		if (roomInfo != null) {
			UserInfo singerInfo = roomInfo.getSingerInfo();
			if (singerInfo != null) {
				singerId = singerInfo.getId();
			}
		}
		if(ShowShortcutUtils.canCreateShortcut(mContext)){
			sendBroadcastCreateShortCut(uid, singerId);
		}
	}

	@Override
	public void onVideoStartPlaying() {
		//视频开始播放
		if ("3".equals(ExtraModuleManager.getRoomMgr()
				.getSinger().getLiveMethod())) {
			// For live method "3", a watch log with the elapsed duration is sent. The start time
			// is then cleared so the same session is not logged again.
			sendLogLiveWatch(true);
			startLivePlayerTime = 0;
		}
		ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverCenter.ObserverCallback<ILivePlayObserver>() {
			@Override
			public void call() {
				ob.ILivePlay_onStartPlaying();
			}
		});
	}

	@Override
	public void onSeekComplete() {

	}
	@Override
	public void onAudioStartPlaying() {
		//音频开始播放
		Singer singer = ExtraModuleManager.getRoomMgr().getSinger();
		if(singer == null){
			return;
		}
		// This is the audio counterpart of the video case above and applies only to live method
		// "4".
		if("4".equals(singer.getLiveMethod())){
			sendLogLiveWatch(true);
			startLivePlayerTime = 0;
		}
		ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverCenter.ObserverCallback<ILivePlayObserver>() {
			@Override
			public void call() {
				ob.ILivePlay_onAudioStartPlaying();
			}
		});
	}
	@Override
	public void onBuffering(final float cachePercent) {
		ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverCenter.ObserverCallback<ILivePlayObserver>() {
			@Override
			public void call() {
				ob.ILivePlay_onBuffering(cachePercent);
			}
		});
	}

	@Override
	public void onProgress(final int nProgress) {
		ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverCenter.ObserverCallback<ILivePlayObserver>() {
			@Override
			public void call() {
				ob.ILivePlay_onProgress(nProgress);
			}
		});
	}

	@Override
	public void onPlayerPaused() {
		ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverCenter.ObserverCallback<ILivePlayObserver>() {
			@Override
			public void call() {
				ob.ILivePlay_onPlayerPaused();
			}
		});
	}
	@Override
	public void onPlayerStopped() {
		// The timer is started only when not living, so it is stopped only in that case.
		if(!isLiving && playTimer != null){
			playTimer.stop();
		}
		ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverCenter.ObserverCallback<ILivePlayObserver>() {
			@Override
			public void call() {
				ob.ILivePlay_onPlayerStopped();
			}
		});
	}

	@Override
	public void onEncounteredError() {
		if(!isLiving && playTimer != null){
			playTimer.stop();
		}
		ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverCenter.ObserverCallback<ILivePlayObserver>() {
					@Override
					public void call() {
						// sendLogLiveWatch(false) reports a duration of -1. Clearing the start
						// time afterwards keeps a later start callback from logging the same
						// session.
						sendLogLiveWatch(false);
						ob.ILivePlay_onEncounteredError();
						startLivePlayerTime = 0;
					}
				});
	}

	@Override
	public void onRestartAuto() {
		// Allows at most three automatic retries between resets, and each retry re-requests the
		// live signature.
		if (restartCount < restartCountMax) {
			restartCount += 1;
			asynGetLiveSig();
		}
	}
	@Override
	public void onVideoSizeChanged(final int width, final int height, final int sarNum, final int sarDen) {
		ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverCenter.ObserverCallback<ILivePlayObserver>() {
			@Override
			public void call() {
				ob.ILivePlay_onVideoSizeChanged(width, height, sarNum, sarDen);
			}
		});
	}

	@Override
	public synchronized void start() {
		//开始播放
		restartCount = 0;
		// Progress polling is skipped for live streams.
		if(!isLiving){
			playTimer.start(200);
		}
		// Recorded before super.start() so that the start-playing callbacks can measure the
		// elapsed time from this point.
		startLivePlayerTime = System.currentTimeMillis();
		super.start();
	}


	@Override
	public synchronized void stop() {
		if(!isLiving && playTimer != null){
			playTimer.stop();
		}
		super.stop();
	}

	private void sendLogLiveWatch(boolean flag) {
		// Logs only when a start time exists and a LiveInfo is stored. With flag true the elapsed
		// milliseconds are sent (a start at 1000 and now 6500 gives 5500); with flag false the
		// value is -1.
		if (startLivePlayerTime > 0 && livePlayResult != null
				&& livePlayResult.roomInfo != null
				&& livePlayResult.roomInfo.getLiveInfo() != null) {
			String uid = ExtraModuleManager.getUserInfoXCMgr().getCurrentUserId();
			LiveInfo li = livePlayResult.roomInfo.getLiveInfo();
			long duration = -1;
			if(flag){
				duration = System.currentTimeMillis() - startLivePlayerTime;
			}
			LogRequest.SendLiveWatchLog(uid, li.getOp(), duration,
					li.getId(), li.getUrl());
		}
	}

	private void sendBroadcastCreateShortCut(String uid, String sinId) {
		Intent intent = new Intent("ts.cn.kuwo.show.ui.room.shortcut");
		intent.setPackage("");
		// Extras are added only when they are non-empty, and nothing is sent when MainActivity has
		// no instance.
		if (StringUtils.isNotEmpty(uid)) {
			intent.putExtra("uid", uid);
		}
		if (StringUtils.isNotEmpty(sinId)) {
			intent.putExtra("singer_id", sinId);
		}
		if(MainActivity.getInstance() != null){
			MainActivity.getInstance().sendBroadcast(intent);
		}
	}

	@Override
	public void release() {
		// Unlike stop(), release stops the timer whether or not the stream is live.
		if(playTimer !=null){
			playTimer.stop();
		}
		super.release();
	}
}
