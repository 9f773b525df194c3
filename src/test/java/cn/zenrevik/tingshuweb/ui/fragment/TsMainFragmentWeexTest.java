/*
 * Checks that the first page of the main screen's first tab is the Weex home page bound to
 * TingshuUrls.getHomePage(). It also checks that a home page added while hidden loads nothing
 * until it is made visible. MainActivity is built fully and its looper idled. The test then walks
 * from main_pager's adapter to the tab fragment, and from that tab's inner viewpager to its first
 * item. LocalServer runs for the whole test.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.NoScrollViewPager;
import cn.zenrevik.ui.fragment.HomePageAdapter;
import lib.main.tingshu.url.TingshuUrls;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TsMainFragmentWeexTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The first tab's first page is the Weex listening home, rendered from the home bundle once shown. */
    @Test
    public void homeTabRendersTheListeningHomeOnceShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tab.getView() is read right after this, so any view creation posted during activity
        // setup has to run first.
        ShadowLooper.idleMainLooper();
        NoScrollViewPager pager = main.findViewById(R.id.main_pager);
        // Both casts throw ClassCastException if the first tab or its first page is of another
        // type, which fails the test before any URL is compared.
        TsMainTabFragment tab = (TsMainTabFragment) ((HomePageAdapter) pager.getAdapter()).getFragment(0);
        ViewPager pages = tab.getView().findViewById(R.id.viewpager);
        TsMainFragmentWeex home = (TsMainFragmentWeex) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0);
        assertEquals(TingshuUrls.getHomePage(), home.getBundleUrl());
        // a home page not shown yet has loaded nothing; showing it loads the bundle
        TsMainFragmentWeex hidden = TsMainFragmentWeex.newInstance();
        // The hint is set to false before the fragment is added, so the page is never visible
        // while it is created and getBundleUrl stays null.
        hidden.setUserVisibleHint(false);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hidden).commitNow();
        assertNull(hidden.getBundleUrl());
        // Turning the hint on, with no other call, is what must load the home bundle.
        hidden.setUserVisibleHint(true);
        assertEquals(TingshuUrls.getHomePage(), hidden.getBundleUrl());
    }
}
