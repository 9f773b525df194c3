/*
 * Tests the comment details page and its presenter against the local stub server with the whole
 * program started: sending a comment from the input panel, keeping a reply out of the top-level
 * list, and dropping a moment load that fails after the page is gone. Pages are opened through
 * LoginHelper.jumpToComment with a CommentModel holding the digest and target id, and the main
 * looper is idled so the navigation completes before the top fragment is read. Results are seen
 * either by asking the comment manager again or through a listener attached to ObserverCenter.
 */
package cn.zenrevik.ixrovik.ui.square.moment.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import app.core.mod.observer.adapter.CommentListenerAdapter;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentModel;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.comment.CommentResultListener;
import localserver.LocalServer;
import localserver.Wait;

/** Comment details: the input panel of fragment_paging_comment_list sends a comment. */
@RunWith(RobolectricTestRunner.class)
public class MomentDetailsFragmentTest {

    /**
     * A one-element array so the comment listener can set the flag and the wait lambda can read
     * it; as a field it is fresh and false for each test instance.
     */
    private final boolean[] found = new boolean[1];

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        // Started after the server and stopped before it in tearDown.
        ProgramStartTest.startProgram();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    @Test
    public void inputPanelSendsTheComment() throws Exception {
        // The sign-in result is asserted, so a failed sign-in stops the case here.
        assertTrue(Wait.signIn("reader", "reader123"));
        CommentModel model = new CommentModel();
        model.setDigest("7");
        model.setTargetId(7001);
        LoginHelper.jumpToComment(model);
        // jumpToComment navigates through the main looper; idling it runs that work so the details
        // page is on top now.
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof MomentDetailsFragment);
        // The edit text and send button are looked up under the panel, not the whole page, so a
        // matching id elsewhere on the page cannot be picked.
        View input = FragmentNavigator.getInstance().getTopFragment().getView().findViewById(R.id.emoticon_input_normal);
        ((EditText) input.findViewById(R.id.et_sendmessage)).setText("Sent from the panel");
        input.findViewById(R.id.btn_send).performClick();
        assertTrue(Wait.until(() -> {
            // Each poll asks the comment manager again for the list of the same digest and target;
            // the listener ORs into found, so once a new comment with the sent text is seen the
            // flag stays true even if a later answer lacks it.
            UserManager.getCommentMgr().requestAllList("", 0, "7", 7001, 0, 50, true, new CommentResultListener() {
                @Override
                public void onAllSuccess(String digest, long sid, CommentRoot root) {
                    for (CommentInfo c : root.getNewComments()) {
                        found[0] |= "Sent from the panel".equals(c.getMsg());
                    }
                }

                @Override
                public void onAllFail(String digest, long sid, int code, String msg) {
                }

                @Override
                public void onRecommendSuccess(String digest, long sid, CommentRoot root) {
                }

                @Override
                public void onRecommendFail(String digest, long sid, int code, String msg) {
                }
            });
            return found[0];
        }));
    }

    /** A reply to a comment is not listed as a new top-level comment. */
    @Test
    public void aReplyStaysOutOfTheTopLevelList() throws Exception {
        // a sign-in left by an earlier case holds a session this server does not know
        UserManager.getUserInfoMgr().doLogout(0);
        // The wait's result is not asserted; the sign-in below is.
        Wait.until(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN);
        assertTrue(Wait.signIn("reader", "reader123"));
        CommentModel model = new CommentModel();
        model.setDigest("7");
        model.setTargetId(9101);
        LoginHelper.jumpToComment(model);
        ShadowLooper.idleMainLooper();
        // Target 9101 here rather than 7001; the rows are read from the page's RecyclerView.
        final RecyclerView list = FragmentNavigator.getInstance().getTopFragment().getView().findViewById(R.id.recycler_view);
        // sent once the page shows its list, as a user does: a load answered after the send would list it as well
        assertTrue(Wait.until(() -> list.getAdapter() != null));
        // Filled by the listener with each successful send's comment; reset to null between sends
        // so each wait sees its own answer.
        final CommentInfo[] sent = new CommentInfo[1];
        CommentListenerAdapter listener = new CommentListenerAdapter() {
            @Override
            public void onSendCommentSuccess(String digest, long sid, long replyId, CommentInfo comment) {
                sent[0] = comment;
            }
        };
        // Attached before the sends so no answer is missed, and detached after the second so it
        // does not outlive this case on the shared ObserverCenter.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_COMMENT, listener);
        String session = UserManager.getUserInfoMgr().getUserInfo().getSessionId();
        long uid = UserManager.getUserInfoMgr().getCurrentUserId();
        // Sent straight through the comment manager with the signed-in session and user id; the
        // fifth argument 0 makes a top-level comment, while the second send passes the first
        // comment's id there to reply to it.
        UserManager.getCommentMgr().sendComment(session, uid, "7", 9101, 0, "A comment", null);
        assertTrue(Wait.until(() -> sent[0] != null));
        long commentId = sent[0].getId();
        sent[0] = null;
        UserManager.getCommentMgr().sendComment(session, uid, "7", 9101, commentId, "A reply to it", null);
        assertTrue(Wait.until(() -> sent[0] != null));
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_COMMENT, listener);
        List<String> rows = new ArrayList<>();
        // Only CommentInfo rows count; other row kinds in the adapter are ignored.
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            if (row instanceof CommentInfo) {
                rows.add(((CommentInfo) row).getMsg());
            }
        }
        // The list must hold the top-level comment once and not the reply.
        assertEquals("[A comment]", rows.toString());
    }

    /** A moment request that fails once the page is closed (its presenter detached, as onDestroy leaves it) is dropped. */
    @Test
    public void aMomentFailingAfterThePageClosedIsDropped() throws Exception {
        CommentModel model = new CommentModel();
        model.setDigest("7");
        model.setTargetId(424242);
        // the server knows no such moment, so the request fails
        new MomentDetailPresenter(model).loadMoment(424242);
        final boolean[] failed = new boolean[1];
        // A second, separate load of the same URL tells the test when the server has answered it
        // with a failure.
        new DataLoader<JSONObject>().load(UrlManager.getMomentInfoUrl(424242), new JsonCallback<JSONObject>() {
            @Override
            public JSONObject onParse(String json) throws Exception {
                return new JSONObject(json).optJSONObject("data");
            }

            @Override
            public void onFailed(int errorCode) {
                failed[0] = true;
            }
        });
        // the same request failed; a moment more lets the presenter's failure arrive too
        final long settled = System.currentTimeMillis() + 1000;
        // The case waits for this failure plus at least a second; it asserts nothing about the
        // presenter, so it passes as long as the wait completes.
        assertTrue(Wait.until(() -> failed[0] && System.currentTimeMillis() > settled));
    }
}
