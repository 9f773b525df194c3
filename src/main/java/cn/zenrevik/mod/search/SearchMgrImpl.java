/*
 * A search first matches the local song list on the caller's thread, then fetches pages from the
 * server on NET tasks. Every result goes to the search observers through ObserverCenter. The last
 * search word and the last page asked for in each mode are shared by search, searchNextPage and
 * the network tasks, guarded by this object's lock. The same lock guards the histories and the hot
 * words. The data observers have a lock of their own and receive the history words and the
 * audiobook hot-word tags. Only the search words are kept in ConfigStore; the recognized songs
 * live in memory.
 */
package cn.zenrevik.mod.search;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.core.mod.manager.UserManager;
import app.core.mod.observers.search.ISearchObserver;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.bean.MediaItemBean;
import cn.zenrevik.ixrovik.bean.TypedValueBean;
import cn.zenrevik.ixrovik.ui.fragment.search.SearchDataObserver;
import cn.zenrevik.ixrovik.ui.fragment.search.request.HotWordLoader;
import cn.zenrevik.ui.online.parser.OnlineParserForJson;
import cn.zenrevik.ui.search.SearchResultData;

/**
 * Search over the local musics and the search server (UrlManager's search, tips and hot-word
 * urls; a page is one section with its items, read by OnlineParserForJson), with the search-word
 * history kept in the settings.
 */
public class SearchMgrImpl implements ISearchMgr {

    private static final String SECTION = "search";
    private static final String KEY_HISTORY = "history";
    /**
     * When a new word is added, the oldest words beyond this count are dropped.
     */
    private static final int MAX_HISTORY = 20;
    /**
     * The words are saved as one string joined by newlines and split again on load.
     */
    private static final String SEPARATOR = "\n";
    /** Search type of a history or hot word handed to the search pages: a search over everything. */
    private static final int SEARCH_TYPE_ALL = 1;
    /**
     * Number of items asked for on each server page.
     */
    private static final int PAGE_SIZE = 30;

    private final List<String> history = new ArrayList<String>();
    /**
     * Kept only in memory, newest first, with no size cap.
     */
    private final List<Music> listenHistory = new ArrayList<Music>();
    private final List<String> hotWords = new ArrayList<String>();
    /**
     * Guarded by its own monitor rather than this object's lock.
     */
    private final List<SearchDataObserver> dataObservers = new ArrayList<SearchDataObserver>();
    /** The word of the last search and the last page asked for in each mode. */
    private String onlineKey;
    private final Map<SearchDefine.SearchMode, Integer> pages = new EnumMap<SearchDefine.SearchMode, Integer>(SearchDefine.SearchMode.class);

    @Override
    public void init() {
        // Loads the history words from the settings and sends them to the data observers at start.
        loadHistoryList();
    }

    @Override
    public void release() {
        // Only the data observers are dropped; the histories and hot words stay.
        synchronized (dataObservers) {
            dataObservers.clear();
        }
    }

    @Override
    public void search(final String key, final SearchDefine.SearchMode mode) {
        // The local match runs on the calling thread, so its result is queued before the online
        // request starts.
        final List<Music> local = matchLocal(key);
        notifySearch(new ObserverCenter.ObserverCallback<ISearchObserver>() {
            @Override
            public void call() {
                ob.ISearchObserver_searchKeyChanged(key);
                ob.ISearchObserver_searchLocalFinshed(local.isEmpty() ? SearchDefine.RequestStatus.FAILED
                        : SearchDefine.RequestStatus.SUCCESS, local);
            }
        });
        synchronized (this) {
            onlineKey = key;
            // Clearing every mode makes a new word start each mode again at page 0. For example,
            // after search(ALL), searchNextPage(ALL) asks for page 1 and searchNextPage(MV) asks
            // for page 0.
            pages.clear();
            pages.put(mode, 0);
        }
        // Whether local songs were found is passed along, so the first online page can report both
        // hits.
        searchOnline(key, mode, 0, !local.isEmpty());
    }

