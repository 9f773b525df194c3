/*
 * Robolectric tests of the downloading list page against the local stub server. Both tests start
 * from openDownloadingWithBookQueued. That helper starts the program, signs in and opens book
 * 7003, then queues every chapter of the loaded playlist and pauses all tasks. Finally it opens
 * the downloading page and returns it. One test checks a row's title, progress bar and percent
 * text, and that a confirmed delete removes the row. The other checks the pause-all icon after the
 * left control, then again after the right control's clear is confirmed.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import app.core.mod.manager.UserManager;
import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.ChapterPlaylist;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.ui.adapter.PlayListManager;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.fragment.FragmentControl;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class DownloadingListFrgTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /** A book's chapters queued and paused are listed on the downloading page, each row with its progress bar;
     *  a row's delete, confirmed, takes it off. */
    @Test
    public void queuedChapterIsListedWithItsProgress() throws Exception {
        final Fragment page = openDownloadingWithBookQueued();
        final RecyclerView list = page.getView().findViewById(R.id.downloaded_rv);
        // The first row may not be bound yet, so the test waits for its view holder.
        assertTrue(Wait.until(() -> list.findViewHolderForAdapterPosition(0) != null));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(Screen.texts(row).contains("Lamp in the Fog"));
        ProgressBar progress = row.findViewById(R.id.download_progress);
        TextView percent = row.findViewById(R.id.item_tab1);
        // The percent label must read the bar's progress followed by "%"; a progress of 0, for
        // example, must read "0%".
        assertTrue(progress.isShown() && (progress.getProgress() + "%").equals(percent.getText().toString()));

        // The count is taken before the delete, so the wait can expect exactly one row fewer.
        final int rows = list.getAdapter().getItemCount();
        row.findViewById(R.id.delete_icon).performClick();
        // Delete only opens a confirm dialog; the row goes once its ok button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == rows - 1));
    }

    /** A started queue, cleared and confirmed, leaves the page showing the all-paused state. */
    @Test
    public void clearedQueueShowsAllPaused() throws Exception {
        final Fragment page = openDownloadingWithBookQueued();
        TextView icon = page.getView().findViewById(R.id.pause_all_iv);
        page.getView().findViewById(R.id.left_control).performClick();
        // After the left control, the icon text must equal the pause-all string.
        assertEquals(page.getString(R.string.download_pause_all_icon), icon.getText().toString());

        page.getView().findViewById(R.id.right_control).performClick();
        // Clearing also asks for confirmation; the icon changes only after ok.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(page.getString(R.string.download_down_all_icon), icon.getText().toString());
    }

    /** Signed in, a book's chapters queued and paused, the downloading page open. */
    private static Fragment openDownloadingWithBookQueued() throws Exception {
        ProgramStartTest.startProgram();
        assertTrue(Wait.signIn("reader", "reader123"));
        Album album = new Album();
        album.setId(7003);
        LoginHelper.openAlbum(album, null);
        // Idling runs the posted fragment transaction, so the book page is on top when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment book = FragmentControl.getInstance().getTopFragment();
        assertTrue(Wait.until(() -> Screen.texts(book.getView()).contains("Lamp in the Fog")));
        ChapterPlaylist chapters = PlayListManager.getInstance().getPlaylist();
        // The playlist's chapters are copied into a new list before being queued for the book.
        ChapterDataManager.getInstance().addDownloadTasks(chapters.getBook(), new ArrayList<ChapterBean>(chapters));
        assertTrue(Wait.until(() -> !UserManager.getDownloadManager().getAllTasks().isEmpty()));
        UserManager.getDownloadManager().pauseAllTask();

        LoginHelper.openDownloading(null);
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment page = FragmentControl.getInstance().getTopFragment();
        // The page itself is the failure message, so a wrong fragment is named when the check
        // fails.
        assertTrue(String.valueOf(page), page instanceof DownloadingListFrg);
        return page;
    }
}
