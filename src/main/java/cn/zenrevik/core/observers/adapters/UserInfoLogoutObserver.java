package cn.zenrevik.core.observers.adapters;

import cn.zenrevik.core.observers.user.UserInfoObserver;

/**
 * Login state observer with empty callbacks.
 */
public class UserInfoLogoutObserver extends UserInfoObserver {
}
