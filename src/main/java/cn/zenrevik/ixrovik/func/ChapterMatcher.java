package cn.zenrevik.ixrovik.func;

/**
 * Picks chapters (or chapter downloads) of a list.
 */
public interface ChapterMatcher<T> {

    boolean isOk(T item);
}
