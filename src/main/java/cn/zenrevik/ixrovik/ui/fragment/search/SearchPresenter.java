/*
 * Coordinates the search screen's data. It starts one loader per kind of request (hot words,
 * suggestions, default and typed word lists, paged album search) and passes each loader's callback
 * on to every registered SearchView. Listeners are kept in a list whose size is mirrored by a
 * separate counter, and every broadcast loop runs up to that counter rather than the list size.
 * Search history lives in memory as MediaItemBean entries, with the keyword in name2 and the type
 * in state. It is persisted as a JSON array under one key through the Weex storage adapter. init
 * must run before any other method, since it creates the collections they all use.
 */
package cn.zenrevik.ixrovik.ui.fragment.search;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.ixrovik.bean.AlbumBean;
import cn.zenrevik.ixrovik.bean.ListenRecordBean;
import cn.zenrevik.ixrovik.bean.MediaItemBean;
import cn.zenrevik.ixrovik.bean.TypedValueBean;
import cn.zenrevik.ixrovik.ui.fragment.search.request.HotWordLoader;
import cn.zenrevik.ixrovik.ui.fragment.search.request.SearchResultLoader;
import cn.zenrevik.ixrovik.ui.fragment.search.request.SuggestLoader;
import cn.zenrevik.ixrovik.ui.fragment.search.request.WordListLoader;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter implements SearchContract {

    /**
     * 搜索词列表最大长度
     */
    private static final int MAX_HISTORY_SIZE = 100;

    /**
     * 本地存储中的key
     */
    private static final String HISTORY_KEY = "historyList";

    /**
     * Only one suggestion request is live at a time: a new keyword cancels the previous loader,
     * and the field is cleared when a result or error arrives.
     */
    private SuggestLoader suggestLoader;
    /**
     * Non-null while a hot word load is in flight, so repeated loadHotWords calls are ignored
     * until the callback clears it.
     */
    private HotWordLoader hotWordLoader;
    /**
     * Guards loadDefaultWords in the same way; loadWordsByType and prefetchDefaultWords use their
     * own local loaders and never set it.
     */
    private WordListLoader wordListLoader;
    /**
     * Running searches keyed by buildTaskKey, so a repeated identical request cancels its
     * predecessor while searches that differ in any parameter run side by side.
     */
    private Map<String, SearchResultLoader> searchTasks;
    /**
     * Broadcast loops index this list from 0 up to listenerCount.count, so the counter has to
     * match listeners.size() for every listener to be reached.
     */
    private List<SearchView> listeners;
    // 历史搜索记录
    private List<MediaItemBean> historyWords;
    // 监听者数量
    private ListenerCount listenerCount;

    @Override
    public void init() {
        searchTasks = new HashMap<>();
        listeners = new ArrayList<>();
        historyWords = new ArrayList<>();
        listenerCount = new ListenerCount();
    }

    @Override
    public void addListener(SearchView listener) {
        BitmapChecker.assertMainThread();
        if (listener == null) {
            return;
        }
        // Duplicates are ignored, so the counter only grows when the list actually grows.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            ++listenerCount.count;
        }
    }

    @Override
    public void removeListener(SearchView listener) {
        BitmapChecker.assertMainThread();
        listeners.remove(listener);
        --listenerCount.count;
    }

    /**
     * Moves the keyword to the front of the history. An existing entry whose name equals the
     * trimmed keyword is removed, then a new entry holding the untrimmed keyword and the given
     * type is inserted at index 0. For example, with history [b, a] and keyword "a", the match at
     * index 1 is dropped and the list becomes [a, b]. Nothing is persisted here; saveHistory or
     * trimHistory writes the list to storage.
     */
    @Override
    public void addHistory(String keyword, int type) {
        if (null == keyword) {
            return;
        }
        int i = 0;
        int historySize = historyWords.size();
        int hisIndex = -1;
        // 移除重复的
        for (int j = 0; j < historySize; ++j) {
            MediaItemBean word = historyWords.get(j);
            if (keyword.trim().equals(word.getName2())) {
                hisIndex = j;
                break;
            }
        }
        MediaItemBean word = new MediaItemBean();
        word.setName2(keyword);
        word.setState(type);
        // 如果有相同的数据则移除
        if (-1 != hisIndex) {
            historyWords.remove(hisIndex);
        }
        historyWords.add(0, word);
        for (i = 0; i < listenerCount.count; ++i) {
            SearchView listener = listeners.get(i);
            // Each listener receives a new list, so changes it makes to that list do not reach
            // historyWords.
            listener.onHistoryChanged(new ArrayList<>(historyWords));
        }
    }

    @Override
    public void loadHotWords() {
        // A call while a load is running does nothing; both callbacks reset the field so a later
        // call can start a new load.
        if (hotWordLoader == null) {
            hotWordLoader = new HotWordLoader();
            hotWordLoader.execute(new HotWordLoader.HotWordCallback() {
                @Override
                public void onSuccess(List<TypedValueBean> hotWords) {
                    int i = 0;
                    for (i = 0; i < listenerCount.count; ++i) {
                        SearchView listener = listeners.get(i);
                        listener.onHotWords(hotWords);
                    }
                    hotWordLoader = null;
                }

                @Override
                public void onFail(int errorCode) {
                    for (int i = 0; i < listenerCount.count; ++i) {
                        SearchView listener = listeners.get(i);
                        listener.onHotWordsFailed(errorCode);
                    }
                    hotWordLoader = null;
                }
            });
        }
    }

    @Override
    public void loadSuggestions(String keyword) {
        // A cancelled loader drops its pending callback, which keeps suggestions for an older
        // keyword from reaching listeners after a newer keyword was typed.
        if (suggestLoader != null) {
            suggestLoader.cancel();
        }
        suggestLoader = new SuggestLoader();
        suggestLoader.start(keyword, new SuggestLoader.SuggestCallback() {
            @Override
            public void onResults(String keyword, List<ListenRecordBean> suggestions) {
                int i = 0;
                for (i = 0; i < listenerCount.count; ++i) {
                    SearchView listener = listeners.get(i);
                    listener.onSuggestions(keyword, suggestions);
                }
                suggestLoader = null;
            }

            // Errors are not broadcast, so listeners keep whatever suggestions they last received.
            @Override
            public void onError(String keyword, int errorCode) {
                suggestLoader = null;
            }
        });
    }

    @Override
    public void loadDefaultWords() {
        if (wordListLoader == null) {
            wordListLoader = new WordListLoader();
            wordListLoader.loadDefault(new WordListLoader.WordListCallback() {
                @Override
                public void onSuccess(List<MediaItemBean> result) {
                    for (int i = 0; i < listenerCount.count; ++i) {
                        SearchView listener = listeners.get(i);
                        listener.onDefaultWords(result);
                    }
                    wordListLoader = null;
                }

                @Override
                public void onFail(int errorCode) {
                    for (int i = 0; i < listenerCount.count; ++i) {
                        SearchView listener = listeners.get(i);
                        listener.onDefaultWordsFailed();
                    }
                    wordListLoader = null;
                }
            });
        }
    }

    /**
     * Runs a default-list load with no callback, so notifyResult returns at once for every
     * outcome. The only effect is that a successful non-mobile network response is written to the
     * HTTP cache, which later loads read.
     */
    @Override
    public void prefetchDefaultWords() {
        WordListLoader wordListLoader = new WordListLoader();
        wordListLoader.loadDefault(null);
    }

    @Override
    public void startSearch(String keyword, String category, int page, int pageSize) {
        // Example: keyword "rock", category "music", page 2, pageSize 20 gives the key
        // "rockmusic2&20".
        final String key = buildTaskKey(keyword, category, page, pageSize);
        // The old task leaves the map before it is cancelled, and the new one is stored only
        // afterwards. This order matters because cancel calls onCancel at once, and that callback
        // removes this same key; stored earlier, the new task would be dropped from the map.
        SearchResultLoader searchTask = searchTasks.remove(key);
        if (null != searchTask) {
            searchTask.cancel();
        }
        searchTask = new SearchResultLoader();
        searchTasks.put(key, searchTask);
        searchTask.start(keyword, category, page, pageSize, new SearchResultLoader.SearchResultCallback() {
            @Override
            public void onResults(List<AlbumBean> results, String keyword, String category, int page, int count) {
                for (int i = 0; i < listenerCount.count; ++i) {
                    SearchView listener = listeners.get(i);
                    listener.onSearchResult(keyword, category, page, count, results);
                }
                searchTasks.remove(key);
            }

            @Override
            public void onError(String keyword, String category, int page, int errorCode) {
                for (int i = 0; i < listenerCount.count; ++i) {
                    SearchView listener = listeners.get(i);
                    listener.onSearchFailed(keyword, category, page, errorCode);
                }
                searchTasks.remove(key);
            }

            // Invoked synchronously from SearchResultLoader.cancel, both when an identical search
            // replaces this one and during release.
            @Override
            public void onCancel(String keyword, String category) {
                for (int i = 0; i < listenerCount.count; ++i) {
                    SearchView listener = listeners.get(i);
                    listener.onSearchCancelled(keyword, category);
                }
                searchTasks.remove(key);
            }
        });
    }

    @Override
    public void clearHistory() {
        // Empties memory, notifies listeners with an empty list, then writes that empty list to
        // storage.
        historyWords.clear();
        for (int i = 0; i < listenerCount.count; ++i) {
            SearchView listener = listeners.get(i);
            listener.onHistoryChanged(new ArrayList<>(historyWords));
        }
        saveHistory();
    }

    /**
     * Each call builds a loader that is never kept in a field. Results carry the requested type so
     * listeners can tell responses for different types apart.
     */
    @Override
    public void loadWordsByType(final int type) {
        WordListLoader wordListLoader = new WordListLoader();
        wordListLoader.loadByType(type, new WordListLoader.WordListCallback() {
            @Override
            public void onSuccess(List<MediaItemBean> result) {
                for (int i = 0; i < listenerCount.count; ++i) {
                    SearchView listener = listeners.get(i);
                    listener.onWordsByType(type, result);
                }
            }

            @Override
            public void onFail(int errorCode) {
                for (int i = 0; i < listenerCount.count; ++i) {
                    SearchView listener = listeners.get(i);
                    listener.onWordsByTypeFailed(type, errorCode);
                }
            }
        });
    }


    @Override
    public void getHistory() {
        // A non-empty in-memory history is served directly; only an empty one triggers a read from
        // storage.
        if (historyWords.size() != 0) {
            for (int i = 0; i < listenerCount.count; ++i) {
                SearchView listener = listeners.get(i);
                listener.onHistoryChanged(new ArrayList<>(historyWords));
            }
            return;
        }
        // Without a storage adapter, listeners are not notified at all.
        if (WXSDKManager.getInstance().getIWXStorageAdapter() == null) {
            return;
        }

        WXSDKManager.getInstance().getIWXStorageAdapter().getItem(HISTORY_KEY, new IWXStorageAdapter.OnResultReceivedListener() {
            @Override
            public void onReceived(final Map<String, Object> result) {
                // The update and broadcast run as a posted ObserverCenter task rather than
                // directly inside the storage callback.
                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        if (result != null) {
                            // The in-memory list is replaced whenever a result map arrives, so a
                            // failed read leaves it empty. Listeners are notified in every case,
                            // including a null result.
                            historyWords.clear();
                            if ("success".equals(result.get("result"))) {
                                Object obj = result.get("data");
                                if (obj != null) {
                                    // jsonToWords returns whatever entries it parsed before any
                                    // JSON error, so a malformed value yields an empty or partial
                                    // list rather than an exception.
                                    List<MediaItemBean> words = jsonToWords(obj.toString());
                                    historyWords.addAll(words);
                                }
                            }
                        }

                        for (int i = 0; i < listenerCount.count; ++i) {
                            SearchView listener = listeners.get(i);
                            listener.onHistoryChanged(new ArrayList<>(historyWords));
                        }
                    }
                });
                return;
            }
        });
    }

    @Override
    public void saveHistory() {
        // The write passes no result listener, so its outcome is not observed.
        if (WXSDKManager.getInstance().getIWXStorageAdapter() == null) {
            return;
        }
        // Produces for example [{"word":"rock","type":1}], the same shape jsonToWords reads back.
        String json = wordsToJson(historyWords);
        WXSDKManager.getInstance().getIWXStorageAdapter().setItem(HISTORY_KEY, json, null);
    }

    @Override
    public void trimHistory(int count) {
        // Example: trimHistory(150) is capped to 100. trimHistory(5) on 8 entries keeps the first
        // five, which are the most recent because addHistory inserts at index 0.
        if (count > MAX_HISTORY_SIZE) {
            count = MAX_HISTORY_SIZE;
        }
        if (historyWords.size() > count) {
            historyWords = historyWords.subList(0, count);
        }
        saveHistory();
    }

    @Override
    public void release() {
        // Loaders are only flagged; their pending posted tasks check the flag and drop themselves.
        if (null != hotWordLoader) {
            hotWordLoader.cancel();
        }
        if (null != suggestLoader) {
            suggestLoader.cancel();
        }
        if (null != searchTasks) {
            // A copy is iterated because each cancel triggers onCancel, which removes its entry
            // from searchTasks while the loop runs.
            for (SearchResultLoader loader : new ArrayList<>(searchTasks.values())) {
                loader.cancel();
            }
        }
        // Listeners are cleared only after cancellation, so they still receive onSearchCancelled
        // for each running search.
        listeners.clear();
        listenerCount.count = 0;
    }

    /**
     * Concatenates keyword, category and page with no separator, then "&" and pageSize. A null
     * keyword or category is appended as the text "null".
     */
    private String buildTaskKey(String keyword, String category, int page, int pageSize) {
        StringBuilder builder = new StringBuilder();
        builder.append(keyword).append(category).append(page).append("&").append(pageSize);
        return builder.toString();
    }

    /**
     * Each entry becomes an object with "word" taken from name2 and "type" from state; a null list
     * gives an empty string.
     */
    private String wordsToJson(List<MediaItemBean> words) {
        if (words == null) {
            return "";
        }
        int size = words.size();
        JSONArray jsonArray = new JSONArray();
        for (int index = 0; index < size; ++index) {
            MediaItemBean word = words.get(index);
            JSONObject object = new JSONObject();
            try {
                object.put("word", word.getName2());
                object.put("type", word.getState());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(object);
        }
        return jsonArray.toString();
    }

    /**
     * Reverses wordsToJson; missing fields become an empty string and 0 through optString and
     * optInt.
     */
    private List<MediaItemBean> jsonToWords(String words) {
        List<MediaItemBean> wordList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(words);
            int length = jsonArray.length();
            for (int index = 0; index < length; ++index) {
                MediaItemBean word = new MediaItemBean();
                JSONObject object = jsonArray.getJSONObject(index);
                word.setName2(object.optString("word"));
                word.setState(object.optInt("type"));
                wordList.add(word);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wordList;
    }

    /**
     * Mutable holder that lets the anonymous callbacks read and share the same listener count.
     */
    private static class ListenerCount {

        int count;

    }
}
