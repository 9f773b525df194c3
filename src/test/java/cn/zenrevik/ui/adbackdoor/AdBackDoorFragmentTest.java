/*
 * Robolectric test of the ad test screen. Before each test LocalServer is started on the stub data
 * folder and LocalServer.pointHosts is called, and after each test the server is stopped. The test
 * sets up the main activity, jumps to the ad screen, checks that the navigator's top fragment is
 * an AdBackDoorFragment, and then waits for the empty-list toast.
 */
package cn.zenrevik.ui.adbackdoor;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class AdBackDoorFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The ad test screen opens from the debug feedback page; with no ad to list it says so. */
    @Test
    public void adTestScreenSaysNoDataWhenNoAdComes() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drains the main looper so that work queued while the activity was set up runs before the
        // jump, and the second idle does the same for what the jump queues.
        ShadowLooper.idleMainLooper();
        JumperUtils.JumpToAdBackDoorFragment();
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof AdBackDoorFragment);
        // The toast appears only after the screen's request is answered, so it is polled with
        // Wait.until and not read at once.
        assertTrue(Wait.until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast())));
    }
}
