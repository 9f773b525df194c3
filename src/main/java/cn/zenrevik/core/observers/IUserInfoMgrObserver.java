package cn.zenrevik.core.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Login state events, sent on ObserverType.OBSERVER_USERINFO.
 */
public interface IUserInfoMgrObserver extends ObserverBase {

    /**
     * @param success true when the login went through
     * @param message server message or error text
     * @param code    "-1" on success, otherwise the error status
     */
    void IUserInfoMgrObserver_OnLogin(boolean success, String message, String code);

    /**
     * @param success    true when the logout went through
     * @param message    server message
     * @param logoutType the cause of the logout (UserInfo.LOGOUT_*)
     */
    void IUserInfoMgrObserver_OnLogout(boolean success, String message, int logoutType);

    void IUserInfoMgrObserver_OnUserStatusChange(boolean online, String message);

    /** The audiobook VIP state of the current user was reloaded. */
    void IUserInfoMgrObserver_refreshTsVip();

    /** The music VIP state of the current user was reloaded. */
    void IUserInfoMgrObserver_refreshVip();

    /** A WeChat authorization returned an open id (or code) for a waiting page. */
    void I_wxOpenId_get(String openId);
}
