package lib.main.base.log.stat;

import app.database.LogDatabase;
import cn.zenrevik.ixrovik.bean.BookBean;

/**
 * Records play starts of audiobooks ("PLAY|..." lines in the local log store) with the source the
 * play came from.
 */
public final class PlayStat {
    private static String source = "";

    private PlayStat() {
    }

    /** The source of the next play; "" when none. */
    public static synchronized void setSource(String src) {
        source = src == null ? "" : src;
    }

    /** A book starts or resumes playing; fromUser is true for a tap on the play button. */
    public static synchronized void onPlay(BookBean book, boolean fromUser) {
        if (book == null) {
            return;
        }
        LogDatabase.insert("PLAY|BOOK_ID:" + book.bookId + "|NAME:" + book.name + "|USER:" + fromUser
                + "|SOURCE:" + source);
    }
}
