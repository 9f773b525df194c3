package app.core.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The audio stream page's dialogs closed; sent on ObserverType.OBSERVER_AUDIOSTREAM_DIALOG_CLOSE.
 */
public interface AudioStreamObserver extends ObserverBase {

    /** A dialog over the audio stream closed, e.g. to go to the login page. */
    void onAudioStreamDialogClose();

    /** The audio stream comment panel closed. */
    void onAudioStreamClosed();

    /** A comment on the audio stream was sent. */
    void onCommentSent();
}
