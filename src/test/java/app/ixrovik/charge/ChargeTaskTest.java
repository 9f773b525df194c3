/*
 * Runs one play-type ChargeTask for a signed-in user on its own thread and checks which chapters
 * gain a play right. The four chapters cover the album kinds on the local server: free album 7001,
 * the free opening and a later VIP chapter of album 7003, and the second chapter of sold album
 * 7004. The task's listener stores "success" or "failure" in an atomic reference the test thread
 * polls. tearDown releases the user managers so the sign-in does not carry into other tests.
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class ChargeTaskTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        UserManager.releaseAll();
        LocalServer.stop();
    }

    /**
     * Only id and book id are set, so both rights start false and any true value seen afterwards
     * was set by the task.
     */
    private static ChapterBean chapter(long id, long bookId) {
        ChapterBean c = new ChapterBean();
        c.id = id;
        c.bookId = bookId;
        return c;
    }

    // The chapter check grants a free chapter and a VIP book's free opening chapter,
    // but no right to a VIP chapter or a chapter sold with its album, even for a signed-in user
    @Test
    public void chapterCheckGrantsFreeChaptersOnly() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        ChapterBean free = chapter(700101, 7001);
        ChapterBean opening = chapter(700301, 7003);
        ChapterBean vip = chapter(700303, 7003);
        ChapterBean sold = chapter(700402, 7004);
        List<ChapterBean> chapters = Arrays.asList(free, opening, vip, sold);
        // A bridge with no book whose callbacks do nothing: the outcome is read from the task
        // listener and from the chapters' own fields.
        JsBridge bridge = new JsBridge(null, chapters) {
            @Override
            public void buySucceed() {
            }

            @Override
            public void resume(List<ChapterBean> granted) {
            }

            @Override
            public void netFailed() {
            }
        };
        bridge.setTsChargeEntrance(ChargeChecker.Entrance.BATCH_PLAY);
        final AtomicReference<String> outcome = new AtomicReference<>();
        // The uid is the one stored for this reader's account, and the sid comes from the live
        // session, so the request is made as the signed-in user.
        ChargeTask task = new ChargeTask(90001, UserManager.getUserInfoMgr().getUserInfo().getSid(),
                new ChargeRequest(bridge, ChargeTask.TYPE_PLAY), new ChargeTaskListener() {
                    @Override
                    public void onStart(ChargeRequest request, ChargeTask task) {
                    }

                    @Override
                    public void onSuccess(ChargeRequest request) {
                        outcome.set("success");
                    }

                    @Override
                    public void onFailure(ChargeRequest request) {
                        outcome.set("failure");
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // Runs the task off the test thread; the AtomicReference makes its outcome visible to the
        // polling test.
        new Thread(task).start();
        assertTrue(Wait.until(() -> outcome.get() != null));
        // Success covers the request as a whole, yet the VIP and sold chapters stay without play
        // right and the VIP one without download right.
        assertEquals("success", outcome.get());
        assertTrue(free.playRight);
        assertTrue(opening.playRight);
        assertFalse(vip.playRight);
        assertFalse(sold.playRight);
        assertFalse(vip.downRight);
    }
}
