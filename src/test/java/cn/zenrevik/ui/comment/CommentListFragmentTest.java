/*
 * Robolectric test of a song's comment page, with LocalServer started before each test and the
 * program and server stopped after it. The test starts the program, signs in, jumps to the comment
 * list for song 5004, and polls until a known comment is listed. It then types text into the
 * page's input controller, checks that "Send" is on screen, clicks send and polls until the new
 * comment is listed.
 */
package cn.zenrevik.ui.comment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

/** A song's comment page lists its comments, and a signed-in user's comment is sent and listed. */
@RunWith(RobolectricTestRunner.class)
public class CommentListFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        // The program is stopped before the server it talks to.
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    @Test
    public void songCommentsListAndASignedInCommentIsSent() throws Exception {
        ProgramStartTest.startProgram();
        assertTrue(Wait.signIn("reader", "reader123"));
        JumperUtils.jumpToCommentListFragment(CommentListFragment.INTO_TYPE_MORE, "Last Bus Home", 5004, "15", "歌曲", "test");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = FragmentControl.getInstance().getTopFragment();
        assertTrue(String.valueOf(top), top instanceof CommentListFragment);
        CommentListFragment page = (CommentListFragment) top;
        // Comments load asynchronously, so lists() is polled until the stub comment appears.
        assertTrue(Wait.until(() -> lists(page, "This is what the ride home sounds like.")));

        // The input controller field is reached directly on the page, under the name it has.
        page.mInputControllder.setInputText("Heard it on the night bus too.");
        // "Send" must be among the page's on-screen texts once text has been entered.
        assertTrue(Screen.texts(page.getView()).contains("Send"));
        page.mInputControllder.getSendButton().performClick();
        // The sent comment counts only once it shows up in the list itself.
        assertTrue(Wait.until(() -> lists(page, "Heard it on the night bus too.")));
    }

    /** Whether the page's list holds a comment with text msg. */
    private static boolean lists(CommentListFragment page, String msg) {
        // A null adapter stops the loop before its first pass, so the result is false until the
        // list exists.
        ListAdapter a = ((ListView) page.getView().findViewById(R.id.online_content_listview_v3)).getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Items that are not CommentInfo are skipped, and msg.equals is used so that a comment
            // with a null message simply fails to match.
            if (a.getItem(i) instanceof CommentInfo && msg.equals(((CommentInfo) a.getItem(i)).getMsg())) {
                return true;
            }
        }
        return false;
    }
}
