/*
 * Implements the room manager: it builds signed request URLs for entering rooms and room actions,
 * and runs each request on a background pool through ThreadUtils. Responses go to per-request
 * handlers, and results come back through an observer that is registered with ObserverCenter in
 * init() and removed in release(). The observer stores results in the RoomData singleton or in the
 * roomConfig field. It also clears the task fields that stop duplicate requests, and retries gift
 * loading after a failure. Callers should call init() before other methods, or the callbacks that
 * reset the in-flight guards never run.
 */
package cn.zenrevik.show.mod.room;

import android.text.TextUtils;

import cn.zenrevik.a.d.a.RoomMgrObserver;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ShowUrls;
import cn.zenrevik.show.base.bean.Banner;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.LiveGame;
import cn.zenrevik.show.base.bean.RoomConfig;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.VideoH5;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;
import cn.zenrevik.show.mod.userinfo.IUserinfoXCMgr;
import cn.zenrevik.show.netrunner.NetRequestRunner;
import cn.zenrevik.show.netrunner.NetRequestType;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.show.ui.chat.gift.ChatGift;
import cn.zenrevik.show.ui.room.control.RoomRecomendType;
import cn.zenrevik.ixrovik.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.DateFormatter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.show.base.utils.CacheMgr;
import cn.zenrevik.base.utils.AppInfo2;

public class RoomMgrImpl implements IRoomMgr {
	/**
	 * Singer last chosen by setSinger or by a change-room click. getSinger returns it as is.
	 */
	private Singer currenSinger=null;
	/**
	 * Task fields in this class act as in-flight guards: a non-null value means a request of that
	 * kind was started and not yet finished, so a second call does nothing. The observer callbacks
	 * reset them to null.
	 */
	RoomBaseHttpRequestThread roomStoreGiftThread=null;
	RoomBaseHttpRequestThread getRoomAudienceTask=null;
	RoomBaseHttpRequestThread favTask=null;
	RoomBaseHttpRequestThread fav_XCTask=null;
	RoomBaseHttpRequestThread unFavTask=null;
	private RoomConfig roomConfig;
	RoomBaseHttpRequestThread roomConfigTask;
	/**
	 * Count of audience load failures retried so far. Retries stop at 3, and a success resets it
	 * to 0.
	 */
	int getRoomAudienceRetryTimes=0;
	/**
	 * Count of gift list reloads triggered by failures. It is capped at 3 and reset on success, as
	 * in IRoomMgrObserver_onGiftListLoad.
	 */
	int getGiftlistRetryTimes=0;
	RoomBaseHttpRequestThread unfav_XCTask=null;


	
	@Override
	public void init() {
		// Attaching the observer lets the callbacks below run. Those callbacks reset the task
		// guards, store the room config and drive the retries.
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
	}

	@Override
	public void release() {
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
	}

	@Override
	public void setSinger(Singer singer) {
		this.currenSinger=singer;
	}

	@Override
	public Singer getSinger() {
		return this.currenSinger;
	}

	@Override
	public void getStoreGiftList(String userId, String sid) {
		// Only starts a request when none is pending. This call never resets the guard field
		// itself.
		if(roomStoreGiftThread==null){
			roomStoreGiftThread=new RoomBaseHttpRequestThread(ShowUrls.getStoreGiftUrl(userId, sid), new StoreGiftListHandler());
			ThreadUtils.execute(ThreadUtils.TaskType.NET, roomStoreGiftThread);
		}
	}

