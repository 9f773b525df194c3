package cn.zenrevik.mod.download;

import static org.junit.Assert.assertEquals;

import app.core.mod.manager.UserManager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.service.DownloadProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadMgrImplTest {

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
        return music;
    }

    @Test
    public void queuedSongIsKeptOnceAndOnlyABetterQualityReplacesIt() {
        IDownloadMgr mgr = UserManager.getDownloadMgr();
        assertEquals(-3, mgr.addTask(song(0), DownloadProxy.Quality.Q_LOW, false));
        assertEquals(0, mgr.addTask(song(5001), DownloadProxy.Quality.Q_LOW, false));
        ShadowLooper.idleMainLooper();
        assertEquals(1, mgr.getTaskCount());
        assertEquals(-1, mgr.addTask(song(5001), DownloadProxy.Quality.Q_LOW, false));
        assertEquals(0, mgr.addTask(song(5001), DownloadProxy.Quality.Q_HIGH, false));
        assertEquals(1, mgr.getTaskCount());
        DownloadTask task = mgr.getAllTasks().get(0);
        assertEquals(5001, task.music.rid);
        assertEquals(DownloadProxy.Quality.Q_HIGH, task.quality);
    }
}
