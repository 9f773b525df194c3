/*
 * Sends widget intents straight into WidgetReceiver.onReceive and checks the player through
 * PlaybackRig. setUp starts the rig and tearDown stops it, so each test has its own playback. One
 * test plays a two-song list and taps pause, play, next and mode. The other checks that the
 * init-finished broadcast, with no tap waiting, starts no list.
 */
package cn.zenrevik.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayMusicImpl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.service.PlayProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetReceiverTest {

    private IPlayControl control;

    @Before
    public void setUp() throws Exception {
        control = PlaybackRig.start();
    }

    @After
    public void tearDown() {
        PlaybackRig.stop();
    }

    private static void tap(String action) {
        // Every tap is sent with widget type "small".
        new WidgetReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(action).putExtra(AbstractAppWidgetProvider.WIDGET_TYPE, "small"));
    }

    /** The widget's buttons toggle play/pause, skip, and cycle the play mode. */
    @Test
    public void widgetButtonsControlThePlayer() throws Exception {
        // Plays songs 5001 and 5002 from index 0; each tap is checked by waiting for the status it
        // should reach, not by reading it at once.
        control.play(PlaybackRig.songs(5001, 5002), 0);
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        tap(AbstractAppWidgetProvider.WIDGET_TOGGLE_PAUSE);
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PAUSE));
        tap(AbstractAppWidgetProvider.WIDGET_TOGGLE_PAUSE);
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        tap(AbstractAppWidgetProvider.WIDGET_NEXT);
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        // Next moves to the second song.
        assertEquals(5002, control.getNowPlayingMusic().rid);
        // Mode 3 is set first so the change-mode tap starts from a known mode; the mode after 3
        // must be 0.
        control.setPlayMode(3);
        tap(AbstractAppWidgetProvider.WIDGET_CHANGE_MODE);
        assertEquals(0, control.getPlayMode());
    }

    /** The app's init-finished broadcast, with no widget tap pending, starts nothing. */
    @Test
    public void initFinishedWithoutPendingTapPlaysNothing() throws Exception {
        PlayMusicImpl.getInstance().clearCurList(); // no list played yet
        Music song = new Music();
        song.rid = 5001;
        song.name = "song 5001";
        // A song in the local list gives init-finished something it could play, so a null list
        // afterwards shows the broadcast started nothing.
        assertTrue(UserManager.getListMgr().insertMusic(ListType.LIST_LOCAL_ALL.getListName(), song) >= 0);
        tap(WidgetReceiver.INIT_FINISHED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a play starts 100 ms on
        // A null list means no play began within the 500 ms.
        assertNull(control.getNowPlayingList());
    }
}
