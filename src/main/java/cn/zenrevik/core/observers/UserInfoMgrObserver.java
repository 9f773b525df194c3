package cn.zenrevik.core.observers;

import cn.zenrevik.core.observers.user.UserInfoObserver;

/**
 * Login state observer with empty callbacks.
 */
public class UserInfoMgrObserver extends UserInfoObserver {
}
