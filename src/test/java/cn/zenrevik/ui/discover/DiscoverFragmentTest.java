package cn.zenrevik.ui.discover;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.mainPage.MainPageHelper;
import localserver.LocalServer;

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
        Fragment top = open(() -> FragmentNavigator.getInstance().showFragment(MainPageHelper.buildFragments(
                MainActivity.getInstance(), Collections.singletonList(new BaseQukuItem("video_feed_list"))).get(0)),
                DiscoverFragment.class);
        assertTrue(awaitShown(top.getView(), "Morning on the Canal"));
    }
}
