package cn.zenrevik.show.ui.roomlandscape.quality;

import android.content.Context;

/**
 * The video quality the viewer chose for landscape rooms: "高清" (high) or "标清" (standard).
 */
public final class RoomQualityHelper {

    /** The viewer picked another quality. */
    public interface QualityListener {
        void onQualityChanged(String quality);
    }

    public static final String HIGH = "高清";
    public static final String STANDARD = "标清";

    private static final String PREFS = "show_settings";
    private static final String KEY_QUALITY = "room_quality";

    private RoomQualityHelper() {
    }

    /** The quality to play: the chosen one, or standard when the room has no high stream. */
    public static String getQualityName(Context context, boolean hdAvailable) {
        if (!hdAvailable || context == null) {
            return STANDARD;
        }
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_QUALITY, HIGH);
    }

    /** Remembers the viewer's choice. */
    public static void setQualityName(Context context, String quality) {
        if (context == null || !(HIGH.equals(quality) || STANDARD.equals(quality))) {
            return;
        }
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_QUALITY, quality).apply();
    }
}
