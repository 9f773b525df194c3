package cn.zenrevik.ixrovik.ui.fragment.search;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.utils.BookNavigator;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import localserver.LocalServer;
import localserver.Wait;

/** The audiobook search pages, whose layouts must hold what their code fills (issue 30). */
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

    /** The history tab's search button opens the search page, which shows the server's hot words. */
    @Test
    public void historyTabSearchShowsHotWords() throws Exception {
        LoginHelper.openRecentTab(0);
        ShadowLooper.idleMainLooper();
        Fragment history = MainActivity.getInstance().getMainTabController().getTab(1);
        history.getView().findViewById(R.id.iv_search).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof TsSearchHistoryFragment);
        final View page = FragmentNavigator.getInstance().getTopFragment().getView();
        assertTrue(Wait.until(() -> page.findViewById(R.id.tv_hot_date).isShown()));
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
}
