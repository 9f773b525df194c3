package cn.zenrevik.tingshuweb.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.tingshuweb.ui.fragment.TsSettingFrg;
import cn.zenrevik.ui.nowplay.MenuItem;
import localserver.LocalServer;

/** The side menu of the main screen opens the settings page and turns Wi-Fi-only on and off. */
@RunWith(RobolectricTestRunner.class)
public class TsMenuControllerTest {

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

    @Test
    public void settingsItemOpensSettingsAndClosesMenu() {
        main.getMenuDrawer().openMenu();
        RecyclerView list = main.findViewById(R.id.menu_list);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        int settings = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((MenuItem) adapter.getData().get(i)).type == 8) {
                settings = i;
            }
        }
        adapter.getOnItemClickListener().onItemClick(adapter, null, settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof TsSettingFrg);
        assertTrue(FragmentNavigator.getInstance().getTopFragment().getView() != null);
        assertFalse(main.getMenuDrawer().isMenuVisible());
    }

    /** Taps on the Wi-Fi-only row turn the setting on and off again, and its switch follows. */
    @Test
    public void wifiOnlyRowTurnsTheSettingOnAndOff() {
        main.getMenuDrawer().openMenu();
        RecyclerView list = main.findViewById(R.id.menu_list);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        int wifi = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((MenuItem) adapter.getData().get(i)).type == 4) {
                wifi = i;
            }
        }
        MenuItem row = (MenuItem) adapter.getData().get(wifi);
        boolean wifiOnly = NetworkStateUtil.isWifiOnly();
        adapter.getOnItemClickListener().onItemClick(adapter, null, wifi);
        assertEquals(!wifiOnly, NetworkStateUtil.isWifiOnly());
        assertEquals(!wifiOnly, row.switchState);
        adapter.getOnItemClickListener().onItemClick(adapter, null, wifi);
        assertEquals(wifiOnly, NetworkStateUtil.isWifiOnly());
        assertEquals(wifiOnly, row.switchState);
    }
}
