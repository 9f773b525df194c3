package app.core.mod.observer;

import app.core.mod.observers.OAuthObserver;

/**
 * Third-party authorization observer, see OAuthObserver.
 */
public interface IOAuthObserver extends OAuthObserver {
}
