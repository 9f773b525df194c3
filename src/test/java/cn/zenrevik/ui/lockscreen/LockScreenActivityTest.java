/*
 * Plays a song through PlaybackRig, opens LockScreenActivity, and checks its song text and that
 * its play button pauses playback. setUp and tearDown start and stop the rig around each test, and
 * the control field is the rig's play control.
 */
package cn.zenrevik.ui.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.service.PlayProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private IPlayControl control;

    @Before
    public void setUp() throws Exception {
        control = PlaybackRig.start();
    }

    @After
    public void tearDown() {
        PlaybackRig.stop();
    }

    /** Over the keyguard the song playing is named, and its play button pauses it. */
    @Test
    public void lockScreenShowsTheSongAndPauses() throws Exception {
        // Plays the rig's song 5001 from index 0 of that list.
        control.play(PlaybackRig.songs(5001), 0);
        // Waits for PLAYING before building the screen, so there is a current song for it to show.
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        ActivityController<LockScreenActivity> screen = Robolectric.buildActivity(LockScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = screen.get().findViewById(R.id.song_artist);
        // The text must start with "song 5001"; the full text is the failure message.
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("song 5001"));
        screen.get().findViewById(R.id.play_play).performClick();
        // The click should change the player's status to PAUSE, polled since the change is
        // asynchronous.
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PAUSE));
        // Takes the activity through pause, stop and destroy so it is torn down before tearDown
        // stops the rig.
        screen.pause().stop().destroy();
    }
}
