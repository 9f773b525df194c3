package app.core.mod.observer.adapter;

import app.core.mod.observer.UserPicObserver;

/**
 * Head picture observer with empty callbacks.
 */
public class UserPicObserverAdapter extends UserPicObserver {
}
