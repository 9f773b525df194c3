/*
 * Checks that the now-playing page draws the playing song's lyric inside its full lyric view. Once
 * the lyric search succeeds and the view has height, the view is drawn into an off-screen bitmap
 * through a Canvas that records only text whose baseline lies within the view's height. Every
 * recorded string must be one of the loaded lyric's sentences. Setup binds services and starts the
 * stub server; teardown stops the program and the server.
 */
package cn.zenrevik.mod.nowplay.lyric;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.ProgramStartTest;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class NowPlayLyricFragmentTest {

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

    /** The now-playing page's lyric view has room on screen and draws lines of the playing song's lyric inside it. */
    @Test
    public void lyricLinesAreDrawnInsideTheLyricView() throws Exception {
        ProgramStartTest.startProgram();
        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        Music song = new Music();
        song.rid = 5002;
        song.name = "Willow Song";
        list.add(song);
        // playOnNowPlayingPage returns the page's view, which is searched below for the lyric
        // view.
        View page = PlaybackRig.playOnNowPlayingPage(list);
        assertTrue(Wait.until(() -> UserManager.getLyricsMgr().getLyricsSearchStatus() == LyricsDefine.LyricsSearchStatus.SUCCESS));
        final View lyric = page.findViewById(R.id.Nowplay_fullLyricView);
        // Layout can lag behind the lyric load; a zero width or height would make
        // Bitmap.createBitmap below throw.
        assertTrue(Wait.until(() -> lyric.isShown() && lyric.getHeight() > 0));

        final List<String> drawn = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is overridden, so only text
        // drawn through it is recorded.
        lyric.draw(new Canvas(Bitmap.createBitmap(lyric.getWidth(), lyric.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // y is the text baseline: lines above the top (y of 0 or less) or below the bottom
                // are dropped, so with a height of 800 a line at y 820 is not recorded.
                if (y > 0 && y <= lyric.getHeight()) {
                    drawn.add(text);
                }
            }
        });
        List<String> lines = UserManager.getLyricsMgr().getLyrics().getAllSentences();
        // Fails if nothing was drawn or if a drawn string is not a whole lyric sentence; the
        // message lists what was drawn.
        assertTrue(String.valueOf(drawn), !drawn.isEmpty() && lines.containsAll(drawn));
    }
}
