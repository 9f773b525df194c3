/*
 * Static helpers that open the login screen through LoginHelper and then show a toast, from either
 * a literal message or a string resource. The shorter overloads fill in an empty tag or a null
 * source info and delegate to a fuller one. Every path therefore ends in one
 * LoginHelper.jumpToLogin call followed by one ToastUtils.show call, in that order.
 */
package cn.zenrevik.ui.utils;

import androidx.annotation.StringRes;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

/**
 * @Description: 跳转到登录页并弹出Toast提示
 */
public class LoginJumperUtils {
    /**
     * Throws even when reached by reflection, so the class is only ever used through its static
     * methods.
     */
    private LoginJumperUtils() {
        throw new IllegalStateException("工具类, 不要实例化!");
    }

    public static void jumpToLoginWithToast(String tag, String toastMsg, PsrcInfo psrcInfo) {
        LoginHelper.jumpToLogin(tag, psrcInfo);
        ToastUtils.show(toastMsg);
    }

    public static void jumpToLoginWithToast(String tag, @StringRes int toastMsg, PsrcInfo psrcInfo) {
        LoginHelper.jumpToLogin(tag, psrcInfo);
        ToastUtils.show(toastMsg);
    }

    /**
     * toastType goes to LoginHelper, not to ToastUtils; the toast itself is shown exactly as in
     * the other overloads.
     */
    public static void jumpToLoginWithToast(String tag, int toastType, @StringRes int toastMsg, PsrcInfo psrcInfo) {
        LoginHelper.jumpToLogin(tag, toastType, psrcInfo);
        ToastUtils.show(toastMsg);
    }

    public static void jumpToLoginWithToast(String toastMsg, PsrcInfo psrcInfo) {
        jumpToLoginWithToast("", toastMsg, psrcInfo);
    }

    public static void jumpToLoginWithToast(@StringRes int toastMsg, PsrcInfo psrcInfo) {
        jumpToLoginWithToast("", toastMsg, psrcInfo);
    }

    public static void jumpToLoginWithToast(int toastType, @StringRes int toastMsg, PsrcInfo psrcInfo) {
        jumpToLoginWithToast("", toastType, toastMsg, psrcInfo);
    }

    /**
     * Forwards a null source info to the String-tag, resource-message overload.
     */
    public static void jumpToLoginWithToast(String tag, @StringRes int toastMsg) {
        jumpToLoginWithToast(tag, toastMsg, null);
    }

}
