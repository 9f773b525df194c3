/*
 * Observers must implement this single abstract callback, since it has no default body.
 */
package core.app.messager.observers;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * An MV item changed (ObserverType.OBSERVER_MV_UPDATE).
 */
public interface IMvUpdateObserver extends ObserverBase {

    /**
     * item is the MV item the update concerns.
     */
    void IUpdate(BaseQukuItem item, boolean changed);
}
