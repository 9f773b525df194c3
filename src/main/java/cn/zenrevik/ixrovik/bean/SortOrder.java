package cn.zenrevik.ixrovik.bean;

/**
 * How a book list is sorted.
 */
public enum SortOrder {
    HOT,
    NEW,
    EDITOR
}
