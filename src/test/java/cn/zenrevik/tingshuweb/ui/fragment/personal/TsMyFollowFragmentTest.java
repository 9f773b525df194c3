/*
 * Checks the personal centre's follow and fan lists against LocalServer. The signed-in reader
 * follows users through FollowActions, and each call is checked by the toast it shows. Next a
 * TsMyFollowFragment is built for a list type and a user id, hosted in its own FragmentActivity,
 * and waited on until its items arrive. names() turns those items into user names for comparison.
 * A second test detaches and reattaches a TsFollowTabFragment to check that its adapter is set on
 * the rebuilt RecyclerView.
 */
package cn.zenrevik.tingshuweb.ui.fragment.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.moment.request.FollowActions;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.FollowData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalTabPresenterImpl;
import localserver.LocalServer;
import localserver.Wait;

/** The follow and fan lists of the personal centre, after the signed-in user follows two readers. */
@RunWith(RobolectricTestRunner.class)
public class TsMyFollowFragmentTest {

    /**
     * One PsrcInfo is shared by the follow calls and by every page this instance builds; JUnit
     * makes a new test instance for each method.
     */
    private final PsrcInfo psrc = new PsrcInfo("personal", "", 0);

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        // the next test's server knows no session of this one
        UserManager.getUserInfoMgr().doLogout(0);
        // The session is ended through logout before the server is stopped.
        LocalServer.stop();
    }

    @Test
    public void listsWhoAUserFollowsAndWhoFollowsThem() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        // Wait.toastOf runs the follow and returns the text of the toast it shows; "关注成功" must
        // appear for each of the two users.
        assertEquals("关注成功", Wait.toastOf(() -> FollowActions.followUser(true, 90002, psrc)));
        assertEquals("关注成功", Wait.toastOf(() -> FollowActions.followUser(true, 90003, psrc)));

        // 90001 is the reader's own id (the Mine page shows ID：90001 for this account), so this is
        // the list of users the reader follows.
        List<String> follows = names(open(PersonalTabPresenterImpl.TYPE_FOLLOW, 90001));
        // assertEquals on lists also compares order, so the server's list must give Songbird
        // before Old Fan.
        assertEquals(java.util.Arrays.asList("Songbird", "Old Fan"), follows);
        List<String> fans = names(open(PersonalTabPresenterImpl.TYPE_FAN, 90003));
        // The only fan of 90003 is the reader, shown as Night Reader, the same name the Mine page
        // shows for this account.
        assertEquals(java.util.Arrays.asList("Night Reader"), fans);
    }

    /** A fan tab whose view is dropped and built again (as its pager does) lists the fans in its new view. */
    @Test
    public void rebuiltFanTabListsTheFansAgain() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        // Only 90002 is followed here, so that user's fan tab has at least the reader to list.
        assertEquals("关注成功", Wait.toastOf(() -> FollowActions.followUser(true, 90002, psrc)));
        PersonalIdInfo info = new PersonalIdInfo();
        info.setToUserId(90002);
        final TsFollowTabFragment tab = new TsFollowTabFragment(psrc, TsFollowTabFragment.TYPE_FAN, info);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The items must be loaded before the detach, so the check after the attach is about the
        // rebuilt view receiving a list that was already loaded.
        assertTrue(Wait.until(() -> tab.getItems() != null && !tab.getItems().isEmpty()));
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // The check passes only once an adapter exists and the new RecyclerView holds that same
        // adapter instance.
        assertTrue(Wait.until(() -> tab.adapter != null && tab.recyclerView.getAdapter() == tab.adapter));
    }

    /**
     * Each call builds its own activity, so the two pages in the first test never share a fragment
     * manager.
     */
    private TsMyFollowFragment open(int type, long uid) throws Exception {
        PersonalIdInfo info = new PersonalIdInfo();
        info.setToUserId(uid);
        final TsMyFollowFragment page = new TsMyFollowFragment(psrc, type, info);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The wait polls getItems for null and for emptiness; a list the server returns empty
        // fails here, before any names are compared.
        assertTrue(Wait.until(() -> page.getItems() != null && !page.getItems().isEmpty()));
        return page;
    }

    private static List<String> names(TsMyFollowFragment page) {
        List<String> out = new ArrayList<>();
        for (SquareItem item : page.getItems()) {
            // Each item is cast to FollowData; any other SquareItem in the list throws
            // ClassCastException.
            out.add(((FollowData) item).getUserName());
        }
        return out;
    }
}
