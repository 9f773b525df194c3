package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.KSingObserver;
import cn.zenrevik.sing.bean.KSingFollowFanWithRelationship;

/**
 * Observer of the K-sing user profile (ObserverType.OBSERVER_KSINGUSERINFO), as the user pages
 * and the side menu attach it. It is one of the channel's event interfaces, so a notification
 * sent through any of them reaches it.
 */
public interface KSingUserInfoObserver extends KSingObserver {

    @Override
    void onKSingUserInfoChanged(String key);

    /**
     * User uid followed (follow true) or unfollowed user targetUid; relationship holds both sides.
     * Observers that show follow lists override it.
     */
    default void onRelationshipChanged(int uid, long targetUid, boolean follow,
                                       KSingFollowFanWithRelationship relationship) {
    }
}
