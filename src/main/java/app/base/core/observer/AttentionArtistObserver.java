package app.base.core.observer;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.base.bean.quku.ArtistInfo;

/**
 * An artist was followed or unfollowed (ObserverType.OBSERVER_ATTENTIONARTIST).
 */
public interface AttentionArtistObserver extends ObserverBase {

    void attentionArtist(ArtistInfo artist);

    void cancelAttentionArtist(ArtistInfo artist);
}
