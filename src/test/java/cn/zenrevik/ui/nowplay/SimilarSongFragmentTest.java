package cn.zenrevik.ui.nowplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.awaitShown;
import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.open;

/** The similar-songs page of a song lists the song lists holding it and its artist's other songs. */
@RunWith(RobolectricTestRunner.class)
public class SimilarSongFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void similarSongsPageListsListsAndSongs() throws Exception {
        Fragment top = open(() -> JumperUtils.JumpToSimilarSong("5002", "Willow Song", "test"), SimilarSongFragment.class);
        assertTrue(awaitShown(top.getView(), "Tea House"));
        assertTrue(awaitShown(top.getView(), "Slow Mornings"));
        // loaded: the spinner is gone with the loading view
        assertFalse(top.getView().findViewById(R.id.ktv_progressbar_loading).isShown());
    }

    /**
     * Signed in, a song of the similar-songs page of a library song (Willow Song of the list
     * Festival), downloaded as a song menu does: the dialog lists the server's files with their
     * sizes; the one picked is the one fetched.
     */
    @Test
    public void similarSongDownloadsThePickedQuality() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PlaybackRig.bindServices();
        ProgramStartTest.startProgram();
        try {
            assertTrue(Wait.signIn("reader", "reader123"));
            JumperUtils.JumpToSimilarSong("5002", "Willow Song");
            final Music[] song = new Music[1];
            assertTrue(Wait.until(() -> (song[0] = Screen.listedSong(FragmentControl.getInstance().getTopFragment().getView(), "Morning on the Canal")) != null));
            MineUtility.downloadMusic(song[0], false);
            assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            // Morning on the Canal: 48 s of 8-bit mono WAV at 64, 192 and 320 kbit/s
            assertEquals(Arrays.asList("Perfect quality [1.83Mb/320kbps]", "High quality [1.10Mb/192kbps]",
                    "*Standard quality [0.37Mb/64kbps]"), Screen.pickQualityAndDownload("High quality"));
            assertTrue(Wait.until(() -> UserManager.getDownloadMgr().getFinishedList().size() == 1));
            Music done = UserManager.getDownloadMgr().getFinishedList().get(0);
            assertEquals(DownloadProxy.Quality.Q_HIGH, done.downQuality);
            assertEquals(44 + 192 / 8 * 1000 * 48, new File(done.filePath).length());
        } finally {
            UserManager.getDownloadMgr().deleteAllTasks();
            UserManager.getUserInfoMgr().doLogout(0);
            Wait.until(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN);
            ProgramStartTest.stopProgram();
        }
    }
}
