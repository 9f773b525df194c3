/*
 * Tracks the show module's current user and sends that user's network requests, each as a
 * background NET task. One UserPageInfo held in myinfo is the current user, and most request
 * builders read its id and sid. Most request kinds have a task field that is set while a request
 * is pending, so a second call of that kind returns early. The observer adapter clears that field
 * when the matching finish callback arrives, and some callbacks also copy coin or online status
 * into myinfo. init must attach the adapter before requests are made, or those fields are never
 * cleared. Server time is estimated by pairing a server timestamp with the local clock at the
 * moment it was set.
 */
package cn.zenrevik.show.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.a.d.a.UserInfoObserverAdapter;
import cn.zenrevik.mod.userinfo.OnlineStatusHandle;
import cn.zenrevik.show.base.bean.ConsumeInfo;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.MoneyInfo;
import cn.zenrevik.show.base.bean.PressentInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.room.RoomData;

import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.show.mod.room.SendNotice;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.DateFormatter;
import app.core.mod.manager.UserManager;

public class UserinfoXCMgrImpl
  implements IUserinfoXCMgr
{
  private static final String TAG = UserinfoXCMgrImpl.class.getName();
  /**
   * Local wall-clock millis captured in setSystm; getSystm measures elapsed time from this point.
   */
  private long localtime;
  /**
   * Non-null while a phone login is pending; onLoginFinish resets it so loginPN can run again.
   */
  UserinfoThread loginPNTask = null;
  /**
   * Current user record; it starts as an empty UserPageInfo and is replaced by login results,
   * refreshes and initLoginfo.
   */
  UserPageInfo myinfo = new UserPageInfo();
  /**
   * Server time last passed to setSystm, used as the base for getSystm.
   */
  private long systm;
  UserinfoThread updateNickNameTask = null;

  /**
   * Receives finish callbacks once init has attached it. Each handler that resets a task field
   * lets a new request of that kind start, whether or not the request succeeded.
   */
  UserInfoObserverAdapter userInfoObserver = new UserInfoObserverAdapter() {

    @Override
    public void IUserInfoObserver_onMyInfoFinish(boolean success, UserPageInfo myinfo, String msg) {
      // The guard is cleared before the success check, so a failed refresh does not block the next
      // one.
      UserinfoXCMgrImpl.this.getUserInfoMusicTask = null;
      if (success) {
        try {
          // The stored record is a clone carrying the current sid and login type, so a refreshed
          // profile keeps the existing session. setCurrentUserInfo may start a further refresh if
          // the clone is partial data.
          UserPageInfo localmyinfo = (UserPageInfo)myinfo.clone();
          localmyinfo.setSid(UserinfoXCMgrImpl.this.myinfo.getSid());
          localmyinfo.setLoginType(UserinfoXCMgrImpl.this.myinfo.getLoginType());
          UserinfoXCMgrImpl.this.setCurrentUserInfo(localmyinfo);
        } catch (CloneNotSupportedException e) {
          e.printStackTrace();
        }
      }
    }

    @Override
    public void IUserInfoObserver_onGetUserPhotoInfoFinish(boolean success, List<String> photoists, String msg) {
      UserinfoXCMgrImpl.this.getUserPhotoInfoTask = null;
    }

    @Override
    public void IUserInfoObserver_onPayFinish(boolean success, String coin, String msg) {
      UserinfoXCMgrImpl.this.sendGiftTask = null;
      // myinfo here resolves to the outer field, because this callback has no parameter of that
      // name.
      if (myinfo == null)
        return;

      if (success) {
        UserinfoXCMgrImpl.this.myinfo.setCoin(coin);
      }
    }

    @Override
    public void IUserInfoObserver_onLoginFinish(boolean success, UserPageInfo xcuserpageinfo) {
      UserinfoXCMgrImpl.this.loginPNTask = null;
      // The login result replaces the current user even when success is false.
      UserinfoXCMgrImpl.this.myinfo = xcuserpageinfo;
    }

    @Override
    public void IUserInfoObserver_onUpdateNickNameFinish(boolean success, String nickName, String msg) {
      UserinfoXCMgrImpl.this.updateNickNameTask = null;
    }

    @Override
    public void IUserInfoObserver_onSignFinish(boolean success, LoginInfo info, String msg) {
      UserinfoXCMgrImpl.this.signByUnamePwdTask = null;
    }

    @Override
    public void IUserInfoObserver_onGetUserInfoFinish(boolean success, UserPageInfo info, String msg) {
      UserinfoXCMgrImpl.this.getUserInfoTask = null;
    }

    @Override
    public void IUserInfoObserver_onSendGiftFinish(boolean success, String coin, String msg, String gid) {
      UserinfoXCMgrImpl.this.sendGiftTask = null;
      if (myinfo == null)
        return;

      // The coin balance is stored only if it is a non-empty numeric string: "120" is stored,
      // while "" or "abc" leaves the old balance.
      if ((success) && (StringUtils.isNotEmpty(coin)) && (StringUtils.isNumeric(coin))) {
        UserinfoXCMgrImpl.this.myinfo.setCoin(coin);
      }
    }

    @Override
    public void IUserInfoObserver_onUpdateOnlineStatusFinish(boolean success, int onlinestatus, String msg) {
      Logger.debug("show", "set onlinestatus1 back onlineStatus=" + onlinestatus);
      if (success) {
        // The int status is stored as text, so 1 becomes "1".
        UserinfoXCMgrImpl.this.myinfo.setOnlinestatus(onlinestatus + "");
      }
    }

   @Override
    public void IUserInfoObserver_onUpdateGiftStore(GifInfo giftInfo) {
      // Delegates to the synchronized merge into the room's gift store list.
      UserinfoXCMgrImpl.this.updateGiftStore(giftInfo);
    }

    @Override
    public void IUserInfoObserver_onGetMoneyDataFinish(boolean success, List<MoneyInfo> list, String msg) {
      UserinfoXCMgrImpl.this.getMoneyDataTask = null;
    }

    @Override
    public void IUserInfoObserver_onGetConsumeDataFinish(boolean success, List<ConsumeInfo> list, String msg) {
      UserinfoXCMgrImpl.this.getConsumeDataTask = null;

    }

    @Override
    public void IUserInfoObserver_onGetPressentDataFinish(boolean success, List<PressentInfo> list, String msg) {
      UserinfoXCMgrImpl.this.getPressentDataTask = null;
    }

    @Override
    public void IUserInfoObserver_onOpChatBlackListFinish(boolean success, boolean status, String msg) {
      UserinfoXCMgrImpl.this.opchatBlackListTask = null;
    }

    @Override
    public void IUserInfoObserver_onSendBulletScreenFinish(boolean success, String coin, String msg) {
      // No task field is reset here; the balance is updated under the same numeric checks as a
      // gift send.
      if ((success) && (StringUtils.isNotEmpty(coin)) && (StringUtils.isNumeric(coin))
        && (UserinfoXCMgrImpl.this.myinfo != null))
        UserinfoXCMgrImpl.this.myinfo.setCoin(coin);
    }

    @Override
    public void IUserInfoObserver_onKickUserFinish(boolean success, boolean status, String msg) {
      UserinfoXCMgrImpl.this.kickUsertTask = null;
    }

    @Override
    public void IUserInfoObserver_onOpRoomAdminFinish(boolean success,boolean status,String msg) {
      UserinfoXCMgrImpl.this.opRoomAdminTask = null;
    }
  };

  /**
   * Per-request guards: each is non-null while its request is pending and is reset by the matching
   * observer callback.
   */
  UserinfoThread getConsumeDataTask = null;
  UserinfoThread getMoneyDataTask = null;
  UserinfoThread getPressentDataTask = null;
  UserinfoThread getUserInfoMusicTask = null;
  UserinfoThread getUserInfoTask = null;
  UserinfoThread getUserPhotoInfoTask = null;
  UserinfoThread kickUsertTask = null;
  UserinfoThread opchatBlackListTask = null;

  UserinfoThread opRoomAdminTask = null;
  UserinfoThread signByUnamePwdTask = null;
  SendGiftThread sendGiftTask = null;
  UserinfoThread anonyLoginTask = null;
  int anonyLoginRetryTimes = 0;
  UserinfoThread do3rdPartyLoginTask = null;
  SendPlumesThread sendPlumesThread = null;

  @Override
  public String getCurrentUserId() {
    // Returns null when there is no current user at all.
    if (this.myinfo == null) {
      return null;
    }
    return this.myinfo.getUid();
  }

  @Override
  public String getCurrentUserSid()
  {
    if (this.myinfo == null) return null;
    return this.myinfo.getSid();
  }

  @Override
  public void getMyInfo()
  {
  }

  @Override
  public void init()
  {
    // Registration for OBSERVER_USERINFOSHOW callbacks; without it the task guards above are never
    // reset.
    ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW, this.userInfoObserver);
  }

  @Override
  public void release()
  {
    ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW, this.userInfoObserver);
  }

  @Override
  public void autoLogin()
  {
    // With an existing user, an anonymous login runs only if either anonymous sid or uid is
    // missing.
    if (this.myinfo != null) {
      if ((TextUtils.isEmpty(this.myinfo.getAnonySid())) || (TextUtils.isEmpty(this.myinfo.getAnonyUid())))
      {
        anonyLogin();
      }
    } else {
      if (ConfigStore.getBoolean("", "login_auto_login_select", false)) {
        String autoLoginPwd = ConfigStore.getString("", "login_password", "");
        if (!TextUtils.isEmpty(ConfigStore.getString("", "login_username", ""))) {
          TextUtils.isEmpty(autoLoginPwd);
        }

      }

      // With no user, an empty record is created first, because anonyLogin reads myinfo without a
      // null check.
      initLoginfo();
      anonyLogin();
    }
  }

  @Override
