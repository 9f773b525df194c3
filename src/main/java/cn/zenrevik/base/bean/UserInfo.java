/*
 * Holds the signed-in user's account as one mutable, serializable object. It covers login state
 * and channel, session ids, login request inputs, profile data and VIP packages, all kept in
 * private fields behind getters and setters. Many constants and accessor pairs are aliases that
 * share a value or delegate to one canonical member, so any alias compares equal to its base. A
 * few accessors derive their result: isLogin, getType and getLocalLoginType read loginStatus or
 * loginType, and getCity and getDistrict split the address text. reset returns the session part to
 * the not-logged-in state that a new object starts in.
 */
package cn.zenrevik.base.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import cn.zenrevik.base.bean.vipnew.VipUserInfo;

/**
 * The account of the user: login state and type, ids and session, profile, and the VIP
 * packages the charge server reported. A new object is a user who is not logged in.
 */
public class UserInfo implements Serializable {

    /**
     * Fixed serial version, so stored instances can still be read after fields are added; changing
     * it makes earlier serialized objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    // ---- login status (getLoginStatus) ----

    /** Not logged in, or logged out. */
    public static final int STATUS_NOT_LOGIN = 0;
    /**
     * Every constant down to STATE_LOGOUT is an alias of STATUS_NOT_LOGIN (0), so a logged-out
     * user and one who never logged in cannot be told apart by loginStatus.
     */
    public static final int NOT_LOGIN = STATUS_NOT_LOGIN;
    public static final int NOT_LOGGED_IN = STATUS_NOT_LOGIN;
    public static final int LOGIN_STATUS_NONE = STATUS_NOT_LOGIN;
    public static final int LOGIN_STATUS_NOT_LOGIN = STATUS_NOT_LOGIN;
    public static final int LOGIN_STATUS_NOT_LOGGED_IN = STATUS_NOT_LOGIN;
    public static final int USERINFO___NOT_LOGGED_IN = STATUS_NOT_LOGIN;
    public static final int STATE_NOT_LOGIN = STATUS_NOT_LOGIN;
    public static final int STATUS_LOGOUT = STATUS_NOT_LOGIN;
    public static final int STATUS_LOGGED_OUT = STATUS_NOT_LOGIN;
    public static final int LOGGED_OUT = STATUS_NOT_LOGIN;
    public static final int LOGIN_STATUS_LOGOUT = STATUS_NOT_LOGIN;
    public static final int LOGIN_STATUS_LOGGED_OUT = STATUS_NOT_LOGIN;
    public static final int HAS_LOGOUT = STATUS_NOT_LOGIN;
    public static final int STATE_LOGOUT = STATUS_NOT_LOGIN;

    /** Logged in and online. */
    public static final int STATUS_LOGGED_IN = 1;
    /**
     * These aliases all equal 1, which isLogin treats as logged in. The same number 1 is also used
     * by FLAG_ONLINE, NTS_AUTO, ACCOUNT_LOGIN_MODE, LOGIN_WAY_NORMAL and LOGOUT_NORMAL, so compare
     * a value only with constants of its own group.
     */
    public static final int STATUS_ONLINE = STATUS_LOGGED_IN;
    public static final int STATUS_LOGIN = STATUS_LOGGED_IN;
    public static final int LOGGED_IN = STATUS_LOGGED_IN;
    public static final int LOGIN = STATUS_LOGGED_IN;
    public static final int LOGIN_SUCCESS = STATUS_LOGGED_IN;
    public static final int LOGIN_STATUS_ONLINE = STATUS_LOGGED_IN;
    public static final int LOGIN_STATUS_LOGIN = STATUS_LOGGED_IN;
    public static final int LOGIN_STATUS_LOGGED_IN = STATUS_LOGGED_IN;
    public static final int LOGIN_STATUS_LOGINED = STATUS_LOGGED_IN;
    public static final int LOGIN_STATE_ONLINE = STATUS_LOGGED_IN;
    public static final int STATE_LOGIN = STATUS_LOGGED_IN;

