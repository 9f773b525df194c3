package cn.zenrevik.show.mod.liveplay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.show.mod.room.SendNotice;
import localserver.Wait;

/** The player of a live room. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayImplTest {

    @After
    public void restoreUser() {
        ExtraModuleManager.getUserInfoXCMgr().initLoginfo();
    }

    /** With no live-show user (a login that failed), pre-entering a room is refused, not a crash. */
    @Test
    public void preEnterWithoutUserIsRefused() {
        ExtraModuleManager.getUserInfoXCMgr();
        SendNotice.SendNotice_onLoginFinish(false, null);
        assertFalse(ExtraModuleManager.getLivePlay().asynPreEnterLive("1001", "list"));
    }

    /** Stopping the room's player stops the stream it plays. */
    @Test
    public void stopStopsTheStream() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ILivePlay play = ExtraModuleManager.getLivePlay();
        play.setUri("http://127.0.0.1/live/1001.flv", true);
        assertTrue(Wait.until(play::isPlaying));
        play.stop();
        assertFalse(play.isPlaying());
    }
}
