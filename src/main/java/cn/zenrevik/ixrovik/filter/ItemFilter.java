package cn.zenrevik.ixrovik.filter;

/**
 * Picks items of a list.
 */
public interface ItemFilter {

    boolean isOk(Object item);
}