    /** Logged in from the saved account, without the network. */
    public static final int STATUS_OFFLINE = 2;
    /**
     * Value 2; isLogin returns false for it, so an offline session does not count as logged in
     * there.
     */
    public static final int LOGIN_STATUS_OFFLINE = STATUS_OFFLINE;

    /** The saved account is being logged in again at start. */
    public static final int STATUS_AUTO_LOGIN = 3;
    /**
     * Value 3; isLogin returns true for it, the only status other than STATUS_LOGGED_IN that it
     * accepts.
     */
    public static final int LOGIN_STATUS_AUTO_LOGIN = STATUS_AUTO_LOGIN;

    /** A login request is running. */
    public static final int LOGIN_STATUS_LOGGING_IN = 4;

    /** Logged in with a VIP account (a status the list pages also accept as logged in). */
    public static final int LOGIN_STATUS_VIP = 5;

    /** Login flag set after a successful login. */
    public static final int FLAG_ONLINE = 1;

    // ---- login channels: the int type of a login request (NTS_*) ----

    public static final int NTS_AUTO = 1;
    /**
     * getType maps each CHANNEL_* string to one of these codes; NTS_AUTO is never returned by
     * getType.
     */
    public static final int NTS_KUWO = 2;
    public static final int NTS_QQ = 3;
    public static final int NTS_WEIBO = 4;
    public static final int NTS_MOBILE = 5;
    public static final int NTS_HUAWEI = 6;
    public static final int NTS_CM = 7;
    public static final int NTS_WEIXIN = 8;

    /**
     * Aliases of the NTS_* codes. LOGIN_THIRD_PARTY and LOGIN_TYPE_QZONE are both 3, the same code
     * as NTS_QQ, so a third-party check written with them matches only that one channel.
     */
    public static final int LOGIN_TYPE_AUTO = NTS_AUTO;
    public static final int LOGIN_TYPE_NORMAL = NTS_KUWO;
    public static final int LOGIN_TYPE_CM = NTS_CM;
    public static final int LOGIN_TYPE_QZONE = NTS_QQ;
    public static final int LOGIN_THIRD_PARTY = NTS_QQ;
    /** Channel code of a WeChat login, compared with getType(). */
    public static final int TYPE_WX = NTS_WEIXIN;

    // ---- login types: the String type of the logged-in account (getLoginType) ----

    public static final String CHANNEL_KUWO = "KUWO";
    /**
     * Channel strings stored in loginType and compared with equals, so case and spelling must
     * match exactly.
     */
    public static final String CHANNEL_SMS = "SMS";
    public static final String CHANNEL_CM = "CM";
    public static final String CHANNEL_QQ = "QQ";
    public static final String CHANNEL_WEIBO = "WEIBO";
    public static final String CHANNEL_WX = "WX";
    public static final String CHANNEL_HUAWEI = "HUAWEI";

