package cn.zenrevik.core.observers.impl;

import app.core.mod.observer.UserPicObserver;

/**
 * Head picture observer with empty callbacks.
 */
public class UserPicChangeObserver extends UserPicObserver {
}
