/*
 * Drives the chapter download engine end to end against the stub server. Each test signs in,
 * queues chapters with addDownloadTask, and polls the engine from UserManager.getDownloadManager()
 * until the chapter's task reaches COMPLETED; tasks are looked up by the chapter's rid. The tests
 * then check, in turn, the downloaded-books page, that removing one chapter deletes only that
 * chapter's file, and the confirmation dialog that a long press on a book row shows. The stub
 * server is started before and stopped after every test, so no test reuses another's server.
 */
package cn.zenrevik.ixrovik.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.core.mod.manager.UserManager;
import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DirBean;
import cn.zenrevik.ixrovik.ui.fragment.locallist.TSDownBookListFragment;
import cn.zenrevik.tingshuweb.ui.fragment.TsDownloadedFrg;

import java.io.File;
import java.util.List;

import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** A chapter downloaded from the book page ends COMPLETED and the downloaded page lists its book. */
    @Test
    public void chapterDownloadCompletesAndItsBookIsListed() throws Exception {
        // Every test signs in first, and the assertion stops the test early if the stub account is
        // refused, before any download is queued.
        assertTrue(Wait.signIn("reader", "reader123"));
        BookBean book = new BookBean();
        book.id = 7002;
        book.bookId = 7002;
        book.name = "The Fox Who Counted Stars";
        ChapterBean chapter = new ChapterBean();
        // The chapter's rid, 700201, is the key later passed to getTaskItem to find this chapter's
        // task.
        chapter.id = 700201;
        chapter.rid = 700201;
        chapter.bookId = 7002;
        chapter.name = "The Fox Looks Up";
        ChapterDataManager.getDownloadManager().addDownloadTask(book, chapter, null);
        final DownloadManager2 engine = UserManager.getDownloadManager();
        // The boolean this wait returns is not asserted; the assertion on the status that follows
        // checks the outcome.
        Wait.until(() -> engine.getTaskItem(700201) != null
                && engine.getTaskItem(700201).status == DownloadState2.COMPLETED
                // the main thread files the finished chapter under its book after the status is set
                && engine.getFinishedDirs() != null && !engine.getFinishedDirs().isEmpty());
        assertEquals(DownloadState2.COMPLETED, engine.getTaskItem(700201).status);
        // A bare FragmentActivity hosts the page. commitNow attaches it synchronously, and
        // idleMainLooper runs the main-thread work it queued, so the book list is read after that
        // work.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TsDownloadedFrg page = TsDownloadedFrg.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        List<DirBean> books = page.getBookList();
        // Exactly one entry is expected: the single finished chapter is filed under one directory,
        // for book 7002.
        assertEquals(1, books.size());
        assertEquals(7002, books.get(0).bookId);
    }

    /** Deleting one downloaded chapter leaves the files of the book's other chapters. */
    @Test
    public void deletingOneChapterKeepsTheOtherChaptersFiles() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        BookBean book = new BookBean();
        book.id = 7002;
        book.bookId = 7002;
        book.name = "The Fox Who Counted Stars";
        final DownloadManager2 engine = UserManager.getDownloadManager();
        // Both chapters belong to the same book 7002, so the removal below has a sibling whose
        // file must survive.
        for (long rid : new long[] {700201, 700202}) {
            ChapterBean chapter = new ChapterBean();
            chapter.id = rid;
            chapter.rid = rid;
            chapter.bookId = 7002;
            chapter.name = "Chapter " + rid;
            ChapterDataManager.getDownloadManager().addDownloadTask(book, chapter, null);
        }
        // Both tasks must be COMPLETED before their downloadPath values are read and both files
        // are checked on disk.
        assertTrue(Wait.until(() -> engine.getTaskItem(700201) != null && engine.getTaskItem(700202) != null
                && engine.getTaskItem(700201).status == DownloadState2.COMPLETED
                && engine.getTaskItem(700202).status == DownloadState2.COMPLETED));
        final File deleted = new File(engine.getTaskItem(700201).downloadPath);
        File kept = new File(engine.getTaskItem(700202).downloadPath);
        assertTrue(deleted.isFile() && kept.isFile());
        // Removal is by chapter rid. The wait below lasts only until the removed chapter's file is
        // gone from disk, which is why the sleep follows before the kept file is checked.
        ChapterDataManager.getDownloadManager().removeChapter(700201);
        assertTrue(Wait.until(() -> !deleted.exists()));
        Thread.sleep(500); // the file deletion goes on in the background
        assertTrue(kept.isFile());
    }

    /** A long press on a book of the download list (below the queue's header row) offers to delete that book's downloads. */
    @Test
    public void longPressOnABookOffersToDeleteThatBook() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        BookBean book = new BookBean();
        book.id = 7002;
        book.bookId = 7002;
        book.name = "The Fox Who Counted Stars";
        ChapterBean chapter = new ChapterBean();
        chapter.id = 700201;
        chapter.rid = 700201;
        chapter.bookId = 7002;
        chapter.name = "The Fox Looks Up";
        // albumName is set to the book's name, the text the confirmation dialog is expected to
        // show at the end.
        chapter.albumName = book.name;
        ChapterDataManager.getDownloadManager().addDownloadTask(book, chapter, null);
        final DownloadManager2 engine = UserManager.getDownloadManager();
        // The page is created only after the engine reports a finished directory, so the list has
        // a book row to press.
        assertTrue(Wait.until(() -> engine.getFinishedDirs() != null && !engine.getFinishedDirs().isEmpty()));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TSDownBookListFragment page = new TSDownBookListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final View root = activity.getWindow().getDecorView();
        final View[] row = new View[1];
        // Each poll measures and lays out the decor view at 1080 by 1920, because a ListView
        // creates its child row views only during layout. The loop keeps the visible child whose
        // adapter position equals the header count, which is the first row after the header views.
        // row is a one-element array so the lambda can hand the found view out.
        assertTrue(Wait.until(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            ListView list = root.findViewById(R.id.listview);
            // the book's row: the first one after the queue's header row
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (list.getPositionForView(list.getChildAt(i)) == list.getHeaderViewsCount()) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        }));
        ListView list = root.findViewById(R.id.listview);
        // getPositionForView maps the row back to its adapter position, counted with the header
        // rows, which is the position a ListView passes to its long-click listener.
        int position = list.getPositionForView(row[0]);
        // what the list does on a long press of that row
        list.getOnItemLongClickListener().onItemLongClick(list, row[0], position, list.getItemIdAtPosition(position));
        // getLatestDialog returns the last dialog Robolectric saw shown, and the texts gathered
        // from its decor view must include the book's name.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != null && confirm.isShowing());
        String shown = Screen.texts(confirm.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains(book.name));
    }
}
