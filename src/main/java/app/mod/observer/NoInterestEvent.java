package app.mod.observer;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.core.messages.ObserverBase;

/**
 * Told that the user marked an item as not interesting (ObserverType.OBSERVER_NOINTEREST).
 */
public interface NoInterestEvent extends ObserverBase {
    void onNoInterestClick(BaseQukuItem item);
}
