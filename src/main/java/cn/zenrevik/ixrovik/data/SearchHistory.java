package cn.zenrevik.ixrovik.data;

import android.text.TextUtils;

import java.util.List;

import cn.zenrevik.ixrovik.database.IxrovikDbManager;

/**
 * Words searched on the audiobook search page, newest first, kept in the audiobook database
 * (which trims the oldest beyond its limit).
 */
public final class SearchHistory {

    private static final SearchHistory INSTANCE = new SearchHistory();

    private SearchHistory() {
    }

    public static SearchHistory getInstance() {
        return INSTANCE;
    }

    /** Stores the word (moving it to the front if present); true when the history changed. */
    public boolean addWord(String word) {
        if (TextUtils.isEmpty(word) || TextUtils.isEmpty(word.trim())) {
            return false;
        }
        return IxrovikDbManager.getInstance().saveSearchKeyword(word.trim());
    }

    /** The stored words, newest first, or null when the database cannot be read. */
    public List<String> getWords() {
        return IxrovikDbManager.getInstance().getSearchKeywords();
    }

    /** Removes every word; true on success. */
    public boolean clearWords() {
        return IxrovikDbManager.getInstance().clearSearchKeywords();
    }
}
