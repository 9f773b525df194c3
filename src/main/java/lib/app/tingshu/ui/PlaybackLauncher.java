package lib.app.tingshu.ui;

import android.os.SystemClock;

import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.mod.playcontrol.IPlayControl;

import java.util.List;

/**
 * Starts an audiobook from a page: checks with the page whether it still wants to play, records
 * where the play came from, hands the chapters to the play control and reports the result.
 */
public final class PlaybackLauncher {
    /** onPlaybackResult: the play could not start. */
    public static final int RESULT_FAIL = 0;
    /** onPlaybackResult: the chapter is starting. */
    public static final int RESULT_PLAY = 1;
    /** onPlaybackResult: the page called the play off. */
    public static final int RESULT_INTERCEPTED = 2;

    private static volatile boolean adPending;
    private static volatile long lastPlayStart;

    /**
     * What a page hears of its play request. Every method has a default; the page overrides those
     * it needs. The four questions are one question under the names pages use.
     */
    public interface PlaybackListener {

        /** True to call the play off. */
        default boolean shouldIntercept() {
            return isCancelled();
        }

        default boolean isCancelled() {
            return shouldStop();
        }

        default boolean shouldStop() {
            return interceptPlay();
        }

        default boolean interceptPlay() {
            return false;
        }

        /** The chapter at index is starting. */
        default void onPlay(int index) {
            onSwitch(index);
        }

        default void onSwitch(int index) {
        }

        default void onFail() {
        }

        /** RESULT_FAIL, RESULT_PLAY or RESULT_INTERCEPTED. */
        default void onPlaybackResult(int result) {
            onResult(result);
        }

        default void onResult(int result) {
        }
    }

    private PlaybackLauncher() {
    }

    /** Plays chapters of book from index, progress ms in; psrc is the page the play came from. */
    public static void play(BookBean book, List<ChapterBean> chapters, int index, int progress, PsrcInfo psrc,
                            PlaybackListener listener) {
        if (listener != null && listener.shouldIntercept()) {
            listener.onPlaybackResult(RESULT_INTERCEPTED);
            return;
        }
        IPlayControl control = UserManager.getPlayControl();
        if (book == null || chapters == null || chapters.isEmpty() || control == null) {
            fail(listener);
            return;
        }
        int start = Math.max(0, Math.min(index, chapters.size() - 1));
        if (psrc != null) {
            book.mSourceInfo = psrc;
        }
        if (!control.play(book, chapters, start, Math.max(0, progress), true)) {
            fail(listener);
            return;
        }
        if (listener != null) {
            listener.onPlay(start);
            listener.onPlaybackResult(RESULT_PLAY);
        }
    }

    public static void play(BookBean book, List<ChapterBean> chapters, int index, int progress, String psrc,
                            PlaybackListener listener) {
        play(book, chapters, index, progress, psrc == null ? null : PsrcUtils.create(psrc, -1), listener);
    }

    public static void playBook(BookBean book, List<ChapterBean> chapters, int index, int progress, PsrcInfo psrc,
                                PlaybackListener listener) {
        play(book, chapters, index, progress, psrc, listener);
    }

    public static void startPlayback(BookBean book, List<ChapterBean> chapters, int index, int progress,
                                     PsrcInfo psrc, PlaybackListener listener) {
        play(book, chapters, index, progress, psrc, listener);
    }

    /** Index of the chapter with id (or rid) chapterId, 0 when it is not in the list. */
    public static int getStartIndex(List<ChapterBean> chapters, long chapterId) {
        if (chapters == null) {
            return 0;
        }
        for (int i = 0; i < chapters.size(); i++) {
            ChapterBean chapter = chapters.get(i);
            if (chapter != null && (chapter.id == chapterId || chapter.rid == chapterId)) {
                return i;
            }
        }
        return 0;
    }

    public static int indexOf(List<ChapterBean> chapters, long chapterId) {
        return getStartIndex(chapters, chapterId);
    }

    /** A reward ad is about to play before the chapter. */
    public static void prepareForAd() {
        adPending = true;
    }

    /** The audiobook player starts a chapter; a pending ad is over. */
    public static void markPlayStart() {
        adPending = false;
        lastPlayStart = SystemClock.elapsedRealtime();
    }

    public static boolean isAdPending() {
        return adPending;
    }

    /** When the last chapter started (elapsed realtime ms), 0 when none. */
    public static long getLastPlayStart() {
        return lastPlayStart;
    }

    private static void fail(PlaybackListener listener) {
        if (listener != null) {
            listener.onFail();
            listener.onPlaybackResult(RESULT_FAIL);
        }
    }
}