    /**
     * The string aliases below each hold one CHANNEL_* value; getType and getLocalLoginType only
     * compare against the CHANNEL_* strings, so an alias works wherever its value does.
     */
    public static final String LOGIN_TYPE_ACCOUNT = CHANNEL_KUWO;
    public static final String LOGIN_TYPE_DEFAULT = CHANNEL_KUWO;
    public static final String LOGIN_TYPE_KUWO = CHANNEL_KUWO;
    public static final String LOGIN_TYPE_PASSWORD = CHANNEL_KUWO;
    public static final String TYPE_ACCOUNT = CHANNEL_KUWO;
    public static final String LOGIN_TYPE_MOBILE = CHANNEL_SMS;
    public static final String LOGIN_TYPE_PHONE = CHANNEL_SMS;
    public static final String LOGIN_TYPE_SMS = CHANNEL_SMS;
    public static final String TYPE_MOBILE = CHANNEL_SMS;
    /**
     * These two equal CHANNEL_CM, which getLocalLoginType codes as "1" like an account login,
     * while the SMS aliases get "5".
     */
    public static final String LOGIN_TYPE_QUICK = CHANNEL_CM;
    public static final String TYPE_MOBILE_ALT = CHANNEL_CM;
    public static final String LOGIN_TYPE_QQ = CHANNEL_QQ;
    public static final String LOGIN_TYPE_OPEN_ID = CHANNEL_QQ;
    public static final String OPEN_LOGIN_TYPE = CHANNEL_QQ;
    public static final String TYPE_QQ = CHANNEL_QQ;
    public static final String TYPE_THIRD_QQ = CHANNEL_QQ;
    public static final String LOGIN_TYPE_SINA = CHANNEL_WEIBO;
    public static final String LOGIN_TYPE_OAUTH = CHANNEL_WEIBO;
    public static final String OAUTH_LOGIN_TYPE = CHANNEL_WEIBO;
    public static final String TYPE_THIRD_SINA = CHANNEL_WEIBO;
    public static final String LOGIN_TYPE_WX = CHANNEL_WX;
    public static final String LOGIN_TYPE_WEIXIN = CHANNEL_WX;
    public static final String LOGIN_TYPE_WECHAT = CHANNEL_WX;
    public static final String LOGIN_TYPE_SNS = CHANNEL_WX;
    public static final String TOKEN_LOGIN_TYPE = CHANNEL_WX;
    public static final String TYPE_THIRD_WX = CHANNEL_WX;
    public static final String LOGIN_TYPE_HUAWEI = CHANNEL_HUAWEI;
    /**
     * EMAIL, UNBOUND, CLOSE_ALL and OTHER have no CHANNEL_* counterpart, so getType returns 0 and
     * getLocalLoginType returns "" for them.
     */
    public static final String LOGIN_TYPE_EMAIL = "EMAIL";
    /** An account without a bound music account (temporary pay user). */
    public static final String LOGIN_TYPE_UNBOUND = "UNBOUND";
    /** Login type after which all login pages close together. */
    public static final String LOGIN_TYPE_CLOSE_ALL = "CLOSE_ALL";
    public static final String LOGIN_TYPE_OTHER = "OTHER";

    /** Mode argument of an account (name and password) login. */
    public static final int ACCOUNT_LOGIN_MODE = 1;
    /** The user logged in the normal way (not offline). */
    public static final int LOGIN_WAY_NORMAL = 1;

    // ---- logout types ----

    public static final int LOGOUT_NORMAL = 1;
    /**
     * Logout reasons, numbered 1 to 5, in a group separate from the login status values.
     */
    public static final int LOGOUT_TYPE_FORCE = 2;
    public static final int LOGOUT_ACCOUNT_DELETED = 3;
    public static final int LOGOUT_USER_INVALID = 4;
    public static final int LOGOUT_WEB = 5;

    // ---- where a login starts ("from"; kept in user_login_from) ----

