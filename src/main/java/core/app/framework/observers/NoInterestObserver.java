package core.app.framework.observers;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * An item was marked as not interesting (ObserverType.OBSERVER_NOINTEREST); empty callback.
 */
public class NoInterestObserver implements ObserverBase {

    public void onNoInterestClick(BaseQukuItem item) {
    }
}
