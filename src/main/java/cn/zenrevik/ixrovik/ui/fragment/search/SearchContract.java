package cn.zenrevik.ixrovik.ui.fragment.search;

/**
 * The search presenter: keeps the search history and loads hot words, suggestions and results
 * for the registered views.
 */
public interface SearchContract {

    void init();

    void addListener(SearchView listener);

    void removeListener(SearchView listener);

    /** Puts the keyword at the head of the history. */
    void addHistory(String keyword, int type);

    void loadHotWords();

    void loadSuggestions(String keyword);

    void loadDefaultWords();

    void prefetchDefaultWords();

    void startSearch(String keyword, String category, int page, int pageSize);

    void clearHistory();

    void loadWordsByType(int type);

    /** Reads the stored history and hands it to the views. */
    void getHistory();

    void saveHistory();

    /** Keeps at most count entries of the history. */
    void trimHistory(int count);

    void release();
}
