package cn.zenrevik.show.mod.player;

import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * The state of the live video shown behind the voice-live banner: whether it plays (0 stopped,
 * 1 playing, 2 paused) and the colours taken from the banners, by banner index.
 */
public final class VideoPlayerHelper {

    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    private static int state = STATE_STOPPED;
    private static final SparseIntArray BANNER_COLORS = new SparseIntArray();
    private static final SparseArray<String> BANNER_COLOR_TEXTS = new SparseArray<String>();

    private VideoPlayerHelper() {
    }

    public static synchronized void setState(int newState) {
        state = newState;
    }

    public static synchronized int getState() {
        return state;
    }

    /** The video page was shown again: a paused video counts as playing. */
    public static synchronized void refresh() {
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
        }
    }

    /** The video page went away: a playing video counts as paused. */
    public static synchronized void refreshState() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
        }
    }

    /** The colour of the banner at index. */
    public static synchronized void setBannerColor(int index, int color) {
        BANNER_COLORS.put(index, color);
    }

    public static synchronized int getBannerColor(int index, int fallback) {
        return BANNER_COLORS.get(index, fallback);
    }

    /** The colour of the banner at index as "r,g,b" text. */
    public static synchronized void setBannerColorText(int index, String color) {
        BANNER_COLOR_TEXTS.put(index, color);
    }

    public static synchronized String getBannerColorText(int index) {
        return BANNER_COLOR_TEXTS.get(index);
    }
}
