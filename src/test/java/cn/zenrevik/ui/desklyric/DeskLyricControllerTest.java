/*
 * Robolectric test of the desk lyric window. Before each test PlaybackRig.bindServices is called
 * and LocalServer is started, and tearDown destroys the main activity if one was built and stops
 * the server. The test starts the program as a launcher would: EntryActivity is built and the
 * activity it started becomes MainActivity. A song is played, Home is pressed, and the desk lyric
 * setting is switched on and then off through ConfigStore. deskLyric() searches the window
 * manager's added views for a DeskLyricView to tell whether the window exists.
 */
package cn.zenrevik.ui.desklyric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;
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

    /**
     * Kept as a field so that tearDown can destroy the activity, and it stays null if the test
     * fails before building it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) {
            main.destroy();
        }
        LocalServer.stop();
    }

    /** The desk lyric window among the windows the program added, or null. */
    private static DeskLyricView deskLyric() {
        // Robolectric's shadow of the window manager lists the views added to it, and each is
        // searched down its tree.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            DeskLyricView found = find(v);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first DeskLyricView found. For a view that is not a
     * ViewGroup the loop condition is false at once, so the result is null.
     */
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

    /** E: with a song playing, the desk lyric switched on after Home adds its window with the
     *  song's lyrics; switched off, it removes the window. */
    @Test
    public void deskLyricShowsAfterHome() throws Exception {
        // A MAIN/LAUNCHER intent starts EntryActivity as the launcher would.
        ActivityController<EntryActivity> entry = Robolectric.buildActivity(EntryActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // MainActivity is built from the intent EntryActivity started, so it gets the same extras
        // as a real start.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(entry.get()).getNextStartedActivity()).setup();
        entry.pause().stop().destroy(); // the launcher finished: the system closes it
        IPlayControl control = UserManager.getPlayControl();
        Music song = new Music();
        song.rid = 5002;
        song.name = "Willow Song";
        // A temporary list holding the one song, which is then played from index 0.
        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        list.add(song);
        control.play(list, 0);
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        // Pausing and stopping the main activity without destroying it stands for pressing Home.
        main.pause().stop(); // Home
        // The setting is changed only after Home, so the window must appear for a program that is
        // in the background.
        ConfigStore.setBoolean("", "desk_lrc_enable", true, true);
        assertTrue(Wait.until(() -> deskLyric() != null));
        // Lyrics load asynchronously, and they must be present and contain a line of the song.
        assertTrue(Wait.until(() -> UserManager.getLyricsMgr().getLyrics() != null
                && UserManager.getLyricsMgr().getLyrics().getAllSentences().contains("Willows by the water")));
        ConfigStore.setBoolean("", "desk_lrc_enable", false, true);
        // Switching the setting off must remove the window from the window manager again.
        assertTrue(Wait.until(() -> deskLyric() == null));
    }
}
