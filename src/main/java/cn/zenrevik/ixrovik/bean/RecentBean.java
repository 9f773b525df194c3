package cn.zenrevik.ixrovik.bean;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.download.DownloadState2;
import cn.zenrevik.ixrovik.player.album.chapter.progress.ChapterProgress;

/**
 * A book of the listening history: the book and where the user stopped in it.
 */
public class RecentBean extends BookBean {

    /** The chapter the user stopped in. */
    public long rid;
    public int chapterId;
    public long songId;
    public long musicRid;
    public String musicName;
    public String songName;
    public String chapterTitle;
    public long lastChapterId;
    public String albumName;
    public String artistName;

    /** Position of the chapter in the book. */
    public int index;
    public int playIndex;
    public int position;
    /** Length of the chapter in milliseconds. */
    public int duration;
    /** Played part of the chapter in percent. */
    public int progress;
    /** Played position in the chapter in milliseconds. */
    public long playPosition;
    public long currentTime;

    public int songNum;
    public int songCount;
    public int playedCount;
    public int sortType;
    public int sortOrder;
    public int isNew;

    public String lsrc;
    public String psrcInfo;

    /** When the book was last played, in seconds. */
    public long accessTime;
    public long lastAccessTime;

    /** Selected in the history edit list. */
    public boolean selected;

    public ChapterProgress chapterProgress;

    // The record as the player builds it when it saves the history.
    public long mLastRid;
    public String mLastChapterName;
    public int mLastPos;
    public int mLastProgress;
    public int mLastDuration;
    public int mSaveTime;

    /** The chapter the user stopped in is downloaded. */
    public boolean isDownloaded() {
        long chapter = rid != 0 ? rid : mLastRid;
        if (chapter <= 0) {
            return false;
        }
        DownloadBean bean = UserManager.getDownloadManager().getTaskItem(chapter);
        return bean != null && bean.status == DownloadState2.COMPLETED;
    }
}
