package cn.zenrevik.ixrovik.ui.fragment.search;

/**
 * Kinds of search result pages; stored in fragment arguments by ordinal.
 */
public enum SearchPageType {
    BOOK,
    CHAPTER
}
