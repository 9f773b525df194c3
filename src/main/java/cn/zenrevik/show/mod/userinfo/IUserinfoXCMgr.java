package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;

/**
 * The show account module: the current user of the live show (anonymous or logged in), its
 * login and profile, gifts and flowers sent, records, and the admin actions in a room.
 */
public interface IUserinfoXCMgr {

    void init();

    void release();

    void initLoginfo();

    void autoLogin();

    void anonyLogin();

    void loginPN(String name, String pwd);

    void signByUnamePwd(String name, String pwd);

    void do3rdPartyLogin(LoginInfo info);

    void outLogin();

    boolean isLogin();

    UserPageInfo getCurrentUser();

    void setCurrentUserInfo(UserPageInfo user);

    String getCurrentUserId();

    String getCurrentUserSid();

    /** The server time in ms, as the last answers set it. */
    long getSystm();

    void setSystm(long systm);

    void getMyInfo();

    void getUserInfo(String uid);

    void getUserInfoMusic();

    void getUserPhotoInfo(String roomId);

    void updateNickName(String nickname);

    void updateOnlineStatus(boolean online);

    void sendGift(String giftId, String receiverId, String count, String amount);

    void sendPlumes(String targetId, String amount, String describe);

    void getConsumeData(String pageNum, String time);

    void getMoneyData(String pageNum, String time, String loginType);

    void getPressentData(String pageNum, String time);

    void opChatBlackList(String opId, String type);

    void setKickUsert(String opId, String type);

    void setopRoomAdmin(String opId, String type);
}
