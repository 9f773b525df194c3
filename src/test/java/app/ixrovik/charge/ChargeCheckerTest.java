/*
 * Checks ChargeChecker's play-right decisions for three album kinds on the local server: album
 * 7003 with free opening chapters and VIP chapters after them, album 7004 sold with only a free
 * part, and free album 7001. Each test loads the album's chapters over the network, wraps them
 * with a book id in a Bridge that records what was resumed and whether the check failed, and polls
 * until the bridge answers. A check that must ask the server returns false and answers later
 * through the bridge. A repeated check of the checked free album returns true at once, while a
 * refused chapter gets false again.
 */
package app.ixrovik.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.ui.album.program.AlbumPageResult;
import cn.zenrevik.ixrovik.ui.album.program.ChapterListParser;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class ChargeCheckerTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The album's first page of chapters, as the program's chapter list loads it. */
    private static List<ChapterBean> chapters(long albumId) throws Exception {
        // The callback writes into a one-element list because an anonymous class can only use
        // effectively final locals; the wait turns the asynchronous load into a blocking call that
        // returns the parsed first page.
        final List<List<ChapterBean>> out = new ArrayList<>();
        new DataLoader<AlbumPageResult<List<ChapterBean>>>().load(UrlManager.getAlbumInfoUrl2(albumId, 0, 30, 0, false),
                new JsonCallback<AlbumPageResult<List<ChapterBean>>>() {
                    @Override
                    public AlbumPageResult<List<ChapterBean>> onParse(String json) throws Exception {
                        return new ChapterListParser().parse(json);
                    }

                    @Override
                    public void onSuccess(AlbumPageResult<List<ChapterBean>> result) {
                        out.add(result.getChapters());
                    }
                });
        assertTrue(Wait.until(() -> !out.isEmpty()));
        return out.get(0);
    }

    /**
     * Records a check's answer: resume adds the granted chapters, netFailed sets failed, and both
     * set answered, which the tests poll.
     */
    private static class Bridge extends JsBridge {
        final List<ChapterBean> resumed = new ArrayList<>();
        boolean answered;
        boolean failed;

        Bridge(BookBean book, List<ChapterBean> chapters) {
            super(book, chapters);
        }

        @Override
        public void buySucceed() {
        }

        @Override
        public void resume(List<ChapterBean> chapters) {
            resumed.addAll(chapters);
            answered = true;
        }

        @Override
        public void netFailed() {
            failed = true;
            answered = true;
        }
    }

    @Test
    public void vipAlbumPlaysOnlyItsFreeChapters() throws Exception {
        List<ChapterBean> all = chapters(7003);
        assertEquals(5, all.size());
        BookBean book = new BookBean();
        book.id = 7003;
        final Bridge bridge = new Bridge(book, all);
        assertFalse(ChargeChecker.check(bridge));
        assertTrue(Wait.until(() -> bridge.answered));
        List<Long> ids = new ArrayList<>();
        for (ChapterBean c : bridge.resumed) {
            ids.add(c.id);
        }
        // Of the five chapters only the first two are resumed, and the third and fifth get neither
        // play nor download right.
        assertEquals("[700301, 700302]", ids.toString());
        assertFalse(all.get(2).playRight || all.get(4).downRight);
    }

    @Test
    public void anUnboughtChapterEndsRefusedInsteadOfWaiting() throws Exception {
        // Index 2 is a chapter the VIP album refuses; alone in the list it must end in netFailed
        // with nothing resumed, not leave the bridge waiting.
        ChapterBean vipOnly = chapters(7003).get(2);
        BookBean book = new BookBean();
        book.id = 7003;
        final Bridge bridge = new Bridge(book, java.util.Collections.singletonList(vipOnly));
        assertFalse(ChargeChecker.check(bridge));
        assertTrue(Wait.until(() -> bridge.answered));
        assertEquals(true, bridge.failed);
        assertEquals(0, bridge.resumed.size());
        assertFalse(vipOnly.playRight);
        // A new check of the same refused chapter still returns false, so a refusal is never kept
        // as a pass.
        assertFalse(ChargeChecker.check(new Bridge(book, java.util.Collections.singletonList(vipOnly))));
    }

    @Test
    public void rightsFollowTheAlbumKindAndAreKeptAfterTheCheck() throws Exception {
        // a sold album: only its free part downloads
        List<ChapterBean> sold = chapters(7004);
        BookBean book = new BookBean();
        book.id = 7004;
        final Bridge soldBridge = new Bridge(book, sold);
        // checkAndPrompt answers through the bridge in the same way: for the sold album only its
        // first chapter is resumed.
        assertFalse(ChargeChecker.checkAndPrompt(soldBridge));
        assertTrue(Wait.until(() -> soldBridge.answered));
        assertEquals(1, soldBridge.resumed.size());
        assertEquals(700401, soldBridge.resumed.get(0).id);
        // a free album: every chapter plays, and once checked the next check passes at once
        List<ChapterBean> free = chapters(7001);
        book = new BookBean();
        book.id = 7001;
        final Bridge freeBridge = new Bridge(book, free);
        assertFalse(ChargeChecker.check(freeBridge));
        assertTrue(Wait.until(() -> freeBridge.answered));
        assertEquals(5, freeBridge.resumed.size());
        // After all five free chapters were granted, a new bridge over the same chapter objects
        // passes at once because the rights stay set on them.
        assertEquals(true, ChargeChecker.check(new Bridge(book, free)));
    }
}
