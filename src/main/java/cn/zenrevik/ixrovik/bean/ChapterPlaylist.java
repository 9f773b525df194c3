package cn.zenrevik.ixrovik.bean;

/**
 * The chapters of a book as its play list shows them.
 */
public class ChapterPlaylist extends ChapterList {

    private static final long serialVersionUID = 1L;

    /** Sort order of the list (see {@link cn.zenrevik.ixrovik.helper.SortUtils}). */
    public int sortOrder;
    public int bookType;
    public int userCount;
    public String coverId;

    /** Joins the list to its book. */
    public void attachBook(BookBean book) {
        setBook(book);
    }
}
