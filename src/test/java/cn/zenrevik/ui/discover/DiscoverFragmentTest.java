/*
 * Robolectric test of the discover screens, with LocalServer started before each test and stopped
 * after it. Both tests open their page through the open helper of LibraryMainFragmentTest, passing
 * an action and the fragment class expected. The feed test waits with awaitShown for a feed title
 * in the page's view. The detail test waits for comments, detaches and reattaches the page so that
 * its view is rebuilt, and waits for comments again through commentsShown.
 */
package cn.zenrevik.ui.discover;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.mainPage.MainPageHelper;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.awaitShown;
import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.open;

/** The discover feed, built by the main page's helper, lists the feed of the server. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void feedListsTheServersFeeds() throws Exception {
        // MainPageHelper builds the page fragments for a single "video_feed_list" item, and the
        // first one is shown through the navigator.
        Fragment top = open(() -> FragmentNavigator.getInstance().showFragment(MainPageHelper.buildFragments(
                MainActivity.getInstance(), Collections.singletonList(new BaseQukuItem("video_feed_list"))).get(0)),
                DiscoverFragment.class);
        assertTrue(awaitShown(top.getView(), "Morning on the Canal"));
    }

    /** A song's detail page whose view is dropped and built again (back from the stack) shows its comments again. */
    @Test
    public void rebuiltDetailShowsItsCommentsAgain() throws Exception {
        MusicInfo song = new MusicInfo();
        song.setId(5004);
        song.setRid(5004);
        final DiscoverDetailFragment page = (DiscoverDetailFragment) open(
                () -> JumperUtils.jumpFeedDetailFragment(song, "", 0), DiscoverDetailFragment.class);
        assertTrue(Wait.until(() -> commentsShown(page)));
        // commitNow detaches at once, which drops the page's view, and attaching builds a new view
        // before the next check.
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        assertTrue(Wait.until(() -> commentsShown(page)));
    }

    /**
     * The view is fetched afresh on each call, so after the rebuild the new view is read and not
     * the dropped one.
     */
    private static boolean commentsShown(DiscoverDetailFragment page) {
        ListView list = page.getView().findViewById(R.id.feed_detail_comment_list);
        // Comments count as shown only when the content area is visible and the comment list has
        // at least one item.
        return page.getView().findViewById(R.id.feed_detail_content).getVisibility() == View.VISIBLE
                && list.getAdapter() != null && list.getAdapter().getCount() > 0;
    }
}
