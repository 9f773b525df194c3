package cn.zenrevik.ixrovik.play.audio.record.progress;

import app.core.tingshu.util.TaskExecutor;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.database.IxrovikDbManager;
import cn.zenrevik.ixrovik.observer.PlaylistObserver;

/**
 * Keeps how far the user listened: the progress of each chapter (shown in the chapter lists) and
 * the book's entry in the listening history (latest chapter and position). The database is
 * written in the background.
 */
public final class ProgressRecorder {

    /** Share of a chapter after which it counts as listened to. */
    private static final float LISTENED_SHARE = 0.95f;

    /** History change reason of OBSERVER_PLAYLIST. */
    private static final int REASON_HISTORY = 1;

    private ProgressRecorder() {
    }

    /**
     * Saves the history entry of the playing book (its last chapter, position and length as the
     * player filled them in) and the progress of the chapter.
     */
    public static void record(final RecentBean recent, final ChapterBean chapter, final int progress) {
        if (recent == null) {
            return;
        }
        if (recent.mLastRid > 0) {
            recent.rid = recent.mLastRid;
            recent.lastChapterId = recent.mLastRid;
        }
        recent.chapterTitle = recent.mLastChapterName;
        recent.position = recent.mLastProgress;
        recent.progress = recent.mLastProgress;
        recent.playPosition = recent.mLastProgress;
        recent.duration = recent.mLastDuration;
        recent.index = recent.mLastPos;
        recent.mSaveTime = (int) (System.currentTimeMillis() / 1000);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (IxrovikDbManager.getInstance().saveRecent(recent, false)) {
                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYLIST,
                            new ObserverCenter.ObserverCallback<PlaylistObserver>() {
                                @Override
                                public void call() {
                                    ob.onPlaylistChanged(REASON_HISTORY);
                                }
                            });
                }
                saveChapter(recent, chapter, progress);
            }
        });
    }

    /** Saves the progress (milliseconds) of a chapter of the book. */
    public static void record(final BookBean book, final ChapterBean chapter, final int progress) {
        if (book == null || chapter == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveChapter(book, chapter, progress);
            }
        });
    }

    private static void saveChapter(BookBean book, ChapterBean chapter, int progress) {
        if (chapter == null || progress < 0) {
            return;
        }
        long length = chapter.duration * 1000L;
        boolean listened = length > 0 && progress >= length * LISTENED_SHARE;
        IxrovikDbManager.getInstance().saveChapterProgress(book, chapter, progress, listened);
    }
}
