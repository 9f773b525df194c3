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

    /** Opens the side menu; its list's adapter. */
    private BaseQuickAdapter openMenu() {
        main.getMenuDrawer().openMenu();
        RecyclerView list = main.findViewById(R.id.menu_list);
        return (BaseQuickAdapter) list.getAdapter();
    }

    /** The position of the menu's row of the type, or -1. */
    private static int rowOf(BaseQuickAdapter adapter, int type) {
        int row = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((MenuItem) adapter.getData().get(i)).type == type) {
                row = i;
            }
        }
        return row;
    }

    @Test
    public void settingsItemOpensSettingsAndClosesMenu() {
        BaseQuickAdapter adapter = openMenu();
        adapter.getOnItemClickListener().onItemClick(adapter, null, rowOf(adapter, 8));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof TsSettingFrg);
        assertTrue(FragmentNavigator.getInstance().getTopFragment().getView() != null);
        assertFalse(main.getMenuDrawer().isMenuVisible());
    }

    /** Taps on the Wi-Fi-only row turn the setting on and off again, and its switch follows. */
    @Test
    public void wifiOnlyRowTurnsTheSettingOnAndOff() {
        BaseQuickAdapter adapter = openMenu();
        int wifi = rowOf(adapter, 4);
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
