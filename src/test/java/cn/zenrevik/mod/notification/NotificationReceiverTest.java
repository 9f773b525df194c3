/*
 * Checks that broadcasts with NotificationReceiver's actions control playback:
 * RECEIVER_PLAY_PLAYING toggles between playing and paused, and RECEIVER_PLAY_NEXT moves to the
 * next song. PlaybackRig starts the player before each test and stops it after; every broadcast is
 * followed by a wait for the expected status, since the player reacts asynchronously.
 */
package cn.zenrevik.mod.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.service.PlayProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    /**
     * The play control returned by PlaybackRig.start, used for commands and status checks.
     */
    private IPlayControl control;

    @Before
    public void setUp() throws Exception {
        control = PlaybackRig.start();
    }

    @After
    public void tearDown() {
        PlaybackRig.stop();
    }

    /** The notification's buttons reach LocalService's receiver: play/pause toggles, next skips. */
    @Test
    public void notificationButtonsPauseResumeAndSkip() throws Exception {
        // Two songs by rid, starting at index 0, so 5001 plays first and a skip must reach 5002.
        control.play(PlaybackRig.songs(5001, 5002), 0);
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(NotificationReceiver.RECEIVER_PLAY_PLAYING));
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PAUSE));
        // The same action a second time resumes, showing it toggles rather than only pausing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(NotificationReceiver.RECEIVER_PLAY_PLAYING));
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        // PLAYING alone does not show a skip happened, hence the rid check that follows.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(NotificationReceiver.RECEIVER_PLAY_NEXT));
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        assertEquals(5002, control.getNowPlayingMusic().rid);
    }
}
