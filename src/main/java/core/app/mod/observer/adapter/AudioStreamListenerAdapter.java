/*
 * Gives empty bodies to the three abstract callbacks, so the favorite aliases inherited from the
 * interface also do nothing unless overridden.
 */
package core.app.mod.observer.adapter;

import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import core.app.mod.observer.AudioStreamListener;

/**
 * Audio stream listener with empty callbacks.
 */
public class AudioStreamListenerAdapter implements AudioStreamListener {

    @Override
    public void onAudioStreamShow(AudioStreamInfo info) {
    }

    @Override
    public void onAudioStreamLiked(AudioStreamInfo info) {
    }

    @Override
    public void onAudioStreamUnliked(AudioStreamInfo info) {
    }
}
