package cn.zenrevik.ixrovik.history.update.data;

/**
 * When a book of the history last got new chapters.
 */
public class UpdateRecord {

    private final long bookId;
    private final long updateTime;

    public UpdateRecord(long bookId, long updateTime) {
        this.bookId = bookId;
        this.updateTime = updateTime;
    }

    public long getBookId() {
        return bookId;
    }

    /** In seconds since the epoch. */
    public long getUpdateTime() {
        return updateTime;
    }
}
