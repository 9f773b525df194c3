/*
 * Asks the comment manager for one song's full list and then another song's recommended list, with
 * the local server answering. Each result is read from the array slot that its success callback
 * fills. Either failure callback throws an AssertionError carrying the failure code and message.
 */
package cn.zenrevik.mod.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.core.mod.manager.UserManager;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.ui.comment.CommentResultListener;
import localserver.LocalServer;
import localserver.Wait;

/** A song's comments through the program's comment manager, from the comment server. */
@RunWith(RobolectricTestRunner.class)
public class CommentMgrImplTest {

    /**
     * Slot 0 receives the full list from onAllSuccess and slot 1 the recommended list from
     * onRecommendSuccess. Each wait polls only its own slot for a non-null value.
     */
    private final CommentRoot[] got = new CommentRoot[2];

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private final CommentResultListener listener = new CommentResultListener() {
        @Override
        public void onAllSuccess(String digest, long sid, CommentRoot root) {
            got[0] = root;
        }

        @Override
        public void onAllFail(String digest, long sid, int code, String msg) {
            throw new AssertionError("all list failed: " + code + " " + msg);
        }

        @Override
        public void onRecommendSuccess(String digest, long sid, CommentRoot root) {
            got[1] = root;
        }

        @Override
        public void onRecommendFail(String digest, long sid, int code, String msg) {
            throw new AssertionError("recommended list failed: " + code + " " + msg);
        }
    };

    @Test
    public void songCommentsAndHotCommentsLoad() throws Exception {
        ICommentMgr mgr = UserManager.getCommentMgr();
        mgr.requestAllList("", 0, "15", 5004, 0, 20, true, listener);
        assertTrue(Wait.until(() -> got[0] != null));
        assertEquals(1, got[0].getNewComments().size());
        assertEquals("This is what the ride home sounds like.", got[0].getNewComments().get(0).getMsg());

        // This request uses a different id from the first, 5001 instead of 5004. Because got[1] is
        // only set by onRecommendSuccess, the first answer cannot satisfy the second wait.
        mgr.requestRecommendList("", 0, "15", 5001, 0, 20, true, listener);
        assertTrue(Wait.until(() -> got[1] != null));
        assertEquals("Perfect for a slow morning.", got[1].getRecommends().get(0).getMsg());
    }
}
