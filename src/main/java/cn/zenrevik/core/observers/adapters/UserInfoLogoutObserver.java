package cn.zenrevik.core.observers.adapters;

import cn.zenrevik.core.observers.UserInfoMgrObserver;

/**
 * Login state observer with empty callbacks, for pages that react to the logout.
 */
public class UserInfoLogoutObserver extends UserInfoMgrObserver {
}
