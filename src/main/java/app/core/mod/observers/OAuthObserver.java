package app.core.mod.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Third-party authorization events (ObserverType.OBSERVER_OAUTH).
 * The argument names the platform: "sina" or "qzone".
 */
public interface OAuthObserver extends ObserverBase {

    /** The platform authorized this app. */
    void IOAuthObserver_OnSuccess(String from);

    /** The platform account name was fetched and saved. */
    void IOAuthObserver_OnGetName(String from);
}
