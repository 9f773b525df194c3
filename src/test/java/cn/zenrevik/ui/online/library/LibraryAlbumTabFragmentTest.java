/*
 * Opens the album page through the program's own jump call against a local stub server, then
 * checks its track list, its layout and its back button under Robolectric. The test leans on two
 * helpers from LibraryMainFragmentTest. open builds MainActivity, runs the jump, idles the main
 * looper and asserts the class of the top fragment. awaitShown polls until some list under a view
 * holds an item with a given name. The test then waits for the list to be laid out and compares
 * window positions. Finally it taps back and checks that the album page has left the top.
 */
package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.awaitShown;
import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.open;

/** The album page opened as the program opens it lists the album's tracks under its back button. */
@RunWith(RobolectricTestRunner.class)
public class LibraryAlbumTabFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Every test in these files starts the stub server over the same data directory before it
        // runs and stops it afterwards.
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void albumPageListsItsTracks() throws Exception {
        // The jump names album id "3001". open fails at once if the jump does not leave a
        // LibraryAlbumTabFragment on top.
        Fragment top = open(() -> JumperUtils.JumpToQukuAlbum("3001", "River Towns", false, "test"),
                LibraryAlbumTabFragment.class);
        // The data must have loaded before the layout checks, or the list could still be empty and
        // zero high.
        assertTrue(awaitShown(top.getView(), "Morning on the Canal"));
        // the track rows stand in a list with a height, below the back button on top (the header took all the height)
        final View list = top.getView().findViewById(R.id.online_content_listview_v3);
        // Each poll idles the main looper so pending layout passes run. A nonzero height shows the
        // header left room for the list, and the text check shows a track row was actually drawn.
        assertTrue(Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return list.getHeight() > 0 && Screen.texts(list).contains("Morning on the Canal");
        }));
        View back = ((KwTitleBar) top.getView().findViewById(R.id.title)).getLeftIcoBtn();
        // getLocationInWindow fills {x, y}, so index 1 is the top edge in window coordinates.
        int[] backAt = new int[2], listAt = new int[2];
        back.getLocationInWindow(backAt);
        list.getLocationInWindow(listAt);
        // Example: a back button at y = 40 with a height of 48 ends at 88, so the list must start
        // at 88 or lower.
        assertTrue(back.isShown() && back.getHeight() > 0 && backAt[1] + back.getHeight() <= listAt[1]);
        // The list's top must fall inside the root view, not be pushed below the screen.
        assertTrue(listAt[1] < list.getRootView().getHeight());
        back.performClick();
        // Idling runs the fragment transaction that the back tap posted, before the top is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FragmentControl.getInstance().getTopFragment() instanceof LibraryAlbumTabFragment);
    }
}
