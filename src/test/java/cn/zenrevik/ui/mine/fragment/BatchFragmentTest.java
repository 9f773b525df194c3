/*
 * Deletes a finished download through the batch page of the download manager. setUp reports
 * external storage as mounted, starts the stub server, binds the playback services and starts the
 * program, asserting that the splash has gone. The test queues a song, waits until it appears in
 * the download-finished list with its file on disk, opens the manager, reaches the batch page from
 * the downloaded header, picks all, and confirms the delete in the dialog. settled advances the
 * main looper clock 100 ms on each poll so timed animations finish, and downloaded looks a rid up
 * in the finished list.
 */
package cn.zenrevik.ui.mine.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.mine.download.KwDownloadFragment;
import cn.zenrevik.ui.mine.download.KwMusicDownloadFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class BatchFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Reported as mounted before the program starts, since the test downloads a file and
        // checks it on disk.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        PlaybackRig.bindServices();
        // The splash must be gone before the test navigates.
        assertTrue(Screen.splashGone(ProgramStartTest.startProgram()));
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /** cond, once the clock has run on (page animations end) while waiting for it. */
    private static boolean settled(Callable<Boolean> cond) throws Exception {
        // Each poll first advances the main looper clock by 100 ms, so a 300 ms animation is over
        // by the third poll.
        return Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.call();
        });
    }

    private static Music downloaded(long rid) {
        MusicList list = UserManager.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        // findRid returns a negative index when the rid is absent, and that case maps to null.
        int at = list.findRid(rid);
        return at < 0 ? null : list.get(at);
    }

    /**
     * A downloaded song, picked on the batch page of the download manager's downloaded songs,
     * is deleted through the dialog's confirm (its "delete the file too" box ticked): it leaves the
     * downloaded list and its file is gone.
     */
    @Test
    public void batchDeleteOfADownloadedSongRemovesItAndItsFile() throws Exception {
        Music music = new Music();
        music.rid = 5001;
        music.name = "Morning on the Canal";
        music.artist = "Some Artist";
        UserManager.getDownloadMgr().addTask(music, DownloadProxy.Quality.Q_LOW, false);
        // The download runs against the stub server in the background, so its finished entry is
        // polled for.
        assertTrue(Wait.until(() -> downloaded(5001) != null));
        // The path is kept so the file can be checked after the entry is deleted.
        File file = new File(downloaded(5001).filePath);
        assertTrue(file.exists());

        JumperUtils.JumpToDownloadWithState();
        // A height above zero means the page is laid out, so taps on it land.
        assertTrue(settled(() -> FragmentNavigator.getInstance().getTopFragment() instanceof KwDownloadFragment
                && FragmentNavigator.getInstance().getTopFragment().getView().getHeight() > 0));
        View songTab = null;
        for (Fragment tab : FragmentNavigator.getInstance().getTopFragment().getChildFragmentManager().getFragments()) {
            if (tab instanceof KwMusicDownloadFragment) {
                songTab = tab.getView();
            }
        }
        // Tapping the arrow in the downloaded header opens the batch page.
        Screen.tap(songTab.findViewById(R.id.mDownloadedHeader).findViewById(R.id.rlArrow));
        assertTrue(settled(() -> FragmentNavigator.getInstance().getTopFragment() instanceof BatchFragment
                && FragmentNavigator.getInstance().getTopFragment().getView().getHeight() > 0));
        View batch = FragmentNavigator.getInstance().getTopFragment().getView();
        // picks every song (the check-all box's place on the page is its layout's matter, not this job's)
        batch.findViewById(R.id.cb_check_all).performClick();
        // The delete button raises the confirm dialog, read next as the latest dialog.
        Screen.tap(batch.findViewById(R.id.btn_mine_batch_delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains(batch.getContext().getString(R.string.alert_delete_confirm)));
        // The delete-the-file box is ticked by default.
        assertTrue(((CheckBox) dialog.findViewById(R.id.cb_music_delete)).isChecked());
        View ok = dialog.findViewById(R.id.ok_btn);
        // Waits until the OK button is shown and laid out, so the tap reaches it.
        assertTrue(Wait.until(() -> ok.isShown() && ok.getHeight() > 0));
        Screen.tap(ok);
        // Deletion is asynchronous; both the list entry and the file must go.
        assertTrue(Wait.until(() -> downloaded(5001) == null && !file.exists()));
        // Confirming also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
