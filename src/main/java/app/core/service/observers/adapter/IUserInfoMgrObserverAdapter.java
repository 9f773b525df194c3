package app.core.service.observers.adapter;

import cn.zenrevik.core.observers.user.UserInfoObserver;

/**
 * Login state observer with empty callbacks.
 */
public class IUserInfoMgrObserverAdapter extends UserInfoObserver {
}
