package cn.zenrevik.mod.search;

import java.util.List;

import app.core.mod.manager.UserInfoSource;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ixrovik.ui.fragment.search.SearchDataObserver;

/**
 * Search: the searches themselves, the search-word history, the hot words and the history of
 * recognized songs. Results are sent on ObserverType.OBSERVER_SEARCH.
 */
public interface ISearchMgr extends UserInfoSource {

    void search(String key, SearchDefine.SearchMode mode);

    void searchNextPage(SearchDefine.SearchMode mode);

    /** Completions for a word being typed. */
    void searchTips(String key);

    void kSingSearchTips(String key);

    void requestHotWords();

    List<String> getHotWords();

    /** The searched words, newest first. */
    List<String> getHistory();

    void addHistory(String key);

    void clearHistory();

    /** The recognized songs, newest first. */
    List<Music> getHistoryList();

    void addHistory(Music music);

    boolean contains(Music music);

    int getHistorySize();

    /** Loads the kept histories. */
    void loadHistoryList();

    /** Remembers how many history rows the user opened. */
    void saveOpenedItems(int count);

    void resetOpenedItems();

    void addObserver(SearchDataObserver observer);

    void removeObserver(SearchDataObserver observer);
}
