/*
 * Drives the lyrics manager through the now-playing page against the local stub server: the first
 * song's lyric loads, skipping to the next song loads its lyric, and a manual search from the
 * search dialog replaces it. Services are bound and the stub server started before each test; the
 * program and server are stopped after. Every lyric check polls through shows until the search
 * status is SUCCESS and the expected line is among the loaded sentences.
 */
package cn.zenrevik.mod.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.nowplay.SearchLyricDialog;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class LyricsMgrImplTest {

    @Before
    public void setUp() throws Exception {
        PlaybackRig.bindServices();
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        Wait.onWifi();
    }

    @After
    public void tearDown() {
        // The whole program is stopped as well as the server, since the test starts it with
        // startProgram.
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    private static Music song(long rid, String name) {
        Music song = new Music();
        song.rid = rid;
        song.name = name;
        return song;
    }

    /** The lyrics shown now, once loaded, hold line. */
    private static boolean shows(String line) throws Exception {
        final ILyricsMgr mgr = UserManager.getLyricsMgr();
        return Wait.until(() -> mgr.getLyricsSearchStatus() == LyricsDefine.LyricsSearchStatus.SUCCESS
                && mgr.getLyrics() != null && mgr.getLyrics().getAllSentences().contains(line));
    }

    /**
     * Depth-first search in child order that returns the first EditText, v itself included, or
     * null when there is none.
     */
    private static EditText firstEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        // The loop condition also checks that v is a ViewGroup, so a leaf view that is not an
        // EditText runs no iterations and gives null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = firstEdit(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The now-playing page gets the lyrics of the playing song and of the next; a hand-picked lyric replaces them. */
    @Test
    public void nowPlayingPageGetsTheSongsLyricsAndAHandPickedOne() throws Exception {
        ProgramStartTest.startProgram();
        IPlayControl control = UserManager.getPlayControl();
        // A temporary list of two songs known only by rid and name; 5002 plays first and 5005 is
        // next.
        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        list.add(song(5002, "Willow Song"));
        list.add(song(5005, "Rooftop Summer"));
        PlaybackRig.playOnNowPlayingPage(list);
        assertTrue(shows("Willows by the water"));

        // The wait for PLAYING comes before reading the now-playing song, so the rid check sees
        // the song after the skip.
        control.playNext();
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        assertEquals(5005, control.getNowPlayingMusic().rid);
        assertTrue(shows("Up on the rooftop"));

        // searched by hand from the page's menu: "Harbour" finds one lyric, which the page applies
        SearchLyricDialog.getInstance().show(SearchLyricDialog.SearchType.LYRIC);
        // The newest shadow dialog is the search dialog just shown; its first text field takes the
        // query and the positive button starts the search.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        firstEdit(ask.getWindow().getDecorView()).setText("Harbour");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shows("Harbour lights are burning"));
    }
}
