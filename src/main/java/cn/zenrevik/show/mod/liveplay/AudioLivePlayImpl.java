/*
 * Runs audio co-hosting for the current live room on top of an Agora RtcEngine. Join and cancel
 * requests go to the server, and their results are broadcast through SendNotice. Agreeing fetches
 * a channel key and joins the RTC channel; the engine callbacks then report the joined or ended
 * state to the server via ObserverCenter tasks. joinType holds the latest step of that flow, and
 * leaveChannel acts only in state 5. The joined-user list is capped at JoiningMax and rejects
 * duplicate uids.
 */
package cn.zenrevik.show.mod.liveplay;

import android.text.TextUtils;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.utils.ShowUrls;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.audiolive.ChannelKeyResult;
import cn.zenrevik.show.base.bean.audiolive.JoinUserInfo;
import cn.zenrevik.show.mod.Agora.EngineBase;
import cn.zenrevik.show.netrunner.NetRequestDefaultResult;
import cn.zenrevik.show.netrunner.NetRequestRunner;
import cn.zenrevik.show.netrunner.NetRequestType;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.LinkedList;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.cyan.support.CollectionUtils;
import cn.zenrevik.core.modulemgr.IModuleBase;

public class AudioLivePlayImpl implements IModuleBase {
	public static final String TAG = "AudioLivePlayImpl";

	public static final int JoiningMax = 4;// 正在连麦最大个数

	/**
	 * Created lazily by getRtcEngine and nulled by destroyEngine, so any engine call after a
	 * destroy builds a new engine.
	 */
	private RtcEngine mRtcEngine;

	/**
	 * Set by onJoinChannelSuccess and cleared by onLeaveChannel; onRequestToken reads them to
	 * renew the key for the current channel.
	 */
	public String mChannelName;
	private String mChannelUid;

	/**
	 * Null before init and after release; addJoiningUserList returns -10 in that state.
	 */
	public LinkedList<JoinUserInfo> joiningUserInfoList;
	public int joinType; // 0：无， 1：请求连麦 2：取消请求 3：拒绝连麦 4：同意连麦 5：连麦中
	                     // 8：结束连麦

	@Override
	public void init() {
		joiningUserInfoList = new LinkedList<JoinUserInfo>();
	}

	@Override
	public void release() {
		if (mRtcEngine != null) {
			destroyEngine();
		}

		joiningUserInfoList = null;
	}

	private RtcEngine getRtcEngine() {
		if (mRtcEngine == null) {
			// mRtcEventHandler is an instance field initialised at construction, so it is already
			// set when the engine is first built here.
			mRtcEngine = EngineBase.createRtcEngine(mRtcEventHandler);
		}

		return mRtcEngine;
	}

	public void initEngine() {
		Logger.info(TAG, "initEngine");
		getRtcEngine();
	}

	/**
	 * isExpiresKey chooses between renewing the key of the channel already joined and making a
	 * first join. Nothing happens when there is no current room.
	 */
	private void asynGetAudioChannelKey(final String channelName,
	        final String channelUid, final boolean isExpiresKey) {
		String did = ExtraModuleManager.getUserInfoXCMgr().getCurrentUserId();
		String sid = ExtraModuleManager.getUserInfoXCMgr().getCurrentUserSid();
		RoomInfo roomInfo = ExtraModuleManager.getRoomMgr().getCurrentRoomInfo();
		if (roomInfo == null) {
			return;
		}
		String roomid = roomInfo.getRoomId();

		String url = ShowUrls.getAudioChannelKeyUrl(did, sid, roomid);
		Logger.error(TAG, "asynGetAudioChannelKey url:" + url);
		NetRequestRunner asynRunner = new NetRequestRunner<ChannelKeyResult>(url,
		        NetRequestType.GET, ChannelKeyResult.class, true) {
			@Override
			public void onRequestFailed(String errorMsg,
			        final Throwable throwable) {
				ToastUtils.show(errorMsg);
			}

			@Override
			public void onRequestSuccess(ChannelKeyResult result) {
				if (result.isSuccess()) {
					// renewToken keeps the existing session; channelName and channelUid are only
					// needed for a first join.
					if (isExpiresKey) { // 过期
						getRtcEngine().renewToken(result.key);
					} else {
						joinChannel(result.key, channelName, channelUid);
					}
				} else {
					ToastUtils.show(result.getStrMsg());
				}
			}
		};
		ThreadUtils.execute(ThreadUtils.TaskType.NET, asynRunner);
	}

