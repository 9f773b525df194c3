/*
 * Checks KwWxModalModule.showConfirm on a running MainActivity. A confirm without cancelTitle must
 * not show a dialog with its Yes button. A full confirm shows a dialog, and pressing No sends back
 * one answer with status 0 whose data holds that button's title and id. The second test answers
 * one confirm and then opens another, whose dialog must show the new title.
 */
package cn.zenrevik.mod.weex.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.zenrevik.player.activities.MainActivity;
import localserver.Screen;

@RunWith(RobolectricTestRunner.class)
public class KwWxModalModuleTest {

    /**
     * A plain list is enough: answers come from clicks made on the test thread and the main looper
     * it idles.
     */
    private final List<Map> answers = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        public void invoke(Object data) { answers.add((Map) data); }
        public void invokeAndKeepAlive(Object data) { answers.add((Map) data); }
    };

    /** A page's confirm dialog needs both buttons; the button pressed goes back to the page with its id. */
    @Test
    public void confirmAnswersWithThePressedButton() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the activity's posted start-up work run before any dialog is built on it.
        ShadowLooper.idleMainLooper();
        KwWxModalModule modal = new KwWxModalModule();
        modal.showConfirm("{\"title\":\"Delete?\",\"okTitle\":{\"title\":\"Yes\",\"id\":1}}", callback);
        Dialog before = ShadowDialog.getLatestDialog();
        // Passes if there is no dialog, a hidden one, or one without a visible Yes.
        assertFalse(before != null && before.isShowing() && Screen.shown(before.getWindow().getDecorView(), "Yes") != null);
        modal.showConfirm("{\"title\":\"Delete?\",\"okTitle\":{\"title\":\"Yes\",\"id\":1},\"cancelTitle\":{\"title\":\"No\",\"id\":2}}", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Screen.shown(dialog.getWindow().getDecorView(), "No").performClick();
        // Idling runs any work the click posted before the answers are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0).get("status"));
        String data = (String) answers.get(0).get("data");
        // The data string is the failure message; it must name the pressed button's title No and
        // its id 2.
        assertTrue(data, data.contains("No") && data.contains("2"));
    }

    /** A second confirm, after the first was answered, shows its own message. */
    @Test
    public void secondConfirmShowsItsOwnMessage() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        KwWxModalModule modal = new KwWxModalModule();
        modal.showConfirm("{\"title\":\"Delete?\",\"okTitle\":{\"title\":\"Yes\",\"id\":1},\"cancelTitle\":{\"title\":\"No\",\"id\":2}}", callback);
        // Answers the first confirm, so the second is shown after it.
        Screen.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No").performClick();
        modal.showConfirm("{\"title\":\"Unsubscribe?\",\"okTitle\":{\"title\":\"Yes\",\"id\":1},\"cancelTitle\":{\"title\":\"No\",\"id\":2}}", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The new dialog must show the second title.
        assertTrue(Screen.shown(dialog.getWindow().getDecorView(), "Unsubscribe?") != null);
    }
}
