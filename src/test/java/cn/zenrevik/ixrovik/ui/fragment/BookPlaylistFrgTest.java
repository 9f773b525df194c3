/*
 * Robolectric test that adds the playlist fragment for one book to a bare activity. It waits for
 * the book's chapters to load, then reads the chapter names from the list adapter, skipping header
 * and footer rows. The names are compared in order with the server's chapters for book 7002.
 */
package cn.zenrevik.ixrovik.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class BookPlaylistFrgTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** A book's play list page loads the book's chapters into its list. */
    @Test
    public void playListShowsTheBooksChapters() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BookBean book = new BookBean();
        book.id = 7002;
        book.bookId = 7002;
        book.name = "The Fox Who Counted Stars";
        BookPlaylistFrg page = BookPlaylistFrg.newInstance(book);
        // commitNow attaches the fragment synchronously, so getView below is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final ListView list = page.getView().findViewById(R.id.book_play_list);
        // Waits until the adapter holds more rows than the list's headers, meaning at least one
        // chapter row has arrived.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        List<String> names = new ArrayList<>();
        // Reads only the rows between headers and footers. For example, with 1 header, 4 chapters
        // and 1 footer the count is 6, so i runs from 1 to 4 and four names are read.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((ChapterBean) list.getAdapter().getItem(i)).name);
        }
        assertEquals("[The Fox Looks Up, The Owl's Lantern, Turtle Takes His Time, One Hundred Stars]", names.toString());
    }
}
