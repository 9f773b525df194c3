/*
 * Robolectric test of the search feedback page, which is opened through
 * JumperUtils.JumpToContentFeedback in each test. Only the third test starts LocalServer and the
 * program. tearDown still calls ProgramStartTest.stopProgram and LocalServer.stop after every
 * test. The first two tests check the page's local rules: toasts for blank and for over-long text,
 * and the character counter. The third ticks a category, sends text, and polls
 * LocalServer.feedback until the server has kept it.
 */
package cn.zenrevik.ui.contentfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

/** The search feedback page refuses blank and over-long text and stays open. */
@RunWith(RobolectricTestRunner.class)
public class ContentFeedbackFragmentTest {

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    @Test
    public void blankAndTooLongFeedbackAreRefused() {
        // The activity is kept to read string resources for the expected texts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JumperUtils.JumpToContentFeedback("1", "test", "tag");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = FragmentControl.getInstance().getTopFragment();
        assertTrue(String.valueOf(page), page instanceof ContentFeedbackFragment);
        EditText text = page.getView().findViewById(R.id.et_nocontent_feedback);

        // The text holds only spaces, so it is not empty but is blank.
        text.setText("   ");
        page.getView().findViewById(R.id.tv_nocontent_feedback_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Blank text brings this hint toast.
        assertEquals("您填写的信息越详细，小编会更精确的找给您哦", ShadowToast.getTextOfLatestToast());

        StringBuilder longText = new StringBuilder();
        // 201 characters, one past the 200-character limit.
        for (int i = 0; i < 201; i++) {
            longText.append('x');
        }
        text.setText(longText);
        page.getView().findViewById(R.id.tv_nocontent_feedback_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Over-long text brings the invalid-feedback tip from resources instead.
        assertEquals(main.getString(R.string.search_result_feedback_invalid_tip), ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the page, and the same instance stays on top.
        assertTrue(FragmentControl.getInstance().getTopFragment() == page);
    }

    /** Text pasted past the 200-character limit is counted at its real length. */
    @Test
    public void pastedTextPastTheLimitIsCounted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JumperUtils.JumpToContentFeedback("1", "test", "tag");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = FragmentControl.getInstance().getTopFragment();
        EditText text = page.getView().findViewById(R.id.et_nocontent_feedback);
        StringBuilder pasted = new StringBuilder();
        // 250 characters are built, and setText then append gives 250 + 250 = 500.
        for (int i = 0; i < 250; i++) {
            pasted.append('x');
        }
        text.setText(pasted);
        text.append(pasted);
        TextView count = page.getView().findViewById(R.id.tv_feedback_count);
        // The counter is formatted from the search_feedback_count resource with 500, the real
        // length, not a value capped at 200.
        assertEquals(String.format(main.getString(R.string.search_feedback_count), 500), count.getText().toString());
    }

    /**
     * A ticked category shows ticked, and the feedback is sent to the search feedback server,
     * which keeps it; the page then closes.
     */
    @Test
    public void tickedFeedbackIsSentAndKept() throws Exception {
        // This test alone needs a server, so it starts one here and relies on tearDown to stop it.
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        ProgramStartTest.startProgram();
        JumperUtils.JumpToContentFeedback("1", "test", "tag");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = FragmentControl.getInstance().getTopFragment();
        assertTrue(String.valueOf(page), page instanceof ContentFeedbackFragment);

        // Tapping the category's text must mark its tick icon as selected.
        page.getView().findViewById(R.id.tv_wrong_order).performClick();
        assertTrue(page.getView().findViewById(R.id.iv_wrong_order_selected).isSelected());
        ((EditText) page.getView().findViewById(R.id.et_nocontent_feedback)).setText("no live version of this song");
        page.getView().findViewById(R.id.tv_nocontent_feedback_send).performClick();
        // Sending is asynchronous, so the server's kept feedback is polled for the text.
        assertTrue(Wait.until(() -> LocalServer.feedback().contains("no live version of this song")));
        // After a successful send the page is no longer on top.
        assertTrue(FragmentControl.getInstance().getTopFragment() != page);
    }
}
