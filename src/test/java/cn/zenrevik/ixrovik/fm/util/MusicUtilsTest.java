/*
 * Exercises MusicUtils against a real MediaPlaybackService set up by Robolectric. setUp registers
 * the service's binder for bindService, so bindToService connects to that service, and it gives
 * every media source a 48000 ms duration with no preparation delay. Each test waits for
 * MusicUtils.sService to be set, loads a ChannelFile that points at the stub server, and polls
 * isPlaying after each play and pause.
 */
package cn.zenrevik.ixrovik.fm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;

import java.io.File;

import localserver.LocalServer;
import localserver.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicUtilsTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlaybackService.class),
                Robolectric.setupService(MediaPlaybackService.class).onBind(null));
        // ShadowMediaPlayer needs media info for every data source it is given. This provider
        // answers for any source, so the stream URL needs no separate registration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(48000, 0));
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The old radio service, bound by MusicUtils, plays a stream, reports its channel and pauses. */
    @Test
    public void boundRadioServicePlaysAndPausesAStream() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(MusicUtils.bindToService(activity));
        assertTrue(Wait.until(() -> MusicUtils.sService != null));
        MusicUtils.setDataSource(new ChannelFile(7, LocalServer.baseUrl() + "/audio/5001.wav"));
        MusicUtils.play();
        assertTrue(Wait.until(MusicUtils::isPlaying));
        // The channel id reported is the one the ChannelFile was built with, 7.
        assertEquals(7, MusicUtils.getCurrentChannelId());
        MusicUtils.pause();
        assertTrue(Wait.until(() -> !MusicUtils.isPlaying()));
        // a channel without an address is refused: nothing plays
        MusicUtils.setDataSource(new ChannelFile(8, ""));
        MusicUtils.play();
        // assertFalse relies on the wait returning false once its time runs out with nothing
        // playing.
        assertFalse(Wait.until(MusicUtils::isPlaying));
    }

    /** A paused stream plays again on the next play (the player refuses calls out of state, as a device does). */
    @Test
    public void pausedStreamPlaysAgain() throws Exception {
        // The listener applies only while it is set. A player created while the service is being
        // set up gets ASSERT, under which Robolectric throws on calls made in the wrong player
        // state. Clearing the listener afterwards leaves players created later at the default
        // behaviour.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        Application app = RuntimeEnvironment.getApplication();
        // This registration replaces the one from setUp, so the service bound below is the one set
        // up while the listener was active.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlaybackService.class),
                Robolectric.setupService(MediaPlaybackService.class).onBind(null));
        ShadowMediaPlayer.setCreateListener(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(MusicUtils.bindToService(activity));
        assertTrue(Wait.until(() -> MusicUtils.sService != null));
        MusicUtils.setDataSource(new ChannelFile(7, LocalServer.baseUrl() + "/audio/5001.wav"));
        MusicUtils.play();
        assertTrue(Wait.until(MusicUtils::isPlaying));
        // Pausing and then playing again exercises resume from the paused state; any player call
        // made out of state would throw and fail the test.
        MusicUtils.pause();
        assertTrue(Wait.until(() -> !MusicUtils.isPlaying()));
        MusicUtils.play();
        assertTrue(Wait.until(MusicUtils::isPlaying));
    }
}