    public static final String LOGIN_FROM_DEFAULT = "default";
    /**
     * All aliases down to LOGIN_JUMP_TYPE hold the same "from" value as LOGIN_FROM_DEFAULT.
     */
    public static final String DEFAULT_FROM = LOGIN_FROM_DEFAULT;
    public static final String DEFAULT_LOGIN_SOURCE = LOGIN_FROM_DEFAULT;
    public static final String LOGIN_SOURCE_DEFAULT = LOGIN_FROM_DEFAULT;
    public static final String LOGIN_SOURCE = LOGIN_FROM_DEFAULT;
    public static final String LOGIN_ENTRY = LOGIN_FROM_DEFAULT;
    public static final String LOGIN_ENTRY_DEFAULT = LOGIN_FROM_DEFAULT;
    public static final String LOGIN_MODE = LOGIN_FROM_DEFAULT;
    public static final String LOGIN_MODE_DEFAULT = LOGIN_FROM_DEFAULT;
    /**
     * Despite its name this holds the "from" value "default", not a CHANNEL_* string, so setting
     * it as loginType makes getType return 0.
     */
    public static final String LOGIN_TYPE = LOGIN_FROM_DEFAULT;
    public static final String LOGIN_JUMP_TYPE = LOGIN_FROM_DEFAULT;
    public static final String KUWO_LOGIN_JUMP = "kuwo_login";
    public static final String LOGIN_FROM_PHONE = "phone";
    public static final String LOGIN_MODE_PHONE = LOGIN_FROM_PHONE;
    public static final String FROM_MOBILE_LOGIN = "mobile_login";
    public static final String LOGIN_FROM_SHARE = "listen_share";
    public static final String TYPE_LOGIN_LISTEN_SHARE = LOGIN_FROM_SHARE;
    public static final String FROM_LISTEN_CALENDAR = "listen_calendar";
    public static final String TYPE_CALENDAR = FROM_LISTEN_CALENDAR;
    public static final String FROM_WEB = "web";
    public static final String LOGIN_FROM_WEB = FROM_WEB;
    public static final String FROM_WEB_PAY = "web_pay";
    public static final String FROM_WEB_VIP = "web_vip";
    public static final String LOGIN_FROM_WEB_PROMPT = "web_prompt";
    public static final String LOGIN_SOURCE_VIP = "vip";
    public static final String LOGIN_FROM_VIP = LOGIN_SOURCE_VIP;
    public static final String LOGIN_SOURCE_VIP_PLAY = "vip_play";
    public static final String LOGIN_SOURCE_VIP_DOWNLOAD = "vip_download";
    public static final String SCENE_PAY_GUIDE = "pay_guide";
    public static final String LOGIN_SOURCE_MINE = "mine";
    public static final String LOGIN_FROM_MINE = LOGIN_SOURCE_MINE;
    public static final String LOGIN_FROM_MYINFO = "myinfo";
    public static final String LOGIN_FROM_MENU = "menu";
    public static final String LOGIN_FROM_SIDEBAR = "sidebar";
    public static final String LOGIN_FROM_SETTING = "setting";
    public static final String LOGIN_FROM_SIGN = "sign";
    public static final String LOGIN_FROM_FAVORITE = "favorite";
    public static final String LOGIN_FROM_ATTENTION = "attention";
    public static final String LOGIN_SOURCE_FOLLOW = "follow";
    public static final String LOGIN_FROM_BOUGHT = "bought";
    public static final String LOGIN_FROM_BOUGHT_MUSIC = "bought_music";
    public static final String LOGIN_FROM_BIND_ACCOUNT = "bind_account";
    public static final String LOGIN_SOURCE_BIND_NEW = "bind_new";
    public static final String LOGIN_FROM_PASSWORD_CHECK = "password_check";
    public static final String LOGIN_FROM_REPORT = "report";
    public static final String LOGIN_SRC_COMMENT = "comment";
    public static final String LOGIN_ENTRY_COMMENT = LOGIN_SRC_COMMENT;
    public static final String LOGIN_SOURCE_PICFLOW = "picflow";
    public static final String MV_DOWNLOAD_LOGIN = "mv_download";
    public static final String WIFI_DOWNLOAD_QUALITY = "wifi_download_quality";
    public static final String FAST_DOWNLOAD = "fast_download";

    /** Where a phone binding starts. */
    public static final String BIND_FROM_COMMENT = "bind_comment";
    public static final String BIND_FROM_REPLY = "bind_reply";
    public static final String BIND_FROM_UPLOAD = "bind_upload";

    /** Stand-in shown for a password that is set but not known to the app. */
    public static final String PASSWORD_MARK = "******";
    /** Account name the server gives a third-party user whose password it set itself. */
    public static final String NO_PASSWORD_USER_NAME = "nopwd_user";
    /** Uid text of a user who is not logged in. */
    public static final String DEFAULT_UID = "0";

    // ---- state ----

    private int loginStatus = STATUS_NOT_LOGIN;
    /**
     * Kept apart from loginStatus; both start at and are reset to STATUS_NOT_LOGIN, but no method
     * here keeps them in step.
     */
    private int onlineState = STATUS_NOT_LOGIN;
    private int loginFlag;
    private int loginWay;
    /**
     * Starts as "" and setLoginType maps null to "", so loginType is never null and the equals
     * checks in getType can compare it without a null test.
     */
    private String loginType = "";
    private String loginChannel;
    private String from;
    private boolean newUser;

    // ---- account ----

