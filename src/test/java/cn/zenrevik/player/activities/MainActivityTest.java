/*
 * Starts the program and drives MainActivity.onKeyDown with volume keys on the music stream. From
 * volume 5, one up gives 6 and two downs give 4, so each press moves one step.
 */
package cn.zenrevik.player.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.player.ProgramStartTest;
import localserver.LocalServer;

/** The main screen's volume keys move the music volume their way. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        // The main screen is destroyed before the server stops.
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    @Test
    public void volumeUpRaisesAndVolumeDownLowers() {
        MainActivity main = ProgramStartTest.startProgram();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 sets the start volume of 5 without showing any volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The key is fed straight to onKeyDown, so only the activity's own handling moves the
        // volume.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
