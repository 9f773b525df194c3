/*
 * Opens the song-list page for list "6001" through JumperUtils.JumpToQukuSongList, doing the steps
 * of LibraryMainFragmentTest.open by hand. It builds MainActivity, idles, jumps, idles and checks
 * the top fragment's class. It then waits for "Willow Song". awaitItem polls lists, a recursive
 * search that matches only rows that are BaseQukuItem themselves, not items nested inside
 * sections.
 */
package cn.zenrevik.ui.online.songlist.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

/** The song-list page opened as the program opens it, listing the list's songs from the server. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySongListTabFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Idles the main looper until a list under root holds an item named name (up to 15 s). */
    public static boolean awaitItem(View root, String name) throws Exception {
        return Wait.until(() -> lists(root, name));
    }

    /**
     * An AdapterView is checked row by row and then, being a ViewGroup, its children are searched
     * as well. Anything that is neither yields false.
     */
    private static boolean lists(View v, String name) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                if (a.getItem(i) instanceof BaseQukuItem && name.equals(((BaseQukuItem) a.getItem(i)).getName())) {
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (lists(((ViewGroup) v).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void songListPageListsItsSongs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling before the jump lets the activity's startup work posted to the main looper run
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        JumperUtils.JumpToQukuSongList("6001", "Slow Mornings", "test", 90001);
        // A second idle runs the fragment transaction the jump posted.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = FragmentControl.getInstance().getTopFragment();
        // The message names the fragment actually on top, or "null", when the check fails.
        assertTrue(String.valueOf(top), top instanceof LibrarySongListTabFragment);
        assertTrue(awaitItem(top.getView(), "Willow Song"));
    }
}
