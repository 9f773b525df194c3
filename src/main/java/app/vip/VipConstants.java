/*
 * Integer codes and format templates shared by the VIP code. The download codes are STATE_ALLOWED,
 * which is 1, and the refusal codes from -1 to -5. VipManagerImpl.getDownloadPermission returns
 * exactly these values. Each URL template holds positional %s placeholders meant to be filled with
 * String.format, in the order they appear in the template.
 */
package app.vip;

/**
 * VIP相关常量
 */
public class VipConstants {
    /**
     * VIP阶段标志
     */
    public static final int STATE_A = 1;
    /**
     * Stage values 2 to 4 continue the sequence started by STATE_A.
     */
    public static final int STATE_B = 2;
    public static final int STATE_C = 3;
    public static final int STATE_D = 4;

    /**
     * 下载状态标志
     * 权限验证通过
     */
    public static final int STATE_ALLOWED = 1;
    /**
     * 下载状态标志
     * 用户未登陆
     */
    public static final int NOT_LOGGED_IN = -1;
    /**
     * 下载状态标志
     * 用户无VIP
     */
    public static final int NO_VIP = -2;
    /**
     * 下载状态标志
     * VIP状态不允许下载
     */
    public static final int VIP_LIMIT_REACHED = -3;
    /**
     * 下载状态标志
     * 无剩余下载数量
     */
    public static final int NO_DOWNLOAD_RIGHT = -4;
    /**
     * 下载状态标志
     * 尝试无损下载，用户不是SVIP
     */
    public static final int LOSSLESS_REQUIRES_SVIP = -5;

    /**
     * 领取VIP
     */
    public static final String RECEIVE_VIP_URL =
            "http://member.example/vip/android/receive.jsp?uid=%s&sid=%s&uname=%s&viptype=%s&vipexpire=%s";

    /**
     * 赠送VIP
     */
    public static final String PRESENT_VIP_URL =
            " https://billing.example/pay/st/presentVip?from=%s&uid=%s&deviceid=%s&sign=%s";

    /**
     * 赠送SVIP
     */
    public static final String PRESENT_SENIOR_VIP_URL =
            "https://billing.example/pay_T/st/presentSeniorVip?from=%s&uid=%s&deviceid=%s&sign=%s";
    /**
     * 领取成功
     */
    public static final String RECEIVE_SUCCESS_URL =
            "http://member.example/vip/android/receiveSucc.jsp?uid=%s&sid=%s&uname=%s&viptype=%s&vipexpire=%s";
    /**
     * VIP支付中心
     */
    public static final String PAY_URL = "http://member.example/vip/android/pay.jsp?uid=%s&sid=%s&uname=%s&viptype=%s&vipexpire=%s&focus=%s&src=%s";
    /**
     * 领取VIP体验
     */
    public static final String RECEIVE_VIP_EXPIRE_URL = "http://member.example/vip/android/receiveVipExpire.jsp?uid=%s&sid=%s&uname=%s&viptype=%s&vipexpire=%s&from=%s&deviceid=%s&sign=%s";
    /**
     * Takes five arguments in order: uid, sid, uname, viptype and vipexpire.
     */
    public static final String ST_ALI_PAY_URL = "http://member.example/vip/android/stAliPay.jsp?uid=%s&sid=%s&uname=%s&viptype=%s&vipexpire=%s";
    /**
     * 支付宝支付
     */
    public static final String ALI_PAY_URL = "http://member.example/vip/android/aliPay.jsp?uid=%s&sid=%s&uname=%s&viptype=%s&vipexpire=%s";
    /**
     * 后续支付
     */
    public static final String GO_ON_PAY_URL = "http://member.example/vip/android/goOnPay.jsp?uid=%s&sid=%s&uname=%s&viptype=%s&vipexpire=%s&from=%s&&deviceid=%s&sign=%s";

    /**
     * 带rad参数的支付页
     */
    public static final String PAY_RAD_URL = "http://member.example/vip/android/pay.jsp?&uid=%s&sid=%s&uname=%s&viptype=%s&vipexpire=%s&rad=%s";
    public static final String EMPTY_URL = "";

    /**
     * Sequential kind codes from 1 to 10, with no meaning attached in this class.
     */
    public static final int VIP_KIND_1 = 1;
    public static final int VIP_KIND_2 = 2;
    public static final int VIP_KIND_3 = 3;
    public static final int VIP_KIND_4 = 4;
    public static final int VIP_KIND_5 = 5;
    public static final int VIP_KIND_6 = 6;
    public static final int VIP_KIND_7 = 7;
    public static final int VIP_KIND_8 = 8;
    public static final int VIP_KIND_9 = 9;
    public static final int VIP_KIND_10 = 10;

}
