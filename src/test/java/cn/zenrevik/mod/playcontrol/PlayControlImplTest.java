/*
 * Drives playback against the local server's songs. Most checks go through the play control, whose
 * status waitFor polls while advancing the main looper in 100 ms steps. One test talks to the
 * player singleton directly, to time a pause before the song is ready. Another plays a user list,
 * then removes the playing song through the list manager.
 */
package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.kwplayer.PlayManager;

import localserver.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayControlImplTest {

    private IPlayControl control;

    @Before
    public void setUp() throws Exception {
        control = PlaybackRig.start();
    }

    @After
    public void tearDown() {
        PlaybackRig.stop();
    }

    @Test
    public void songFromServerPlaysPausesResumesAndSkips() throws Exception {
        // play returns true when it accepts the list; the song starts asynchronously, so the test
        // then waits for PLAYING.
        assertTrue(control.play(PlaybackRig.songs(5001, 5002), 0));
        assertTrue("status " + control.getStatus(), PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        assertEquals(5001, control.getNowPlayingMusic().rid);
        control.pause("test");
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PAUSE));
        assertTrue(control.continuePlay());
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        assertTrue(control.playNext());
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        // After playNext from the first of two songs, the second song, 5002, must be the one
        // playing.
        assertEquals(5002, control.getNowPlayingMusic().rid);
    }

    /** A pause while the song still downloads holds when the song is ready; it plays on resume. */
    @Test
    public void pauseWhileTheSongDownloadsHoldsUntilResume() throws Exception {
        // Works on the player singleton directly instead of the play control, so pause can come
        // immediately after play.
        final PlayManager player = PlayManager.getInstance();
        Music song = PlaybackRig.songs(5001).get(0);
        player.play(song, false, 0, false);
        // Pauses while the song is still being fetched and prepared.
        player.pause();
        assertTrue(Wait.until(() -> {
            // Reads duration and status under the player's lock so both values come from the same
            // moment.
            synchronized (player) {
                // A duration above zero with a status other than BUFFERING means the song is
                // ready. The pause must still hold at that point.
                return player.getDuration() > 0 && player.getStatus() != PlayProxy.Status.BUFFERING;
            }
        }));
        assertEquals(PlayProxy.Status.PAUSE, player.getStatus());
        player.resume();
        // resume changes the status at once, so the test asserts without waiting.
        assertEquals(PlayProxy.Status.PLAYING, player.getStatus());
    }

    @Test
    public void deletingThePlayingSongFromItsListPlaysTheNextOne() throws Exception {
        IListMgr lists = UserManager.getListMgr();
        // insertList returns the list's name, and every later list-manager call uses that name.
        String name = lists.insertList(ListType.LIST_USER_CREATE, "delete test");
        lists.insertMusic(name, PlaybackRig.songs(5001, 5002).toList());
        assertTrue(control.play(lists.getList(name), 0));
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        assertEquals(5001, control.getNowPlayingMusic().rid);
        // Deletes the current song, 5001, from the list being played. The wait then expects 5002
        // to be playing.
        lists.deleteMusic(name, control.getNowPlayingMusic());
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING)
                && control.getNowPlayingMusic().rid == 5002);
    }
}
