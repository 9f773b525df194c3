package cn.zenrevik.ixrovik.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import app.core.mod.manager.UserManager;
import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DirBean;
import cn.zenrevik.tingshuweb.ui.fragment.TsDownloadedFrg;

import java.io.File;
import java.util.List;

import localserver.LocalServer;
import localserver.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        ChapterDataManager.getDownloadManager().addDownloadTask(book, chapter, null);
        final DownloadManager2 engine = UserManager.getDownloadManager();
        Wait.until(() -> engine.getTaskItem(700201) != null
                && engine.getTaskItem(700201).status == DownloadState2.COMPLETED
                // the main thread files the finished chapter under its book after the status is set
                && engine.getFinishedDirs() != null && !engine.getFinishedDirs().isEmpty());
        assertEquals(DownloadState2.COMPLETED, engine.getTaskItem(700201).status);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TsDownloadedFrg page = TsDownloadedFrg.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        List<DirBean> books = page.getBookList();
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
        for (long rid : new long[] {700201, 700202}) {
            ChapterBean chapter = new ChapterBean();
            chapter.id = rid;
            chapter.rid = rid;
            chapter.bookId = 7002;
            chapter.name = "Chapter " + rid;
            ChapterDataManager.getDownloadManager().addDownloadTask(book, chapter, null);
        }
        assertTrue(Wait.until(() -> engine.getTaskItem(700201) != null && engine.getTaskItem(700202) != null
                && engine.getTaskItem(700201).status == DownloadState2.COMPLETED
                && engine.getTaskItem(700202).status == DownloadState2.COMPLETED));
        final File deleted = new File(engine.getTaskItem(700201).downloadPath);
        File kept = new File(engine.getTaskItem(700202).downloadPath);
        assertTrue(deleted.isFile() && kept.isFile());
        ChapterDataManager.getDownloadManager().removeChapter(700201);
        assertTrue(Wait.until(() -> !deleted.exists()));
        Thread.sleep(500); // the file deletion goes on in the background
        assertTrue(kept.isFile());
    }
}
