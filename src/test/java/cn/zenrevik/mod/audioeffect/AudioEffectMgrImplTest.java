/*
 * Starts the playback rig around each test. Once the player service is connected, it checks that
 * the audio effect manager's choices reach that service: an effect type writes a config flag, and
 * an equalizer index makes the player's current EQ item the same object the manager lists at that
 * index.
 */
package cn.zenrevik.mod.audioeffect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.service.remote.kwplayer.core.BaseAudioPlayer;

import localserver.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioEffectMgrImplTest {

    @Before
    public void setUp() throws Exception {
        PlaybackRig.start();
    }

    @After
    public void tearDown() {
        PlaybackRig.stop();
    }

    @Test
    public void chosenEffectAndEqualizerReachThePlayerService() throws Exception {
        // The assertions below read state that the service side sets, so they wait for the
        // connection first.
        assertTrue(Wait.until(ServiceMgr::isConnected));
        IAudioEffectMgr mgr = UserManager.getAudioEffectMgr();
        // bass boost: the player service starts its volume boost and clears "bassreset"
        mgr.setEffectType(2);
        assertFalse(ConfigStore.getBoolean("audioeffect", "bassreset", true));
        mgr.setEqualizer(3);
        assertSame(mgr.getAllEQinfo().get(3), BaseAudioPlayer.mEQItem);
    }
}
