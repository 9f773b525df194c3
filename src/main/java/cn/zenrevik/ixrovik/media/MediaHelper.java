package cn.zenrevik.ixrovik.media;

import android.app.Activity;
import android.media.AudioManager;

/**
 * Media set-up of the older audiobook app's home: its volume keys change the music volume.
 */
public final class MediaHelper {

    private MediaHelper() {
    }

    public static void init(Activity activity) {
        if (activity != null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }
}
