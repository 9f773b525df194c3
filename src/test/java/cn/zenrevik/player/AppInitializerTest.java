/*
 * Starts the program through ProgramStartTest's launcher path, then checks that a play command
 * given right after start is carried out.
 */
package cn.zenrevik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.mod.manager.UserManager;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.service.PlayProxy;
import localserver.LocalServer;

/** The start path announces init finished itself: after it, play commands are obeyed. */
@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    /**
     * The main screen is closed before the server goes down.
     */
    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    @Test
    public void afterStartAPlayCommandIsObeyed() throws Exception {
        PlaybackRig.bindServices();   // without the init-finished signal PlaybackRig.start() sends
        LocalServer.start(new java.io.File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        ProgramStartTest.startProgram();

        IPlayControl control = UserManager.getPlayControl();
        // Plays the list holding song 5001 from index 0; true means the command was accepted.
        assertTrue(control.play(PlaybackRig.songs(5001), 0));
        // The failure message carries the status reached instead.
        assertTrue("status " + control.getStatus(), PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        assertEquals(5001, control.getNowPlayingMusic().rid);
    }
}
