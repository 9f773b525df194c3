/*
 * Subscribes to a book from its own page and checks that the subscriptions page lists it. The test
 * starts the program, signs in and opens album 7002. It waits for the title, then clicks the
 * favourite button and opens the subscriptions page. There it waits for the title and the summary
 * together. top() drains the main looper before it reads FragmentControl's top fragment.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.ui.fragment.BookPlaylistFrg;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.fragment.FragmentControl;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

/** A book subscribed on its page is listed on the subscriptions page with its title and summary. */
@RunWith(RobolectricTestRunner.class)
public class TsFavoriteFrgTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    private static Fragment top() {
        shadowOf(Looper.getMainLooper()).idle();
        return FragmentControl.getInstance().getTopFragment();
    }

    @Test
    public void subscribedBookShowsTitleAndSummary() throws Exception {
        ProgramStartTest.startProgram();
        assertTrue(Wait.signIn("reader", "reader123"));
        Album album = new Album();
        album.setId(7002);
        LoginHelper.openAlbum(album, null);
        Fragment page = top();
        assertTrue(String.valueOf(page), page instanceof BookPlaylistFrg);
        // Waiting for the title first means the favourite button is clicked on a page that has
        // already loaded album 7002.
        assertTrue(Wait.until(() -> Screen.texts(page.getView()).contains("The Fox Who Counted Stars")));
        // performClick runs the click listener at once; nothing waits here, so the result of the
        // subscription is seen only through the wait on the subscriptions page.
        page.getView().findViewById(R.id.book_fav_btn).performClick();

        LoginHelper.openSubscribe(null);
        Fragment subs = top();
        assertTrue(String.valueOf(subs), subs instanceof TsFavoriteFrg);
        // Title and summary must both be among the page's texts in one poll before the wait
        // returns true.
        assertTrue(Wait.until(() -> Screen.texts(subs.getView()).contains("The Fox Who Counted Stars")
                && Screen.texts(subs.getView()).contains("Short bedtime stories about a fox, an owl and a very patient turtle.")));
    }
}
