package app.core.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Result of a share to a third-party app (ObserverType.OBSERVER_SHARE_CALLBACK).
 */
public interface ShareCallback extends ObserverBase {

    void onShareSuccess();

    void onShareFail();
}
