/*
 * Holds the login-service URL prefixes and a few related string keys, with most URLs built by
 * appending a path to LOGIN_HOST.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.config.UrlConfig;

public class UserInfoConstants {

    private static final String TAG = "UserInfoConstants";

    /**
     * Evaluated once when the class loads, so every prefix below keeps the base URL that UrlConfig
     * returned at that moment; with a base B, LOGOUT_URL_PRE is B + "US_NEW/logout.jsp".
     */
    private static final String LOGIN_HOST = UrlConfig.UrlKeys.LOGIN_BASE_URL.getUrl() + "US_NEW";
    /**
     * Ends with an open q= parameter, so callers append the query value directly.
     */
    public static final String AUTO_LOGIN_URL_PREFIX = LOGIN_HOST + "/kuwo/login/auto_login?f=ar&q=";

    public static final String LOGIN_3RD_QQ_URL_PREFIX = LOGIN_HOST + "";
    public static final String LOGIN_3RD_SINA_URL_PREFIX = LOGIN_HOST + "";
    public static final String LOGIN_3RD_HUAWEI_URL_PREFIX = LOGIN_HOST + "";

    public static final String GET_PHONE_NUM_URL_PREFIX = LOGIN_HOST + "";
    public static final String LOGOUT_URL_PRE = LOGIN_HOST + "/logout.jsp";

    public static final String SIGN_MOBILE_URL_PRE = LOGIN_HOST + "/sign_mobile.jsp";
    public static final String SIGN_UNAME_URL_PRE = LOGIN_HOST + "/sign_uname.jsp";
    public static final String SIGN_EMAIL_URL_PRE = LOGIN_HOST + "/sign_email.jsp";
    public static final String SIGN_SEND_SMS_URL_PRE = LOGIN_HOST + "/send_sms.jsp";
    public static final String SIGN_SMS_VERTIFY_URL_PRE = LOGIN_HOST + "/sign_mobile_sms.jsp";
    public static final String FINF_PASS_EMAIL_URL_PRE = LOGIN_HOST + "/find_pwd_email.jsp";
    public static final String FINF_PASS_MOBILE_SMS_URL_PRE = LOGIN_HOST + "";
    public static final String FINF_PASS_MOBILE_URL_PRE = LOGIN_HOST + "/find_pwd_mobile.jsp";
    /**
     * Absolute address that does not depend on LOGIN_HOST or UrlConfig.
     */
    public static final String HEADPIC_UPDATE_HOST = "http://zone.music.example/mlog/mobile/android/updatehead";

    public static final String WX_LOGIN_PREFIX = LOGIN_HOST + "";

    public static final String LOGIN_URL_PREFIX = LOGIN_HOST + "";

    // 微信获取 access_token
    public static final String WX_GET_ACCESSTOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";

    public static final String OAUTH_VERSION_2_A = "";

    /* 分享动作来源标识 */
    public static final String SHARE_ACTION_FROM_DEFAULT = "share_action_from_default";
    public static final String SHARE_ACTION_FROM_HSY = "share_action_from_hsy";
}
