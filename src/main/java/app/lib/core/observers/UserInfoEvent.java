package app.lib.core.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Result of fetching the user info for a web page login
 * (ObserverType.OBSERVER_EXTERNAL_GETUSERINFO).
 */
public interface UserInfoEvent extends ObserverBase {

    void onGetUserInfoSuccess();

    void onGetUserInfoFail();
}
