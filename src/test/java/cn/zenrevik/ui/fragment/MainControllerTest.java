package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.tingshuweb.ui.fragment.HistoryFragment;
import cn.zenrevik.ui.common.NoScrollViewPager;
import cn.zenrevik.ui.listenmusic.ListenMusicMainFragment;
import cn.zenrevik.ui.settings.AboutFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.widget.bottomTabLayout.BottomTabLayout;
import localserver.LocalServer;

/** The main screen's shell: bottom tabs, mini player bar and pages stacked above the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainControllerTest {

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

    /** A click on the history tab turns the pager to the history page. */
    @Test
    public void tabClickSwitchesPage() {
        BottomTabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        tabs.getTabByIndex(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NoScrollViewPager pager = main.findViewById(R.id.main_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, main.getMainController().getCurrentTabIndex());
        assertTrue(main.getMainController().getCurrentTab() instanceof HistoryFragment);
    }

    /** A page opened on top hides the tabs for the mini player; back returns to the tabs. */
    @Test
    public void pageAboveTabsShowsMiniPlayerAndBackReturns() {
        JumperUtils.JumpToAbout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof AboutFragment);
        assertFalse(FragmentNavigator.getInstance().isMainLayerShown());
        assertFalse(main.findViewById(R.id.bottom_tab_layout).isShown());
        assertTrue(main.findViewById(R.id.playcontrol_panel).isShown());

        FragmentNavigator.getInstance().back();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentNavigator.getInstance().isMainLayerShown());
        assertTrue(main.findViewById(R.id.bottom_tab_layout).isShown());
    }

    /** With nothing to play, the mini player's play page does not open and says why. */
    @Test
    public void playingPageNeedsContent() {
        MiniPlayController.openPlayingFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentNavigator.getInstance().isMainLayerShown());
        assertEquals("快去选择你想听的内容吧", ShadowToast.getTextOfLatestToast());
    }

    /** The listen button opens identify; its button shows a text its click acts on. */
    @Test
    public void listenButtonOpensIdentifyWithActingButton() {
        main.findViewById(R.id.tab_listen_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof ListenMusicMainFragment);
        TextView button = FragmentNavigator.getInstance().getTopFragment().getView().findViewById(R.id.listen_music_entry_btn);
        assertEquals("开始识别", button.getText().toString());
        assertTrue(button.performClick());
    }
}
