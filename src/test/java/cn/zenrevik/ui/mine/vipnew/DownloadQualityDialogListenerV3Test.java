package cn.zenrevik.ui.mine.vipnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.mine.utils.MineUtility;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

/** The download quality dialogs a free song (single) and a selection (batch) get, and the downloads they start. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQualityDialogListenerV3Test {

    /** The device has a writable storage card (downloads need one). */
    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
    }

    @After
    public void tearDown() {
        UserManager.getDownloadMgr().deleteAllTasks();
        ShadowLooper.idleMainLooper();
    }

    private static Music song(long rid) {
        Music music = new Music();
        music.rid = rid;
        music.name = "Song " + rid;
        music.artist = "Artist";
        music.addResource(new NetResource(MusicQuality.FLUENT, 128, NetResource.Format.MP3, 3670016));
        music.addResource(new NetResource(MusicQuality.HIGHQUALITY, 320, NetResource.Format.MP3, 9175040));
        music.addResource(new NetResource(MusicQuality.LOSSLESS, 900, NetResource.Format.FLAC, 26214400));
        return music;
    }

    /**
     * Signed out, a song that is not free opens the login instead; signed in, the dialog lists only
     * the qualities the song has, with their sizes, the stored choice checked; the picked one is downloaded.
     */
    @Test
    public void singleSongDownloadsThePickedQuality() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        MineUtility.downloadMusicInner(song(5001), false, null, -1);
        ShadowLooper.idleMainLooper();
        assertEquals(null, ShadowDialog.getLatestDialog());
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        try {
            assertTrue(Wait.signIn("reader", "reader123"));
            MineUtility.downloadMusicInner(song(5001), false, null, -1);
            String toast = Wait.toastOf(() -> assertEquals(Arrays.asList("Lossless quality [25.00Mb/FLAC]",
                    "High quality [8.75Mb/320kbps]", "*Standard quality [3.50Mb/128kbps]"), Screen.pickQualityAndDownload("High quality")));
            assertEquals("开始下载", toast);
            assertEquals(DownloadProxy.Quality.Q_HIGH, UserManager.getDownloadMgr().getAllTasks().get(0).quality);
        } finally {
            LocalServer.stop();
        }
    }

    /**
     * A song of an online song list, downloaded as its menu does: the dialog lists the files the
     * server offers, with their sizes; the one picked is the one fetched.
     */
    @Test
    public void songOfAnOnlineListDownloadsThePickedQuality() throws Exception {
        PlaybackRig.bindServices();
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        try {
            ProgramStartTest.startProgram();
            assertTrue(Wait.signIn("reader", "reader123"));
            JumperUtils.JumpToQukuSongList("6003", "Festival", "test", 90003);
            final Music[] song = new Music[1];
            assertTrue(Wait.until(() -> (song[0] = Screen.listedSong(FragmentControl.getInstance().getTopFragment().getView(), "Willow Song")) != null));
            MineUtility.downloadMusic(song[0], false);
            assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            // Willow Song: 42 s of 8-bit mono WAV at 64, 192 and 320 kbit/s
            assertEquals(Arrays.asList("Perfect quality [1.60Mb/320kbps]", "High quality [0.96Mb/192kbps]",
                    "*Standard quality [0.32Mb/64kbps]"), Screen.pickQualityAndDownload("Perfect quality"));
            assertTrue(Wait.until(() -> UserManager.getDownloadMgr().getFinishedList().size() == 1));
            Music done = UserManager.getDownloadMgr().getFinishedList().get(0);
            assertEquals(DownloadProxy.Quality.Q_PERFECT, done.downQuality);
            assertEquals(44 + 320 / 8 * 1000 * 42, new File(done.filePath).length());
        } finally {
            UserManager.getUserInfoMgr().doLogout(0);
            Wait.until(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN);
            ProgramStartTest.stopProgram();
            LocalServer.stop();
        }
    }

    /** Every quality offered for a selection; the picked one is used for all its songs. */
    @Test
    public void batchDownloadsEverySongInThePickedQuality() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        MineUtility.downloadMusic(Arrays.asList(song(5001), song(5002)), 0);
        String toast = Wait.toastOf(() -> assertEquals(Arrays.asList("First downloadLossless quality",
                "First downloadPerfect quality", "High quality", "*Standard quality"), Screen.pickQualityAndDownload("High quality")));
        assertEquals("开始下载", toast);
        assertEquals(2, UserManager.getDownloadMgr().getAllTasks().size());
        assertEquals(DownloadProxy.Quality.Q_HIGH, UserManager.getDownloadMgr().getAllTasks().get(1).quality);
    }

    /** Downloading without tapping a row uses the quality the dialog shows checked. */
    @Test
    public void batchDownloadsTheCheckedQualityWithoutATap() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        MineUtility.downloadMusic(Arrays.asList(song(5001), song(5002)), 0);
        Wait.toastOf(() -> assertTrue(Screen.pickQualityAndDownload(null).contains("*Standard quality")));
        assertEquals(DownloadProxy.Quality.Q_LOW, UserManager.getDownloadMgr().getAllTasks().get(0).quality);
    }
}
