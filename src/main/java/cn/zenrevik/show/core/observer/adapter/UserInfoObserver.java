package cn.zenrevik.show.core.observer.adapter;

import cn.zenrevik.show.base.bean.SingerListResult;
import cn.zenrevik.show.base.bean.UserDetail;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.bean.UserStats;

/**
 * Hears the show account and user pages on {@code ObserverType.OBSERVER_USERINFO}: login and
 * logout, balance, user details, blocking and managing. Override what you need; every method does
 * nothing here.
 */
public abstract class UserInfoObserver {

    public void onLoginStart() {
    }

    public void onLoginProcessing() {
    }

    /** A login finished; by default also told as onUserLogin and onLoginResult. */
    public void onLoginFinish(boolean success, UserInfo2 userInfo) {
        onUserLogin(success, userInfo);
        onLoginResult(success, userInfo, null);
    }

    public void onAutoLoginFinish(boolean success, UserInfo2 userInfo, String message) {
    }

    /** A login of the host's account finished; by default also told as onLoginResultDetail. */
    public void onLoginResult(boolean success, UserInfo userInfo) {
        onLoginResultDetail(success, userInfo, null);
    }

    public void onLoginResult(boolean success, UserInfo2 userInfo, String message) {
    }

    public void onLoginResultDetail(boolean success, UserInfo userInfo, String message) {
    }

    public void onLoginStateChanged(boolean loggedIn) {
    }

    public void onLogout(boolean success, String message) {
    }

    public void onUserLogin(boolean success, UserInfo2 userInfo) {
    }

    public void onUserLogout(boolean success, UserInfo2 userInfo) {
    }

    public void onUserUpdated(boolean success, UserInfo2 userInfo, String message) {
    }

    /** The account was read again; by default also told as onUserUpdated. */
    public void onUserInfoUpdated(boolean success, UserInfo2 userInfo, String message) {
        onUserUpdated(success, userInfo, message);
    }

    /** The coin balance changed (coin the new balance). */
    public void onBalanceChanged(boolean success, String coin, int code, String message, String extra) {
    }

    public void onUserDetail(boolean success, UserDetail userDetail, String message) {
    }

    public void onUserStats(boolean success, UserStats userStats, String message) {
    }

    public void onSingerList(boolean success, String message, SingerListResult result) {
    }

    /** A block (or unblock) of a user; blocked is the new state. */
    public void onBlockResult(boolean success, boolean blocked, String message) {
    }

    /** An admin change of a user; type names the change. */
    public void onManageResult(boolean success, boolean granted, int type, String message) {
    }

    public void onStatusChanged(boolean success, boolean status, String message) {
    }

    /** A share of the account was counted; count is the number of its shares so far. */
    public void onShareResult(boolean success, String count, String message) {
    }
}
