package cn.zenrevik.ui.contentfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;

/** D2: the search feedback page refuses blank and over-long text and stays open. */
@RunWith(RobolectricTestRunner.class)
public class ContentFeedbackFragmentTest {

    @Test
    public void blankAndTooLongFeedbackAreRefused() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JumperUtils.JumpToContentFeedback("1", "test", "tag");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = FragmentControl.getInstance().getTopFragment();
        assertTrue(String.valueOf(page), page instanceof ContentFeedbackFragment);
        EditText text = page.getView().findViewById(R.id.et_nocontent_feedback);

        text.setText("   ");
        page.getView().findViewById(R.id.tv_nocontent_feedback_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您填写的信息越详细，小编会更精确的找给您哦", ShadowToast.getTextOfLatestToast());

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 201; i++) {
            longText.append('x');
        }
        text.setText(longText);
        page.getView().findViewById(R.id.tv_nocontent_feedback_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.search_result_feedback_invalid_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(FragmentControl.getInstance().getTopFragment() == page);
    }
}