	/**
	 * Returns -1 when channelUid is empty or not a number; otherwise returns the engine's
	 * joinChannel result.
	 */
	private int joinChannel(String channelKey, String channelName,
	        String channelUid) {
		StringBuilder builder = new StringBuilder();
		builder.append("joinChannel");

		if (StringUtils.isNotEmpty(channelKey)) {
			builder.append("channelKey:");
			builder.append(channelKey);
		}
		if (StringUtils.isNotEmpty(channelName)) {
			builder.append(",channelName:");
			builder.append(channelName);
		}
		if (StringUtils.isNotEmpty(channelUid)) {
			builder.append(",channelUid:");
			builder.append(channelUid);
		}

		Logger.info(TAG, builder.toString());

		if (TextUtils.isEmpty(channelUid)) {
			ToastUtils.show("");
			return -1;
		}

		// parseInt accepts "12345" but throws for "abc" or for any value above 2147483647; both
		// cases return -1 without touching the engine.
		int uid = 0;
		try {
			uid = Integer.parseInt(channelUid);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
			ToastUtils.show("");
			return -1;
		}

		// Both audio frame formats are set on the engine before the join, so they apply to the
		// session being started.
		getRtcEngine().setRecordingAudioFrameParameters(44100, 2,
		        2, 1024 * 2);
		getRtcEngine().setMixedAudioFrameParameters(44100, 1024);
		return getRtcEngine().joinChannel(channelKey, channelName, null, uid);
	}

	public int leaveChannel() {
		Logger.info(TAG, "leaveChannel");
		// Returns -9 without calling the engine unless the state is 5 (in co-hosting).
		if (joinType != 5) {
			return -9;
		}
		return getRtcEngine().leaveChannel();
	}

	/**
	 * Always returns 1 at once. The real outcome arrives later through SendNotice_OnRequestJoin:
	 * a=1 on success, a=-1102 with the error text on network failure, or the server status and
	 * message on refusal.
	 */
	public int requestJoin(String mUid, String mSid, String mRoomId) {
		joinType = 1;
		String strUrl = ShowUrls.getRequestJoinUrl(mUid, mSid, mRoomId, 1);
		final HttpResultData resultData = new HttpResultData();
		NetRequestRunner asynRunner = new NetRequestRunner<NetRequestDefaultResult>(
		        strUrl, NetRequestType.GET, NetRequestDefaultResult.class) {

			@Override
			public void onRequestFailed(String errorMsg,
			        final Throwable throwable) {
				resultData.a = -1102;
				resultData.b = errorMsg;
				SendNotice.SendNotice_OnRequestJoin(resultData);
			}

			@Override
			public void onRequestSuccess(NetRequestDefaultResult result) {
				if (result.isSuccess()) {
					resultData.a = 1;
					SendNotice.SendNotice_OnRequestJoin(resultData);
				} else {
					resultData.a = result.getStatus();
					resultData.b = result.getStrMsg();
					SendNotice.SendNotice_OnRequestJoin(resultData);
				}
			}

		};
		ThreadUtils.execute(ThreadUtils.TaskType.NET, asynRunner);
		return 1;
	}

	/**
	 * Same flow as requestJoin, with last URL argument 0 instead of 1. Any failure, network or
	 * server, reports a=-1102.
	 */
	public int cancelJoin(String mUid, String mSid, String mRoomId) {
		joinType = 2;
		String strUrl = ShowUrls.getRequestJoinUrl(mUid, mSid, mRoomId, 0);
		final HttpResultData resultData = new HttpResultData();
		NetRequestRunner asynRunner = new NetRequestRunner<NetRequestDefaultResult>(
		        strUrl, NetRequestType.GET, NetRequestDefaultResult.class) {

			@Override
			public void onRequestFailed(String errorMsg,
			        final Throwable throwable) {
				resultData.a = -1102;
				resultData.b = errorMsg;
				SendNotice.SendNotice_OnCancelJoin(resultData);
			}

			@Override
			public void onRequestSuccess(NetRequestDefaultResult result) {
				if (result.isSuccess()) {
					resultData.a = 1;
					SendNotice.SendNotice_OnCancelJoin(resultData);
				} else {
					resultData.a = -1102;
					resultData.b = result.getStrMsg();
					SendNotice.SendNotice_OnCancelJoin(resultData);
				}
			}

		};
		ThreadUtils.execute(ThreadUtils.TaskType.NET, asynRunner);
		return 1;
	}

