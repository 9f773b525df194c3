package cn.zenrevik.ixrovik.bean;

/**
 * A book list (a menu of books) of the audiobook library.
 */
public class BookMenuBean {

    public long id;
    public String name;
    public String title;
    public String description;
    public String desc;
    public String coverUrl;
    public String imgUrl;
    public int bookCount;
    /** Unit of the book count, shown after it. */
    public String countUnit;
    /** Where the list was opened from, for statistics. */
    public String source;
}
