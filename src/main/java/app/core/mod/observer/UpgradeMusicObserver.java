package app.core.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Progress of upgrading local songs to better quality, sent on ObserverType.OBSERVER_UPGRADE_MUSIC.
 * Counts are finished songs out of all songs of the run.
 */
public interface UpgradeMusicObserver extends ObserverBase {

    /** No local song can be upgraded. */
    void onNoUpgradeMusic();

    void onDelegateStart(int completeNum, int totalNum);

    void onDelegateProgress(int completeNum, int totalNum);

    /** The run ended with completeNum songs upgraded. */
    void onDelegateFinish(int completeNum);
}
