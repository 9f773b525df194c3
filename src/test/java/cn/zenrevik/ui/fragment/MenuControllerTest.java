/*
 * Checks the side menu grid that MenuController builds: one cell toggles the wifi-only audition
 * flag in config, and the settings entry opens the settings page. setUp starts only the stub
 * server, and the test itself starts the program before building the menu.
 */
package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.settings.SettingsFragment;
import localserver.LocalServer;

/** The music app's side menu grid and its footer. */
@RunWith(RobolectricTestRunner.class)
public class MenuControllerTest {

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
    public void wifiOnlyCellTogglesAndSettingsOpen() {
        // The program must be running first, so the grid view inside the main activity exists when
        // init fills it.
        MainActivity main = ProgramStartTest.startProgram();
        new MenuController().init();
        ViewGroup grid = main.findViewById(R.id.layout_menus);
        assertTrue(grid.getChildCount() > 0);
        // The current value is read rather than assumed, so the test works whatever the config
        // starts with.
        boolean wifiOnly = ConfigStore.getBoolValue("", "audition_use_only_wifi_enable", false);
        // The cell with view id 15 is the one whose click flips this flag.
        grid.findViewById(15).performClick();
        // The fallback passed is the old value, so a key that was never written fails this check.
        assertEquals(!wifiOnly, ConfigStore.getBoolValue("", "audition_use_only_wifi_enable", wifiOnly));
        // A second click flips it back, leaving config as the test found it.
        grid.findViewById(15).performClick();
        assertEquals(wifiOnly, ConfigStore.getBoolValue("", "audition_use_only_wifi_enable", !wifiOnly));

        main.findViewById(R.id.setting_layout).performClick();
        // Runs the posted transaction so the settings page is on top before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof SettingsFragment);
    }
}
