package cn.zenrevik.mod.playcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.mod.nowplay.main.NowPlayFragment;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.local.LocalService;
import cn.zenrevik.service.remote.AIDLRemoteInterfaceImpl;
import cn.zenrevik.service.remote.RemoteService;
import core.app.framework.message.PlayThreadHandler;

import java.io.File;
import java.time.Duration;

import localserver.LocalServer;
import localserver.Wait;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test set-up for playback: the local server, the two services bound as the system would bind
 * them, every media source known to the shadow MediaPlayer, and the app's init-finished signal.
 */
public final class PlaybackRig {

    private PlaybackRig() {
    }

    /** Starts the server, binds RemoteService and LocalService and returns the play control, ready. */
    public static IPlayControl start() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        bindServices();
        IPlayControl control = UserManager.getPlayControl();
        // what the program's start (AppInitializer) sends; these tests do not run the start
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_APP, new ObserverCenter.ObserverCallback<AppObserver>() {
            @Override
            public void call() {
                ob.IAppObserver_InitFinished();
            }
        });
        return control;
    }

    /** Binds RemoteService and LocalService as the system would, every media source playable. */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteService.class),
                Robolectric.setupService(RemoteService.class).onBind(null));
        // Robolectric ends each test's threads; a real player process keeps its play thread for life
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
    }

    public static void stop() {
        LocalServer.stop();
    }

    /** A list of the server's songs, by id. */
    public static MusicListMem songs(long... ids) {
        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        for (long id : ids) {
            Music song = new Music();
            song.rid = id;
            song.name = "song " + id;
            list.add(song);
        }
        return list;
    }

    /** Plays songs from the first and, once it plays, opens the now-playing page over it; the page. */
    public static View playOnNowPlayingPage(MusicListMem songs) throws Exception {
        IPlayControl control = UserManager.getPlayControl();
        control.play(songs, 0);
        Assert.assertTrue(waitFor(control, PlayProxy.Status.PLAYING));
        FragmentNavigator.getInstance().showFragment(new NowPlayFragment());
        Assert.assertTrue(Wait.until(() -> FragmentNavigator.getInstance().getTopFragment() instanceof NowPlayFragment));
        return FragmentNavigator.getInstance().getTopFragment().getView();
    }

    /** Advances the main looper's clock until the player reaches status (true), as long as Wait.until waits. */
    public static boolean waitFor(IPlayControl control, PlayProxy.Status status) throws Exception {
        return Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return control.getStatus() == status;
        });
    }
}
