package cn.zenrevik.base.uilib.listvideoview.jcnew;

import android.media.MediaPlayer;

/**
 * Holds the one media player of the feed pages, so a page can pause it when it is left.
 */
public final class BaseFeedMediaManager {

    private static final BaseFeedMediaManager INSTANCE = new BaseFeedMediaManager();

    /** The player in use, or null when nothing was played yet. */
    public MediaPlayer mediaPlayer;

    private BaseFeedMediaManager() {
    }

    public static BaseFeedMediaManager instance() {
        return INSTANCE;
    }
}
