/*
 * Plays song 5003 through the IPlayControl that PlaybackRig starts before each test, then stops it
 * and waits for STOP. LocalServer is then shut down and the song is played again. The test expects
 * PLAYING and rid 5003 the second time. tearDown stops the rig after each test.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.service.PlayProxy;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayMusicStrategyTest {

    private IPlayControl control;

    @Before
    public void setUp() throws Exception {
        control = PlaybackRig.start();
    }

    @After
    public void tearDown() {
        PlaybackRig.stop();
    }

    /** A song fetched for playing is kept in the play cache: played again, it needs no server. */
    @Test
    public void playedSongReplaysFromTheCacheWithoutTheServer() throws Exception {
        control.play(PlaybackRig.songs(5003), 0);
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        control.stop();
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.STOP));
        // From here there is no server to fetch from, so a second PLAYING status can only come
        // from what the first play kept.
        LocalServer.stop();
        control.play(PlaybackRig.songs(5003), 0);
        assertTrue("status " + control.getStatus(), PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        assertEquals(5003, control.getNowPlayingMusic().rid);
    }
}
