package app.core.tingshu.play.base.contract;

import app.ixrovik.api.BookRequest;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.media.ProgressCallback;
import ui.mine.contract.BookPlayContract;

/**
 * The book playing, as the playing page reads it. The page uses short names (getBook,
 * getChapter …); they delegate to the full ones.
 */
public interface BookPlayView {

    BookBean getCurrentBook();

    ChapterBean getCurrentChapter();

    DownloadBean getChapterInfo();

    boolean isPurchased();

    void checkPurchase(BookPlayContract.ChapterLoadCallback callback);

    void openBook(long bookId, BookRequest.JsonCallback callback);

    void requestChapterEndTime(long bookId, BookPlayContract.ProgressCallback callback);

    default BookBean getBook() {
        return getCurrentBook();
    }

    default ChapterBean getChapter() {
        return getCurrentChapter();
    }

    default DownloadBean getDownloadBean() {
        return getChapterInfo();
    }

    /** Whether the current chapter may be played now without a purchase check. */
    default boolean isChapterReady() {
        return isPurchased();
    }

    /** Checks the current chapter's purchase. */
    default void loadChapter(ChapterLoadCallback callback) {
        checkPurchase(callback);
    }

    /** Loads the play statistics of a book. */
    default void requestBookStats(long bookId, BookRequest.JsonCallback callback) {
        openBook(bookId, callback);
    }

    /** Loads an end time (ms) for id; -1 reaches the callback when it fails. */
    default void requestProgress(long id, final ProgressCallback callback) {
        requestChapterEndTime(id, new BookPlayContract.ProgressCallback() {
            @Override
            public void onResult(Long value) {
                if (callback != null) {
                    callback.onProgress(value != null ? value : -1);
                }
            }
        });
    }
}
