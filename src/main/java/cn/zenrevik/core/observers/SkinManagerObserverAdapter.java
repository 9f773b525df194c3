package cn.zenrevik.core.observers;

import cn.zenrevik.core.messages.PageListener;

/**
 * Skin pack events (ObserverType.OBSERVER_SKINMANAGER); empty callbacks to override.
 */
public class SkinManagerObserverAdapter implements PageListener {

    /** A skin pack was deleted. */
    public void ISkinManagerOb_DeleteSkin() {
    }

    /** The skin changed to skinId. */
    public void ISkinManagerOb_ChangeSkin(int skinId) {
    }
}
