package cn.zenrevik.ui.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.mod.manager.UserManager;
import app.vip.charge.MusicChargeManager;
import app.vip.charge.PayConstants;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

/** B: a song tapped in the search results, an album's "play all" and two songs of a song list play one after another. */
@RunWith(RobolectricTestRunner.class)
public class SongsFromListsPlayTest {

    @Before
    public void setUp() throws Exception {
        PlaybackRig.bindServices();
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        Wait.onWifi();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /** Taps the shown row with this text, once the top page shows it. */
    static void tapShown(String text) throws Exception {
        final View[] row = new View[1];
        assertTrue(text, Wait.until(() -> (row[0] = Screen.shown(FragmentControl.getInstance().getTopFragment().getView(), text)) != null));
        View v = row[0];
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The row under v (a list's) that shows the song name, or the view id in such a row; null: none yet. */
    static View row(View v, String name, int id) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                View row = list.getAdapter().getView(i, null, list);
                if (name != null && item instanceof BaseQukuItem && name.equals(((BaseQukuItem) item).getName())) {
                    return row;
                }
                if (id != 0 && row.findViewById(id) != null) {
                    return row.findViewById(id);
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), name, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row of the song name, or the view id in a row, once the top page lists it. */
    static void tap(String name, int id) throws Exception {
        final View[] found = new View[1];
        assertTrue(name, Wait.until(() -> (found[0] = row(FragmentControl.getInstance().getTopFragment().getView(), name, id)) != null));
        found[0].performClick();
    }

    static boolean plays(IPlayControl control, String name) throws Exception {
        return Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return control.getNowPlayingMusic() != null && name.equals(control.getNowPlayingMusic().name)
                    && control.getStatus() == PlayProxy.Status.PLAYING;
        });
    }

    @Test
    public void searchResultAlbumAndSongListPlay() throws Exception {
        ProgramStartTest.startProgram();
        IPlayControl control = UserManager.getPlayControl();
        JumperUtils.JumpToSearchResult("tea house");
        tapShown("Tea House");
        assertTrue(plays(control, "Tea House"));

        JumperUtils.JumpToQukuAlbum("3003", "Lanterns", false, "test");
        tap(null, R.id.library_music_list_batch_play_btn);
        assertTrue(plays(control, "Paper Boats"));

        JumperUtils.JumpToQukuSongList("6003", "Festival", "test", 90003);
        tap("Willow Song", 0);
        assertTrue(plays(control, "Willow Song"));
        tap("Paper Boats", 0);
        assertTrue(plays(control, "Paper Boats"));

        // a paid song (one the charge server does not hold) still goes through the check and is answered unbought
        assertTrue(Wait.signIn("reader", "reader123"));
        Music paid = new Music();
        paid.rid = 5999;
        paid.name = "Gold Edition";
        paid.payFlag = 1;
        MusicChargeManager.getInstance().downloadMusicWithFlag(paid, true);
        assertTrue(Wait.until(() -> paid.authInfo.getRid() == 5999));
        assertEquals(PayConstants.FeeState.SONG, paid.authInfo.getPlayFeeState(DownloadProxy.Quality.Q_LOW));
        assertEquals("Paper Boats", control.getNowPlayingMusic().name);
    }

    /** Waits, the clock running, until started holds name (null: any song). */
    static boolean started(List<String> started, String name) throws Exception {
        return Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return name == null ? !started.isEmpty() : started.contains(name);
        });
    }

    /**
     * Taps the row of name in the top page a second after the last tap (the list takes one tap a second);
     * returns the song that starts next.
     */
    static String startsOnTap(List<String> started, String name) throws Exception {
        final View[] found = new View[1];
        assertTrue(name, Wait.until(() -> (found[0] = row(FragmentControl.getInstance().getTopFragment().getView(), name, 0)) != null));
        Thread.sleep(1000);
        started.clear();
        found[0].performClick();
        assertTrue(name, started(started, null));
        return started.get(0);
    }

    /**
     * While an album plays, a tapped song-list song is cut into the play list and starts; a second tapped song
     * that already stands further on in that list is moved behind it and is the one that starts.
     */
    @Test
    public void secondTappedSongOfASongListPlays() throws Exception {
        ProgramStartTest.startProgram();
        List<String> started = new ArrayList<>();
        PlayControlObserver observer = new PlayControlObserver() {
            @Override
            public void IPlayControlObserver_Play() {
                started.add(UserManager.getPlayControl().getNowPlayingMusic().name);
            }
        };
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_PLAYCONTROL, observer);
        JumperUtils.JumpToQukuAlbum("3003", "Lanterns", false, "test");
        tap(null, R.id.library_music_list_batch_play_btn);
        assertTrue(started(started, "Paper Boats"));
        JumperUtils.JumpToQukuSongList("6003", "Festival", "test", 90003);
        assertEquals("Willow Song", startsOnTap(started, "Willow Song"));
        assertEquals("Lantern Festival", startsOnTap(started, "Lantern Festival"));
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_PLAYCONTROL, observer);
    }
}
