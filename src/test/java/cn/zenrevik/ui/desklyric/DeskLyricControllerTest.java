package cn.zenrevik.ui.desklyric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.service.PlayProxy;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class DeskLyricControllerTest {

    @Before
    public void setUp() throws Exception {
        PlaybackRig.bindServices();
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /** The desk lyric window among the windows the program added, or null. */
    private static DeskLyricView deskLyric() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            DeskLyricView found = find(v);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static DeskLyricView find(View v) {
        if (v instanceof DeskLyricView) {
            return (DeskLyricView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            DeskLyricView found = find(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** E: with the program in the background, switching the desk lyric on adds its window with the playing song's lyrics. */
    @Test
    public void switchingTheDeskLyricOnAddsItsWindow() throws Exception {
        ProgramStartTest.startProgram();
        IPlayControl control = UserManager.getPlayControl();
        Music song = new Music();
        song.rid = 5002;
        song.name = "Willow Song";
        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        list.add(song);
        control.play(list, 0);
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_APP, new ObserverCenter.ObserverCallback<AppObserver>() {
            @Override
            public void call() {
                ob.IAppObserver_OnBackground();
            }
        });
        ConfigStore.setBoolean("", "desk_lrc_enable", true, true);
        assertTrue(Wait.until(() -> deskLyric() != null));
        assertTrue(Wait.until(() -> UserManager.getLyricsMgr().getLyrics() != null
                && UserManager.getLyricsMgr().getLyrics().getAllSentences().contains("Willows by the water")));
    }
}
