/*
 * Maps the recorder's callbacks to page-named ones. Each overridden callback passes its argument
 * unchanged to a matching empty method, so a subclass overrides only the page-named methods it
 * needs and ignores the rest.
 */
package lib.app.mod.observers.adapters;

import lib.app.mod.observers.IBook61Observer;

/**
 * The reading recorder's events named for the web pages (audio start, pause, stop, complete,
 * error; record start, success, fail; upload success, fail), with empty callbacks.
 */
public class Book61ObserverAdapter implements IBook61Observer {

    @Override
    public void onPlayStart(String path) {
        onAudioStart(path);
    }

    /**
     * A resume reaches the pages as an audio start, the same as a fresh start.
     */
    @Override
    public void onPlayResume(String path) {
        onAudioStart(path);
    }

    @Override
    public void onPause(String path) {
        onAudioPause(path);
    }

    @Override
    public void onStop(String path) {
        onAudioStop(path);
    }

    @Override
    public void onPlayComplete(String path) {
        onAudioComplete(path);
    }

    @Override
    public void onPlayError(String path) {
        onAudioError(path);
    }

    @Override
    public void onStart(int index) {
        onRecordStart(index);
    }

    /**
     * A failed merge is reported to the pages as a failed recording.
     */
    @Override
    public void onMergeFailed(int index) {
        onRecordFail(index);
    }

    /**
     * The recorder's failure message reaches the pages as an upload failure.
     */
    @Override
    public void onFailure(String message) {
        onUploadFail(message);
    }

    public void onAudioStart(String url) {
    }

    public void onAudioPause(String url) {
    }

    public void onAudioStop(String url) {
    }

    public void onAudioComplete(String url) {
    }

    public void onAudioError(String url) {
    }

    public void onRecordStart(int index) {
    }

    public void onRecordFail(int index) {
    }

    public void onUploadFail(String message) {
    }
}
