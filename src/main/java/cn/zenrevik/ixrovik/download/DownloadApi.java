package cn.zenrevik.ixrovik.download;

import java.util.List;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DirBean;
import cn.zenrevik.ixrovik.bean.DownloadBean;

/**
 * The audiobook chapter download engine: one queue of chapter tasks per book, one download at a
 * time.
 */
public interface DownloadApi {

    /** Hears that a chapter was queued for download. */
    interface DownloadCallback {
        /** The chapter was added to the download queue. */
        void onAdded();

        /** The chapter is ready to download; the same moment as {@link #onAdded()}. */
        default void onReady() {
            onAdded();
        }
    }

    void init();

    void release();

    /** Books that have chapter downloads. */
    List<DirBean> getAllDirs();

    /** Books that have finished chapter downloads. */
    List<DirBean> getFinishedDirs();

    /** Every unfinished download task, book by book. */
    List<DownloadBean> getAllTasks();

    List<DownloadBean> getUnfinishedItems(long bookId);

    List<DownloadBean> getCompletedItems(long bookId);

    DownloadBean getTaskItem(long rid);

    int getUnfinishedCount();

    int getFinishedCount(long bookId);

    boolean hasActiveTask();

    /** Bytes of all finished downloads. */
    long getTotalSize();

    boolean saveFinishedTask(DownloadBean info, String sourcePath);

    /** Downloads one chapter after the login, charge and storage checks. */
    void downloadChapter(BookBean bean, ChapterBean chapter, PsrcInfo psrc, DownloadCallback callback);

    /** Downloads chapters of a book after the login, charge and storage checks. */
    void addChaptersWithLogin(BookBean bean, List<ChapterBean> list, PsrcInfo psrc);

    void resumeTask(long rid);

    void pauseTask(long rid);

    void deleteTask(long rid);

    void deleteBook(long bookId);

    void startAllTask();

    void pauseAllTask();

    void clearAllTasks();
}
