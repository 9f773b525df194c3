package cn.zenrevik.ex.data.route;

import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.observer.iface.AudioMainObserver;

/**
 * Switches the tab of the live audio singer list: the pages showing it hear the change.
 */
public final class AudioTabRouter {

    private AudioTabRouter() {
    }

    /** Selects the tab of type tabId, shown at index. */
    public static void navigate(final int tabId, final int index) {
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_AUDIOMAIN, new ObserverCenter.EventTask<AudioMainObserver>() {
            @Override
            public void call() {
                observer.onTabChanged(tabId, index);
            }
        });
    }
}
