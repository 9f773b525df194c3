/*
 * Opens the album detail page for stub albums of different kinds and reads its texts to check the
 * name, the chapter list, the buy bar and the VIP tip. A third test feeds AlbumPageParser an
 * inline JSON page. open adds a new page to the activity built in setUp, polls with layout until
 * the page has data and shows an awaited text, then idles the main looper a while longer. list
 * finds the chapters' RecyclerView by its adapter type.
 */
package cn.zenrevik.ixrovik.ui.album.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.List;

import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.ui.album.program.AlbumPageResult;
import cn.zenrevik.ixrovik.ui.album.recommend.AlbumPageParser;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailTabFragmentTest {

    /**
     * The activity is built once per test in setUp, and every open call adds another page into its
     * content view. Texts are always read from the returned page's own view.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Opens the album page and waits until its buy bar has been decided. */
    private AlbumDetailTabFragment open(long albumId, final String awaited) throws Exception {
        Album album = new Album();
        album.setId(albumId);
        final AlbumDetailTabFragment page = AlbumDetailTabFragment.newInstance(album, null, 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view on each poll makes the list views create their
        // rows, so the awaited text can appear. The poll ends once hasData is true and the text is
        // shown.
        Wait.until(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return page.hasData() && Screen.texts(page.getView()).contains(awaited);
        });
        // lets the footer answer (if any) arrive too
        for (int i = 0; i < 10; i++) {
            // Ten rounds of idling with 20 ms sleeps give about 200 ms for work posted to the main
            // thread.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return page;
    }

    private static RecyclerView list(View view) {
        // Only a RecyclerView with a BaseQuickAdapter counts, so other RecyclerViews on the page
        // are skipped. The search is depth-first and returns null if nothing matches.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void vipAlbumShowsItsNameChaptersVipButtonAndTip() throws Exception {
        AlbumDetailTabFragment page = open(7003, "Join VIP to hear every episode");
        // Texts are captured right after open, and the name, button and tip checks below use this
        // snapshot.
        List<String> shown = Screen.texts(page.getView());
        // the chapters tab lists the album's chapters
        final RecyclerView list = list(page.getView());
        // Waiting for at least 5 items and then asserting exactly 5 fails if the list holds more
        // than 5 once loaded.
        assertTrue(Wait.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() >= 5));
        Object first = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
        assertEquals("Episode 1 Fog on the Pier", ((ChapterBean) first).name);
        assertEquals(5, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertTrue(shown.toString(), shown.contains("Lamp in the Fog"));
        assertTrue(shown.toString(), shown.contains("Join VIP to hear every episode"));
        assertTrue(shown.toString(), shown.contains("Episodes after 2 are for VIP members"));
    }

    @Test
    public void buyBarAndVipTipFollowTheAlbumKind() throws Exception {
        // a free album has no buy bar
        List<String> free = Screen.texts(open(7001, "The Old Capital").getView());
        // The free album's wait is on its name, since it has no button text to wait for.
        assertFalse(free.toString(), free.contains("Join VIP to hear every episode"));
        // a sold album offers its purchase but no VIP tip
        List<String> sold = Screen.texts(open(7004, "Buy the album 19.9").getView());
        assertTrue(sold.toString(), sold.contains("Buy the album 19.9"));
        assertFalse(sold.toString(), sold.contains("Parts after 1 come with the album"));
        // the VIP tip shows once a day: the second visit has the button but no tip
        open(7003, "Join VIP to hear every episode");
        List<String> again = Screen.texts(open(7003, "Join VIP to hear every episode").getView());
        assertTrue(again.toString(), again.contains("Join VIP to hear every episode"));
        assertFalse(again.toString(), again.contains("Episodes after 2 are for VIP members"));
    }

    /** A recommended album without the subscription flag (as for a signed-out user) is listed, not subscribed. */
    @Test
    public void recommendedAlbumWithoutSubscriptionFlagIsListedUnsubscribed() throws Exception {
        // isSub 1 marks the first album as subscribed. The second has no isSub key and must parse
        // as unsubscribed, with its name taken from albumName.
        AlbumPageResult<List<Album>> page = AlbumPageParser.parseAlbumPage("{\"data\":{\"total\":2,\"albumList\":["
                + "{\"albumId\":7001,\"albumName\":\"The Old Capital\",\"isSub\":1},"
                + "{\"albumId\":7003,\"albumName\":\"Lamp in the Fog\"}]}}");
        assertEquals(2, page.getData().size());
        assertTrue(page.getData().get(0).isSubscribed());
        assertEquals("Lamp in the Fog", page.getData().get(1).getName());
        assertFalse(page.getData().get(1).isSubscribed());
    }
}
