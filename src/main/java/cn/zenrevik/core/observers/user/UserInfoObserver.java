/*
 * Implements all six IUserInfoMgrObserver callbacks as empty bodies; UserInfoMgrObserver,
 * SimpleUserInfoMgrObserver and UserInfoMgrObserverAdapter extend it directly, and
 * UserInfoLogoutObserver does so through UserInfoMgrObserver, so each of them ignores any event it
 * does not override.
 */
package cn.zenrevik.core.observers.user;

import cn.zenrevik.core.observers.IUserInfoMgrObserver;

/**
 * IUserInfoMgrObserver with empty callbacks; subclasses override what they need.
 */
public class UserInfoObserver implements IUserInfoMgrObserver {

    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean success, String message, String code) {
    }

    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean success, String message, int logoutType) {
    }

    @Override
    public void IUserInfoMgrObserver_OnUserStatusChange(boolean online, String message) {
    }

    @Override
    public void IUserInfoMgrObserver_refreshTsVip() {
    }

    @Override
    public void IUserInfoMgrObserver_refreshVip() {
    }

    @Override
    public void I_wxOpenId_get(String openId) {
    }
}
