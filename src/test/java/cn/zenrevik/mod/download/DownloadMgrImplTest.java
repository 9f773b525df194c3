/*
 * Covers the download manager and the quality upgrade manager, both taken from UserManager, using
 * songs built in memory. The tests check addTask's return codes and task count, a task's state
 * across an event pause and restart, and that a failing upgrade reports no finish to the upgrade
 * observer. After each test, all tasks are deleted and the main looper is idled, so tasks left by
 * one test are not seen by the next.
 */
package cn.zenrevik.mod.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import app.core.mod.manager.UserManager;

import app.core.mod.observer.UpgradeMusicObserver;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.service.DownloadProxy;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadMgrImplTest {

    @After
    public void tearDown() {
        UserManager.getDownloadMgr().deleteAllTasks();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a bare song with only rid, name and artist set. A rid of 0 is what makes addTask
     * answer -3 in the first test.
     */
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
        // Idling the main looper before reading the count lets any work the add posted there run
        // first.
        ShadowLooper.idleMainLooper();
        assertEquals(1, mgr.getTaskCount());
        // The same rid at the same quality is refused with -1. At Q_HIGH the same rid returns 0,
        // the count stays 1, and the one task now carries Q_HIGH.
        assertEquals(-1, mgr.addTask(song(5001), DownloadProxy.Quality.Q_LOW, false));
        assertEquals(0, mgr.addTask(song(5001), DownloadProxy.Quality.Q_HIGH, false));
        assertEquals(1, mgr.getTaskCount());
        DownloadTask task = mgr.getAllTasks().get(0);
        assertEquals(5001, task.music.rid);
        assertEquals(DownloadProxy.Quality.Q_HIGH, task.quality);
    }

    /** Downloads paused by an event (a sign-out) go on when the event restart comes. */
    @Test
    public void eventPausedDownloadGoesOnAtEventRestart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        IDownloadMgr mgr = UserManager.getDownloadMgr();
        assertEquals(0, mgr.addTask(song(5002), DownloadProxy.Quality.Q_LOW, false));
        DownloadTask task = mgr.getAllTasks().get(0);
        // The true argument marks this as an event pause, and startAllTasks(false) is then the
        // event restart that moves the task out of Paused.
        mgr.pauseAllTasks(true);
        assertEquals(DownloadState.Paused, task.state);
        mgr.startAllTasks(false);
        assertNotEquals(DownloadState.Paused, task.state);
    }

    /** A song whose quality upgrade fails is not counted as upgraded. */
    @Test
    public void failedUpgradeIsNotReportedAsUpgraded() throws Exception {
        PlaybackRig.start();
        Wait.onWifi();
        // onDelegateFinish overwrites this value with its complete count, so the final assertion
        // only passes if onDelegateFinish never ran.
        final AtomicInteger upgraded = new AtomicInteger(-1);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_UPGRADE_MUSIC, new UpgradeMusicObserver() {
            @Override
            public void onNoUpgradeMusic() {
            }

            @Override
            public void onDelegateStart(int completeNum, int totalNum) {
            }

            @Override
            public void onDelegateProgress(int completeNum, int totalNum) {
            }

            @Override
            public void onDelegateFinish(int completeNum) {
                upgraded.set(completeNum);
            }
        });
        Music music = song(98765);
        // Gives the song a lossless FLAC resource, so addTasks accepts it for a Q_LOSSLESS
        // upgrade.
        music.addResource(new NetResource(MusicQuality.LOSSLESS, 1000, NetResource.Format.FLAC, 0));
        IUpgradeMusicDownloadMgr mgr = UserManager.getUpgradeMgr();
        assertTrue(mgr.addTasks(Collections.singletonList(music), DownloadProxy.Quality.Q_LOSSLESS));
        // The wait's result is kept and only asserted after the rig stops, so the rig is stopped
        // even when the wait times out.
        boolean ended = Wait.until(() -> !mgr.haveTasks());
        ShadowLooper.idleMainLooper();
        PlaybackRig.stop();
        assertTrue(ended);
        assertEquals("no song was upgraded", -1, upgraded.get());
    }
}