	@Override
	public String getEnryRoomUrl(String roomId,String ifrom,String lkey) {
		// Returns null without touching room data when the network is down. In that case the user
		// has already seen the no-network toast.
		if(!checkContext()){
			return null;
		}
		// Clears the cached audience list before any check, so even a call that returns null
		// leaves RoomData without users.
		RoomData.getInstance().setAllUser(null);
		UserPageInfo userinfo=cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
		String uid="";
		String sid="";
		String name="";
		if(userinfo==null){
			ToastUtils.show(R.string.network_io_error);
			return null;
		}
		uid=userinfo.getId();
		sid=userinfo.getSid();
		// Prefers the nickname and falls back to the account name, URL-encoding either one. If
		// encoding throws, name stays empty and the URL is still built.
		try {
			if(!TextUtils.isEmpty(userinfo.getNickname())){
				name=StringUtils.encode(userinfo.getNickname(),"UTF-8");
			}else if(!TextUtils.isEmpty(userinfo.getName())){
				name=StringUtils.encode(userinfo.getName(),"UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}
		// Maps the login type to the code placed in the URL: ACCOUNT gives "1", THIRD_QQ gives "5"
		// and THIRD_SINA gives "6". ANONY, a null type or any other value leaves type empty.
		String type="";
		if(userinfo.getType()==null){
		}else{
			switch (userinfo.getType()) {
			case ANONY:
				type="";
				break;
			case ACCOUNT:
				type="1";
				break;
			case THIRD_QQ:
				type="5";
				break;
			case THIRD_SINA:
				type="6";
				break;
			default:
				break;
			}
		}
		// This emptiness check must run before the signature is built. The signature takes the
		// first character of uid, sid and roomId, and substring(0, 1) would throw on an empty
		// string.
		if (TextUtils.isEmpty(uid)||TextUtils.isEmpty(sid)||TextUtils.isEmpty(roomId)) {
			ToastUtils.show(R.string.network_io_error);
			return null;
		}
		//-10001 签名时用"0"代替roomid
		String sign="";
		// Signature input is "1_" + uid + roomId + sid + the first char of uid, roomId and sid +
		// "enterroom", with "0" in place of roomId for -10001. Example: uid "123", sid "abc" and
		// room "456" give "1_123456abc14aenterroom", and room -10001 gives
		// "1_1230abc10aenterroom". The result is then MD5-hashed.
		if("-10001".equals(roomId)){
			sign="1_"+uid+"0"+sid+uid.substring(0, 1)+"0".substring(0, 1)+sid.substring(0, 1)+"enterroom";
		}else{
			sign="1_"+uid+roomId+sid+uid.substring(0, 1)+roomId.substring(0, 1)+sid.substring(0, 1)+"enterroom";
		}
		sign = StringUtils.md5(sign);
		String url="";
		// Only this fixed roomId together with an lkey accepted by as.d takes the lkey form.
		// Otherwise ShowUrls.getEnterRoomUrl builds the URL without it, and lkey is dropped.
		if(StringUtils.isEqual("3344518",roomId)&&StringUtils.isNotEmpty(lkey)){
			url = ShowUrls.getEnterRoomUrl(uid, sid, name, roomId,sign,type,ifrom,lkey);
		}else{
			url = ShowUrls.getEnterRoomUrl(uid, sid, name, roomId,sign,type,ifrom);
		}
		Logger.error("log", "enter room url created");
		return url;
	}

	@Override
	public void getRoomAudience(String sid) {
		// Shares the getRoomAudienceTask guard with getRoomAudienceMob, so only one audience
		// request of either kind runs at a time. IRoomMgrObserver_onAudienceLoad clears the guard.
		if(getRoomAudienceTask==null){
			getRoomAudienceTask=new RoomBaseHttpRequestThread(ShowUrls.getAudienceUrl(sid),new RoomUserHandler(false));
			ThreadUtils.execute(ThreadUtils.TaskType.NET, getRoomAudienceTask);
		}
	}



	@Override
	public void getSofaList(String sid) {
		// Empty or null sid starts no request. Unlike the guarded loads, each call creates a new
		// request, so repeated calls can overlap.
		if(StringUtils.isNotEmpty(sid)){
			RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(ShowUrls.getSofaUrl(sid), new SofaListHandler());
			ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, r);
		}
	}
	
	@Override
	public void robSofa(String num, String flower){
		// The user id and session come from the user manager, while the room id and server time
		// come from the current RoomInfo. Nothing is sent if the room or its live info is missing.
		String uid = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUserId();
		String sid = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUserSid();
		RoomInfo roomInfo = getCurrentRoomInfo();
		if (roomInfo == null||roomInfo.getLiveInfo()==null) {
			return;
		}
		String sid2 = roomInfo.getRoomId();
		String systm=String.valueOf(roomInfo.getSystm());
		// The sign is the MD5 of the room's server time followed by the user's session id. For
		// example, systm 1000 and sid "abc" hash "1000abc".
		String sign = StringUtils.md5(systm+sid);
		// RoomRobHandler receives 0 here and 1 in robParking. That number is the only difference
		// between the two requests' handlers.
		RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(ShowUrls.getRobSofaUrl(uid, sid, sid2,num, flower, systm,sign ), new RoomRobHandler(0));
		ThreadUtils.execute(ThreadUtils.TaskType.NORMAL,r );
	  }

	@Override
	public void robParking(String num, String flower) {
		String uid = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUserId();
		String sid = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUserSid();
		RoomInfo roomInfo = getCurrentRoomInfo();
		if (roomInfo == null||roomInfo.getLiveInfo()==null) {
			return;
		}
		String sid2 = roomInfo.getRoomId();
		String systm=String.valueOf(roomInfo.getSystm());
		// Same signing as robSofa: MD5 of the server time string followed by the user session id.
		String sign = StringUtils.md5(systm+sid);
		RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(ShowUrls.getRobParkingUrl(uid, sid, sid2,num, flower, systm,sign ), new RoomRobHandler(1));
		ThreadUtils.execute(ThreadUtils.TaskType.NORMAL,r );
	  }

	@Override
	public void getRecomendSinger(RoomRecomendType type, String sid) {
		if(!checkContext()){
			return;
		}
		String url=ShowUrls.getRecomSingerUrl(type, sid);
		RoomBaseHttpRequestThread r = new RoomBaseHttpRequestThread(url,new RecomendSingerHandler());
		ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, r);
	}

	
	@Override
	public void getParkingList(String roomId){
		if(StringUtils.isNotEmpty(roomId)){
			RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(ShowUrls.getParkingUrl(roomId), new ParkingListHandler());
			ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, r);
		}
	}

