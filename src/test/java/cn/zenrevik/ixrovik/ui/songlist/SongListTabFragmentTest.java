/*
 * Tests the song list page under Robolectric against a local stub server: a list with chapters, an
 * empty list, and a list rebuilt from the back stack. Each test starts the server from the stub
 * data directory before an empty FragmentActivity is built, and stops it afterwards. The helper
 * open adds the page for an id and polls, laying the window out at phone size, until an awaited
 * text is on screen. chapterList then finds the chapter RecyclerView in the view tree so the tests
 * can read its adapter data.
 */
package cn.zenrevik.ixrovik.ui.songlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import cn.zenrevik.ixrovik.bean.ChapterBean;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class SongListTabFragmentTest {

    /**
     * Built fresh for each test in setUp and shared by open and the back-stack test, whose
     * fragment transactions all run on its manager.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the activity and the page exist, and stopped in tearDown, so each test
        // gets its own server over the same stub data.
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Opens the song list page and returns the texts it shows once cond holds (laid out as on a phone). */
    private View open(long id, final String awaited) throws Exception {
        // The first argument is null; the id picks which stub song list is loaded, 8001 with
        // chapters or 8002 empty.
        SongListTabFragment page = SongListTabFragment.newInstance(null, id);
        // commitNow adds the page synchronously, so its view exists when the polling starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at 1080x1920 on every poll gives newly added
        // views a size; a RecyclerView adds its rows only during layout, so loaded chapters would
        // not show up in the texts otherwise. The wait's result is ignored: on timeout the root is
        // still returned and the caller's assertion fails, showing the texts it saw.
        Wait.until(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return Screen.texts(root).contains(awaited);
        });
        return root;
    }

    /**
     * Depth-first search that returns the first RecyclerView whose adapter is a BaseQuickAdapter,
     * or null if none is in the tree.
     */
    private static RecyclerView chapterList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            return (RecyclerView) view;
        }
        // The instanceof test in the loop condition makes leaf views skip the loop and fall
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = chapterList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aSongListShowsItsHeaderAndChapters() throws Exception {
        // Waiting for the list title means the header has loaded; a second header text is then
        // checked on the same screen.
        View root = open(8001, "Stories for the Road");
        assertTrue(Screen.texts(root).toString(), Screen.texts(root).contains("Night Reader"));
        final RecyclerView list = chapterList(root);
        // Chapters may arrive after the header, so the count is polled before the data is read.
        Wait.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 3);
        List<?> chapters = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals(3, chapters.size());
        assertEquals("The Fox Looks Up", ((ChapterBean) chapters.get(0)).name);
        // Only the second chapter's albumId is checked, against 7001 from the stub data.
        assertEquals(7001, ((ChapterBean) chapters.get(1)).albumId);
    }

    @Test
    public void anEmptySongListShowsEmptyNotANetworkError() throws Exception {
        List<String> shown = Screen.texts(open(8002, "Album empty"));
        assertTrue(shown.toString(), shown.contains("Album empty"));
        assertFalse(shown.toString(), shown.contains("Album net error"));
    }

    /** Back from a page that replaced it, the song list page builds its view again and still lists the chapters. */
    @Test
    public void aSongListBuiltAgainFromTheBackStackStillListsItsChapters() throws Exception {
        open(8001, "Stories for the Road");
        // Replacing with a blank Fragment on the back stack destroys the song list page's view
        // while keeping the fragment; commitAllowingStateLoss only schedules the transaction, so
        // executePendingTransactions runs it now.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment())
                .addToBackStack(null).commitAllowingStateLoss();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Popping runs synchronously and makes the page create its view again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        View root = activity.getWindow().getDecorView();
        // The list is looked up inside each poll because the rebuilt view holds a new
        // RecyclerView, absent until the view is created again; a null list counts as not ready.
        Wait.until(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            RecyclerView list = chapterList(root);
            return list != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 3;
        });
        RecyclerView list = chapterList(root);
        // The screen texts are the failure message, showing what was on screen if no chapter list
        // was found.
        assertTrue(Screen.texts(root).toString(), list != null);
        assertEquals(3, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }
}
