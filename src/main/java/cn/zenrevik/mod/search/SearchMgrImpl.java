package cn.zenrevik.mod.search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.mod.manager.UserManager;
import app.core.mod.observers.search.ISearchObserver;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.bean.MediaItemBean;
import cn.zenrevik.ixrovik.bean.TypedValueBean;
import cn.zenrevik.ixrovik.ui.fragment.search.SearchDataObserver;

/**
 * Search over the local musics, with the search-word history kept in the settings. No online
 * search server answers here: a search reports its local matches and an online result that
 * failed.
 */
public class SearchMgrImpl implements ISearchMgr {

    private static final String SECTION = "search";
    private static final String KEY_HISTORY = "history";
    private static final int MAX_HISTORY = 20;
    private static final String SEPARATOR = "\n";
    /** Search type of a history or hot word handed to the search pages: a search over everything. */
    private static final int SEARCH_TYPE_ALL = 1;

    private final List<String> history = new ArrayList<String>();
    private final List<Music> listenHistory = new ArrayList<Music>();
    private final List<String> hotWords = new ArrayList<String>();
    private final List<SearchDataObserver> dataObservers = new ArrayList<SearchDataObserver>();

    @Override
    public void init() {
        loadHistoryList();
    }

    @Override
    public void release() {
        synchronized (dataObservers) {
            dataObservers.clear();
        }
    }

    @Override
    public void search(final String key, final SearchDefine.SearchMode mode) {
        final List<Music> local = matchLocal(key);
        notifySearch(new ObserverCenter.ObserverCallback<ISearchObserver>() {
            @Override
            public void call() {
                ob.ISearchObserver_searchKeyChanged(key);
                ob.ISearchObserver_searchLocalFinshed(local.isEmpty() ? SearchDefine.RequestStatus.FAILED
                        : SearchDefine.RequestStatus.SUCCESS, local);
                ob.ISearchObserver_searchHit(key, !local.isEmpty(), false, false);
                ob.ISearchObserver_searchFinshed(mode, SearchDefine.RequestStatus.FAILED, false, null, false);
            }
        });
    }

    @Override
    public void searchNextPage(final SearchDefine.SearchMode mode) {
        notifySearch(new ObserverCenter.ObserverCallback<ISearchObserver>() {
            @Override
            public void call() {
                ob.ISearchObserver_searchFinshed(mode, SearchDefine.RequestStatus.FAILED, true, null, false);
            }
        });
    }

    @Override
    public void searchTips(String key) {
        notifySearch(new ObserverCenter.ObserverCallback<ISearchObserver>() {
            @Override
            public void call() {
                ob.ISearchObserver_searchTipsFinished(SearchDefine.RequestStatus.FAILED, new ArrayList<SearchDefine.SearchTipItem>());
            }
        });
    }

    @Override
    public void kSingSearchTips(String key) {
        searchTips(key);
    }

    @Override
    public void requestHotWords() {
        final List<String> words = getHotWords();
        notifySearch(new ObserverCenter.ObserverCallback<ISearchObserver>() {
            @Override
            public void call() {
                ob.ISearchObserver_HotWordsFinished(words.isEmpty() ? SearchDefine.RequestStatus.FAILED
                        : SearchDefine.RequestStatus.SUCCESS, words);
            }
        });
        List<SearchDataObserver> observers;
        synchronized (dataObservers) {
            observers = new ArrayList<SearchDataObserver>(dataObservers);
        }
        List<TypedValueBean> beans = new ArrayList<TypedValueBean>();
        for (String word : words) {
            TypedValueBean bean = new TypedValueBean();
            bean.setType(SEARCH_TYPE_ALL);
            bean.setName(word);
            bean.setValue(word);
            beans.add(bean);
        }
        for (SearchDataObserver observer : observers) {
            observer.onHotWordsLoaded(beans);
        }
    }

    @Override
    public synchronized List<String> getHotWords() {
        return new ArrayList<String>(hotWords);
    }

    @Override
    public synchronized List<String> getHistory() {
        return new ArrayList<String>(history);
    }

    @Override
    public void addHistory(String key) {
        if (TextUtils.isEmpty(key) || key.trim().length() == 0) {
            return;
        }
        synchronized (this) {
            String word = key.trim();
            history.remove(word);
            history.add(0, word);
            while (history.size() > MAX_HISTORY) {
                history.remove(history.size() - 1);
            }
            ConfigStore.setString(SECTION, KEY_HISTORY, TextUtils.join(SEPARATOR, history), false);
        }
    }

    @Override
    public void clearHistory() {
        synchronized (this) {
            history.clear();
            listenHistory.clear();
            ConfigStore.setString(SECTION, KEY_HISTORY, "", false);
        }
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
        List<String> loaded;
        synchronized (this) {
            history.clear();
            String saved = ConfigStore.getString(SECTION, KEY_HISTORY, "");
            if (!TextUtils.isEmpty(saved)) {
                for (String word : saved.split(SEPARATOR)) {
                    if (word.length() > 0) {
                        history.add(word);
                    }
                }
            }
            loaded = new ArrayList<String>(history);
        }
        List<SearchDataObserver> observers;
        synchronized (dataObservers) {
            observers = new ArrayList<SearchDataObserver>(dataObservers);
        }
        List<MediaItemBean> items = new ArrayList<MediaItemBean>();
        for (String word : loaded) {
            MediaItemBean item = new MediaItemBean();
            item.setName2(word);
            item.setState(SEARCH_TYPE_ALL);
            items.add(item);
        }
        for (SearchDataObserver observer : observers) {
            observer.onHistoryLoaded(items);
        }
    }

    @Override
    public void saveOpenedItems(int count) {
        ConfigStore.setInt(SECTION, "opened_items", count, false);
    }

    @Override
    public void resetOpenedItems() {
        ConfigStore.setInt(SECTION, "opened_items", 0, false);
    }

    @Override
    public void addObserver(SearchDataObserver observer) {
        synchronized (dataObservers) {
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

    private static void notifySearch(ObserverCenter.ObserverCallback<ISearchObserver> callback) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SEARCH, callback);
    }
}
