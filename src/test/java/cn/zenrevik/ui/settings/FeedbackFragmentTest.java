/*
 * Starts the program against the stub server, opens the feedback page in setUp, and then fills the
 * page's content and contact fields and presses send. Each test reads the toast the page shows in
 * answer. The page view is kept in a field, and a test that goes back and reopens the page must
 * reassign it, because the old view belongs to the closed fragment. Other tests cover the
 * children's feedback target, the empty-content check, and the hidden debug rows that a typed word
 * or five taps on the contact line unlock.
 */
package cn.zenrevik.ui.settings;

import static org.junit.Assert.assertEquals;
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

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

/** Feedback from the settings reaches the feedback server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    /**
     * The view of the feedback page now on top. setUp fills it, and tests that reopen the page
     * replace it.
     */
    private View page;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        ProgramStartTest.startProgram();
        JumperUtils.JumpToFeedbackSetting();
        ShadowLooper.idleMainLooper();
        // Fails early if the jump did not leave the feedback page on top.
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof FeedbackFragment);
        page = FragmentNavigator.getInstance().getTopFragment().getView();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /**
     * Sets both fields, clicks send inside Wait.toastOf, and returns the text of the toast shown
     * in answer, so callers compare it with a string resource.
     */
    private String send(String content, String contact) throws Exception {
        ((EditText) page.findViewById(R.id.et_recommend_content)).setText(content);
        ((EditText) page.findViewById(R.id.et_recommend_contact)).setText(contact);
        return Wait.toastOf(() -> page.findViewById(R.id.iv_feedbak_send_btn).performClick());
    }

    @Test
    public void feedbackIsSentAndThePageCloses() throws Exception {
        // The success toast comes first; the page closes only after that, so its closing is
        // polled.
        assertEquals(App.getInstance().getString(R.string.recommend_send_success), send("Lyrics lag behind", "13800000000"));
        assertTrue(Wait.until(() -> !(FragmentNavigator.getInstance().getTopFragment() instanceof FeedbackFragment)));
    }

    /** The children's section's feedback (a web page's open_child_feed_back) reaches the children's server, which keeps it. */
    @Test
    public void childFeedbackIsSentAndKept() throws Exception {
        // Closes the default feedback page, commits that, then reopens the page with
        // FEEDBACK_CHILD, so the send goes to the children's server.
        FragmentNavigator.getInstance().back();
        ShadowLooper.idleMainLooper();
        JumperUtils.JumpToFeedbackSetting(FeedbackFragment.FEEDBACK_CHILD);
        ShadowLooper.idleMainLooper();
        page = FragmentNavigator.getInstance().getTopFragment().getView();
        assertEquals(App.getInstance().getString(R.string.recommend_send_success), send("More lullabies please", "13800000000"));
        // What the stub server recorded prints as a one-item list that holds only the content
        // text.
        assertEquals("[More lullabies please]", String.valueOf(LocalServer.feedback()));
    }

    @Test
    public void contactWithoutTextIsRefusedAndTheDebugWordOpensTheDebugRow() throws Exception {
        // Empty content with a contact filled in is refused with the recommend_hint1 toast.
        assertEquals(App.getInstance().getString(R.string.recommend_hint1), send("", "13800000000"));
        ((EditText) page.findViewById(R.id.et_recommend_content)).setText("kwdebug_007");
        // With kwdebug_007 as the content, send shows the debug row and empties the field.
        page.findViewById(R.id.iv_feedbak_send_btn).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.feedback_test_usr_mode).getVisibility());
        assertEquals("", ((EditText) page.findViewById(R.id.et_recommend_content)).getText().toString());
    }

    /**
     * Sets the content, then clicks the contact label five times with no looper idle between
     * clicks, so all five count as one quick series.
     */
    private void tapContactFiveTimes(String content) {
        ((EditText) page.findViewById(R.id.et_recommend_content)).setText(content);
        for (int i = 0; i < 5; i++) {
            page.findViewById(R.id.tv_recommend_contact).performClick();
        }
    }

    /**
     * The two debug rows start hidden; five quick taps on the contact line with "1" typed show the debug row
     * (kept for the next opening), with "kpad" the ad backdoor row.
     */
    @Test
    public void debugRowsStartHiddenAndTheTapUnlockShowsThem() throws Exception {
        View debug = page.findViewById(R.id.feedback_test_usr_mode);
        View ad = page.findViewById(R.id.feedback_ad_backdoor_mode);
        assertEquals(View.GONE, debug.getVisibility());
        assertEquals(View.GONE, ad.getVisibility());
        tapContactFiveTimes("1");
        // With "1" typed, the five taps show the debug row.
        assertEquals(View.VISIBLE, debug.getVisibility());

        // Goes back and reopens the page, then reassigns the view from the new fragment to check
        // what was kept.
        FragmentNavigator.getInstance().back();
        ShadowLooper.idleMainLooper();
        JumperUtils.JumpToFeedbackSetting();
        ShadowLooper.idleMainLooper();
        page = FragmentNavigator.getInstance().getTopFragment().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.feedback_test_usr_mode).getVisibility());
        // The ad row is hidden again after reopening; only the debug row's state carries over.
        assertEquals(View.GONE, page.findViewById(R.id.feedback_ad_backdoor_mode).getVisibility());
        // With "kpad" typed, the same five taps show the ad backdoor row.
        tapContactFiveTimes("kpad");
        assertEquals(View.VISIBLE, page.findViewById(R.id.feedback_ad_backdoor_mode).getVisibility());
    }
}
