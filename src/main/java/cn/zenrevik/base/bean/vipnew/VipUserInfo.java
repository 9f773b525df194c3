package cn.zenrevik.base.bean.vipnew;

/**
 * One package (VIP, song package ...) the user holds, as the charge server reports it.
 */
public class VipUserInfo {

    public int id;
    public String pid;
    /** "vip" for the monthly VIP package. */
    public String type;
    public String category;
    public String vipType;
    public String level;
    public String userName;
    public String chargeId;
    public String token;
    /** 0 while the package is valid. */
    public int status;
    public boolean isVip;

    /** Start and end of the package, in milliseconds. */
    public long beginTime;
    public long endTime;
    /** Expiry in milliseconds, compared with the server time. */
    public long expireTime;
    /** Expiry date as the server prints it. */
    public String expireDate;
    public String finalInfo;
    public String renewInfo;

    public String upgradeLevel;
    public String upgradeType;

    public int playCnt;
    public int playUpper;
    public int downCnt;
    public int downCount;
    public int downUpper;
    public int usedCount;
    public int totalCount;
    public int vipLimit;
    public int maxCount;
    /** Order of the package in the server list, -1 when not given. */
    public int order = -1;
}
