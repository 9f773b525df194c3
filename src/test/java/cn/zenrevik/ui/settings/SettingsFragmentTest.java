/*
 * Starts the program, opens the music settings page and taps KwSettingItem switches, comparing
 * each item's checked state with the value ConfigStore holds. One test flips the artist-picture
 * and lock-screen switches. The other checks that the speed-download switch stays off for a user
 * who is not a VIP and that a dialog appears instead.
 */
package cn.zenrevik.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwSettingItem;
import localserver.LocalServer;

/** The music settings page keeps its switches, and speed-download stays a VIP's. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * The settings page's view, set in setUp after the page is confirmed on top.
     */
    private View page;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        ProgramStartTest.startProgram();
        JumperUtils.JumpToSettings();
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof SettingsFragment);
        page = FragmentNavigator.getInstance().getTopFragment().getView();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /**
     * Clicks the item's first child, idles the main looper so posted work runs, and returns the
     * item so its new state can be read.
     */
    private KwSettingItem tap(int id) {
        KwSettingItem item = page.findViewById(id);
        ((ViewGroup) item.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        return item;
    }

    @Test
    public void artistPictureSwitchIsStoredAndShowsItsMobileDataOption() {
        // The state is read before the tap, so the test holds whatever the stored starting value
        // is.
        boolean was = ((KwSettingItem) page.findViewById(R.id.artist_big_pic)).getCheckedStatus();
        assertEquals(!was, tap(R.id.artist_big_pic).getCheckedStatus());
        // The default passed is the old value, so an unwritten key gives the old value back and
        // fails; only a stored flip passes.
        assertEquals(!was, ConfigStore.getBoolValue("", "artist_big_picture_enable", was));
        // The mobile-data option row follows the switch: starting off, the tap turns it on and the
        // row becomes VISIBLE.
        assertEquals(was ? View.GONE : View.VISIBLE, page.findViewById(R.id.auto_get_artist_big_pic).getVisibility());
        boolean lock = tap(R.id.lockscreen).getCheckedStatus();
        // The default !lock makes an unwritten key fail the same way.
        assertEquals(lock, ConfigStore.getBoolValue("", "lock_screen", !lock));
    }

    @Test
    public void speedDownloadOffersVipInsteadOfTurningOn() {
        tap(R.id.vip_accdown);
        // The stored VipAccdownOpen flag stays false after the tap.
        assertFalse(ConfigStore.getBoolValue("", "VipAccdownOpen", false));
        // This checks only that some dialog was created; the message names the one expected.
        assertNotNull("the open-VIP dialog", ShadowDialog.getLatestDialog());
    }
}
