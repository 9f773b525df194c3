/*
 * Drives the large push window through Robolectric, from the incoming push extras to the page the
 * main screen finally shows. The test builds the window from a push intent and taps its card. It
 * checks the intent handed to the entry activity, then replays that intent through EntryActivity
 * and MainActivity and reads the web fragment on top of the navigator stack.
 */
package cn.zenrevik.mod.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.tingshuweb.ui.fragment.X5WebFragment;

@RunWith(RobolectricTestRunner.class)
public class PushWindowActivityBigTest {

    /**
     * The card shows the push's title; a tap on it opens the entry activity with the push and
     * closes; the main screen then opens the push's page.
     */
    @Test
    public void tapOnCardOpensEntryActivityWithThePush() {
        // The push carries id 42, content type 3 and a page URL as its content. The test expects
        // the title to reach the card, the text to reach the entry intent, and type 3 to end in a
        // web page showing that URL.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushWindowActivityBig.class)
                .putExtra(PushWindowActivityBig.EXTRA_PUSH_ID, 42L)
                .putExtra(PushWindowActivityBig.EXTRA_PUSH_CONTENT_TYPE, 3)
                .putExtra(PushWindowActivityBig.EXTRA_PUSH_CONTENT, "https://tingshu.example/news/42")
                .putExtra(PushWindowActivityBig.EXTRA_WINDOW_TITLE, "New album")
                .putExtra(PushWindowActivityBig.EXTRA_WINDOW_TEXT, "Listen now")
                .putExtra(PushWindowActivityBig.EXTRA_PUSH_ROM_TYPE, 2);
        PushWindowActivityBig window = Robolectric.buildActivity(PushWindowActivityBig.class, push).setup().get();
        TextView title = window.findViewById(R.id.tv_push_musiclist_title);
        assertEquals("New album", title.getText().toString());
        ((View) title.getParent()).performClick();
        Intent entry = shadowOf(window).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), entry.getComponent().getClassName());
        // The defaults of -1 here and false below make a missing extra fail the assertion instead
        // of passing by chance.
        assertEquals(42L, entry.getLongExtra("PushHandler.pushid", -1));
        assertEquals("Listen now", entry.getStringExtra("PushHandler.text"));
        assertTrue(entry.getBooleanExtra("cn.zenrevik.player.PushHandler", false));
        assertTrue(window.isFinishing());

        // The entry intent is fed to a fresh EntryActivity. That activity's own next started
        // intent is then used to build MainActivity, so the chain runs the way a real tap would.
        EntryActivity launcher = Robolectric.buildActivity(EntryActivity.class, entry).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        // Idling the main looper lets posted work, such as the fragment navigation, run before the
        // top fragment is read.
        ShadowLooper.idleMainLooper();
        Fragment page = FragmentNavigator.getInstance().getTopFragment();
        assertEquals("https://tingshu.example/news/42", ((X5WebFragment) page).getUrl());
        // Takes the main screen through pause, stop and destroy so its lifecycle is closed at the
        // end of the test.
        main.pause().stop().destroy();
    }
}
