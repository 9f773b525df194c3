/*
 * Callbacks for ad requests of the library pages. An observer hears of ads delivered as a string
 * map with the location id that was asked for, as a list, or as one section.
 */
package lib.app.core.observers;

import java.util.List;
import java.util.Map;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.core.messages.ObserverBase;

/**
 * Recommended game and extension ads of the library pages (ObserverType.OBSERVER_RecomGameAdObserver).
 */
public interface IRecomGameAdObserver extends ObserverBase {

    /**
     * The locationId tells the observer which request the ads answer.
     */
    void IRecomGameAdObserver_onRequestSuccess(Map<String, String> ads, String locationId);

    void IRecomGameAdObserver_onBrushRequestSuccess(List<AdHsyInfo> ads);

    void IRecomExtenAdObserver_onRequestSuc(BaseOnlineSection section);
}
