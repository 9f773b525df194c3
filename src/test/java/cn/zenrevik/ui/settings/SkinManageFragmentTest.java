/*
 * Before the program starts, places an empty "ocean.skin" file in the skin folder under
 * AppPathProvider's HOME path and has the skin manager load network skins, so the skin page has
 * one downloaded pack to list. The test finds SkinManageFragment among the theme page's child
 * fragments and taps the only grid item. It waits for that pack to become the current skin, then
 * deletes it and expects the default skin back and an empty grid.
 */
package cn.zenrevik.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.kuwo.skin.loader.SkinLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.startheme.view.ChangeThemeFragment;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

/** The skin page lists the downloaded skin packs and applies the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class SkinManageFragmentTest {

    @Before
    public void setUp() throws Exception {
        File skins = new File(AppPathProvider.getPath(AppPathProvider.HOME), "skin");
        // Passes whether the folder already existed or was just made.
        assertTrue(skins.isDirectory() || skins.mkdirs());
        // createNewFile returns false for a file that already exists, so a leftover pack fails
        // setUp here.
        assertTrue(new File(skins, "ocean.skin").createNewFile());
        // Runs before startProgram so the skin manager already knows the pack when the skin page
        // opens.
        AppCoreManager.getSkinManager().loadNetSkin();
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        ProgramStartTest.startProgram();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    @Test
    public void downloadedSkinIsListedAndApplied() throws Exception {
        JumperUtils.JumpToChangeSkinSetting();
        ShadowLooper.idleMainLooper();
        ChangeThemeFragment themes = (ChangeThemeFragment) FragmentNavigator.getInstance().getTopFragment();
        // Holds the last SkinManageFragment found among the children; if there is none it stays
        // null and the test fails at getView.
        SkinManageFragment mine = null;
        for (Fragment f : themes.getChildFragmentManager().getFragments()) {
            if (f instanceof SkinManageFragment) {
                mine = (SkinManageFragment) f;
            }
        }
        View page = mine.getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.skin_manager_layout).getVisibility());
        GridView grid = page.findViewById(R.id.ManageSkinGridView);
        assertEquals(1, grid.getAdapter().getCount());
        // Calls the grid's item listener for position 0 with no row view and id 0.
        grid.performItemClick(null, 0, 0);
        // Applying the pack is asynchronous, so the current skin id is polled until it is
        // SKIN_PACK_FIRST_ID.
        assertTrue(Wait.until(() -> SkinLoader.getInstance().getSkinId() == SkinLoader.SKIN_PACK_FIRST_ID));

        // The skin id falls back to SKIN_DEFAULT as soon as the call returns, while the grid's
        // emptying is polled.
        AppCoreManager.getSkinManager().deleteSkin(2);
        assertEquals("deleting the skin in use restores the default", SkinLoader.SKIN_DEFAULT, SkinLoader.getInstance().getSkinId());
        assertTrue(Wait.until(() -> grid.getAdapter().getCount() == 0));
    }
}
