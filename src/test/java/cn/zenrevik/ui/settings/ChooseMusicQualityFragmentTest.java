/*
 * Opens the quality settings page on a running program, taps its rows, and reads the stored play
 * quality back through QualityUtils. setUp aims the hosts at the stub server and starts the
 * program before each test, so each test opens its own page through openPage.
 */
package cn.zenrevik.ui.settings;

import static org.junit.Assert.assertEquals;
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

import cn.zenrevik.base.bean.vipnew.QualityUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;

/** The quality page stores the play quality the player then uses; the login gate holds. */
@RunWith(RobolectricTestRunner.class)
public class ChooseMusicQualityFragmentTest {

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
     * Jumps to the page, idles the main looper so the fragment transaction commits, and returns
     * the top fragment's view.
     */
    private static View openPage() {
        JumperUtils.JumpToChooseMusicQuality();
        shadowOf(Looper.getMainLooper()).idle();
        return FragmentNavigator.getInstance().getTopFragment().getView();
    }

    /** A tap lands on the setting row's first child, the row that fills it. */
    private static void tap(View item) {
        ((ViewGroup) item).getChildAt(0).performClick();
    }

    @Test
    public void tapStoresPlayQuality() {
        tap(openPage().findViewById(R.id.listen_high_quality));
        // The quality is read right after the click with no looper idle, so the tap stores it
        // synchronously.
        assertEquals(DownloadProxy.Quality.Q_HIGH, QualityUtils.getCurrentQuality());
    }

    @Test
    public void loggedOutCannotPickPerfectWhenServerAsksLogin() {
        // Turns on the "appconfig" flag key_open_login_quality before the page opens, with no user
        // signed in.
        ConfigStore.setBoolean("appconfig", "key_open_login_quality", true, false);
        tap(openPage().findViewById(R.id.listen_perfect_quality));
        shadowOf(Looper.getMainLooper()).idle();
        // Q_AUTO is still the stored quality, so the refused tap left the start value unchanged.
        assertEquals(DownloadProxy.Quality.Q_AUTO, QualityUtils.getCurrentQuality());
    }
}
