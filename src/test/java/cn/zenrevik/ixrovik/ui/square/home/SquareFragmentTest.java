/*
 * Tests the community square page against the local stub server. The first page must start with a
 * section list and then hold ten moments in a fixed order, and a load-more request must add a
 * moment from the second page. Items are read through the page's getItems and searched by id with
 * find.
 */
package cn.zenrevik.ixrovik.ui.square.home;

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

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.home.model.HomeSectionList;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import localserver.LocalServer;
import localserver.Wait;

/** The community square: banner and topic sections from the server, then the moments, newest first. */
@RunWith(RobolectricTestRunner.class)
public class SquareFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void showsSectionsThenNewestMoments() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final SquareFragment page = SquareFragment.newInstance(new PsrcInfo("square", "", 0));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // More than two items means the section list and some moments have loaded; the full shape
        // is checked only after.
        assertTrue(Wait.until(() -> page.getItems() != null && page.getItems().size() > 2));

        List<SquareItem> items = page.getItems();
        assertTrue(items.get(0) instanceof HomeSectionList);
        assertEquals(2, ((HomeSectionList) items.get(0)).getSections().size());
        List<Long> moments = new ArrayList<>();
        for (SquareItem item : items) {
            if (item instanceof MomentItem) {
                moments.add(((MomentItem) item).getId());
            }
        }
        assertEquals(10, moments.size());
        // 9105 follows 9101, so the expected order is the order the moments arrive in, not their
        // ids sorted.
        assertEquals(java.util.Arrays.asList(9104L, 9103L, 9102L, 9101L, 9105L), moments.subList(0, 5));
        // find returns null if 9104 is missing, so the next line would then throw a
        // NullPointerException rather than fail an assertion.
        MomentItem withVote = (MomentItem) find(items, 9104);
        assertEquals("Night Reader", withVote.getUser().getNickName());
        assertEquals(2, withVote.getVote().getOptions().size());

        // the list's load-more asks for the second page
        page.onLoadMoreRequested();
        // Waiting for moment 9111 checks that items from the second page joined the list.
        assertTrue(Wait.until(() -> find(page.getItems(), 9111) != null));
    }

    /**
     * Linear scan for the first MomentItem with the given id; other item kinds are skipped and
     * null means none matches.
     */
    private static SquareItem find(List<SquareItem> items, long id) {
        for (SquareItem item : items) {
            if (item instanceof MomentItem && ((MomentItem) item).getId() == id) {
                return item;
            }
        }
        return null;
    }
}
