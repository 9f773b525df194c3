package app.core.mod.observers.user;

import app.lib.core.observers.UserInfoEvent;

/**
 * Observer of the web page login result, see UserInfoEvent.
 */
public interface ExternalUserInfoObserver extends UserInfoEvent {
}
