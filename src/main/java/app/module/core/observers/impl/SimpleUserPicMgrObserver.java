package app.module.core.observers.impl;

import app.core.mod.observer.UserPicObserver;

/**
 * Head picture observer with empty callbacks.
 */
public class SimpleUserPicMgrObserver extends UserPicObserver {
}
