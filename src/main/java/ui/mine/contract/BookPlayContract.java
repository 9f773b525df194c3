package ui.mine.contract;

import app.ixrovik.api.BookRequest;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DownloadBean;

/**
 * What the audiobook playing page needs to know about the book playing: the book and chapter,
 * their download, whether the chapter is bought, and book and progress requests.
 */
public interface BookPlayContract {

    /** The chapter's purchase was checked. */
    interface ChapterLoadCallback {

        /** The chapter may be played. */
        void onLoaded(BookBean book, ChapterBean chapter);

        /** The check failed. */
        void onFailed();
    }

    /** A time in ms, or -1 when the request failed. */
    interface ProgressCallback {
        void onResult(Long value);
    }

    /** The playing book and chapter. */
    interface BookPlayView extends app.core.tingshu.play.base.contract.BookPlayView {

        BookBean getCurrentBook();

        ChapterBean getCurrentChapter();

        /** The download record of the current chapter, or null. */
        DownloadBean getChapterInfo();

        /** Whether the current chapter was bought (or checked as playable). */
        boolean isPurchased();

        /** Address the book is shared under, or null. */
        String getBookShareUrl();

        /** Checks the purchase of the current chapter. */
        void checkPurchase(ChapterLoadCallback callback);

        /** Loads the details of a book. */
        void openBook(long bookId, BookRequest.JsonCallback callback);

        /** Loads when the ad-free right of a book ends. */
        void requestChapterEndTime(long bookId, ProgressCallback callback);
    }
}