	@Override
	public void getRoomAudienceMob(String roomId) {
		// Uses the same guard field as getRoomAudience(String). A pending web audience request
		// blocks this mobile one, and the reverse also holds.
		if(getRoomAudienceTask==null){
			getRoomAudienceTask=new RoomBaseHttpRequestThread(ShowUrls.getMobAudienceUrl(roomId),new RoomUserHandler(true));
			ThreadUtils.execute(ThreadUtils.TaskType.NET, getRoomAudienceTask);
		}
		
	}
	
	@Override
	public ArrayList<UserInfo> getRoomAudience(){
		// Returns the list held in RoomData. getEnryRoomUrl clears it to null, so callers must
		// handle null.
		return RoomData.getInstance().getAllUser();
	}


	@Override
	public RoomInfo getCurrentRoomInfo() {
		return RoomData.getInstance().getRoomInfo();
	}

	@Override
	public void getFansrank(RoomDefine.RankType rankType) {
		if(!checkContext()){
			return;
		}
		RoomInfo roomInfo=RoomData.getInstance().getRoomInfo();
		if(roomInfo==null){return;}
		UserInfo singerInfo=roomInfo.getSingerInfo();
		if(singerInfo==null){return;}
		String url=null;
		// CURRENT ranks by room id, while THIRTY and WEEK rank by the singer's id. Any other rank
		// type leaves url null, and the request is still created.
		if(rankType==RoomDefine.RankType.CURRENT){
			url=ShowUrls.getCurFansRankUrl(roomInfo.getRoomId());
		}else if(rankType==RoomDefine.RankType.THIRTY) {
			url=ShowUrls.getMonthFansRankUrl(singerInfo.getId()); 
		}else if(rankType==RoomDefine.RankType.WEEK){
			url=ShowUrls.getWeekFansRankUrl(singerInfo.getId());
		}
		RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(url,new FansrankHandler(rankType));
		ThreadUtils.execute(ThreadUtils.TaskType.NET, r);
	
	}
	
