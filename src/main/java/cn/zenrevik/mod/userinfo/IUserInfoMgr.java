/*
 * Declares the account manager that other code reaches through UserManager.getUserInfoMgr(). It
 * covers several login entry points that carry a PsrcInfo, logout, the shared UserInfo, VipInfo
 * and VipUserInfo state, user page info, notices, and sending login or register logs. In this
 * package the logout handler reads the current UserInfo through getUserInfo() and changes it in
 * place. The third-party login agent fills a new UserInfo and passes it to the three-argument
 * do3rdPartyLogin with a channel type. Implementations also satisfy UserInfoSource.
 */
package cn.zenrevik.mod.userinfo;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.ixrovik.cyan.CyanAuthor;

import app.core.mod.manager.UserInfoSource;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.xc.bean.UserPageInfo;

import java.util.List;

public interface IUserInfoMgr extends UserInfoSource {

    // 登录类型定义
    public static final String REG_TYPE_WECHAT = "WECHAT";
    public static final String REG_TYPE_SMS = "SMS";
    public static final String REG_TYPE_EMAIL = "EMAIL";
    public static final String REG_TYPE_QQ = "QQ";
    public static final String REG_TYPE_WEIBO = "WEIBO";
    public static final String REG_TYPE_PHONENUM = "PHONENUM";
    public static final String REG_TYPE_HUAWEI = "";
    public static final String REG_TYPE_CM_MOBILE = "CM_MOBILE";

    public static final String REG_RESULT_SUCCESS = "SUCCESS";
    public static final String REG_RESULT_FAIL = "FAIL";

    /**
     * 自动登录
     */
    public void doAutoLogin();

    /**
     * 登录接口，非自动登录
     */
    public void doLogin(UserInfo userInfo, PsrcInfo psrcInfo);

    /**
     * 移动直登
     */
    public void doLoginByCmSDK(UserInfo userInfo, PsrcInfo psrcInfo);

    /**
     * 手机登陆
     */
    void doLoginByMobile(UserInfo userInfo, PsrcInfo psrcInfo);

    /**
     * 第三方登录
     *
     * @param type     登录渠道类型
     */
    public void do3rdPartyLogin(UserInfo userInfo, int type, PsrcInfo psrcInfo);

    /**
     * 注销接口
     */
    public void doLogout(int actType);

    /**
     * 返回用户登录状态
     */
    public int getLoginStatus();

    /**
     * 获取该用户id标示
     */
    public int getCurrentUserId();

    /**
     * 更新或新设置用户info
     */
    void updateUserInfo(UserInfo info);


    /**
     * 设置是否自动登录
     */
    void setAutoLogin(int isAutoLogin);

    void changeToOnLineLogin();

    void changeToOffLineLogin();

    void AddCyanAuthor(CyanAuthor author);

    /**
     * 获取用户信息
     */
    UserInfo getUserInfo();

    /**
     * Overload of getUserInfo() that takes a uid and returns nothing, so whatever it loads is not
     * handed back to the caller.
     */
    void getUserInfo(String uid);

    void toastServerBack(Bitmap par, String sid);

    /**
     * 获取登陆方式
     */
    String getLoginType();


    /**
     * 设置登录方式
     */
    void setLoginType(String loginType);

    String getLogTypeByLocalLoginType(UserInfo info);

    public void startCarShow(String uid, String kwToken);

    UserPageInfo getCurrentUserPageInfo();

    void setCurrentUserPageInfo(UserPageInfo user);


    UserPageInfo getCurrentUserSingerInfo();

    void setCurrentUserSingerInfo(UserPageInfo user);

    String getCurrentUserShowName();

    public void getUserInfoMusic();

    /**
     * 取得用户头像图标
     */
    void getUserPhotoInfo(String url);

    void getMyProps();

    void refreshTsVip();

    void fetchPurchasedVipState();

    /**
     * Three accessors for a current VipUserInfo: one for play, one for download and one without a
     * qualifier, paired by name with the three list setters below.
     */
    VipUserInfo getCurPlayRealVipUserInfo();

    VipUserInfo getCurDownloadRealVipUserInfo();

    VipUserInfo getCurRealVipUserInfo();

    void setTsVipInfo(int flag);

    /**
     * Each list is replaced through its own setter: all packages, play packages and download
     * packages.
     */
    void setAllUserPackageInfo(List<VipUserInfo> vipUserInfos);

    void setAllPlayUserPackageInfo(List<VipUserInfo> vipUserInfos);

    void setAllDownloadUserPackageInfo(List<VipUserInfo> vipUserInfos);


    VipInfo getVipInfo();

    void setVipInfo(VipInfo vipInfo);

    /**
     * 更新用户昵称
     */
    void updateNickName(String url);

    /**
     * 检测是否登录
     */
    boolean isLogin();

    void getNorNoticeList(int flag);

    void getSysNoticeList(int flag);

    void getNoticeCount();

    void setAllNoticeReaded();


    public void validateLoginStatus();


    /**
     * 同步心词登陆用户信息
     */
    void syncXCAudioLoginInfo(boolean bgetAllInfo);

    public UserPageInfo createXCUserPageInfo();

    void updateOnlineStatus(boolean isOnline);

    void sendLoginLog(String log, boolean locl);

    void sendRegisterLog(String log, boolean locl);

    void doAutoLoginButNoLoginNotify();

    /**
     * The result comes back through the OnFetchResultAdapter callback rather than a return value,
     * and its onFetchBindPhoneState does nothing unless the caller overrides it.
     */
    void fetchBindPhoneState(OnFetchResultAdapter onFetchResultAdapter);
}
