package cn.zenrevik.player.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwSettingItem;
import localserver.LocalServer;
import localserver.Wait;

/** What the screens show: the views the user sees are laid out with a size. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSizesTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        main = ProgramStartTest.startProgram();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    private static boolean laidOut(Callable<Boolean> condition) throws Exception {
        return Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** A1: after the start the tab's page, the mini player and the tab bar stand on the screen with a size. */
    @Test
    public void mainScreenShowsTabPageMiniPlayerAndTabBar() throws Exception {
        final ViewGroup pager = main.findViewById(R.id.main_pager);
        final View mini = main.findViewById(R.id.playcontrol_panel);
        final View tabs = main.findViewById(R.id.bottom_tab_layout);
        final int screen = main.getWindow().getDecorView().getHeight();
        assertTrue(laidOut(() -> pager.getChildCount() > 0 && pager.getChildAt(0).getHeight() > 0));
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue("page " + i, pager.getChildAt(i).getWidth() > 0 && pager.getChildAt(i).getHeight() > 0);
        }
        int[] at = new int[2];
        tabs.getLocationInWindow(at);
        assertTrue(mini.getHeight() > 0 && tabs.getHeight() > 0);
        assertTrue("the tab bar is on the screen", at[1] + tabs.getHeight() <= screen);
    }

    /** I1: a setting row shows its title, under a title bar of its own height. */
    @Test
    public void settingRowShowsItsTitleUnderTheTitleBar() throws Exception {
        JumperUtils.JumpToSettings();
        assertTrue(laidOut(() -> FragmentNavigator.getInstance().getTopFragment() != null
                && FragmentNavigator.getInstance().getTopFragment().getView().getHeight() > 0));
        View page = FragmentNavigator.getInstance().getTopFragment().getView();
        View bar = page.findViewById(R.id.rl_setting_header);
        KwSettingItem row = page.findViewById(R.id.download_when_play);
        assertTrue("Download while playing".contentEquals(row.getTitle()));
        assertTrue(row.isShown() && row.getHeight() > 0);
        assertTrue(bar.getHeight() > 0 && bar.getHeight() < page.getHeight() / 4);
    }
}
