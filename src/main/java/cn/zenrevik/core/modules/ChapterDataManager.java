package cn.zenrevik.core.modules;

import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DirBean;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.database.IxrovikDbManager;
import cn.zenrevik.ixrovik.download.DownloadManager2;
import cn.zenrevik.ixrovik.download.DownloadState2;
import cn.zenrevik.ixrovik.observer.DownloadObserver;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.mod.vipconfig.IVipConfigMgr;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;

/**
 * The chapter downloads as the older audiobook screens see them: books, queued tasks and
 * finished chapters of the app's download engine ({@link DownloadManager2}), given as
 * {@link DirBean} and {@link DownloadTask}. Its static getters also give the modules those
 * screens use, from {@link UserManager}.
 */
public final class ChapterDataManager {

    private static final ChapterDataManager INSTANCE = new ChapterDataManager();

    private volatile boolean loaded;

    private ChapterDataManager() {
    }

    public static ChapterDataManager getInstance() {
        return INSTANCE;
    }

    // ------------------------------------------------------------------ modules

    public static IUserInfoMgr getUserManager() {
        return UserManager.getUserInfoMgr();
    }

    public static IUserInfoMgr getUserInfoMgr() {
        return UserManager.getUserInfoMgr();
    }

    /** The audiobook player as the old download and play-list pages drive it. */
    public static BookPlayer getPlayControl() {
        return BookPlayer.INSTANCE;
    }

    public static BookPlayer getPlayer() {
        return BookPlayer.INSTANCE;
    }

    /**
     * The app's player ({@link UserManager#getPlayControl()}) with the calls of the old audiobook
     * pages: a book's chapter list played from an index and position, and pausing by the user.
     */
    public static final class BookPlayer {

        static final BookPlayer INSTANCE = new BookPlayer();

        private BookPlayer() {
        }

        private static IPlayControl control() {
            return UserManager.getPlayControl();
        }

        /** Plays chapters of book from chapter index, at position milliseconds. */
        public boolean play(BookBean book, List<ChapterBean> chapters, int index, int position) {
            return control().play(book, chapters, index, position, false);
        }

        /** Continues the paused audiobook. */
        public boolean ixrovikContinuePlay() {
            return control().ixrovikContinuePlay();
        }

        /** Pauses at the user's request. */
        public void pause() {
            control().pause("");
        }

        public PlayProxy.Status getStatus() {
            return control().getStatus();
        }

        public PlayDelegate.PlayContent getContentType() {
            return control().getContentType();
        }

        /** The playing chapter, or null. */
        public ChapterBean getCurChapter() {
            return control().getCurChapter();
        }

        /** Play position in milliseconds. */
        public int getCurrentPos() {
            return control().getCurrentPos();
        }
    }

    public static IAdMgr getAdMgr() {
        return UserManager.getAdMgr();
    }

    public static IVipConfigMgr getVipDialogMgr() {
        return UserManager.getVipConfig();
    }

    /** The chapter downloads (this manager). */
    public static ChapterDataManager getDownloadManager() {
        return INSTANCE;
    }

    public static ChapterDataManager getDownloadMgr() {
        return INSTANCE;
    }

    public int getLoginStatus() {
        return getUserManager().getLoginStatus();
    }

    public VipUserInfo getCurRealVipUserInfo() {
        return getUserManager().getCurRealVipUserInfo();
    }

    // ------------------------------------------------------------------ state

    private static DownloadManager2 engine() {
        return UserManager.getDownloadManager();
    }

    /** The download records were read from the database. */
    public boolean isDataReady() {
        return loaded;
    }

    /** Reads the download records (the engine restores them when it starts). */
    public void loadData() {
        engine();
        loaded = true;
        notifyDataChanged();
    }

    public boolean isInitialized() {
        return isDataReady();
    }

    public void init() {
        loadData();
    }

    // ------------------------------------------------------------------ books

    /** Books with finished chapters. */
    public List<DirBean> getBooks() {
        List<DirBean> dirs = engine().getFinishedDirs();
        return dirs == null ? new ArrayList<DirBean>() : dirs;
    }

    public List<DirBean> getBookDirs() {
        return getBooks();
    }

    /** Deletes every download of the book. */
    public void removeBook(long bookId) {
        engine().deleteBook(bookId);
    }

    public void removeBookDir(long bookId) {
        removeBook(bookId);
    }

