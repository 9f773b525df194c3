package cn.zenrevik.ixrovik.bean;

/**
 * A book of the download lists: the book and how many of its chapters are downloaded.
 */
public class DirBean extends BookBean {

    public String digest;

    public String category;

    public long hot;

    public int updateIndex;

    /** Downloaded chapters of the book. */
    public int downloadCount;

    /** The book's chapters download in reverse order. */
    public boolean downloadReverse;
}
