package app.core.mod.observer.adapter;

import cn.zenrevik.core.observers.user.UserInfoObserver;

/**
 * Login state observer with empty callbacks.
 */
public class UserInfoObserverAdapter extends UserInfoObserver {
}
