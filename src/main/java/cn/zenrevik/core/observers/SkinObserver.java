package cn.zenrevik.core.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The skin's highlight color changed (ObserverType.OBSERVER_CHANGE_THEME).
 */
public interface SkinObserver extends ObserverBase {
    void onSkinHighColorChanged();
}