	@Override
	public void getMobFansrank(String ifrom,String lkey) {
		if(!checkContext()){
			return;
		}
		RoomInfo roomInfo=RoomData.getInstance().getRoomInfo();
		if(roomInfo==null){return;}
		UserInfo singerInfo=roomInfo.getSingerInfo();
		if(singerInfo==null){return;}
		// Uses the singer's id, not the room id, together with the caller's ifrom and lkey. The
		// ifrom value is also handed to the handler.
		String url = ShowUrls.getEnterMobRoomUrl(singerInfo.getId(),ifrom,lkey);
		RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(url,new FansrankMobHandler(ifrom));
		ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, r);
	
	}
	
	
	
	@Override
	public void getActiveRank(RoomDefine.ActiveRankType rankType, int rankStartNo) {
		if(!checkContext()){
			return;
		}
		RoomInfo roomInfo=RoomData.getInstance().getRoomInfo();
		if(roomInfo==null){return;}
		String url=null;
		// Rank types map to the period code sent with the room id: WEEK gives "1", MONTH gives "2"
		// and ALL gives "3". rankStartNo only reaches the handler and is not part of the URL.
		if(rankType==RoomDefine.ActiveRankType.WEEK){
			url=ShowUrls.getMobFansRankUrl(roomInfo.getRoomId(),"1");
		}else if(rankType==RoomDefine.ActiveRankType.MONTH) {
			url=ShowUrls.getMobFansRankUrl(roomInfo.getRoomId(),"2"); 
		}else if(rankType==RoomDefine.ActiveRankType.ALL){
			url=ShowUrls.getMobFansRankUrl(roomInfo.getRoomId(),"3");
		}
		RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(url,new ActiveRankHandler(rankType,rankStartNo));
		ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, r);
	}
	
	@Override
	public void getFamilyTopList(RoomDefine.FamilyTopRankType familyTopRankType) {
		if(!checkContext()){
			return;
		}
		RoomInfo roomInfo=RoomData.getInstance().getRoomInfo();
		if(roomInfo==null){return;}
		String sConid=roomInfo.getRoomId();
		if(!StringUtils.isNotEmpty(sConid)){return;}
		String conIdStart=null;
		// The family id is the room id minus 2000000000. For example, room "2000001234" gives
		// "1234". A non-numeric room id leaves conIdStart null, and the URL is still built with
		// it.
		try {
			Long conId=Long.parseLong(sConid);
			if(conId!=null){
				Long start=(conId-2000000000L);
				conIdStart=String.valueOf(start);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String url=null;
		// FANS sends "2" and SINGER sends "1". Any other type leaves url null.
		if(familyTopRankType==RoomDefine.FamilyTopRankType.FANS){
			url=ShowUrls.getFamilyRankUrl(conIdStart,"2");
		}else if(familyTopRankType==RoomDefine.FamilyTopRankType.SINGER) {
			url=ShowUrls.getFamilyRankUrl(conIdStart,"1"); 
		}
		RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(url,new FamilyTopRankHandler(familyTopRankType));
		ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, r);
	}
	
	@Override
	public void getFamilySingerRank() {
		if(!checkContext()){
			return;
		}
		RoomInfo roomInfo=RoomData.getInstance().getRoomInfo();
		if(roomInfo==null){return;}
		String sConid=roomInfo.getRoomId();
		if(!StringUtils.isNotEmpty(sConid)){return;}
		String url=ShowUrls.getFamilySingerRankUrl(sConid);
		RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(url,new FamilyCurrentSingerRankHandler());
		ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, r);
	}
	
	@Override
	public void getGiftList(final boolean isRefresh) {
		// The whole decision runs off the calling thread because it reads the disk cache. Network
		// fetches are then queued as separate tasks.
		ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, new Runnable() {
			@Override
			public void run() {
				// A refresh skips the cache and always goes to the network.
				if (isRefresh) {
					RoomBaseHttpRequestThread r = new RoomBaseHttpRequestThread(ShowUrls.getGiftListUrl(), new GiftListHandler(false,false));
					ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, r);
					return;
				}
				String json = CacheMgr.read("SHOW_CACHE", "show_all_gift");
				// An empty or expired cache entry under SHOW_CACHE/show_all_gift falls back to a
				// network fetch.
				if (TextUtils.isEmpty(json) || CacheMgr.isExpired("SHOW_CACHE", "show_all_gift")) {
					RoomBaseHttpRequestThread r = new RoomBaseHttpRequestThread(ShowUrls.getGiftListUrl(), new GiftListHandler(false,false));
					ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, r);
					return;
				}
				GiftListHandler handler = new GiftListHandler(false,false);
				// Parses the cached JSON with a fresh handler. A positive code ends the load; zero
				// or a negative code triggers a network fetch, so a cache that cannot be parsed is
				// replaced.
				int code = handler.parseResult(json);
				if (code > 0)
					return;
				RoomBaseHttpRequestThread r1 = new RoomBaseHttpRequestThread(ShowUrls.getGiftListUrl(), new GiftListHandler(false,false));
				ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, r1);
			}
		});
		
	}


	@Override
	public HashMap<Integer, ArrayList<GifInfo>> getGiftData() {
		 HashMap<Integer, ArrayList<GifInfo>> map = RoomData.getInstance().getGiftList();
		 return map;
	}
	
	@Override
	public HashMap<Integer, ArrayList<GifInfo>> getGiftShowData() {
	     HashMap<Integer,ArrayList<GifInfo>> map=RoomData.getInstance().getGiftShowList();
		 return map;
	}
	
	@Override
	public GifInfo getGiftById(int id) {
		return RoomData.getInstance().getGiftById(id);
	}
	
	@Override
	public void fav(String id) {
		// The guard is checked before the network check, so a pending fav request suppresses the
		// no-network toast as well.
		if(favTask!=null) return;
		if(!checkContext()){
			return;
		}
		// Uses the show-side current user, while fav_XC uses the app-wide UserManager. Both send
		// action type 1 to FavHandle, so both finish through the same callback.
		UserPageInfo userPageInfo=cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
		String myId=userPageInfo.getId();
		String sid=userPageInfo.getSid();
		String targetId=id;
		String url=ShowUrls.getFavUrl(myId, sid, targetId);
		favTask=new RoomBaseHttpRequestThread(url,new FavHandle(targetId,1));
		ThreadUtils.execute(ThreadUtils.TaskType.NET, favTask);
		
	}

	@Override
	public void unFav(String id) {
		if(unFavTask!=null) return;
		if(!checkContext()){
			return;
		}
		UserPageInfo userinfo=cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
		String myId=userinfo.getId();
		String sid=userinfo.getSid();
		String targetId=id;
		String url = ShowUrls.getUnfavUrl(myId,sid,targetId);
		// Action type 2 marks an unfavourite. IRoomMgrObserver_onFavAndUnFavFinish uses it to
		// clear the unfav guards.
		unFavTask=new RoomBaseHttpRequestThread(url,new FavHandle(targetId,2));
		ThreadUtils.execute(ThreadUtils.TaskType.NET, unFavTask);
	}

	
	@Override
	public void loadRoomConfig(int roomType) {
		if(!checkContext()){
			return;
		}
		// Only one config load runs at a time. IRoomMgrObserver_onRoomConfigLoad resets the guard
		// on every path.
		if(roomConfigTask!=null) return ;
		String url=ShowUrls.getRoomConfigUrl(roomType);
		roomConfigTask=new RoomBaseHttpRequestThread(url,new RoomConfigHandler());
		ThreadUtils.execute(ThreadUtils.TaskType.NET, roomConfigTask);
	}
	
	@Override
	public RoomConfig getRoomConfig() {
		// Null until a config load succeeds. After that it keeps the last successful config,
		// because failures do not overwrite it.
		return this.roomConfig;
	}
	
	
	private RoomMgrObserver roomMgrObserver=new RoomMgrObserver() {

		@Override
		public void IRoomMgrObserver_onRoomConfigLoad(HttpResultData<RoomConfig> config) {
			// Reset first so every early return below still allows a later reload.
			roomConfigTask=null;
			if(config==null){
				RoomConfigLoadFailed();
				return;
			}
			
			// Only when a equals 1 and c is non-null is the config stored and its parts announced.
			// A null result, any other value of a, or a null c send the three failure notices
			// instead.
			if(config.a==1){
				if(config.c== null){
					RoomConfigLoadFailed();
					return;
				}
				roomConfig=config.c;
				// Each part is announced on its own: a missing video or banner, or an empty game
				// list, reports FAILED for that part only, while the other parts can still
				// succeed.
				VideoH5 video = config.c.video;
				if(video == null){
					SendNotice.SendNotice_OnVideoH5Load(RoomDefine.RequestStatus.FAILED, null);
				}else{
					SendNotice.SendNotice_OnVideoH5Load(RoomDefine.RequestStatus.SUCCESS, video);
				}
				
				Banner banner=config.c.focus;
				if(banner==null){
					SendNotice.SendNotice_onRoomBannerLoad(RoomDefine.RequestStatus.FAILED, null);
				}else{
					SendNotice.SendNotice_onRoomBannerLoad(RoomDefine.RequestStatus.SUCCESS, banner);
				}
				List<LiveGame> list=config.c.game;
				if(list!=null&&list.size()>0){
					SendNotice.SendNotice_onRoomLiveGameListLoad(RoomDefine.RequestStatus.SUCCESS, list);
				}else{
					SendNotice.SendNotice_onRoomLiveGameListLoad(RoomDefine.RequestStatus.FAILED, null);
				}
			}else{
				RoomConfigLoadFailed();
			}
			roomConfigTask=null;
		}

		
		@Override
		public void IRoomMgrObserver_onChangeRoomClick(Singer singer) {
			// A null singer or id 0 is ignored. Otherwise the singer becomes current before the
			// enter-room URL is requested.
			if(singer==null||singer.getId()==0){
				return;
			}
			currenSinger=singer;
			String id=Long.toString(singer.getId());
			// The channel from MainActivity is the source tag, with AppInfo2.apkName used when it
			// is empty. lkey is passed as null, so getEnryRoomUrl never takes its lkey form here.
			String ifrom=MainActivity.getInstance().channel;
			if(StringUtils.isNotEmpty(ifrom)){
			}else{
				ifrom=AppInfo2.apkName;
			}
			String url = getEnryRoomUrl(id,ifrom,null);
			// getEnryRoomUrl returns null when offline, when there is no user, or when an id is
			// missing. In those cases no change-room notice is sent.
			if(TextUtils.isEmpty(url)){
				return;
			}
			NetRequestRunner<LivePlayResult> r=new NetRequestRunner<LivePlayResult>(url,NetRequestType.GET,LivePlayResult.class) {

				@Override
				public void onRequestFailed(String errorCode, Throwable throwable) {
					SendNotice.SendNotice_onChangeRoomSuccess(false, null);
				}

				@Override
				public void onRequestSuccess(LivePlayResult t) {
					SendNotice.SendNotice_onChangeRoomSuccess(true, t);
				}
				
			};
			ThreadUtils.execute(ThreadUtils.TaskType.NET, r);
		}

		
		@Override
		public void IRoomMgrObserver_onFavAndUnFavFinish(RoomDefine.RequestStatus status,
				String errorMsg, int actionType,String sid) {
			// Action type 1 clears both fav guards, and any other value clears both unfav guards.
			// A finished fav therefore also unblocks fav_XC, and the reverse also holds.
			if(actionType==1){
				favTask=null;
				fav_XCTask=null;
			}else{
				unFavTask=null;
				unfav_XCTask=null;
			}
		}

		
		@Override
		public void IRoomMgrObserver_onGiftListLoad(RoomDefine.RequestStatus status,
				HashMap<Integer, ArrayList<GifInfo>> giftMaps,ChatGift[] giftFontData,  ArrayList<String> weekSuper,boolean isRefresh,boolean firstIn) {
			// Loads flagged as refresh or first entry are not retried or stored here.
			if(isRefresh||firstIn){return;}
			
			if(status==RoomDefine.RequestStatus.FAILED){
				// After a failure, a refresh reload is started while the network is up and fewer
				// than 3 retries have been made. Example: after three failures the counter reaches
				// 3 and no further reload is started. If the network is down, the counter is not
				// raised.
				if(getGiftlistRetryTimes<3){
					if(NetworkStateUtil.isAvailable()){
						getGiftlistRetryTimes++;
						// Passing true skips the cache, so a cached copy that failed to load is
						// not read again.
						getGiftList(true);
					}
				}
			}else if(status==RoomDefine.RequestStatus.SUCCESS){
				getGiftlistRetryTimes=0;
				RoomData.getInstance().setGiftList(giftMaps,weekSuper);
			}
		}

		
		@Override
		public void IRoomMgrObserver_onAudienceLoad(RoomDefine.RequestStatus status, boolean isRefresh) {
			// Cleared before anything else so the next audience request can start.
			getRoomAudienceTask=null;
			if(RoomDefine.RequestStatus.FAILED==status){
				if(getRoomAudienceRetryTimes<3){
					//异常重试
					if(NetworkStateUtil.isAvailable()){
						getRoomAudienceRetryTimes++;
						getRoomAudience();
					}
				}
			}else if(RoomDefine.RequestStatus.SUCCESS==status){
				// A success resets the counter, so later failures get a fresh allowance of 3.
				getRoomAudienceRetryTimes=0;
			}
		}

		
		@Override
		public void IRoomMgrObserver_onStoreGiftListLoad(RoomDefine.RequestStatus status, ArrayList<GifInfo> list) {
			// Stores whatever list arrives, whatever the status, so a failed load may replace the
			// store gift list with a null or empty one.
			RoomData.getInstance().setStoreGiftList(list);
		}
		
		@Override
		public void IRoomMgrObserver_onRoomTaskStateLoad(RoomDefine.RequestStatus status, boolean firstEnter, boolean firstIn) {
			// Only a failed state load with both flags false falls through to the novice task
			// check. The local shortcut in getRoomTaskState reports SUCCESS with both flags true,
			// so it never triggers this.
			if(status == RoomDefine.RequestStatus.FAILED && !firstEnter && !firstIn){
				cn.zenrevik.a.b.ExtraModuleManager.getRoomMgr().getRoomNoviceTaskState();
			}
		}
		
	};

	/**
	 * Sends FAILED for the video, banner and game list together, so listeners see all three parts
	 * fail at once.
	 */
	private void RoomConfigLoadFailed() {
		SendNotice.SendNotice_OnVideoH5Load(RoomDefine.RequestStatus.FAILED, null);
		SendNotice.SendNotice_onRoomBannerLoad(RoomDefine.RequestStatus.FAILED, null);
		SendNotice.SendNotice_onRoomLiveGameListLoad(RoomDefine.RequestStatus.FAILED, null);
	}
	
   
	@Override
	public void getRoomTaskState() {
		IUserinfoXCMgr userXC = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr();
		if (userXC == null || !userXC.isLogin()){
			// 如果没有登录，则不获取坐驾状态，里面会涉及用户信息获取
			return;
		}
		UserPageInfo mUserInfo = userXC.getCurrentUser();
		if(mUserInfo == null) {
			return;
		}

		// Identity is read as bit flags. Any of the 4, 8 or 16 bits, together with vipawardstatus
		// "0", is settled locally with no request. Example: "12" has bit 4 set, so with status "0"
		// it returns early; "2" has none of these bits and goes to the server.
		String identityStr = mUserInfo.getIdentity();
		if(StringUtils.isNumeric(identityStr)){
			long identity = Integer.parseInt(identityStr);
			if(((identity & 4) == 4 ||
					(identity & 8) == 8 ||
					(identity & 16) == 16) &&
					"0".equals(mUserInfo.getVipawardstatus())) {
				SendNotice.SendNotice_onRoomTaskStateLoad(RoomDefine.RequestStatus.SUCCESS,true,true);
				return;
			}	
		}
	
		// 其它情况，服务器还需要进一步判断
		String url = ShowUrls.getRoomTaskStateUrl(mUserInfo.getUid(), mUserInfo.getSid());
		RoomBaseHttpRequestThread r = new RoomBaseHttpRequestThread(url,new RoomTaskHandler());
		ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, r);
		
		
	}
	
	@Override
	public void getRoomNoviceTaskState() {
		IUserinfoXCMgr userXC = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr();
		if (userXC == null || !userXC.isLogin()){
			// 如果没有登录，则不获取坐驾状态，里面会涉及用户信息获取
			return;
		}
		UserPageInfo mUserInfo = userXC.getCurrentUser();
		if(mUserInfo == null) {
			return;
		}
		// 只对注册时间在30天内的用户请求
		long regTime = mUserInfo.getRegtm();
		if(regTime <= 0) {
			return;
		} else {
			Date registerTime = new Date(regTime*1000L);
			long day = DateFormatter.between(new DateFormatter(), new DateFormatter(registerTime.getTime()), 86400);
			// Users whose registration is more than 30 units apart from now, as measured by
			// DateFormatter.between with 86400, are skipped.
			if(day > 30) {
				return;
			}
		}
				
		// 其它情况，服务器还需要进一步判断
		String url = ShowUrls.getRoomTaskUrl(mUserInfo.getUid(), mUserInfo.getSid());
		RoomBaseHttpRequestThread r = new RoomBaseHttpRequestThread(url,new RoomNoviceTaskHandler());
		ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, r);
	}
	
	@Override
	public void getRoomOtherInfo(String sid) {
		// Not guarded, so each call starts a new request even when one is pending.
		RoomBaseHttpRequestThread r = new RoomBaseHttpRequestThread(ShowUrls.getRoomOtherInfoUrl(sid),new RoomOtherInfoHandler());
		ThreadUtils.execute(ThreadUtils.TaskType.NET, r);
	}
	
	/**
	 * Shared precondition for the calls that need the network: when it is unavailable, it shows
	 * the no-network toast and reports false so the caller can return early.
	 */
	private boolean checkContext() {
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
			return false;
		}
		return true;
	}

	@Override
	public UserInfo getUserById(String userId) {
		return RoomData.getInstance().getUserById(userId);
	}


	@Override
	public void getDefendLoad() {
		Logger.info("roomMgrImpl","null kongl\u3000");
		// Needs a current room with singer info. The URL uses the user's id and session plus the
		// room id, not the singer id.
		RoomInfo roomInfo=RoomData.getInstance().getRoomInfo();
		if(roomInfo==null){return;}
		UserPageInfo userinfo=cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
		UserInfo singer=roomInfo.getSingerInfo();
		if(singer==null){
			return;
		}
		String url = ShowUrls.getDefendUrl(userinfo.getId(),
                userinfo.getSid(), roomInfo.getRoomId());
		RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(url,new DefendInfoHandler());
		ThreadUtils.execute(ThreadUtils.TaskType.NET, r);
	}

	@Override
	public void getXCDefendLoad(String artistId) {
		// Reads the app-wide user from UserManager, not the show-side current user. The uid is a
		// number turned into a string for the URL.
		cn.zenrevik.base.bean.UserInfo userinfo = UserManager.getUserInfoMgr().getUserInfo();
		if (artistId == null) {
			return;
		}
		String url = ShowUrls.getDefendUrl(String.valueOf(userinfo.getUid()), userinfo.getSid(), artistId);
		RoomBaseHttpRequestThread r = new RoomBaseHttpRequestThread(url, new DefendInfoHandler());
		ThreadUtils.execute(ThreadUtils.TaskType.NET, r);
	}
	@Override
	public void getBuyDefend(String myId, String mySid, String type,
			String buySid) {
		if(!checkContext()){
			return;
		}
		RoomInfo roomInfo=RoomData.getInstance().getRoomInfo();
		if(roomInfo==null){return;}
		UserInfo singerInfo=roomInfo.getSingerInfo();
		if(singerInfo==null){return;}
		
		// The singer id and the room's server time come from RoomData. The buyer and duration
		// details come from the caller.
		String url = ShowUrls.getBuyDefendUrl(myId, mySid, type, buySid, singerInfo.getId(),
				String.valueOf(roomInfo.getSystm()));
		
		RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(url,new BuyDefendHandler());
		ThreadUtils.execute(ThreadUtils.TaskType.NET, r);
		
	
	}

	@Override
	public void unFav_XC(String id) {
		// Unlike fav_XC, this does not check the network first. Its guard is cleared only by an
		// unfav-type finish.
		if(unfav_XCTask!=null){return;}
		cn.zenrevik.base.bean.UserInfo userinfo=UserManager.getUserInfoMgr().getUserInfo();
		String myId=String.valueOf(userinfo.getUid());
		String sid=userinfo.getSid();
		String url = ShowUrls.getUnfavUrl(myId,sid,id);
		unfav_XCTask=new RoomBaseHttpRequestThread(url,new FavHandle(id,2));
		ThreadUtils.execute(ThreadUtils.TaskType.NET, unfav_XCTask);
	}

	@Override
	public void fav_XC(String id) {
		if(fav_XCTask!=null){return;}
		if(!checkContext()){
			return;
		}
		cn.zenrevik.base.bean.UserInfo userinfo=UserManager.getUserInfoMgr().getUserInfo();
		String myId=String.valueOf(userinfo.getUid());
		String sid=userinfo.getSid();
		String targetId=id;
		String url=ShowUrls.getFavUrl(myId, sid, targetId);
		fav_XCTask=new RoomBaseHttpRequestThread(url,new FavHandle(targetId,1));
		ThreadUtils.execute(ThreadUtils.TaskType.NET, fav_XCTask);
	}	
	
	@Override
	public void sign(String id, String rid, String weiGuan) {
		// Unguarded; the id, room id and weiGuan flag go straight into the URL.
		RoomBaseHttpRequestThread r = new RoomBaseHttpRequestThread(ShowUrls.getRoomSignUrl(id, rid, weiGuan),
				new EntryRoomSignHandler());
		ThreadUtils.execute(ThreadUtils.TaskType.NET, r);
	}

	@Override
	public void getcoin(String id, String rid) {
		RoomBaseHttpRequestThread r = new RoomBaseHttpRequestThread(ShowUrls.getCoinUrl(id, rid),
				new EntryRoomGetcoinHandler());
		ThreadUtils.execute(ThreadUtils.TaskType.NET, r);
	}

	@Override
	public ArrayList<String> getSuperAndWeekData() {
		return RoomData.getInstance().getSuperAndWeekGift();
	}

	/**
	 * 统计房间停留时间
	 */
	@Override
	public void sendLogLeaveTm(int leaveTime,String s) {
		// Durations of zero or less are not reported. Leaving also needs a current room with
		// singer info and a non-empty user id.
		if(leaveTime<=0){return;}
		RoomInfo roomInfo=cn.zenrevik.a.b.ExtraModuleManager.getRoomMgr().getCurrentRoomInfo();
		if(roomInfo==null){
			return;
		}
		UserInfo singerInfo=roomInfo.getSingerInfo();
		if(singerInfo==null){
			return;
		}
		String myId=cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUserId();
		if(!StringUtils.isNotEmpty(myId)){return;}
		String url=ShowUrls.getLeaveRoomUrl(singerInfo.getId(), myId,s,String.valueOf(leaveTime));
		Logger.error("roomLog", "url="+url);
		// No response handler is passed, so nothing in this class reacts to the result.
		RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(url,null);
		ThreadUtils.execute(ThreadUtils.TaskType.NET, r);
		
	}

	@Override
	public void sendRedPacket(String priceLimit, String count, String des) {
		// Empty descriptions are rejected before any lookup.
		if(!StringUtils.isNotEmpty(des)){return;}
		String userId = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUserId();
		String sid = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUserSid();
		RoomInfo roomInfo = getCurrentRoomInfo();
		if (roomInfo == null||roomInfo.getLiveInfo()==null) {
			return;
		}
		String roomId = roomInfo.getRoomId();
		String systm=String.valueOf(roomInfo.getSystm());
		// The description is URL-encoded because it is free text. If encoding throws, the raw text
		// is sent.
		try {
			des = URLEncoder.encode(des, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(ShowUrls.getSendRedPacketUrl(userId, sid, roomId,priceLimit, count, systm,des), new SendPacketHandler());
		ThreadUtils.execute(ThreadUtils.TaskType.NET,r );
		
	}

	@Override
	public void robRedPacket(String bousId) {
		// Needs a non-empty packet id and a room with live info.
		if(!StringUtils.isNotEmpty(bousId)){return;}
		String userId = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUserId();
		String sid = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUserSid();
		RoomInfo roomInfo = getCurrentRoomInfo();
		if (roomInfo == null||roomInfo.getLiveInfo()==null) {
			return;
		}
		String roomId = roomInfo.getRoomId();
		RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(ShowUrls.getRobRedPacketUrl(userId, sid, roomId,bousId),new RobPacketHandler());
		ThreadUtils.execute(ThreadUtils.TaskType.NET,r );
		
	}
	
	/**
	 * 获取直播回放记录
	 */
	@Override
	public void getPlayRecord(String roomId) {
		// Empty room ids start no request.
		if(!StringUtils.isNotEmpty(roomId)){return;}
		RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(ShowUrls.getPlayRecordUrl(roomId),new GetPlayRecordHandle());
		ThreadUtils.execute(ThreadUtils.TaskType.NET,r );
	}
	
	
	@Override
	public void	getMediaUrl(String mediaId){
		// Empty media ids start no request. GetMediaUrlHandle handles the response.
		if(!StringUtils.isNotEmpty(mediaId)){return;}
		RoomBaseHttpRequestThread r=new RoomBaseHttpRequestThread(ShowUrls.getMediaAddressUrl(mediaId),new GetMediaUrlHandle());
		ThreadUtils.execute(ThreadUtils.TaskType.NET,r );
		
	}


}
