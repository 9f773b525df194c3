package app.core.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The play page's background ad came or went (ObserverType.OBSERVER_PLAY_PAGE_BG_AD).
 */
public interface AdEvent2 extends ObserverBase {

    void onPlayPageBgAdShow();

    void onPlayPageBgAdHide();
}
