package cn.zenrevik.ixrovik.history;

import cn.zenrevik.ixrovik.data.SearchHistory;

/**
 * Search words typed on the audiobook search result pages; kept in {@link SearchHistory}.
 */
public final class HistoryManager {

    private static final HistoryManager INSTANCE = new HistoryManager();

    private HistoryManager() {
    }

    public static HistoryManager getInstance() {
        return INSTANCE;
    }

    /** Stores the word; true when the history changed. */
    public boolean addHistory(String word) {
        return SearchHistory.getInstance().addWord(word);
    }
}
