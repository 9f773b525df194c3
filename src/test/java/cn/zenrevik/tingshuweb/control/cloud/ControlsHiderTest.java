/*
 * Robolectric test of the sleep timer. PlaybackRig starts a player, a song plays, and the timer is
 * set for five seconds. Virtual time on the main looper is then advanced, first to check the
 * remaining count, then to confirm that playback pauses and sleep mode returns to -1. tearDown
 * cancels the timer before stopping the rig.
 */
package cn.zenrevik.tingshuweb.control.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.service.PlayProxy;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlsHiderTest {

    private IPlayControl control;

    @Before
    public void setUp() throws Exception {
        control = PlaybackRig.start();
    }

    @After
    public void tearDown() {
        ControlsHider.getInstance().cancel();
        PlaybackRig.stop();
    }

    /** The sleep timer the settings page starts counts down each second and then pauses the song. */
    @Test
    public void sleepTimerPausesPlaybackWhenItRunsOut() throws Exception {
        control.play(PlaybackRig.songs(5001), 0);
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        ControlsHider.getInstance().startSleep(0, 5, false);
        // Two seconds of looper time leave 3 of the 5 seconds, with playback still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, ControlsHider.getInstance().getRemainingTime());
        assertEquals(PlayProxy.Status.PLAYING, control.getStatus());
        // Three more seconds bring the count to zero; the pause is awaited with waitFor rather
        // than read at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PAUSE));
        assertEquals(-1, ControlsHider.getInstance().getSleepMode());
    }
}
