package cn.zenrevik.tingshuweb.bean;

/**
 * An account that logged in on this device, as the login list remembers it.
 */
public class LoginInfoBean {

    public int uid;
    public String sid;
    public String userName;
    public String nickName;
    /** The password, kept only for accounts that log in with one. */
    public String psd;
    public String loginType;
    public int vipType;
    public String iconUrl;
    public String headPic;
    public String mobileNum;
    public String loginMobileNum;
    /** Name of the last book bought, and of the last one listened to. */
    public String lastBuyName;
    public String recentName;
    public long loginTime;
    public long lastLoginTime;
}
