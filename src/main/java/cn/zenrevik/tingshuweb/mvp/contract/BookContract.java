package cn.zenrevik.tingshuweb.mvp.contract;

import java.util.List;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterItem;

/**
 * The downloaded chapters of one book.
 */
public interface BookContract {

    /** Book data of the chapter pages. */
    interface BookPresenter {
    }

    /** The chapters page. */
    interface ChildView {

        /** The chapters shown, or null. */
        List<ChapterItem> getData();

        void showList(List<ChapterItem> list);

        /** Redraws the count of downloaded chapters. */
        void updateCount();

        /** The book details arrived. */
        void updateBook(BookBean book);

        /** The last chapter is gone: leaves the page. */
        void clearAndClose();
    }

    /** Drives the chapters page. */
    interface ChildListPresenter {

        /** Loads the downloaded chapters of book. */
        void load(BookBean book);

        /** Loads the details (chapter count, copyright) of the book. */
        void loadBookInfo(long bookId);

        /** Plays the chapter at position. */
        void onItemClick(int position, ChapterItem item, android.view.View... views);

        /** Deletes the chapter at position. */
        void onItemDelete(int position, ChapterItem item);

        /** Opens the edit page of the chapters. */
        void onTitleRightClick();

        /** Opens the book to download more chapters. */
        void downloadMore(long bookId);
    }
}
