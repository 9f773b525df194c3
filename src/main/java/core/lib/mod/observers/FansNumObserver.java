package core.lib.mod.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Fan count of an artist (ObserverType.OBSERVER_ARTISTFANS_NUM); empty callback.
 */
public class FansNumObserver implements ObserverBase {

    public void getNumSuccess(int count, int type) {
    }
}
