package app.core.mod.observer.adapter;

import app.core.mod.observer.AdEvent2;

/**
 * AdEvent2 for the play page: the background ad's show and hide events arrive as onBgAdShow / onBgAdHide,
 * which subclasses override as they need.
 */
public class PlayPageBgAdObserver implements AdEvent2 {

    @Override
    public void onPlayPageBgAdShow() {
        onBgAdShow();
    }

    @Override
    public void onPlayPageBgAdHide() {
        onBgAdHide();
    }

    /** The background ad is showing. */
    public void onBgAdShow() {
    }

    /** The background ad is gone. */
    public void onBgAdHide() {
    }
}
