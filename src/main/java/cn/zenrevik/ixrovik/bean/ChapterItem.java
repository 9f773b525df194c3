package cn.zenrevik.ixrovik.bean;

import cn.zenrevik.ixrovik.download.DownloadState2;

/**
 * A row of the chapter, download and history lists: what the rows show and whether the row is
 * checked in a batch edit.
 */
public class ChapterItem {

    /** Checked in a batch edit. */
    public boolean checked;

    /** The chapter is the one playing. */
    public boolean playing;

    public int chapterId;

    public String title;

    public String subTitle;

    /** Size of the file in bytes. */
    public long size;

    /** Size of the whole download in bytes; negative when unknown. */
    public long totalSize;

    /** Download progress in percent. */
    public int progress;

    public DownloadState2 state;
}
