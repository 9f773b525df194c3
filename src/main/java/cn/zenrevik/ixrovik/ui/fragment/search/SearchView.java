package cn.zenrevik.ixrovik.ui.fragment.search;

import cn.zenrevik.ixrovik.bean.AlbumBean;
import cn.zenrevik.ixrovik.bean.ListenRecordBean;
import cn.zenrevik.ixrovik.bean.MediaItemBean;
import cn.zenrevik.ixrovik.bean.TypedValueBean;

import java.util.List;

/**
 * Receives the results of the search presenter: history, hot and default words, suggestions and
 * search results.
 */
public interface SearchView {

    /** The search history changed; newest first. */
    void onHistoryChanged(List<MediaItemBean> history);

    void onHotWords(List<TypedValueBean> hotWords);

    void onHotWordsFailed(int errorCode);

    void onSuggestions(String keyword, List<ListenRecordBean> suggestions);

    void onDefaultWords(List<MediaItemBean> words);

    void onDefaultWordsFailed();

    void onWordsByType(int type, List<MediaItemBean> words);

    void onWordsByTypeFailed(int type, int errorCode);

    void onSearchResult(String keyword, String category, int page, int count, List<AlbumBean> results);

    void onSearchFailed(String keyword, String category, int page, int errorCode);

    void onSearchCancelled(String keyword, String category);
}