	/**
	 * Local only: no request is sent, just the state change and the notice.
	 */
	public int rejectRequest() {
		joinType = 3;
		SendNotice.SendNotice_onRejectRequest();
		return 1;
	}

	/**
	 * A return of 1 means only that the key fetch has started. The channel join happens after the
	 * key arrives, and joining() runs once the engine reports success.
	 */
	public int agreeRequest(String channelName, String channelUid) {
		joinType = 4;
		asynGetAudioChannelKey(channelName, channelUid, false);
		return 1;
	}

	/**
	 * Runs after onJoinChannelSuccess. It stops the normal live player, then reports state 1 to
	 * the server. With no current room, joinType is still 5 but nothing is reported.
	 */
	private void joining() {
		Logger.info(TAG, "joining");
		joinType = 5;
		ExtraModuleManager.getLivePlay().stop();
		String did = ExtraModuleManager.getUserInfoXCMgr().getCurrentUserId();
		String sid = ExtraModuleManager.getUserInfoXCMgr().getCurrentUserSid();
		RoomInfo roomInfo = ExtraModuleManager.getRoomMgr().getCurrentRoomInfo();
		if (roomInfo == null) {
			return;
		}
		String roomid = roomInfo.getRoomId();

		String url = ShowUrls.getJoinStateUrl(did, sid, roomid, 1, null);
		sendNetRequest(url);
	}

	/**
	 * Runs after onLeaveChannel. It tears down the engine, asks live play to fetch its signal
	 * again, reports state 2, notifies observers and sets joinType 8. With no current room it
	 * returns before the notice and before setting joinType to 8.
	 */
	private void endJoin() {
		Logger.info(TAG, "endJoin");
		destroyEngine();
		ExtraModuleManager.getLivePlay().asynGetLiveSig();
		String did = ExtraModuleManager.getUserInfoXCMgr().getCurrentUserId();
		String sid = ExtraModuleManager.getUserInfoXCMgr().getCurrentUserSid();
		RoomInfo roomInfo = ExtraModuleManager.getRoomMgr().getCurrentRoomInfo();
		if (roomInfo == null) {
			return;
		}
		String roomid = roomInfo.getRoomId();

		String url = ShowUrls.getJoinStateUrl(did, sid, roomid, 2, null);
		sendNetRequest(url);

		SendNotice.SendNotice_onEndJoin();
		joinType = 8;
	}

	/**
	 * Fire-and-forget state report; only failures reach the user, as a toast.
	 */
	private void sendNetRequest(String url) {
		NetRequestRunner asynRunner = new NetRequestRunner<NetRequestDefaultResult>(
		        url, NetRequestType.GET, NetRequestDefaultResult.class) {

			@Override
			public void onRequestFailed(String errorMsg,
			        final Throwable throwable) {
				ToastUtils.show(errorMsg);
			}

			@Override
			public void onRequestSuccess(NetRequestDefaultResult result) {
				if (result != null && !result.isSuccess()) {
					ToastUtils.show(result.getStrMsg());
				}
			}
		};
		ThreadUtils.execute(ThreadUtils.TaskType.NET, asynRunner);
	}

