/*
 * Tests that the Weex bridge's "anchor" navigation, given an id, leads to a personal moment page
 * listing that anchor's moments. The whole program is started in the test and stopped in tearDown
 * before the server. The test polls the fragment stack until the page's first child fragment holds
 * moments, then compares their ids.
 */
package cn.zenrevik.ixrovik.ui.square.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import app.image.WxIxrovikBridge;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.ui.fragment.FragmentControl;
import localserver.LocalServer;
import localserver.Wait;

/** The Weex "anchor" jump opens that anchor's page, which lists the anchor's own moments. */
@RunWith(RobolectricTestRunner.class)
public class PersonalMomentFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    @Test
    public void anchorJumpListsThatAnchorsMoments() throws Exception {
        ProgramStartTest.startProgram();
        // The id goes in as a string inside the JSON; the second argument is null.
        WxIxrovikBridge.navigateByType(new JSONObject().put("type", "anchor").put("id", "90003"), null);
        // A TreeSet compares the ids regardless of order and collapses duplicates.
        final TreeSet<Long> moments = new TreeSet<>();
        assertTrue(Wait.until(() -> {
            Fragment top = FragmentControl.getInstance().getTopFragment();
            // Before the page is on top and has added its child fragment, there is no child to
            // read, so the poll returns false.
            if (!(top instanceof PersonalMomentFragment) || top.getChildFragmentManager().getFragments().isEmpty()) {
                return false;
            }
            List<SquareItem> items = ((MomentFragment) top.getChildFragmentManager().getFragments().get(0)).getItems();
            // Cleared on each poll so the set holds only the latest item list; a null list counts
            // as empty.
            moments.clear();
            for (SquareItem item : items == null ? new ArrayList<SquareItem>() : items) {
                if (item instanceof MomentItem) {
                    moments.add(((MomentItem) item).getId());
                }
            }
            return !moments.isEmpty();
        }));
        // Exactly these five ids, so the list holds these moments and no others.
        assertEquals(new TreeSet<>(Arrays.asList(9102L, 9103L, 9106L, 9109L, 9111L)), moments);
    }
}
