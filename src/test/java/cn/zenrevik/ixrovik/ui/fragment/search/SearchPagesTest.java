package cn.zenrevik.ixrovik.ui.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.fragment.BookPlaylistFrg;
import cn.zenrevik.ixrovik.ui.utils.BookNavigator;
import cn.zenrevik.mod.weex.moudle.KwWxJumpModule;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.widget.TabLineLayout;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

/** The audiobook search pages, whose layouts must hold what their code fills. */
@RunWith(RobolectricTestRunner.class)
public class SearchPagesTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        ProgramStartTest.startProgram();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /**
     * The history tab's search button opens the search box; a search typed there lists the book the
     * server holds, and its row opens the book's page.
     */
    @Test
    public void historyTabSearchListsBookAndOpensIt() throws Exception {
        LoginHelper.openRecentTab(0);
        ShadowLooper.idleMainLooper();
        Fragment history = MainActivity.getInstance().getMainTabController().getTab(1);
        history.getView().findViewById(R.id.iv_search).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof TsSearchHomeFragment);
        EditText box = (EditText) ((ViewGroup) FragmentNavigator.getInstance().getTopFragment().getView()).getChildAt(0);
        box.setText("fox");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        final SearchResultPowerFrg results = (SearchResultPowerFrg) FragmentNavigator.getInstance().getTopFragment();
        assertTrue(Wait.until(() -> results.getView().findViewById(R.id.search_first_lv) != null
                && ((ViewGroup) results.getView().findViewById(R.id.search_first_lv)).getChildCount() > 0));
        ViewGroup books = results.getView().findViewById(R.id.search_first_lv);
        assertTrue(books.isShown());
        assertTrue(Screen.texts(books.getChildAt(0)).contains("The Fox Who Counted Stars"));
        books.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof BookPlaylistFrg);
    }

    /** The Weex "search" jump searches its keyword at once; words no book holds show the empty result. */
    @Test
    public void weexSearchOfUnknownWordsShowsEmptyResult() throws Exception {
        new KwWxJumpModule().jumpNative("{\"type\":\"search\",\"params\":{\"keyword\":\"xylophone\"}}", null);
        ShadowLooper.idleMainLooper();
        final SearchResultPowerFrg results = (SearchResultPowerFrg) FragmentNavigator.getInstance().getTopFragment();
        assertEquals("xylophone", results.keyword);
        assertTrue(Wait.until(() -> results.getView().findViewById(R.id.txt_quick_report).isShown()));
        assertEquals(SearchPowerFrg.STATE_EMPTY, results.state);
    }

    /** Back from a search, the search page lists the past word and the hot-word tabs. */
    @Test
    public void searchPageListsPastWordsAndHotWordTabs() throws Exception {
        Wait.onWifi(); // tags load on Wi-Fi only
        LoginHelper.openSearch(null, "lamp", "");
        ShadowLooper.idleMainLooper();
        FragmentNavigator.getInstance().back();
        ShadowLooper.idleMainLooper();
        final Fragment home = FragmentNavigator.getInstance().getTopFragment();
        assertTrue(home instanceof TsSearchHomeFragment);
        assertTrue(Wait.until(() -> Screen.texts(home.getView().findViewById(R.id.tab_history)).contains("lamp")
                && Screen.texts(home.getView().findViewById(R.id.indicator)).contains("Mystery")));
    }

    /**
     * Past words beyond the two closed rows: a word that changes is laid out again with the one
     * unfold flag, and the count of shown words leaves out the hidden rows.
     */
    @Test
    public void searchPageRelaysOutPastWordsOverTwoRows() throws Exception {
        for (int i = 0; i < 12; i++) {
            UserManager.getSearchMgr().addHistory("a past search word long enough to fill half a row " + i);
        }
        LoginHelper.openSearch(null, "lamp", "");
        ShadowLooper.idleMainLooper();
        FragmentNavigator.getInstance().back();
        ShadowLooper.idleMainLooper();
        final TabLineLayout words = FragmentNavigator.getInstance().getTopFragment().getView().findViewById(R.id.tab_history);
        assertTrue(Wait.until(() -> words.getChildCount() > 12 && words.getOpenedItems() > 0));
        int shown = words.getChildCount();
        ((TextView) words.getChildAt(0)).setText("a changed past word");
        ShadowLooper.idleMainLooper();
        assertTrue(words.getChildAt(0).isShown());
        assertEquals(shown, words.getChildCount()); // the unfold flag stands once
        assertTrue(words.getOpenedItems() > 0 && words.getOpenedItems() < words.getChildCount() - 1);
    }

    /** A book opened by name opens the search results page with its loadable header. */
    @Test
    public void bookByNameShowsSearchResults() throws Exception {
        BookNavigator.openBook("Lamp in the Fog", 1);
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof SearchResultPowerFrg);
        final SearchResultPowerFrg page = (SearchResultPowerFrg) FragmentNavigator.getInstance().getTopFragment();
        // the loadable header sits in the results container and leaves its loading state
        assertTrue(Wait.until(() -> page.state != SearchPowerFrg.STATE_LOADING));
        assertTrue(page.getView().findViewById(R.id.main_layout).isShown());
    }

    /**
     * A hot-word tab that the system rebuilds (no-argument constructor, saved arguments) lists the
     * words of its own tab, not those of the "Hot" tab.
     */
    @Test
    public void rebuiltHotWordTabListsItsOwnWords() throws Exception {
        Wait.onWifi();
        MainActivity main = MainActivity.getInstance();
        Fragment tab = main.getSupportFragmentManager().getFragmentFactory()
                .instantiate(main.getClassLoader(), TsSearchHotWordFragment.class.getName());
        tab.setArguments(TsSearchHotWordFragment.newInstance(13, null).getArguments()); // Mystery
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final ListView list = (ListView) (tab.getView() instanceof ListView ? tab.getView()
                : ((ViewGroup) tab.getView()).getChildAt(0));
        assertTrue(Wait.until(() -> list.getAdapter().getCount() > 0));
        List<Object> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add(list.getAdapter().getItem(i));
        }
        assertEquals("[Lamp in the Fog]", words.toString());
    }
}
