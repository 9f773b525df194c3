/*
 * Robolectric test of the burn-in finish page. Before each test, PlaybackRig.start supplies the
 * play control kept in the field, Wait.onWifi is called and the main activity is set up, and
 * PlaybackRig.stop ends each test. The test signs in, then open() builds a BurnInfo, shows the
 * page through the fragment navigator and hands back its view. The test then checks the brand
 * text, polls the song list while running the looper's clock, checks the performance text, clicks
 * play-all and waits until the control reports PLAYING.
 */
package cn.zenrevik.ui.burn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.burn.bean.BurnStatus;

import java.time.Duration;

import localserver.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BurnFinishFragmentTest {

    /**
     * Set in setUp and read by the test to wait for playback and to get the song now playing.
     */
    private IPlayControl control;

    @Before
    public void setUp() throws Exception {
        control = PlaybackRig.start();
        Wait.onWifi();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        PlaybackRig.stop();
    }

    /**
     * Fills only the BurnInfo fields shown, builds the page with getInstance and idles the main
     * looper so that the fragment is attached and getView is not null when it is returned.
     */
    private static View open() {
        BurnStatus.BurnInfo info = new BurnStatus.BurnInfo();
        info.id = 12;
        info.userBrandName = "FIIL";
        info.userBrandModuleName = "Diva";
        info.performanceNum = 80;
        info.worthNum = 60;
        info.burnPlan.type = 1;
        BurnFinishFragment page = BurnFinishFragment.getInstance(info);
        FragmentNavigator.getInstance().showFragment(page);
        shadowOf(Looper.getMainLooper()).idle();
        return page.getView();
    }

    /** The finish page shows the result, lists the burn-in songs and plays them all. */
    @Test
    public void finishPageShowsResultAndPlaysItsSongs() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        final View view = open();
        // The brand name and the module name are joined with one space, so "FIIL" and "Diva" give
        // "FIIL Diva".
        assertEquals("FIIL Diva", ((TextView) view.findViewById(R.id.tv_brand_moudle)).getText().toString());
        final ListView list = view.findViewById(R.id.listview);
        // the page animates its results: the main looper's clock is run too
        assertTrue(Wait.until(() -> {
            // Each poll moves the paused looper's clock on by 100 ms, because otherwise the
            // animated results would never advance.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The adapter may still be null on early polls, and it must end up holding exactly 6
            // songs.
            return list.getAdapter() != null && list.getAdapter().getCount() == 6;
        }));
        // performanceNum 80, which open() sets, is shown as "80%".
        assertEquals("80%", ((TextView) view.findViewById(R.id.tv_performance)).getText().toString());
        view.findViewById(R.id.tv_playall).performClick();
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        // Play-all is expected to start on the song with rid 5005.
        assertEquals(5005, control.getNowPlayingMusic().rid);
    }
}
