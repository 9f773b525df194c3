/*
 * Exercises the search manager from UserManager against a local stub server. One observer stores
 * each callback's answer in got under a key: mode plus first-page flag (such as "ALL/true"),
 * "tips", "hot", or "hit:" plus the key word. Tests call a manager method, then await that key,
 * which waits for the entry and removes it so the same key can be awaited again. A second test
 * covers the history list: order, trimming, repeats, the 20-entry limit and reloading.
 */
package cn.zenrevik.mod.search;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.mod.manager.UserManager;
import app.core.mod.observers.search.ISearchObserver;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ui.search.SearchResultData;
import localserver.LocalServer;
import localserver.Wait;

/** The search box's history, and the online search, tips and hot words, through UserManager.getSearchManager(). */
@RunWith(RobolectricTestRunner.class)
public class SearchMgrImplTest {

    /** The last answer of each kind the search observers were sent ("null" for a page with nothing). */
    private final Map<String, Object> got = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        // Both result callbacks, the OnlineRootInfo form and the row-list form, store under the
        // same mode/first key. Either way of delivery therefore satisfies the same await.
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_SEARCH, new ISearchObserver() {
            @Override
            public void ISearchObserver_searchFinshed(SearchDefine.SearchMode mode, SearchDefine.RequestStatus status,
                    boolean first, OnlineRootInfo result, boolean timeout) {
                // The string "null" marks a page with nothing, so an assertion can tell it apart
                // from a missing callback, which leaves the key absent.
                got.put(mode + "/" + first, result == null ? "null" : names(result.getFirstSection().getItems()));
            }

            @Override
            public void ISearchObserver_searchFinshed(SearchDefine.SearchMode mode, SearchDefine.RequestStatus status,
                    boolean first, boolean timeout, List<SearchResultData> rows) {
                List<BaseQukuItem> items = new ArrayList<>();
                // The null check in the loop condition lets a null row list skip the loop; it is
                // then stored as "null".
                for (int i = 0; rows != null && i < rows.size(); i++) {
                    items.add(rows.get(i).getItem());
                }
                got.put(mode + "/" + first, rows == null ? "null" : names(items));
            }

            @Override
            public void ISearchObserver_searchTipsFinished(SearchDefine.RequestStatus status, List<SearchDefine.SearchTipItem> tips) {
                // Tips are kept as their String.valueOf form, so the test compares one joined
                // string such as "[Lantern Festival, ...]".
                got.put("tips", String.valueOf(tips));
            }

            @Override
            public void ISearchObserver_HotWordsFinished(SearchDefine.RequestStatus status, List<String> words) {
                got.put("hot", words);
            }

            @Override
            public void ISearchObserver_searchHit(String key, boolean hitLocal, boolean hitOnline, boolean hitCache) {
                // Only hitOnline is kept; hitLocal and hitCache are ignored.
                got.put("hit:" + key, hitOnline);
            }
        });
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Maps items to their names in order, so whole result lists compare with one assertEquals.
     */
    private static List<String> names(List<BaseQukuItem> items) {
        List<String> out = new ArrayList<>();
        for (BaseQukuItem item : items) {
            out.add(item.getName());
        }
        return out;
    }

    /**
     * The result of Wait.until is ignored. If the key never appears, remove returns null and the
     * caller's assertEquals fails on that.
     */
    private Object await(String key) throws Exception {
        Wait.until(() -> got.containsKey(key));
        // Removing the entry lets "ALL/true" be awaited twice, for "paper" and later for "nothing
        // like it", without reading the old answer.
        return got.remove(key);
    }

    /** Songs by name or artist, a further page past the end, other modes, no hit, tips and hot words. */
    @Test
    public void onlineSearchTipsAndHotWords() throws Exception {
        ISearchMgr mgr = UserManager.getSearchManager();
        mgr.search("paper", SearchDefine.SearchMode.ALL);
        assertEquals(Arrays.asList("Paper Boats", "Harbour Lights", "Lantern Festival"), await("ALL/true"));
        assertEquals(true, await("hit:paper"));
        // The first page held all three songs, so the page past the end is expected to arrive
        // empty, as "null".
        mgr.searchNextPage(SearchDefine.SearchMode.ALL);
        assertEquals("null", await("ALL/false"));
        mgr.search("paper", SearchDefine.SearchMode.ARTIST);
        assertEquals(Arrays.asList("The Paper Lanterns"), await("ARTIST/true"));
        mgr.search("festival", SearchDefine.SearchMode.PLAYLIST);
        assertEquals(Arrays.asList("Festival"), await("PLAYLIST/true"));
        mgr.search("nothing like it", SearchDefine.SearchMode.ALL);
        assertEquals("null", await("ALL/true"));
        assertEquals(false, await("hit:nothing like it"));
        mgr.searchTips("lan");
        assertEquals("[Lantern Festival, Lanterns, The Paper Lanterns]", await("tips"));
        mgr.requestHotWords();
        List<?> hot = (List<?>) await("hot");
        // Only the first three hot words are pinned. getHotWords must then return the same list
        // the callback delivered.
        assertEquals(Arrays.asList("Last Bus Home", "Marco Wen", "Rooftop Summer"), hot.subList(0, 3));
        assertEquals(hot, mgr.getHotWords());
    }

    /** Newest first, trimmed, no repeats, blanks ignored, at most 20, kept across a reload. */
    @Test
    public void historyRules() {
        ISearchMgr mgr = UserManager.getSearchManager();
        mgr.clearHistory();
        // Adds word0 to word24, 25 entries, more than the 20 kept.
        for (int i = 0; i < 25; i++) {
            mgr.addHistory("word" + i);
        }
        // " word10 " is trimmed to a word already present, so it moves to the front instead of
        // adding a copy; the blank entry is ignored. Trace: word10, then word24 down to word11,
        // then word9 down to word5, 20 in all.
        mgr.addHistory(" word10 ");
        mgr.addHistory("   ");
        List<String> history = mgr.getHistory();
        assertEquals(20, history.size());
        assertEquals("word10", history.get(0));
        assertEquals("word24", history.get(1));
        assertEquals("word5", history.get(19));
        // loadHistoryList rereads the stored history, so equality shows the list was saved.
        mgr.loadHistoryList();
        assertEquals(history, mgr.getHistory());
        mgr.clearHistory();
        // Reloading after the clear must give an empty list, so the clear reaches storage too.
        mgr.loadHistoryList();
        assertEquals(0, mgr.getHistory().size());
    }
}
