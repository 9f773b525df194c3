package cn.zenrevik.ixrovik.view;

import java.io.File;

import cn.zenrevik.ixrovik.shortaudio.entity.ShortAudioEntity;
import cn.zenrevik.ixrovik.util.LogUtil;

/**
 * Follows the download of one waiting short audio that {@link MainActivity} started. It names
 * the address to fetch ({@link #getUrl()}); a finished file marks the short audio entry as new,
 * a failed download leaves no partial file behind.
 */
public class ShortAudioCallback {

    private static final String TAG = "ShortAudioCallback";

    private final MainActivity activity;
    private final ShortAudioEntity shortAudio;

    public ShortAudioCallback(MainActivity activity, ShortAudioEntity shortAudio) {
        this.activity = activity;
        this.shortAudio = shortAudio;
    }

    public ShortAudioEntity getShortAudio() {
        return shortAudio;
    }

    /** The address of the short audio to download. */
    public String getUrl() {
        return shortAudio == null ? null : shortAudio.url;
    }

    public void onStart(String savePath) {
        LogUtil.debug(TAG, "download start: " + savePath);
    }

    public void onProgress(long done, long total) {
    }

    /** The short audio is saved at savePath. */
    public void onSuccess(String savePath) {
        LogUtil.debug(TAG, "download done: " + savePath);
        // May be called off the main thread: the mark is shown through the activity's view.
        if (activity != null && activity.rootView != null) {
            activity.showBadge(PageShowTask.PAGE_SHORT_AUDIO);
        }
    }

    /** The download failed; a partial file at savePath is removed. */
    public void onFailed(String savePath, String reason) {
        LogUtil.warn(TAG, "download failed: " + savePath + " " + reason);
        if (savePath != null) {
            File f = new File(savePath);
            if (f.isFile()) {
                f.delete();
            }
        }
    }
}
