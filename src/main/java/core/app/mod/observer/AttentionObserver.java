package core.app.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;

/**
 * Follow events of the community (ObserverType.OBSERVER_ATTENTION): a follow or unfollow
 * (follow tells which) of the user in info succeeded or failed. The success and failure
 * callbacks go by several names; an observer overrides one of each.
 */
public interface AttentionObserver extends ObserverBase {

    default void onAttentionSuccess(boolean follow, PersonalIdInfo info) {
        onAttentionChanged(follow, info);
    }

    default void onAttentionChanged(boolean follow, PersonalIdInfo info) {
        onIdInfoChanged(follow, info);
    }

    default void onIdInfoChanged(boolean follow, PersonalIdInfo info) {
    }

    default void onAttentionFailed(boolean follow, PersonalIdInfo info) {
        onAttentionFail(follow, info);
    }

    default void onAttentionFail(boolean follow, PersonalIdInfo info) {
        onAttentionCleared(follow, info);
    }

    default void onAttentionCleared(boolean follow, PersonalIdInfo info) {
        onAttentionSynced(follow, info);
    }

    default void onAttentionSynced(boolean follow, PersonalIdInfo info) {
        onFollowerChanged(follow, info);
    }

    default void onFollowerChanged(boolean follow, PersonalIdInfo info) {
        onAttentionLoaded(follow, info);
    }

    default void onAttentionLoaded(boolean follow, PersonalIdInfo info) {
        onIdInfoError(follow, info);
    }

    default void onIdInfoError(boolean follow, PersonalIdInfo info) {
    }
}