public synchronized UserPageInfo getCurrentUser() {
    return this.myinfo;
  }

  @Override
  public void anonyLogin()
  {
    // Requires myinfo to be non-null. Nothing happens if both anonymous ids are already present.
    Logger.debug("show", "myinfo.getAnonySid()=" + this.myinfo.getAnonySid() + " myinfo.getAnonyUid()=" + this.myinfo.getAnonyUid());
    if ((TextUtils.isEmpty(this.myinfo.getAnonySid())) || (TextUtils.isEmpty(this.myinfo.getAnonyUid())))
    {
      // Guest sid, guest uid and start time (in seconds) saved in config from an earlier anonymous
      // session.
      String guestSid = ConfigStore.getString("", "guest_sid", "");
      String guestUid = ConfigStore.getString("", "guest_uid", "");
      String anonyloginStartTime = ConfigStore.getString("", "guest_enterroom_time", "");
      // If any of the three saved values is empty, a fresh anonymous login request is sent
      // instead.
      if ((TextUtils.isEmpty(guestSid)) || (TextUtils.isEmpty(guestUid)) || (TextUtils.isEmpty(anonyloginStartTime)))
      {
        this.anonyLoginTask = new UserinfoThread(new AnonyUserinfoHandle(new UserPageInfo(UserPageInfo.TYPE.ANONY)), cn.zenrevik.base.utils.ShowUrls.getAnonyLoginUrl());
        ThreadUtils.execute(ThreadUtils.TaskType.NET, this.anonyLoginTask);
      } else {
        // Reuse the saved guest session if it is less than an hour old
        long nt = System.currentTimeMillis() / 1000L;
        // Long.valueOf throws NumberFormatException if the saved time is not numeric. Example:
        // saved 1000, now 2800 gives 1800, so the session is reused; now 4600 gives 3600 and a new
        // request is sent; zero or negative (clock behind saved time) also sends a new request.
        long delTime = nt - Long.valueOf(anonyloginStartTime).longValue();
        if ((delTime <= 0L) || (delTime >= 3600L))
        {
          this.anonyLoginTask = new UserinfoThread(new AnonyUserinfoHandle(new UserPageInfo(UserPageInfo.TYPE.ANONY)), cn.zenrevik.base.utils.ShowUrls.getAnonyLoginUrl());
          ThreadUtils.execute(ThreadUtils.TaskType.NET, this.anonyLoginTask);
        } else {
          this.myinfo.setAnonySid(guestSid);
          this.myinfo.setAnonyUid(guestUid);
          // The reuse path reports login finished directly through SendNotice, with no network
          // call.
          SendNotice.SendNotice_onLoginFinish(true, this.myinfo);
        }
      }
    }
  }

  @Override
  public void loginPN(String name, String pwd)
  {
    if (this.loginPNTask != null)
    {
      return;
    }UserPageInfo pagergs = new UserPageInfo(UserPageInfo.TYPE.ACCOUNT);
    pagergs.setName(name);
    this.loginPNTask = new UserinfoThread(new PNUserinfoHandle(pagergs), cn.zenrevik.base.utils.ShowUrls.getPhoneLoginUrl(name, pwd));
    ThreadUtils.execute(ThreadUtils.TaskType.NET, this.loginPNTask);
  }

  @Override
  public void outLogin()
  {
    if (this.myinfo == null) return;
  }

  @Override
  public void getUserInfo(String uid) {
    if (this.getUserInfoTask != null)
    {
      return;
    }this.getUserInfoTask = new UserinfoThread(new UserInfoHandle(), cn.zenrevik.base.utils.ShowUrls.getUserInfoUrl(this.myinfo.getId() == null ? "" : this.myinfo.getId(), uid));
    ThreadUtils.execute(ThreadUtils.TaskType.NET, this.getUserInfoTask);
  }

  @Override
  public void signByUnamePwd(String name, String pwd)
  {
    if (this.signByUnamePwdTask != null)
    {
      return;
    }
    // The sign-up record uses the account name as both name and nickname and holds the password.
    LoginInfo kwu = new LoginInfo(LoginInfo.TYPE.ACCOUNT);
    kwu.setName(name);
    kwu.setNickName(name);
    kwu.setPwd(pwd);

    ThreadUtils.execute(ThreadUtils.TaskType.NET, new UserinfoThread(new SignHandle(kwu), cn.zenrevik.base.utils.ShowUrls.getSignUpUrl(name, pwd)));
  }

  @Override
  public void sendGift(String giftId, String receiverId, String count, String amount)
  {
    // The sendGiftTask guard is reset by either onPayFinish or onSendGiftFinish.
    if (this.sendGiftTask != null) return;

    // A gift needs a current room; the room's own systm value is sent as a string in the URL.
    RoomInfo m = cn.zenrevik.a.b.ExtraModuleManager.getRoomMgr().getCurrentRoomInfo();
    if (m == null) return;

    this.sendGiftTask = new SendGiftThread(cn.zenrevik.base.utils.ShowUrls.getSendGiftUrl(this.myinfo.getId(), this.myinfo.getSid(),m.getRoomId(), giftId, amount, receiverId, count, String.valueOf(m.getSystm())), new SendGiftHandle());
    ThreadUtils.execute(ThreadUtils.TaskType.NET, this.sendGiftTask);
  }

  @Override
  public void sendPlumes(String targetId, String amount, String describe) {
    // Plumes share the gift guard, so they are refused while a gift send is pending.
    if (this.sendGiftTask != null)
    {
      return;
    }
    RoomInfo m = cn.zenrevik.a.b.ExtraModuleManager.getRoomMgr().getCurrentRoomInfo();
    if (m == null) {
      return;
    }
    // This local variable shadows the field; the sender's id and sid come from the module
    // manager's current user.
    UserPageInfo myinfo = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
    this.sendPlumesThread = new SendPlumesThread(cn.zenrevik.base.utils.ShowUrls.getSendPlumesUrl(myinfo.getId(), myinfo.getSid(), m.getRoomId(), targetId, amount, describe), new SendPlumesHandle());
    ThreadUtils.execute(ThreadUtils.TaskType.NET, this.sendPlumesThread);
  }
  @Override
  public void updateOnlineStatus(boolean isOnline) {
    // The online flag is sent as "1" or "0". There is no guard, so each call starts a request, and
    // success updates myinfo through the callback.
    String url = cn.zenrevik.base.utils.ShowUrls.getSetOnlineStatusUrl(this.myinfo.getId(), this.myinfo.getSid(), (isOnline ? 1 : 0) + "");
    Logger.debug("show", "set onlinestatus url=" + url);
    OnlineStatusHandle http = new OnlineStatusHandle(isOnline ? 1 : 0);
    UserinfoThread task = new UserinfoThread(http, url);
    ThreadUtils.execute(ThreadUtils.TaskType.NET, task);
  }

  @Override
  public boolean isLogin() {
    // Both a missing user and an anonymous user count as not logged in.
    return (this.myinfo != null) && (this.myinfo.getType() != UserPageInfo.TYPE.ANONY);
  }

  @Override
  public void updateNickName(String newNickname) {
    if (this.updateNickNameTask != null) return;

    new LoginInfo(LoginInfo.TYPE.ACCOUNT);
    this.updateNickNameTask = new UserinfoThread(new UpdateNickNameHandler(newNickname), cn.zenrevik.base.utils.ShowUrls.getUpdateNickNameUrl(newNickname, this.myinfo.getId(), this.myinfo.getSid()));
    ThreadUtils.execute(ThreadUtils.TaskType.NET, this.updateNickNameTask);
  }

  @Override
  public void getUserPhotoInfo(String roomid)
  {
    if (this.getUserPhotoInfoTask != null) return;
    this.getUserPhotoInfoTask = new UserinfoThread(new UserPhotoInfoHandle(null), cn.zenrevik.base.utils.ShowUrls.getUserPhotoUrl(roomid));
    ThreadUtils.execute(ThreadUtils.TaskType.NET, this.getUserPhotoInfoTask);
  }

  @Override
  public void getUserInfoMusic() {
    if (this.getUserInfoMusicTask != null) return;
    // Throttle: a refresh within 10 s of the last fetch is skipped. A fetch 4000 ms ago returns
    // here; one 12000 ms ago proceeds.
    if ((this.myinfo != null) && (System.currentTimeMillis() - this.myinfo.getLastGetUserPageInfoTime() < 10000L)) {
      Logger.debug(TAG, "shield xcGetMyInfo refresh");
      return;
    }
    // The login type is sent as its enum ordinal.
    this.getUserInfoMusicTask = new UserinfoThread(new UserInfoMusicHandle(),cn.zenrevik.base.utils.ShowUrls.getMusicUserInfoUrl(String.valueOf( this.myinfo.getUid()), this.myinfo.getSid(), this.myinfo.getNickname(), String.valueOf(this.myinfo.getLoginType().ordinal())));
    ThreadUtils.execute(ThreadUtils.TaskType.NET, this.getUserInfoMusicTask);
  }

  @Override
  public void do3rdPartyLogin(LoginInfo kwu) {
  }

  @Override
  public void initLoginfo()
  {
    this.myinfo = new UserPageInfo();
  }

  @Override
  public void setCurrentUserInfo(UserPageInfo currentUserInfo) {
    this.myinfo = currentUserInfo;
    // Partial records trigger a full refresh; together with onMyInfoFinish, this loop stops once a
    // full record arrives or the 10 s throttle applies.
    if (this.myinfo.isPartData())
      getUserInfoMusic();
  }

  public void getChatBlackList()
  {
  }

  @Override
  public void getPressentData(String pastPageNum, String pastTime) {
    if (this.getPressentDataTask == null) {
      // These history requests take uid and sid from UserManager's current page info, not from
      // myinfo; the uid fills two URL slots.
      this.getPressentDataTask = new UserinfoThread(new GetPressentDataHandler(), cn.zenrevik.base.utils.ShowUrls.getPresentUrl(UserManager.getUserInfoMgr().getCurrentUserPageInfo().getUid(), UserManager.getUserInfoMgr().getCurrentUserPageInfo().getUid(), UserManager.getUserInfoMgr().getCurrentUserPageInfo().getSid()));

      ThreadUtils.execute(ThreadUtils.TaskType.NET, this.getPressentDataTask);
    }
  }

  @Override
  public void getMoneyData(String pastPageNum, String pastTime, String loginType) {
    if (this.getMoneyDataTask == null) {
      // The money request adds the caller's loginType after uid and sid.
      this.getMoneyDataTask = new UserinfoThread(new GetMoneyDataHandler(), cn.zenrevik.base.utils.ShowUrls.getMoneyUrl(UserManager.getUserInfoMgr().getCurrentUserPageInfo().getUid(), UserManager.getUserInfoMgr().getCurrentUserPageInfo().getSid(), loginType));

      ThreadUtils.execute(ThreadUtils.TaskType.NET, this.getMoneyDataTask);
    }
  }

  @Override
  public void getConsumeData(String pastPageNum, String pastTime) {
    if (this.getConsumeDataTask == null) {
      this.getConsumeDataTask = new UserinfoThread(new GetConsumeDataHandler(), cn.zenrevik.base.utils.ShowUrls.getConsumeUrl(UserManager.getUserInfoMgr().getCurrentUserPageInfo().getUid(), UserManager.getUserInfoMgr().getCurrentUserPageInfo().getUid(), UserManager.getUserInfoMgr().getCurrentUserPageInfo().getSid()));

      ThreadUtils.execute(ThreadUtils.TaskType.NET, this.getConsumeDataTask);
    }
  }

  /**
   * Synchronized because callbacks and other callers may touch the shared room store.
   */
  private synchronized void updateGiftStore(GifInfo info)
  {
    boolean findSameGift = false;
    if (info == null) return;
    ArrayList<GifInfo> giftStore =RoomData.getInstance().getStoreGiftList();
    if (giftStore == null) return;
    for (GifInfo storeInfo : giftStore) {
      // Updates the first entry with the same gid whose version is not newer. Example: stored gid
      // 5 v3 with incoming gid 5 v4 updates the entry; incoming gid 5 v2 finds no match and is
      // appended as another entry.
      if ((info.getGid() == storeInfo.getGid()) && (info.getVersion() >= storeInfo.getVersion())) {
        findSameGift = true;
        storeInfo.setCnt(info.getCnt());
        storeInfo.setVersion(info.getVersion());
        break;
      }
    }
    if (!findSameGift)
      giftStore.add(info);
  }

  @Override
  public void opChatBlackList(String opid, String type)
  {
    if (this.myinfo == null)
    {
      return;
    }
    String uid = this.myinfo.getId();
    String sid = this.myinfo.getSid();
    // An empty uid or sid, or a pending request, makes the call do nothing.
    if ((StringUtils.isNotEmpty(uid)) && (StringUtils.isNotEmpty(sid)) && (this.opchatBlackListTask == null)) {
      this.opchatBlackListTask = new UserinfoThread(new OpChatBlackListHandle(), cn.zenrevik.base.utils.ShowUrls.getOpChatBlackListUrl(String.valueOf(uid), sid, opid, type));

      ThreadUtils.execute(ThreadUtils.TaskType.NET, this.opchatBlackListTask);
    }
  }

  @Override
  public void setKickUsert(String opid, String type)
  {
    if (this.myinfo == null) return;
    String uid = this.myinfo.getId();
    String sid = this.myinfo.getSid();
    RoomInfo m =RoomData.getInstance().getRoomInfo();
    // Kicking works only while the current room has live info.
    if ((m == null) || (m.getLiveInfo() == null)) return;
    String roomId = m.getRoomId();

    if ((StringUtils.isNotEmpty(uid)) && (StringUtils.isNotEmpty(sid)) && (this.kickUsertTask == null)) {
      this.kickUsertTask = new UserinfoThread(new KickUserHandle(), cn.zenrevik.base.utils.ShowUrls.getKickUserUrl(String.valueOf(uid), sid, opid, type, roomId));

      ThreadUtils.execute(ThreadUtils.TaskType.NET, this.kickUsertTask);
    }
  }

  @Override
  public void setopRoomAdmin(String opId, String type) {
    if (this.myinfo == null) return;
    String uid = this.myinfo.getId();
    String sid = this.myinfo.getSid();

    RoomInfo m =RoomData.getInstance().getRoomInfo();
    if ((m == null) || (m.getLiveInfo() == null)) return;
    String roomId = m.getRoomId();
    // Also stops when the room id is empty.
    if (!StringUtils.isNotEmpty(roomId)) return;
    if ((StringUtils.isNotEmpty(uid)) && (StringUtils.isNotEmpty(sid)) && (this.opRoomAdminTask == null)) {
      this.opRoomAdminTask = new UserinfoThread(new OpRoomAdminHandle(), cn.zenrevik.base.utils.ShowUrls.getOpRoomAdminUrl(String.valueOf(uid), sid, opId, type, roomId));

      ThreadUtils.execute(ThreadUtils.TaskType.NET, this.opRoomAdminTask);
    }
  }

  @Override
  public long getSystm() {
    long newlocaltime = System.currentTimeMillis();
    // Elapsed local time is added to the last server time. Example: setSystm(1000000) at local
    // 500, then a call at local 2500, gives 1002000. Before any setSystm both fields are 0, so the
    // local clock is returned.
    long return_systm = this.systm + (newlocaltime - this.localtime);
    Logger.error("systm", "get systm=" + new DateFormatter(return_systm).format());
    return return_systm;
  }

  @Override
  public void setSystm(long systm) {
    // The local timestamp is captured alongside the server value so that getSystm can extrapolate
    // from it.
    this.localtime = System.currentTimeMillis();
    Logger.error("systm", "set systm=" + new DateFormatter(systm).format());
    this.systm = systm;
  }
}
