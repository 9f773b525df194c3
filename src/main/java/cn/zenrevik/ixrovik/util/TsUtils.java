package cn.zenrevik.ixrovik.util;

import cn.zenrevik.base.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of login kinds and login origins for the login statistics.
 */
public final class TsUtils {
    private static final Map<String, String> FROM_NAMES = new HashMap<>();

    private TsUtils() {
    }

    /** Loads the names of the login origins. */
    public static synchronized void init() {
        if (!FROM_NAMES.isEmpty()) {
            return;
        }
        FROM_NAMES.put(UserInfo.TYPE_LOGIN_LISTEN_SHARE, "听书分享");
        FROM_NAMES.put("mine", "我的");
        FROM_NAMES.put("menu", "侧边栏");
        FROM_NAMES.put("pay", "付费");
        FROM_NAMES.put("download", "下载");
        FROM_NAMES.put("comment", "评论");
        FROM_NAMES.put("subscribe", "订阅");
        FROM_NAMES.put("web", "网页");
    }

    public static synchronized void release() {
        FROM_NAMES.clear();
    }

    /** The name of a login kind (UserInfo.NTS_*). */
    public static String getLoginTypeName(int type) {
        switch (type) {
            case UserInfo.NTS_AUTO:
                return "自动登录";
            case UserInfo.NTS_KUWO:
                return "账号登录";
            case UserInfo.NTS_QQ:
                return "QQ";
            case UserInfo.NTS_WEIBO:
                return "微博";
            case UserInfo.NTS_MOBILE:
                return "手机号";
            case UserInfo.NTS_HUAWEI:
                return "华为";
            case UserInfo.NTS_CM:
                return "一键登录";
            case UserInfo.NTS_WEIXIN:
                return "微信";
            default:
                return "其他";
        }
    }

    /** The name of where a login started; the origin itself when it has no name. */
    public static synchronized String getFromName(String from) {
        if (from == null || from.length() == 0) {
            return "其他";
        }
        if (FROM_NAMES.isEmpty()) {
            init();
        }
        String name = FROM_NAMES.get(from);
        return name == null ? from : name;
    }

    public static String getSourceName(String source) {
        return getFromName(source);
    }
}
