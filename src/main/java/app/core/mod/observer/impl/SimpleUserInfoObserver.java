package app.core.mod.observer.impl;

import cn.zenrevik.core.observers.user.UserInfoObserver;

/**
 * Login state observer with empty callbacks.
 */
public class SimpleUserInfoObserver extends UserInfoObserver {
}
