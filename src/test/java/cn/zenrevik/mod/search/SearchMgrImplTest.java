package cn.zenrevik.mod.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.core.mod.manager.UserManager;

/** D1: the search box's history, as the search page keeps it through UserManager.getSearchManager(). */
@RunWith(RobolectricTestRunner.class)
public class SearchMgrImplTest {

    /** Newest first, trimmed, no repeats, blanks ignored, at most 20, kept across a reload. */
    @Test
    public void historyRules() {
        ISearchMgr mgr = UserManager.getSearchManager();
        mgr.clearHistory();
        for (int i = 0; i < 25; i++) {
            mgr.addHistory("word" + i);
        }
        mgr.addHistory(" word10 ");
        mgr.addHistory("   ");
        List<String> history = mgr.getHistory();
        assertEquals(20, history.size());
        assertEquals("word10", history.get(0));
        assertEquals("word24", history.get(1));
        assertEquals("word5", history.get(19));
        mgr.loadHistoryList();
        assertEquals(history, mgr.getHistory());
        mgr.clearHistory();
        mgr.loadHistoryList();
        assertEquals(0, mgr.getHistory().size());
    }
}
