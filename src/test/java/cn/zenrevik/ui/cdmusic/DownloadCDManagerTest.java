/*
 * Robolectric test of CD album downloads through DownloadCDManager. Each test gets a play control
 * from PlaybackRig, calls Wait.onWifi, sets up the main activity and signs in. Download tasks are
 * read back through UserManager's CD download manager. The free album is followed until its task
 * is Finished, its files are checked against their recorded sizes, and it is read back from the
 * database and played. The priced album must show a dialog and leave no task.
 */
package cn.zenrevik.ui.cdmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDAlbumTask;
import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.cdmusic.utils.DownloadCDDatabaseUtils;

import java.io.File;

import localserver.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadCDManagerTest {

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
     * Sets only the id and a name built from it, so "3001" gives the name "cd 3001".
     */
    private static CDAlbum album(String id) {
        CDAlbum album = new CDAlbum();
        album.setId(id);
        album.setAlbumName("cd " + id);
        return album;
    }

    /** A free CD album downloads (disc image and cue sheet), then its second track plays. */
    @Test
    public void freeCdDownloadsAndPlays() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        // The check runs asynchronously, so the task is polled below. getCDAlbumTask can return
        // null until the task has been added.
        DownloadCDManager.getInstance().checkUserCanDownload(album("3001"));
        assertTrue(Wait.until(() -> {
            CDAlbumTask t = UserManager.getDownloadCDMgr().getCDAlbumTask("3001");
            return t != null && t.state == DownloadState.Finished;
        }));
        CDAlbumTask task = UserManager.getDownloadCDMgr().getCDAlbumTask("3001");
        assertEquals(2, task.getFinishedItems().size());
        for (CDAlbumTask.TaskItem item : task.getFinishedItems()) {
            // Each finished file's length on disk must equal the size its item recorded, and the
            // path is the failure message so that a short file can be identified.
            assertEquals(item.path, item.size, new File(item.path).length());
        }
        // The album is read from the database and not reused from the bean built above, so the
        // saved disc and track lists are what get played.
        CDAlbum saved = DownloadCDDatabaseUtils.queryCDAlbum("3001");
        // Index 0 is the first disc and index 1 its second track.
        CDMusicInfo second = saved.getCDInfoList().get(0).getMusicList().get(1);
        assertTrue(control.play(saved, second));
        // The current status is part of the failure message so that a stall can be seen.
        assertTrue("status " + control.getStatus(), PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        assertEquals("3001", control.getCurCDAlbum().getAlbumId());
    }

    /** A priced album without VIP: the pay tip, and no task. */
    @Test
    public void unpaidAlbumAddsNoTask() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        DownloadCDManager.getInstance().checkUserCanDownload(album("3002"));
        // The pay tip is taken to be the newest dialog, and it must be both present and showing.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // No task may exist for the priced album at all.
        assertNull(UserManager.getDownloadCDMgr().getCDAlbumTask("3002"));
    }
}