    private int uid;
    /**
     * Starts as "" rather than null, as reset also leaves it.
     */
    private String sid = "";
    private String username;
    private String password;
    private String nickName;
    private String accessToken;
    private String expiresIn;
    private String token;
    private String extra;
    private String phone;
    private String tm;
    private String verifyCode;
    private String openId;
    private String unionId;
    private String pwdEmail;
    private String pwdPhone;
    private String passwordQuestion;
    private String passwordAnswer;
    private int bindPhoneState;
    /**
     * -1 is the unknown value, both at construction and after reset.
     */
    private int buyVipState = -1;
    private int cyanStatus;

    // ---- profile ----

    private String headPic;
    private String smallHeadPic;
    private String pic300;
    private int gender;
    private String birthday;
    private String address;
    private String residentCity;
    private String signature;
    private String constellation;
    private String qq;
    private String qrCode;
    private String regTime;
    private String resource;
    private String sysTag;
    private String fansCnt;
    private int followCnt;
    private int flowerCount;
    private int kbCount;
    private int score;
    private int level;
    private int authType;
    private int contributorType;
    private TalentInfo talentInfo;

    // ---- VIP ----

    private VipInfo vipInfo;
    private List<VipUserInfo> realPackages;
    private List<VipUserInfo> playPackages;
    private List<VipUserInfo> downloadPackages;

    /** Music VIP flag of the user as the side menu shows it. */
    public boolean isVip;
    /** Audiobook VIP state. */
    public boolean isTsVip;
    public double tsVipAmount;
    public int tsVipLevel;
    public int tsVipTotal;
    /** Audiobook coins and purchases. */
    public int coinBalance;
    public int boughtCount;
    public int buyCount;

    /**
     * A new object has loginStatus STATUS_NOT_LOGIN, uid 0 and empty loginType and sid.
     */
    public UserInfo() {
    }

    /** An account login request: name (or phone) and password. */
    public UserInfo(String username, String password) {
        // Only the name and password are set; loginStatus stays STATUS_NOT_LOGIN, and a non-empty
        // password makes hasPassword true.
        this.username = username;
        this.password = password;
    }

    /** Forgets the account (logout); the object is then a user who is not logged in. */
    public void reset() {
        // Only the session, token, picture, VIP and binding fields are cleared; username, phone,
        // verify code, openId, unionId, from, newUser and the text profile fields keep their
        // values.
        loginStatus = STATUS_NOT_LOGIN;
        onlineState = STATUS_NOT_LOGIN;
        loginFlag = 0;
        loginType = "";
        loginChannel = null;
        uid = 0;
        sid = "";
        password = null;
        nickName = null;
        accessToken = null;
        expiresIn = null;
        token = null;
        headPic = null;
        smallHeadPic = null;
        pic300 = null;
        vipInfo = null;
        realPackages = null;
        playPackages = null;
        downloadPackages = null;
        isVip = false;
        isTsVip = false;
        tsVipAmount = 0;
        tsVipLevel = 0;
        tsVipTotal = 0;
        coinBalance = 0;
        boughtCount = 0;
        buyCount = 0;
        bindPhoneState = 0;
        // Back to -1 so a later user is not taken as having bought or not bought VIP.
        buyVipState = -1;
    }

    // ---- login state ----

    public int getLoginStatus() {
        return loginStatus;
    }

