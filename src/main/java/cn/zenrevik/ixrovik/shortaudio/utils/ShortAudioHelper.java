package cn.zenrevik.ixrovik.shortaudio.utils;

import cn.zenrevik.ixrovik.util.PreferenceUtils;

/**
 * Which short-audio pushes the user opened, so their new-mark is not shown again.
 */
public final class ShortAudioHelper {

    private static final String KEY_READ = "short_audio_read_ids";
    /** Only the latest ids are kept. */
    private static final int MAX_IDS = 50;

    private ShortAudioHelper() {
    }

    /** Remembers the push of short audio pvid as read. */
    public static synchronized void markRead(int pvid) {
        if (pvid <= 0 || isRead(pvid)) {
            return;
        }
        String saved = PreferenceUtils.getString(KEY_READ, "");
        String[] ids = saved.isEmpty() ? new String[0] : saved.split(",");
        StringBuilder sb = new StringBuilder(String.valueOf(pvid));
        for (int i = 0; i < ids.length && i < MAX_IDS - 1; i++) {
            sb.append(',').append(ids[i]);
        }
        PreferenceUtils.putString(KEY_READ, sb.toString());
    }

    /** Whether the push of short audio pvid was opened. */
    private static synchronized boolean isRead(int pvid) {
        String saved = "," + PreferenceUtils.getString(KEY_READ, "") + ",";
        return saved.contains("," + pvid + ",");
    }
}
