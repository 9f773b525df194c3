package cn.zenrevik.tingshuweb.mvp.contract;

import java.util.List;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.DirBean;
import cn.zenrevik.ixrovik.bean.DownloadTask;

/**
 * The downloaded books page: one row a book, with the storage used in the header.
 */
public interface DownloadedContract {

    void setBookList(List<DirBean> beans);

    /** The books shown, or null when there are none. */
    List<DirBean> getBookList();

    /** Shows the storage used and free again. */
    void refreshStorageInfo();

    /** Data of the downloaded chapters page. */
    interface Model {
    }

    /** The downloaded chapters of one book. */
    interface IView {

        /** The chapters shown, or null. */
        List<DownloadTask> getDataList();

        void setDataList(List<DownloadTask> data);

        /** Redraws the count of downloaded chapters. */
        void updateDownloadedCount();

        /** The book details arrived. */
        void onBookLoaded(BookBean book);

        void showEmptyView();
    }

    /** Drives the downloaded chapters page. */
    interface Presenter {

        /** Loads the downloaded chapters of book. */
        void loadBook(BookBean book);

        /** Loads the details of the book. */
        void loadChapters(long bookId);

        /** Opens the edit page of the chapters. */
        void edit();

        /** Opens the book to download more chapters. */
        void downloadMore(BookBean book);

        /** Plays the chapter at position. */
        void playItem(int position, DownloadTask item, android.view.View... views);

        /** Deletes the chapter at position. */
        void deleteItem(int position, DownloadTask item);
    }
}
