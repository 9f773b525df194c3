/*
 * Checks that an audio-becoming-noisy broadcast pauses playback. The test starts a song through
 * the rig's play control, then hands the broadcast straight to a new receiver instance.
 */
package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;

import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.service.PlayProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadsetControlReceiverTest {

    private IPlayControl control;

    @Before
    public void setUp() throws Exception {
        control = PlaybackRig.start();
    }

    @After
    public void tearDown() {
        PlaybackRig.stop();
    }

    /** Pulling the headset out (audio becoming noisy) pauses the song playing. */
    @Test
    public void unplugPausesPlayback() throws Exception {
        control.play(PlaybackRig.songs(5001), 0);
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        // Sets the static plugged flag before the broadcast, so the receiver sees a headset that
        // was plugged in when the intent arrives.
        DisplayUtils.headsetPlugged = true;
        // Calls onReceive directly with the application context, so no broadcast registration is
        // involved.
        new HeadsetControlReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // The status is put in the failure message so a timeout shows the state playback stopped
        // in.
        assertTrue("status " + control.getStatus(), PlaybackRig.waitFor(control, PlayProxy.Status.PAUSE));
    }
}
