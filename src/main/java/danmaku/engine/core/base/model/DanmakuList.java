package danmaku.engine.core.base.model;

/**
 * Danmakus ordered by their time.
 */
public interface DanmakuList {

    /** Adds the danmaku in time order. */
    boolean add(Danmaku danmaku);

    boolean remove(Danmaku danmaku);

    /** The danmakus timed from start (inclusive) to end (exclusive), in time order. */
    DanmakuList between(long start, long end);

    /** The earliest danmaku, null when the list is empty. */
    Danmaku first();

    /** The latest danmaku, null when the list is empty. */
    Danmaku last();

    boolean isEmpty();

    int size();

    void clear();
}
