/*
 * Drives the ringtone cutter activity with intents built by start and checks which fragment fills
 * its main container. A second test checks when the activity finishes itself during create. No
 * server is started.
 */
package cn.zenrevik.ui.ringedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.ixrovik.R;

@RunWith(RobolectricTestRunner.class)
public class RingEditActivityTest {

    /**
     * Builds an explicit intent for the activity that carries the page to open under EXTRA_TO.
     */
    private static Intent start(int to) {
        return new Intent(RuntimeEnvironment.getApplication(), RingEditActivity.class).putExtra(RingEditActivity.EXTRA_TO, to);
    }

    /** The ringtone cutter opens on its main page, whose "list" button opens the made ringtones. */
    @Test
    public void mainPageOpensTheRingList() {
        // setup runs create through resume, so the views and the first fragment exist before they
        // are looked up.
        RingEditActivity activity = Robolectric.buildActivity(RingEditActivity.class, start(RingEditActivity.TO_MAIN)).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof RingMainFragment);
        assertEquals("铃声剪辑", ((TextView) activity.findViewById(R.id.ring_title)).getText().toString());
        activity.findViewById(R.id.ring_main_list).performClick();
        // The click's fragment replacement is posted; idling the main looper commits it before the
        // container is checked again.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof RingListFragment);
    }

    /** The editor needs an existing file; without a target the screen closes at once. */
    @Test
    public void editorWithoutFileOrTargetCloses() {
        Intent edit = start(RingEditActivity.TO_EDIT).putExtra(RingEditActivity.EXTRA_PATH, "/nonexistent/a.mp3");
        // Only create is run, and isFinishing is already true after it when the file path does not
        // exist.
        assertTrue(Robolectric.buildActivity(RingEditActivity.class, edit).create().get().isFinishing());
        assertEquals("本地文件不存在", ShadowToast.getTextOfLatestToast());
        // An intent with no EXTRA_TO finishes as well. The TO_MAIN case on the next line shows the
        // activity does not finish after every create.
        assertTrue(Robolectric.buildActivity(RingEditActivity.class, new Intent()).create().get().isFinishing());
        assertFalse(Robolectric.buildActivity(RingEditActivity.class, start(RingEditActivity.TO_MAIN)).create().get().isFinishing());
    }
}