    public int getLoginState() {
        return getLoginStatus();
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setState(int loginStatus) {
        setLoginStatus(loginStatus);
    }

    /** Logged in, online or being logged in again from the saved account. */
    public boolean isLogin() {
        // Only statuses 1 and 3 count; for example STATUS_OFFLINE (2), LOGIN_STATUS_LOGGING_IN (4)
        // and LOGIN_STATUS_VIP (5) all return false here.
        return loginStatus == STATUS_LOGGED_IN || loginStatus == STATUS_AUTO_LOGIN;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public int getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(int loginFlag) {
        this.loginFlag = loginFlag;
    }

    public int getLoginWay() {
        return loginWay;
    }

    public void setLoginWay(int loginWay) {
        this.loginWay = loginWay;
    }

    /** Login type of the account (LOGIN_TYPE_* / CHANNEL_*); "" when not known. */
    public String getLoginType() {
        return loginType;
    }

    public String getUserLoginType() {
        return getLoginType();
    }

    public void setLoginType(String loginType) {
        // Null becomes "" so the field keeps its never-null rule.
        this.loginType = loginType == null ? "" : loginType;
    }

    public String getLoginChannel() {
        return loginChannel;
    }

    /** The channel of the login that succeeded; it is the login type from then on. */
    public void setLoginChannel(String channel) {
        // The channel field itself keeps a null, but loginType gets "" through setLoginType, so
        // getLoginChannel and getLoginType can differ for null.
        this.loginChannel = channel;
        setLoginType(channel);
    }

    /** Channel code (NTS_*) of the login type, 0 when unknown. */
    public int getType() {
        // Each branch compares a constant with loginType, so the order of branches does not change
        // the result; any string without a CHANNEL_* match falls through.
        if (CHANNEL_KUWO.equals(loginType)) {
            return NTS_KUWO;
        } else if (CHANNEL_SMS.equals(loginType)) {
            return NTS_MOBILE;
        } else if (CHANNEL_CM.equals(loginType)) {
            return NTS_CM;
        } else if (CHANNEL_QQ.equals(loginType)) {
            return NTS_QQ;
        } else if (CHANNEL_WEIBO.equals(loginType)) {
            return NTS_WEIBO;
        } else if (CHANNEL_WX.equals(loginType)) {
            return NTS_WEIXIN;
        } else if (CHANNEL_HUAWEI.equals(loginType)) {
            return NTS_HUAWEI;
        }
        // Reached for "", EMAIL, UNBOUND, CLOSE_ALL, OTHER and any unknown string.
        return 0;
    }

    /**
     * The login type as the login log codes it: "1" account or phone, "2" Weibo, "3" QQ,
     * "4" WeChat, "5" SMS; "" when unknown.
     */
    public String getLocalLoginType() {
        // CHANNEL_CM shares code "1" with CHANNEL_KUWO, while CHANNEL_HUAWEI has no branch and
        // falls through to "".
        if (CHANNEL_KUWO.equals(loginType) || CHANNEL_CM.equals(loginType)) {
            return "1";
        } else if (CHANNEL_WEIBO.equals(loginType)) {
            return "2";
        } else if (CHANNEL_QQ.equals(loginType)) {
            return "3";
        } else if (CHANNEL_WX.equals(loginType)) {
            return "4";
        } else if (CHANNEL_SMS.equals(loginType)) {
            return "5";
        }
        return "";
    }

    /** Where the login started (LOGIN_FROM_*). */
    public String getLoginFrom() {
        return from;
    }

    public String getSource() {
        return getLoginFrom();
    }

    public String getLoginScene() {
        return getLoginFrom();
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setLoginSource(String from) {
        setFrom(from);
    }

    public boolean isNewRegister() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    /** A new user, or one without a nick name, is asked to edit the profile. */
    public boolean needEditInfo() {
        // True when the account is marked new even if it has a nick name; for an old user it is
        // true only when nickName is null or "".
        return newUser || TextUtils.isEmpty(nickName);
    }

    public boolean hasPassword() {
        return !TextUtils.isEmpty(password);
    }

    /** A user who logged in without an account password is asked to set one. */
    public boolean needSetPassword() {
        // A CHANNEL_KUWO account never needs one here, even with no stored password; for example a
        // CHANNEL_QQ login with password null gives true, and after setPassword("x") gives false.
        return !hasPassword() && !CHANNEL_KUWO.equals(loginType);
    }

    // ---- account ----

    public int getUid() {
        return uid;
    }

    public int getUserId() {
        return getUid();
    }

    public int getId() {
        return getUid();
    }

    public String getAccountId() {
        // Gives "0" for a user who is not logged in, matching DEFAULT_UID.
        return String.valueOf(uid);
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserId(int uid) {
        setUid(uid);
    }

    public String getSid() {
        return sid;
    }

    /** The id the user is logged in with (the uid), as shown in feedback. */
    public int getLoginId() {
        // Same value as getUid, so 0 before login and after reset.
        return getUid();
    }

    public String getSessionId() {
        return getSid();
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSessionId(String sid) {
        setSid(sid);
    }

    /** Account name (or the phone number of a phone login). */
    public String getUsername() {
        return username;
    }

    public String getUserName() {
        return getUsername();
    }

    public String getAccountName() {
        return getUsername();
    }

    public String getName() {
        return getUsername();
    }

    public String getUname() {
        return getUsername();
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserName(String username) {
        setUsername(username);
    }

    public void setName(String username) {
        setUsername(username);
    }

    public void setLoginName(String username) {
        setUsername(username);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNickname() {
        return getNickName();
    }

    /** The nick name, or the account name without one. */
    public String getDisplayName() {
        // Falls back to username whenever nickName is null or ""; can still return null when
        // username was never set.
        return TextUtils.isEmpty(nickName) ? username : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNickname(String nickName) {
        setNickName(nickName);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    /** Token of a one-click mobile login. */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Extra login parameter (the authorization code of a Huawei login). */
    public String getExtra() {
        // Never null: an unset authorization code reads as "".
        return extra == null ? "" : extra;
    }

    public void setAuthCode(String authCode) {
        this.extra = authCode;
    }

    /** Phone number of a phone login. */
    public String getMobileNum() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** Verify code of a phone login. */
    public String getMobilePwd() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /** Time stamp the verify code was sent with. */
    public String getMobileToken() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    /** WeChat open id (the access token of a WeChat login). */
    public String getOpenId() {
        // A set openId always wins; otherwise only a CHANNEL_WX login falls back to the access
        // token, and every other login type gives null.
        return openId != null ? openId : (CHANNEL_WX.equals(loginType) ? accessToken : null);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setPwdEmail(String pwdEmail) {
        this.pwdEmail = pwdEmail;
    }

    public String getPwdEmail() {
        return pwdEmail;
    }

    public void setPwdPhone(String pwdPhone) {
        this.pwdPhone = pwdPhone;
    }

    public String getPwdPhone() {
        return pwdPhone;
    }

    public void setPasswordQuestion(String passwordQuestion) {
        this.passwordQuestion = passwordQuestion;
    }

    public String getPasswordQuestion() {
        return passwordQuestion;
    }

    public void setPasswordAnswer(String passwordAnswer) {
        this.passwordAnswer = passwordAnswer;
    }

    public String getPasswordAnswer() {
        return passwordAnswer;
    }

    /** 1 when a phone number is bound to the account. */
    public int getBindPhoneState() {
        return bindPhoneState;
    }

    public void setBindPhoneState(int bindPhoneState) {
        this.bindPhoneState = bindPhoneState;
    }

    public void setPhoneBound(int bindPhoneState) {
        setBindPhoneState(bindPhoneState);
    }

    /** Whether the user ever bought VIP: 1 yes, 0 no, -1 unknown. */
    public int getBuyVipState() {
        return buyVipState;
    }

    public void setBuyVipState(int buyVipState) {
        this.buyVipState = buyVipState;
    }

    public int getCyanStatus() {
        return cyanStatus;
    }

    public void setCyanStatus(int cyanStatus) {
        this.cyanStatus = cyanStatus;
    }

    // ---- profile ----

    public String getHeadPic() {
        return headPic;
    }

    public String getHeadPicUrl() {
        return getHeadPic();
    }

    public String getHeadUrl() {
        return getHeadPic();
    }

    public String getAvatarUrl() {
        return getHeadPic();
    }

    public String getPicUrl() {
        return getHeadPic();
    }

    public String getPic() {
        return getHeadPic();
    }

    public String getUserImg() {
        return getHeadPic();
    }

    public String getDefaultHeadPic() {
        return getHeadPic();
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setPic(String headPic) {
        setHeadPic(headPic);
    }

    public void setPicUrl(String headPic) {
        setHeadPic(headPic);
    }

    public void setUserPic(String headPic) {
        setHeadPic(headPic);
    }

    public void setSmallHeadPic(String smallHeadPic) {
        this.smallHeadPic = smallHeadPic;
    }

    public void setPic300(String pic300) {
        this.pic300 = pic300;
    }

    /** The large (300px) picture, else the small one. */
    public String getAltHeadPic() {
        // pic300 is preferred when non-empty; otherwise smallHeadPic is returned as stored, which
        // may be null.
        return !TextUtils.isEmpty(pic300) ? pic300 : smallHeadPic;
    }

    public String getBackupHeadPicUrl() {
        return getAltHeadPic();
    }

    public int getGender() {
        return gender;
    }

    public int getSex() {
        return getGender();
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /** Address as "province city district". */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getResidentCity() {
        return residentCity;
    }

    public void setResidentCity(String residentCity) {
        this.residentCity = residentCity;
    }

    public String getProvince() {
        return addressPart(0);
    }

    /** The city of the address, else the resident city. */
    public String getCity() {
        // Falls back to residentCity when the address is empty or has fewer than two parts;
        // residentCity itself may be null.
        String city = addressPart(1);
        return TextUtils.isEmpty(city) ? residentCity : city;
    }

    public String getDistrict() {
        return addressPart(2);
    }

    public String getDomain() {
        return getDistrict();
    }

    /**
     * Returns "" rather than null for an empty address or a missing index, so callers can test
     * with TextUtils.isEmpty.
     */
    private String addressPart(int index) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        // Trim first so leading or trailing spaces add no empty part; runs of spaces, ASCII or
        // full-width commas and hyphens split, so "A, B-C" gives A, B and C. A leading comma still
        // yields an empty first part, making the province "".
        String[] parts = address.trim().split("[\\s,，-]+");
        // Out-of-range index gives "": an address "A B" has district "".
        return index < parts.length ? parts[index] : "";
    }

    public String getSignature() {
        return signature;
    }

    public String getIntroduction() {
        return getSignature();
    }

    public String getIntro() {
        return getSignature();
    }

    public String getBrief() {
        return getSignature();
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getQq() {
        return qq;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getResource() {
        return resource;
    }

    public void setSysTag(String sysTag) {
        this.sysTag = sysTag;
    }

    public String getSysTag() {
        return sysTag;
    }

    public void setFansCnt(String fansCnt) {
        this.fansCnt = fansCnt;
    }

    public String getFansCnt() {
        return fansCnt;
    }

    public void setFollowCnt(int followCnt) {
        this.followCnt = followCnt;
    }

    public int getFollowCnt() {
        return followCnt;
    }

    public int getFlowers() {
        return flowerCount;
    }

    public void setFlowerCount(int flowerCount) {
        this.flowerCount = flowerCount;
    }

    public int getKbCount() {
        return kbCount;
    }

    public void setKbCount(int kbCount) {
        this.kbCount = kbCount;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Verification mark of the user: 1 and 2 are the two kinds of verified users. */
    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    /** 1 for a top contributor. */
    public int getContributorType() {
        return contributorType;
    }

    public void setContributorType(int contributorType) {
        this.contributorType = contributorType;
    }

    public TalentInfo getTalentInfo() {
        return talentInfo;
    }

    public TalentInfo getTalent() {
        return getTalentInfo();
    }

    public void setTalentInfo(TalentInfo talentInfo) {
        this.talentInfo = talentInfo;
    }

    // ---- VIP ----

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    /** VIP level from the VIP information; 0 without it. */
    public int getVipLevel() {
        // Null-safe: 0 until VIP information is set and again after reset.
        return vipInfo == null ? 0 : vipInfo.getVipLevel();
    }

    /** Every package the user holds. */
    public List<VipUserInfo> getRealPackages() {
        // Null until setAllPackages is called and again after reset; the stored list is returned
        // as is.
        return realPackages;
    }

    public void setAllPackages(List<VipUserInfo> packages) {
        // Stores the list reference in realPackages, read back by getRealPackages; the setter name
        // differs from the field.
        this.realPackages = packages;
    }

    public List<VipUserInfo> getPlayPackages() {
        return playPackages;
    }

    public void setPlayPackages(List<VipUserInfo> packages) {
        this.playPackages = packages;
    }

    public List<VipUserInfo> getDownloadPackages() {
        return downloadPackages;
    }

    public void setDownloadPackages(List<VipUserInfo> packages) {
        this.downloadPackages = packages;
    }
}
