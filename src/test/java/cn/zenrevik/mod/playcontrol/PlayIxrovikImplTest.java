/*
 * Tests book playback, where the play control takes a book, a chapter list, a start index and
 * further arguments. chapters builds ids as bookId * 100 + i, so book 7001's chapters are 700101,
 * 700102 and 700103. Each test asserts the playing chapter by that id.
 */
package cn.zenrevik.mod.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.service.PlayProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayIxrovikImplTest {

    private IPlayControl control;

    @Before
    public void setUp() throws Exception {
        control = PlaybackRig.start();
    }

    @After
    public void tearDown() {
        PlaybackRig.stop();
    }

    /**
     * id and bookId get the same value; the tests read getCurBook().bookId.
     */
    private static BookBean book(long id) {
        BookBean book = new BookBean();
        book.id = id;
        book.bookId = id;
        book.name = "book " + id;
        return book;
    }

    /** Chapters chapterBase+1 .. chapterBase+count of a server book, 60 s each. */
    private static List<ChapterBean> chapters(long bookId, int count) {
        List<ChapterBean> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            ChapterBean c = new ChapterBean();
            // The id encodes book and position: book 7001, i = 2 gives 700102. rid repeats it.
            c.id = bookId * 100 + i;
            c.rid = c.id;
            c.bookId = bookId;
            c.name = "chapter " + i;
            c.duration = 60;
            list.add(c);
        }
        return list;
    }

    @Test
    public void chapterOfABookPlaysAndMovesOn() throws Exception {
        // Start index 1 in the list 700101..700103 is chapter 700102.
        assertTrue(control.play(book(7001), chapters(7001, 3), 1, 0, true));
        assertTrue("status " + control.getStatus(), PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        assertEquals(700102, control.getCurChapter().id);
        assertEquals(7001, control.getCurBook().bookId);
        assertTrue(control.playNext());
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        assertEquals(700103, control.getCurChapter().id);
    }

    @Test
    public void nextAfterTheChapterListGrowsPlaysTheFollowingChapter() throws Exception {
        List<ChapterBean> all = chapters(7001, 3);
        // subList(1, 3) holds 700102 and 700103, so index 0 plays 700102. The list is copied so it
        // does not share storage with all.
        assertTrue(control.play(book(7001), new ArrayList<>(all.subList(1, 3)), 0, 0, true));
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        assertEquals(700102, control.getCurChapter().id);
        // the book's list now starts one chapter earlier
        control.updateChapterList(all);
        assertTrue(control.playNext());
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        // Next must follow the playing chapter to 700103, not the old index.
        assertEquals(700103, control.getCurChapter().id);
    }

    @Test
    public void badListsAndLockedChaptersDoNotPlay() throws Exception {
        // a chapter the class's other test started may still play: while playing, play() answers true at once
        control.stop();
        assertTrue(Wait.until(() -> control.getStatus() != PlayProxy.Status.PLAYING));
        // An empty list is rejected at once.
        assertFalse(control.play(book(7001), Collections.<ChapterBean>emptyList(), 0, 0, true));
        // With two chapters, index 2 is past the end, and index -1 below the start; both are
        // rejected.
        assertFalse(control.play(book(7001), chapters(7001, 2), 2, 0, true));
        assertFalse(control.play(book(7001), chapters(7001, 2), -1, 0, true));
        // book 7003 needs VIP after two free chapters: the server gives chapter 3 no address
        control.play(book(7003), chapters(7003, 3), 2, 0, true);
        // waitFor returns false when Wait.until runs out without PLAYING.
        assertFalse(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
    }
}
