package cn.zenrevik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.core.mod.manager.UserManager;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.local.LocalService;
import cn.zenrevik.service.remote.AIDLRemoteInterfaceImpl;
import cn.zenrevik.service.remote.RemoteService;
import core.app.framework.message.PlayThreadHandler;
import localserver.LocalServer;

/** The start path announces init finished itself: after it, play commands are obeyed. */
@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    @Test
    public void afterStartAPlayCommandIsObeyed() throws Exception {
        // the services bound as the system binds them (PlaybackRig would also send init finished)
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteService.class),
                Robolectric.setupService(RemoteService.class).onBind(null));
        new AIDLRemoteInterfaceImpl(new PlayThreadHandler());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalService.class),
                Robolectric.setupService(LocalService.class)
                        .onBind(new Intent(app, LocalService.class).putExtra("fromlocal", true)));
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(48000, 0);
            }
        });
        LocalServer.start(new java.io.File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        ProgramStartTest.startProgram();

        IPlayControl control = UserManager.getPlayControl();
        assertTrue(control.play(PlaybackRig.songs(5001), 0));
        assertTrue("status " + control.getStatus(), PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        assertEquals(5001, control.getNowPlayingMusic().rid);
    }
}
