package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.user.UserInfoObserver;

/**
 * Login state observer with empty callbacks.
 */
public class SimpleUserInfoMgrObserver extends UserInfoObserver {
}
