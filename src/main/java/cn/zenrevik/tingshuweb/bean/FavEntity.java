package cn.zenrevik.tingshuweb.bean;

import cn.zenrevik.ixrovik.bean.BookBean;

/**
 * A subscribed (favourite) book and its update marks.
 */
public class FavEntity extends BookBean {

    /** When the book was subscribed, in seconds. */
    public long favTime;
    public int favType;

    /** New chapters since the user last looked. */
    public int updateCount;
    public int increaseCount;
    public int totalChapters;
    public int updatedChapters;
    public boolean updated;
    public int updateState;
    public String updateTime;
    public String updateDate;
    public String releaseDate;
    public String latestText;

    public String imageUrl;

    public FavEntity() {
    }

    /** The subscription of a book, subscribed at favTime (seconds). */
    public FavEntity(BookBean book, int favTime) {
        if (book != null) {
            copyFrom(book);
        }
        this.favTime = favTime;
    }
}
