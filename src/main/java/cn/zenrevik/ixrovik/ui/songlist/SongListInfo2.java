/*
 * Holds one song list's header data as parsed from the server and turns it into a BookBean tagged
 * with type 1; the play count, cover and anchor fields are not carried over.
 */
package cn.zenrevik.ixrovik.ui.songlist;

import cn.zenrevik.ixrovik.bean.BookBean;

public class SongListInfo2 {
    public long songListId;
    public long playNum;
    public String title;
    public String subtitle;
    public String desc;
    public int total;
    public String coverUrl;
    public long anchorId;
    public String anchorName;

    public BookBean toBookBean() {
        BookBean book = new BookBean();
        book.type = 1;
        book.bookId = songListId;
        book.name = title;
        book.subtitle = subtitle;
        book.summary = desc;
        book.chapterCount = total;
        return book;
    }
}
