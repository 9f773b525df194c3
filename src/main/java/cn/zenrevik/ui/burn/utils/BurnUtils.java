package cn.zenrevik.ui.burn.utils;

import android.text.TextUtils;

import app.database.LogDatabase;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ui.burn.bean.BurnStatus;

import java.util.Locale;

/**
 * Texts, logs and sharing of the burn-in pages.
 */
public final class BurnUtils {
    private static final String SHARE_URL = "http://m.music.example/burn/share?id=";

    private BurnUtils() {
    }

    /** Tells the user why a burn-in request failed. */
    public static void showErrorToast(int errorCode) {
        String msg;
        switch (errorCode) {
            case 1:
                msg = "网络连接有问题~";
                break;
            case 2:
                msg = "请先登录";
                break;
            default:
                msg = "请求失败，请稍后重试(" + errorCode + ")";
                break;
        }
        ToastUtils.show(msg);
    }

    /** Remaining seconds as "hh:mm:ss". */
    public static String formatRemainTime(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }

    /** "brand model", either part left out when empty. */
    public static String getBrandMoudleName(String brand, String module) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(brand)) {
            sb.append(brand);
        }
        if (!TextUtils.isEmpty(module)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(module);
        }
        return sb.toString();
    }

    /** Which plan the task follows (0 quick, 1 standard, 2 thorough); -1 without one. */
    public static int getBurnPlanIndex(BurnStatus.BurnInfo info) {
        if (info == null || info.burnPlan == null) {
            return -1;
        }
        return info.burnPlan.type;
    }

    /** The burn-in report to share. */
    public static ShareMsgInfo getShareInfo(BurnStatus.BurnInfo info) {
        String name = info == null ? "" : getBrandMoudleName(info.userBrandName, info.userBrandModuleName);
        String desc = info == null ? "" : "我的" + name + "煲机进度已达" + info.performanceNum + "%";
        return new ShareMsgInfo("我的耳机煲机报告", desc, SHARE_URL + (info == null ? 0 : info.id),
                info == null ? "" : info.pic);
    }

    /** Records a burn-in step (1 started, 2 finished) in the local log store. */
    public static void sendLog(int step) {
        LogDatabase.insert("BURN|STEP:" + step);
    }
}