    // ------------------------------------------------------------------ queue

    /** Unfinished downloads, book by book. */
    public List<DownloadTask> getTasks() {
        return toTasks(engine().getAllTasks());
    }

    public List<DownloadTask> getDownloadTasks() {
        return getTasks();
    }

    public List<DownloadTask> getAllTasks() {
        return getTasks();
    }

    /** Unfinished downloads of a book. */
    public List<DownloadTask> getBookTasks(long bookId) {
        return toTasks(engine().getUnfinishedItems(bookId));
    }

    /** Queues chapters of a book for download. */
    public void addDownloadTasks(BookBean book, List<ChapterBean> chapters) {
        engine().addChaptersWithLogin(book, chapters, null);
    }

    /** Queues one chapter for download. */
    public void addDownloadTask(BookBean book, ChapterBean chapter, PsrcInfo psrc) {
        engine().downloadChapter(book, chapter, psrc, null);
    }

    public void addTask(BookBean book, ChapterBean chapter, PsrcInfo psrc) {
        addDownloadTask(book, chapter, psrc);
    }

    /** Removes the tasks that are downloading now. */
    public void clearDownloading() {
        removeTasks(DownloadState2.DOWNLODING, DownloadState2.PREPARING);
    }

    /** Removes the tasks that wait, are paused or failed. */
    public void clearWaiting() {
        removeTasks(DownloadState2.WAITING, DownloadState2.PAUSE, DownloadState2.FAILED);
    }

    /** Removes every unfinished task. */
    public void clearDownloadTasks() {
        engine().clearAllTasks();
    }

    public void deleteAllTasks() {
        clearDownloadTasks();
    }

    /** Removes the unfinished tasks of a book. */
    public void deleteBookTasks(long bookId) {
        List<DownloadBean> beans = engine().getUnfinishedItems(bookId);
        if (beans == null) {
            return;
        }
        for (DownloadBean bean : beans) {
            engine().deleteTask(bean.rid);
        }
    }

    /** Tells the download screens to read the queue again. */
    public void refreshDownloadTasks() {
        notifyDataChanged();
    }

    // ------------------------------------------------------------------ chapters

    /** Finished chapters of a book. */
    public List<DownloadTask> getChapters(long bookId) {
        return toTasks(engine().getCompletedItems(bookId));
    }

    /** The download of a chapter, or null. */
    public DownloadTask getChapter(long chapterId) {
        DownloadBean bean = engine().getTaskItem(chapterId);
        return bean == null ? null : new DownloadTask(bean);
    }

    public DownloadTask getTask(long chapterId) {
        return getChapter(chapterId);
    }

    /** Deletes the download of a chapter and its file. */
    public void removeChapter(long chapterId) {
        engine().deleteTask(chapterId);
    }

    public void deleteTask(long chapterId) {
        removeChapter(chapterId);
    }

    /** Saves the author and announcer a task got from its book. */
    public void updateChapter(DownloadTask task) {
        if (task == null) {
            return;
        }
        DownloadBean bean = engine().getTaskItem(task.taskId);
        if (bean == null) {
            return;
        }
        String artist = task.announcer != null && task.announcer.length() > 0 ? task.announcer : task.author;
        if (artist != null && artist.length() > 0) {
            bean.artist = artist;
        }
        IxrovikDbManager.getInstance().updateLoadDetail(bean);
    }

    // ------------------------------------------------------------------ helpers

    private void removeTasks(DownloadState2... states) {
        List<DownloadBean> beans = engine().getAllTasks();
        if (beans == null) {
            return;
        }
        for (DownloadBean bean : beans) {
            for (DownloadState2 state : states) {
                if (bean.status == state) {
                    engine().deleteTask(bean.rid);
                    break;
                }
            }
        }
    }

    private static List<DownloadTask> toTasks(List<DownloadBean> beans) {
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        if (beans == null) {
            return tasks;
        }
        for (DownloadBean bean : beans) {
            if (bean != null) {
                tasks.add(new DownloadTask(bean));
            }
        }
        return tasks;
    }

    private static void notifyDataChanged() {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TS_DOWNLOAD,
                new ObserverCenter.ObserverCallback<DownloadObserver>() {
                    @Override
                    public void call() {
                        ob.onReport_DataChanged(-1L);
                    }
                });
    }
}
