package cn.zenrevik.core.observers;

import app.core.mod.observer.UserPicObserver;

/**
 * Head picture observer with empty callbacks.
 */
public class UserPicMgrObserver extends UserPicObserver {
}