    @Override
    public void searchNextPage(final SearchDefine.SearchMode mode) {
        String key;
        int pn;
        synchronized (this) {
            key = onlineKey;
            Integer last = pages.get(mode);
            // A mode with no page yet starts at 0; otherwise the next page is used. The number is
            // stored before the request, so a quick second call asks for the page after it.
            pn = last == null ? 0 : last + 1;
            pages.put(mode, pn);
        }
        searchOnline(key, mode, pn, false);
    }

    /**
     * Asks the search server for page pn of key in mode and sends it: the songs as grouped rows,
     * the other modes as one section. The first page also reports whether anything was hit.
     */
    private void searchOnline(final String key, final SearchDefine.SearchMode mode, final int pn, final boolean hitLocal) {
        // An empty word sends nothing, so a searchNextPage before any search is silent.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                JSONObject page = getJson(UrlManager.getSearchByModeUrl(key, mode, pn, PAGE_SIZE));
                final SearchDefine.RequestStatus status = page == null ? SearchDefine.RequestStatus.FAILED
                        : SearchDefine.RequestStatus.SUCCESS;
                if (page == null) {
                    // A failed page is asked for again by the next searchNextPage.
                    synchronized (SearchMgrImpl.this) {
                        // The rollback happens only if no new search or later page has taken over
                        // in the meantime. For example, if page 2 fails while 2 is still the last
                        // page asked for, the count goes back to 1 and the next call asks for 2
                        // again.
                        if (key.equals(onlineKey) && Integer.valueOf(pn).equals(pages.get(mode))) {
                            pages.put(mode, pn - 1);
                        }
                    }
                }
                final OnlineRootInfo root = new OnlineRootInfo();
                final List<SearchResultData> rows = new ArrayList<SearchResultData>();
                JSONArray list = page == null ? null : page.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    // The section header comes from the page itself. Each item that parses is
                    // added both to that section and as a row; items that do not parse are
                    // skipped.
                    root.addSection(OnlineParserForJson.parser2Section(page).getSection());
                    for (int i = 0; i < list.length(); i++) {
                        BaseQukuItem item = OnlineParserForJson.parser2Item(list.optJSONObject(i));
                        if (item != null) {
                            root.getFirstSection().add(item);
                            SearchResultData row = new SearchResultData();
                            row.setItem(item);
                            rows.add(row);
                        }
                    }
                }
                // A page with no parsed items counts as no hit, even when the request succeeded.
                final boolean hit = !rows.isEmpty();
                notifySearch(new ObserverCenter.ObserverCallback<ISearchObserver>() {
                    @Override
                    public void call() {
                        // Only the first page tells whether the word hit anything, reporting the
                        // local and online results together.
                        if (pn == 0) {
                            ob.ISearchObserver_searchHit(key, hitLocal, hit, false);
                        }
                        // ALL receives the items as result rows; the other modes receive the whole
                        // section tree.
                        if (mode == SearchDefine.SearchMode.ALL) {
                            ob.ISearchObserver_searchFinshed(mode, status, pn == 0, page == null, hit ? rows : null);
                        } else {
                            ob.ISearchObserver_searchFinshed(mode, status, pn == 0, hit ? root : null, page == null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void searchTips(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                JSONObject answer = getJson(UrlManager.getSearchTipsUrl(key));
                // Tips without a relWord are skipped. The status is SUCCESS whenever JSON came
                // back, even if it held no tips.
                JSONArray tips = answer == null ? null : answer.optJSONArray("tips");
                final List<SearchDefine.SearchTipItem> items = new ArrayList<SearchDefine.SearchTipItem>();
                for (int i = 0; tips != null && i < tips.length(); i++) {
                    JSONObject tip = tips.optJSONObject(i);
                    if (tip != null && !TextUtils.isEmpty(tip.optString("relWord"))) {
                        items.add(new SearchDefine.SearchTipItem(tip.optString("relWord")));
                    }
                }
                final SearchDefine.RequestStatus status = answer == null ? SearchDefine.RequestStatus.FAILED
                        : SearchDefine.RequestStatus.SUCCESS;
                notifySearch(new ObserverCenter.ObserverCallback<ISearchObserver>() {
                    @Override
                    public void call() {
                        ob.ISearchObserver_searchTipsFinished(status, items);
                    }
                });
            }
        });
    }

    @Override
    public void kSingSearchTips(String key) {
        // Uses the same tips request and the same observer callback as searchTips.
        searchTips(key);
    }

    /** Asks for the music hot words (for the search observers) and the audiobook hot-word tags (for the data observers). */
    @Override
    public void requestHotWords() {
        // The tag request and the word request run side by side and report to different observers.
        // A failed tag request sends nothing.
        new HotWordLoader().execute(new HotWordLoader.HotWordCallback() {
            @Override
            public void onSuccess(List<TypedValueBean> tags) {
                for (SearchDataObserver observer : dataObservers()) {
                    observer.onHotWordsLoaded(tags);
                }
            }

            @Override
            public void onFail(int errorCode) {
            }
        });
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                JSONObject answer = getJson(UrlManager.getHotWordsUrl(0));
                JSONArray array = answer == null ? null : answer.optJSONArray("hotwords");
                // The stored words are replaced only when the answer has a hotwords array. A
                // failed request therefore keeps the previous words and still sends them.
                if (array != null) {
                    synchronized (SearchMgrImpl.this) {
                        hotWords.clear();
                        for (int i = 0; i < array.length(); i++) {
                            hotWords.add(array.optString(i));
                        }
                    }
                }
                notifyHotWords();
            }
        });
    }

    /** Sends the hot words (the last ones the server gave) to the search observers. */
    private void notifyHotWords() {
        final List<String> words = getHotWords();
        notifySearch(new ObserverCenter.ObserverCallback<ISearchObserver>() {
            @Override
            public void call() {
                // An empty list is reported as FAILED, whether the server failed or simply sent no
                // words.
                ob.ISearchObserver_HotWordsFinished(words.isEmpty() ? SearchDefine.RequestStatus.FAILED
                        : SearchDefine.RequestStatus.SUCCESS, words);
            }
        });
    }

    @Override
    public synchronized List<String> getHotWords() {
        // Returns a copy, so callers can keep it while the request thread refills the list.
        return new ArrayList<String>(hotWords);
    }

    /** The search words, newest first; the data observers are sent them too (on the main thread). */
    @Override
    public List<String> getHistory() {
        // Every read also sends the history to the data observers.
        notifyHistory();
        synchronized (this) {
            return new ArrayList<String>(history);
        }
    }

    @Override
    public void addHistory(String key) {
        if (TextUtils.isEmpty(key) || key.trim().length() == 0) {
            return;
        }
        synchronized (this) {
            String word = key.trim();
            // Removing the word first moves a repeated word to the front instead of adding it
            // twice. For example, [b, a] plus " a " becomes [a, b].
            history.remove(word);
            history.add(0, word);
            while (history.size() > MAX_HISTORY) {
                history.remove(history.size() - 1);
            }
            // Saved inside the lock so the stored text always matches the list after this change.
            ConfigStore.setString(SECTION, KEY_HISTORY, TextUtils.join(SEPARATOR, history), false);
        }
        notifyHistory();
    }

    @Override
    public void clearHistory() {
        synchronized (this) {
            history.clear();
            // Both histories are cleared, but only the search words are stored in the settings.
            listenHistory.clear();
            ConfigStore.setString(SECTION, KEY_HISTORY, "", false);
        }
        notifyHistory();
    }

    @Override
    public synchronized List<Music> getHistoryList() {
        return new ArrayList<Music>(listenHistory);
    }

    @Override
    public synchronized void addHistory(Music music) {
        if (music == null) {
            return;
        }
        // A song already present (by equals) moves to the front instead of appearing twice.
        listenHistory.remove(music);
        listenHistory.add(0, music);
    }

    @Override
    public synchronized boolean contains(Music music) {
        return music != null && listenHistory.contains(music);
    }

    @Override
    public synchronized int getHistorySize() {
        return listenHistory.size();
    }

    @Override
    public void loadHistoryList() {
        synchronized (this) {
            // The in-memory list is replaced with what was saved, not merged with it.
            history.clear();
            String saved = ConfigStore.getString(SECTION, KEY_HISTORY, "");
            if (!TextUtils.isEmpty(saved)) {
                for (String word : saved.split(SEPARATOR)) {
                    // Empty pieces, such as those from doubled newlines, are skipped.
                    if (word.length() > 0) {
                        history.add(word);
                    }
                }
            }
        }
        notifyHistory();
    }

    /** Sends the search words as history items to the data observers, on the main thread. */
    private void notifyHistory() {
        final List<MediaItemBean> items = new ArrayList<MediaItemBean>();
        // The beans are built from a snapshot taken under the lock, so the posted task never reads
        // the live list.
        synchronized (this) {
            for (String word : history) {
                MediaItemBean item = new MediaItemBean();
                item.setName2(word);
                // Each word is marked with the search-over-everything type.
                item.setState(SEARCH_TYPE_ALL);
                items.add(item);
            }
        }
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
            @Override
            public void call() {
                for (SearchDataObserver observer : dataObservers()) {
                    observer.onHistoryLoaded(items);
                }
            }
        });
    }

    private List<SearchDataObserver> dataObservers() {
        synchronized (dataObservers) {
            // Callers iterate over a copy, so an observer may add or remove observers during its
            // callback.
            return new ArrayList<SearchDataObserver>(dataObservers);
        }
    }

    @Override
    public void saveOpenedItems(int count) {
        // Stored as a single number under "opened_items", replacing any earlier count.
        ConfigStore.setInt(SECTION, "opened_items", count, false);
    }

    @Override
    public void resetOpenedItems() {
        ConfigStore.setInt(SECTION, "opened_items", 0, false);
    }

    @Override
    public void addObserver(SearchDataObserver observer) {
        synchronized (dataObservers) {
            // Null observers and ones already registered are ignored, so each observer gets a
            // given callback once.
            if (observer != null && !dataObservers.contains(observer)) {
                dataObservers.add(observer);
            }
        }
    }

    @Override
    public void removeObserver(SearchDataObserver observer) {
        synchronized (dataObservers) {
            dataObservers.remove(observer);
        }
    }

    private static List<Music> matchLocal(String key) {
        List<Music> result = new ArrayList<Music>();
        MusicList local = UserManager.getListMgr().getList("local.all");
        if (local == null || TextUtils.isEmpty(key)) {
            return result;
        }
        // Matching is a case-insensitive substring test on name, artist or album. Locale.ROOT
        // keeps the result independent of the device language; for example, "lov" matches a song
        // named "Love".
        String needle = key.toLowerCase(Locale.ROOT);
        for (Music music : local) {
            if (contains(music.name, needle) || contains(music.artist, needle) || contains(music.album, needle)) {
                result.add(music);
            }
        }
        return result;
    }

    private static boolean contains(String text, String needle) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(needle);
    }

    /** The JSON answer of url, or null when it fails or is not JSON. */
    private static JSONObject getJson(String url) {
        HttpResult result = new HttpRequest().get(url);
        // A non-OK answer, a missing body and a body that is not a JSON object all come back as
        // null, which callers report as FAILED.
        if (!result.isOk() || result.data == null) {
            return null;
        }
        try {
            return new JSONObject(result.dataToString());
        } catch (Exception e) {
            return null;
        }
    }

    private static void notifySearch(ObserverCenter.ObserverCallback<ISearchObserver> callback) {
        // Each search-side result goes out asynchronously to the OBSERVER_SEARCH observers.
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SEARCH, callback);
    }
}
