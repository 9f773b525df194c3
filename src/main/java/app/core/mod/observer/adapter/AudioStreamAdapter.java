/*
 * Implements all three AudioStreamObserver callbacks as no-ops, so a subclass overrides only the
 * audio stream events it reacts to.
 */
package app.core.mod.observer.adapter;

import app.core.mod.observer.AudioStreamObserver;

/**
 * Audio stream observer with empty callbacks.
 */
public class AudioStreamAdapter implements AudioStreamObserver {

    @Override
    public void onAudioStreamDialogClose() {
    }

    @Override
    public void onAudioStreamClosed() {
    }

    @Override
    public void onCommentSent() {
    }
}
