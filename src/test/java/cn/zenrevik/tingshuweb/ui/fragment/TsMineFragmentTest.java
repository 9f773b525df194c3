/*
 * Checks the audiobook 'Mine' page hosted in a plain FragmentActivity: signed in, its header shows
 * the user's name and ID, and after a detach and attach its view is built again. Neither test
 * starts the whole program, so tearDown releases UserManager's state in place of stopping the
 * program, and then stops LocalServer.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import app.core.mod.manager.UserManager;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class TsMineFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        UserManager.releaseAll();
        LocalServer.stop();
    }

    /** The audiobook 'Mine' page heads with the signed-in user. */
    @Test
    public void minePageShowsTheSignedInUser() throws Exception {
        // Sign-in happens before the page is added, so the page is created in the signed-in state.
        assertTrue(Wait.signIn("reader", "reader123"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TsMineFragment.newInstance()).commitNow();
        final View root = activity.getWindow().getDecorView();
        // Each poll measures and lays out the decor view at 1080×1920 before collecting texts, so
        // a header filled after the request returns is laid out when it is read. The wait's result
        // is not asserted; the two assertions below do that, with every shown text as the failure
        // message.
        Wait.until(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return Screen.texts(root).contains("Night Reader");
        });
        List<String> shown = Screen.texts(root);
        assertTrue(shown.toString(), shown.contains("Night Reader"));
        // The ID line uses a full-width colon, so a string with an ASCII colon would not match.
        assertTrue(shown.toString(), shown.contains("ID：90001"));
    }

    /** The page's view is built again after it was taken down (its kept footer moves to the new list). */
    @Test
    public void minePageBuildsItsViewAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TsMineFragment page = TsMineFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // detach destroys the fragment's view and attach creates it again; commitNow runs each
        // step at once, in order.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // A non-null view after the attach is the only check; no sign-in is done, so the page is
        // rebuilt in the signed-out state.
        assertNotNull(page.getView());
    }
}
