package cn.zenrevik.mod.nowplay.main;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.vipnew.MusicAuthInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.playpage.base.PlayPageFragmentTest;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;

import java.time.Duration;

import localserver.Screen;
import localserver.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NowPlayFragmentTest {

    private IPlayControl control;

    @Before
    public void setUp() throws Exception {
        control = PlaybackRig.start();
        Wait.onWifi();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        PlaybackRig.stop();
    }

    /**
     * The now-playing page opens on the playing song and shows it, its controls within the window; its next
     * button, tapped where it is laid out, plays the list's next song.
     */
    @Test
    public void nowPlayingPageShowsThePlayingSong() throws Exception {
        MusicListMem songs = PlaybackRig.songs(5001, 5002);
        for (Music song : songs) {
            // as the library's lists give them: with their (here empty) pay rights
            song.authInfo = new MusicAuthInfo();
        }
        final View page = PlaybackRig.playOnNowPlayingPage(songs);
        final TextView title = page.findViewById(R.id.Nowplay_Title);
        assertTrue(Wait.until(() -> "song 5001".equals(title.getText().toString())));
        assertTrue(Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return page.getHeight() > 0;
        }));
        for (int id : new int[] {R.id.Nowplay_BtnPre, R.id.Nowplay_BtnPlay, R.id.Nowplay_BtnCurList, R.id.Nowplay_BtnMore}) {
            View v = page.findViewById(id);
            assertTrue(page.getResources().getResourceEntryName(id), Screen.whole(v)
                    && v.getContentDescription().length() > 0);
        }
        PlayPageFragmentTest.tapWhereShown(page.findViewById(R.id.Nowplay_BtnNext));
        assertTrue(Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return control.getNowPlayingMusic() == songs.get(1) && control.getStatus() == PlayProxy.Status.PLAYING;
        }));
        // checked with the charge server, the song plays in the list it was asked for
        assertSame(songs, control.getNowPlayingList());
    }

    /** For a song that may be had, the page's download and comment buttons are on. */
    @Test
    public void downloadAndCommentAreOnForAnAvailableSong() throws Exception {
        MusicListMem songs = PlaybackRig.songs(5001);
        songs.get(0).authInfo = new MusicAuthInfo();
        final View page = PlaybackRig.playOnNowPlayingPage(songs);
        final TextView title = page.findViewById(R.id.Nowplay_Title);
        assertTrue(Wait.until(() -> "song 5001".equals(title.getText().toString())));
        assertTrue(page.findViewById(R.id.Nowplay_BtnDownLoad).isEnabled());
        assertTrue(page.findViewById(R.id.Nowplay_BtnComment).isEnabled());
    }
}
