package core.app.mod.observer;

import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.core.messages.ObserverBase;

/**
 * Audio stream (short video) feed events, sent on ObserverType.OBSERVER_AUDIOSTREAM.
 */
public interface AudioStreamListener extends ObserverBase {

    /** The item came into view in the feed. */
    void onAudioStreamShow(AudioStreamInfo info);

    void onAudioStreamLiked(AudioStreamInfo info);

    void onAudioStreamUnliked(AudioStreamInfo info);

    /** Same as {@link #onAudioStreamLiked(AudioStreamInfo)}. */
    default void onAudioFavorited(AudioStreamInfo info) {
        onAudioStreamLiked(info);
    }

    /** Same as {@link #onAudioStreamUnliked(AudioStreamInfo)}. */
    default void onAudioUnfavorited(AudioStreamInfo info) {
        onAudioStreamUnliked(info);
    }
}
