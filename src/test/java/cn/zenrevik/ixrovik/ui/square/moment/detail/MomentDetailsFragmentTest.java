package cn.zenrevik.ixrovik.ui.square.moment.detail;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentModel;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.comment.CommentResultListener;
import localserver.LocalServer;
import localserver.Wait;

/** Comment details: the input panel of fragment_paging_comment_list sends a comment (issue 30). */
@RunWith(RobolectricTestRunner.class)
public class MomentDetailsFragmentTest {

    private final boolean[] found = new boolean[1];

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        ProgramStartTest.startProgram();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    @Test
    public void inputPanelSendsTheComment() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        CommentModel model = new CommentModel();
        model.setDigest("7");
        model.setTargetId(7001);
        LoginHelper.jumpToComment(model);
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof MomentDetailsFragment);
        View input = FragmentNavigator.getInstance().getTopFragment().getView().findViewById(R.id.emoticon_input_normal);
        ((EditText) input.findViewById(R.id.et_sendmessage)).setText("Sent from the panel");
        input.findViewById(R.id.btn_send).performClick();
        assertTrue(Wait.until(() -> {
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
}
