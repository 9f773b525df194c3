/*
 * Opens pages from the main screen's side menu and checks that their views respond: the sleep
 * timer page (type 3), the sound-effect page (type 6) with its equalizer, and, once signed in, the
 * personal centre opened from the menu header. setUp binds the playback services, starts
 * LocalServer and then the program. tearDown stops TimingManager's timer, then the program, then
 * the server, so a timer started in one test does not carry into the next. clickMenu opens the
 * drawer, fires the click listener for matching items and idles the main looper.
 */
package cn.zenrevik.tingshuweb.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.core.mod.manager.UserManager;
import app.main.ui.timing.TimingManager;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.PreferenceUtils;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.service.remote.kwplayer.core.BaseAudioPlayer;
import cn.zenrevik.tingshuweb.ui.fragment.TsSleepSetFragment;
import cn.zenrevik.tingshuweb.ui.fragment.personal.TsPersonalCenterFragment;
import cn.zenrevik.ui.nowplay.MenuItem;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

/** Pages the side menu opens, whose layouts must hold what their code reads. */
@RunWith(RobolectricTestRunner.class)
public class TsMenuPagesTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The services are bound before startProgram; the equalizer test still waits for
        // ServiceMgr to report that it is connected.
        PlaybackRig.bindServices();
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        main = ProgramStartTest.startProgram();
    }

    @After
    public void tearDown() {
        TimingManager.getInstance().stopTiming();
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    private void clickMenu(int type) {
        main.getMenuDrawer().openMenu();
        RecyclerView list = main.findViewById(R.id.menu_list);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Every item of the given type is clicked, not only the first, because the loop does not
        // break.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((MenuItem) adapter.getData().get(i)).type == type) {
                adapter.getOnItemClickListener().onItemClick(adapter, null, i);
            }
        }
        // A single idle after all the clicks lets the navigation they posted run before the caller
        // reads the top fragment.
        ShadowLooper.idleMainLooper();
    }

    /** The sleep item opens the timer page; its chapter switch starts a timer by chapters. */
    @Test
    public void sleepTimerChapterSwitchStartsTiming() {
        // The same preference value is written before each sleep test opens the page, so each test
        // starts from the same state.
        PreferenceUtils.putString("menu_sleep_first", "0");
        clickMenu(3);
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof TsSleepSetFragment);
        View page = FragmentNavigator.getInstance().getTopFragment().getView();
        page.findViewById(R.id.menu_num_check).performClick();
        // Chapter timing is checked right after the click, with no wait, so the switch must start
        // it synchronously.
        assertTrue(TimingManager.getInstance().isChapterTiming());
    }

    /** The sleep page's last row (10 chapters) scrolls into view, and its tap stops after 10 chapters. */
    @Test
    public void sleepTimerLastRowIsReachableAndSetsTheTimer() throws Exception {
        PreferenceUtils.putString("menu_sleep_first", "0");
        clickMenu(3);
        View last = FragmentNavigator.getInstance().getTopFragment().getView().findViewById(R.id.menu_sets_10);
        // Screen.reachable is polled until it is true, not checked once, before the row is tapped.
        assertTrue(Wait.until(() -> Screen.reachable(last)));
        last.performClick();
        assertTrue(TimingManager.getInstance().isChapterTiming());
        // The row menu_sets_10 must set a chapter count of exactly 10.
        assertEquals(10, TimingManager.getInstance().getChapterCount());
    }

    /** Once the sleep page is left, a timer started later keeps its minutes and no longer reaches the page's dropped view. */
    @Test
    public void sleepTimerPageLeftHearsNoMoreOfTheTimer() {
        PreferenceUtils.putString("menu_sleep_first", "0");
        clickMenu(3);
        TextView tip = FragmentNavigator.getInstance().getTopFragment().getView().findViewById(R.id.menu_sleep_tip);
        // The tip text is read while the page is shown; after navigateBack the test still holds
        // the same TextView object.
        String shown = tip.getText().toString();
        FragmentNavigator.getInstance().navigateBack();
        ShadowLooper.idleMainLooper();
        // The timer starts only after the page is left. The tip keeping its earlier text shows
        // that the page no longer updates that view. getTimeMinutes returning 10 shows that the
        // timer itself still took the value.
        TimingManager.getInstance().startTimeTiming(10);
        assertEquals(shown, tip.getText().toString());
        assertEquals(10, TimingManager.getInstance().getTimeMinutes());
    }

    /** The sound effect item opens the equalizer; the last preset scrolls into view and its tap reaches the player. */
    @Test
    public void equalizerPresetReachesThePlayer() throws Exception {
        // The player service must report connected first, because the preset is checked on
        // BaseAudioPlayer.mEQItem.
        assertTrue(Wait.until(ServiceMgr::isConnected));
        clickMenu(6);
        View page = FragmentNavigator.getInstance().getTopFragment().getView();
        page.findViewById(R.id.audioeffect_equalizer_btn).performClick();
        // The equalizer buttons appear only after the equalizer button is clicked, so the wait
        // polls findViewById until button_eq_clear exists.
        assertTrue(Wait.until(() -> page.findViewById(R.id.button_eq_clear) != null));
        View last = page.findViewById(R.id.button_eq_clear);
        assertTrue(Wait.until(() -> Screen.reachable(last)));
        last.performClick();
        ShadowLooper.idleMainLooper();
        // assertSame checks identity: the player's EQ item must be the same object found at index
        // 9 of the list getAllEQinfo returns, not an equal copy.
        assertSame(UserManager.getAudioEffectMgr().getAllEQinfo().get(9), BaseAudioPlayer.mEQItem);
    }

    /** Signed in, the menu's header opens the personal centre. */
    @Test
    public void headerOpensPersonalCentre() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        // logon_layout is clicked directly in the activity's view tree; the menu is not opened
        // first.
        main.findViewById(R.id.logon_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof TsPersonalCenterFragment);
        assertTrue(FragmentNavigator.getInstance().getTopFragment().getView() != null);
    }
}
