/*
 * Builds PersonalRecForChildActivity directly from an Intent, fills in its form and submits it
 * against the stub server. withText is a depth-first search that returns the first TextView, or
 * subclass, whose text equals the given string. The test types a name, picks the girl option and
 * opens the birthday dialog. It confirms the dialog through its button label, taps submit and
 * waits until the activity is finishing.
 */
package cn.zenrevik.ui.online.personalrecommend;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.zenrevik.ixrovik.R;
import localserver.LocalServer;
import localserver.Wait;

/** The child-info form of the children's zone, opened from the zone's child row, posts the child and closes. */
@RunWith(RobolectricTestRunner.class)
public class PersonalRecForChildActivityTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Each view is checked before its children, and children in index order, so the first match in
     * that order wins.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // A null means nothing under v matched. The caller dereferences the result directly, so a
        // missing label fails with a NullPointerException.
        return null;
    }

    @Test
    public void childInfoIsPostedAndFormCloses() throws Exception {
        // The extras are put on the Intent before setup, so the activity already has them when it
        // is created.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), PersonalRecForChildActivity.class)
                .putExtra("from", true).putExtra("name", "Baby").putExtra("sex", 1);
        PersonalRecForChildActivity a = Robolectric.buildActivity(PersonalRecForChildActivity.class, it).setup().get();
        ((EditText) a.findViewById(R.id.child_name_et)).setText("Mia");
        a.findViewById(R.id.tx_girl).performClick();
        // The birthday tap is expected to show a dialog, which getLatestDialog then returns.
        a.findViewById(R.id.child_birthday_tx).performClick();
        // The dialog is confirmed by its button label rather than by an id.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        a.findViewById(R.id.child_submit).performClick();
        // isFinishing turns true once the activity calls finish(), which the test takes as the
        // form closing after the post.
        assertTrue(Wait.until(a::isFinishing));
    }
}
