/*
 * Robolectric test of the children's video screens, with LocalServer started on the stub data
 * folder before each test and stopped after it. The first test jumps to the video list the way
 * JumperUtils does, waits for its adapter and checks the count and the first title. The second
 * test stacks a single-video page over the list, sends two back key presses before the looper
 * runs, and checks that the same list fragment instance is on top again.
 */
package cn.zenrevik.ui.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.child.bean.BabyMovie;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

/** The children's video page opened as the program opens it lists the videos of the server. */
@RunWith(RobolectricTestRunner.class)
public class ChildVideoFragmentTest {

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
    public void videoPageListsTheChildrensVideos() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        JumperUtils.jumpChildVideoFragment();
        // Runs the fragment transaction the jump queued, so FragmentControl reports the new page.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = FragmentControl.getInstance().getTopFragment();
        // The top fragment's text is the failure message, which shows what is on top instead.
        assertTrue(String.valueOf(top), top instanceof ChildVideoFragment);
        ListView list = top.getView().findViewById(R.id.lv_child_video_list);
        // The adapter is set only once the server's answer arrives, so it is polled until it is
        // not null.
        assertTrue(Wait.until(() -> list.getAdapter() != null));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Folding paper boats", ((BabyMovie) list.getAdapter().getItem(0)).getTitle());
    }

    /** Two quick back presses on a single video close the video and leave the list open. */
    @Test
    public void twoBackPressesOnAVideoCloseOnlyTheVideo() throws Exception {
        // The activity is kept because back presses are sent straight to its onKeyDown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JumperUtils.jumpChildVideoFragment();
        shadowOf(Looper.getMainLooper()).idle();
        // The list page is remembered so that the same instance can be checked for at the end.
        Fragment list = FragmentControl.getInstance().getTopFragment();
        // An empty movie list is enough for the single-video page to be pushed.
        JumperUtils.jumpChildSingleFragment(new ArrayList<BabyMovie>());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = FragmentControl.getInstance().getTopFragment();
        assertTrue(String.valueOf(top), top instanceof ChildSingleVideoFragment);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Both presses are sent back to back with no idle between them, as a quick double press,
        // and the same KeyEvent object serves for both.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Moves the clock on by 500 ms so that delayed work after the presses also runs before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // assertSame requires the very same fragment object, not just one of the same class.
        assertSame(list, FragmentControl.getInstance().getTopFragment());
    }
}
