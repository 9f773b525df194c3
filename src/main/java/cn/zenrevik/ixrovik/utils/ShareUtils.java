package cn.zenrevik.ixrovik.utils;

import cn.zenrevik.ixrovik.util.ToastUtil;

/**
 * Checks of the apps a listening card is shared to ("wx", "qq", "weibo").
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /** The package of a share app, or the name itself when it is a package. */
    static String packageOf(String app) {
        if (app == null) {
            return "";
        }
        switch (app.toLowerCase()) {
            case "wx":
            case "weixin":
            case "wechat":
                return "com.tencent.mm";
            case "qq":
            case "qzone":
                return "com.tencent.mobileqq";
            case "weibo":
            case "sina":
                return "com.sina.weibo";
            default:
                return app;
        }
    }

    public static boolean isInstalled(String app) {
        String pkg = packageOf(app);
        return pkg.length() > 0 && ToastUtil.isAppInstalled(pkg);
    }

    /** True when the app can take a shared video card: it is installed. */
    public static boolean isSupported(String app) {
        return isInstalled(app);
    }
}