	/**
	 * Result codes: -10 list not initialised, -1 missing uid, -9 entry not in state 5, -8 list
	 * already full, -3 uid already present, 1 added.
	 */
	public int addJoiningUserList(JoinUserInfo joinInfo) {
		Logger.info(TAG, "addJoiningUserList");
		if (null == joiningUserInfoList) {
			return -10;
		}
		if (joinInfo == null || TextUtils.isEmpty(joinInfo.uid)) {
			return -1;
		}
		if (5 != joinInfo.joinType) {
			return -9;
		}

		// The onJoining notice fires for our own uid before the capacity and duplicate checks, so
		// it is sent even if the add is then refused.
		if (joinInfo.uid.equals(mChannelUid)) {
			SendNotice.SendNotice_onJoining();
		}
		int mJoinSize = joiningUserInfoList.size();
		// With JoiningMax 4, a fifth distinct user gets -8 and the list stays at four.
		if (mJoinSize == JoiningMax) {
			return -8;
		}
		for (int i = 0; i < mJoinSize; i++) {
			JoinUserInfo item = joiningUserInfoList.get(i);
			if (item.uid.equals(joinInfo.uid)) {
				return -3;
			}
		}

		joiningUserInfoList.add(joinInfo);
		SendNotice.SendNotice_onAudioPlayUpdateJoinList();
		return 1;
	}

	/**
	 * Returns -1 for an empty uid, -6 if the list is empty or has no match, and 1 after removing
	 * the first matching entry and notifying.
	 */
	public int removeJoinUserList(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return -1;
		}
		if (CollectionUtils.isEmpty(joiningUserInfoList)) {
			return -6;
		}
		JoinUserInfo delItem = null;
		for (JoinUserInfo item : joiningUserInfoList) {
			if (item.uid.equals(uid)) {
				delItem = item;
				break;
			}
		}
		if (delItem == null) {
			return -6;
		}
		joiningUserInfoList.remove(delItem);
		SendNotice.SendNotice_onAudioPlayUpdateJoinList();
		return 1;
	}

	public void destroyEngine() {
		Logger.info(TAG, "destroy");
		if (mRtcEngine != null) {
			// RtcEngine.destroy is static and tears down the SDK engine instance; the field is
			// cleared so getRtcEngine will build a new one.
			RtcEngine.destroy();
			mRtcEngine = null;
		}
	}

	// call back
	private IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
		@Override
		public void onError(int err) {
			super.onError(err);
			Logger.info(TAG, "onError  err:" + err);
			// 错误码 18 不提示
			if (err != 18) {
				ToastUtils.show(RtcEngine.getErrorDescription(err));
			}
		}

		@Override
		public void onJoinChannelSuccess(String channel, final int uid,
		        int elapsed) {
			super.onJoinChannelSuccess(channel, uid, elapsed);
			Logger.info(TAG, "onJoinChannelSuccess   channel:" + channel + ",uid:"
			        + uid + ",elapsed:" + elapsed);
			// The engine's int uid is turned into its unsigned decimal form, e.g. -2 becomes
			// "4294967294".
			mChannelUid = String.valueOf(uid & 0xFFFFFFFFL);
			mChannelName = channel;
			ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
				@Override
				public void call() {
					joining();
				}
			});
		}

		@Override
		public void onLeaveChannel(final RtcStats stats) {
			super.onLeaveChannel(stats);
			Logger.info(TAG, "onLeaveChannel");
			ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
				@Override
				public void call() {
					endJoin();
				}
			});
			// Cleared right after endJoin is queued; endJoin does not read these fields.
			mChannelName = null;
			mChannelUid = null;
		}

		/*
		 * 远端用户加入回调
		 */
		@Override
		public void onUserJoined(final int uid, int elapsed) {
			super.onUserJoined(uid, elapsed);
			Logger.info(TAG, "onUserJoined  uid:" + uid);
		}

		@Override
		public void onUserOffline(int uid, int reason) {
			super.onUserOffline(uid, reason);
			Logger.info(TAG, "onUserOffline  uid:" + uid);

			// Only reason 0 removes the user from the joined list; any other reason leaves the
			// entry in place.
			if (reason == 0) {// 正常退出
				final String uidStr = String.valueOf(uid & 0xFFFFFFFFL);
				ObserverCenter.getInstance().syncRun(new ObserverCenter.Task() {
					@Override
					public void call() {
						removeJoinUserList(uidStr);
					}
				});

			}
		}

		@Override
		public void onRequestToken() {
			super.onRequestToken();
			ObserverCenter.getInstance().syncRun(new ObserverCenter.Task() {
				@Override
				public void call() {
					// Passes true so that the fetched key is used for renewToken on the stored
					// channel rather than a new join.
					asynGetAudioChannelKey(mChannelName, mChannelUid, true);
				}
			});
		}
	};
}
