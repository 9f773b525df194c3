/*
 * Exercises JumperUtils' navigation helpers under Robolectric. Two tests start MainActivity
 * against the local stub server and check which fragment ends on top of FragmentNavigator. A third
 * checks the intent a bare activity starts for an outside page. The main looper is idled after
 * each start and each jump so that posted work has run before assertions read the screen.
 */
package cn.zenrevik.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import android.webkit.WebView;

import java.io.File;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.show.ranking.RankingListFragment;
import cn.zenrevik.ui.web.WebFragment;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class JumperUtilsTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Sets up MainActivity and runs the work it posted, so that start-up has finished before a
     * jump is made.
     */
    private static void startMainScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    /** A show web page (ranking notes, show help) opens over the main screen and, being a show page, is told each resume. */
    @Test
    public void showWebPageOpensOverTheMainScreen() {
        startMainScreen();
        // The page URL is built on the stub server's base URL, so the page comes from the stub
        // data rather than a live host.
        String url = LocalServer.baseUrl() + "/h/m.example/static/page/critics/critics.html";
        JumperUtils.jumpToShowWebFragment(url, "榜单说明");
        ShadowLooper.idleMainLooper();
        WebFragment page = (WebFragment) FragmentNavigator.getInstance().getTopFragment();
        WebView web = page.getFragmentWebView();
        // The show web fragment is expected to have sent "javascript:webResume('')" as its last
        // load, which is the resume notice a show page gets.
        assertEquals("javascript:webResume('')", shadowOf(web).getLastLoadedUrl());
    }

    /** The weekly-star count of a show user's page opens the week-star ranking list. */
    @Test
    public void weekStarOpensTheRankingListOfItsType() {
        startMainScreen();
        // The argument "7" is passed as a string; the jump is expected to open the ranking list
        // with the week-star type.
        JumperUtils.jumpToZhouXFragment("7");
        ShadowLooper.idleMainLooper();
        assertEquals(RankingListFragment.class, FragmentNavigator.getInstance().getTopFragment().getClass());
        // currentRankType is static, so it holds the type of the last list opened.
        assertEquals(RankingListFragment.RANKING_WEEKSTAR, RankingListFragment.currentRankType);
    }

    /** An outside page goes to the stock browser, or to the default browser the system names. */
    @Test
    public void externalPageGoesToTheDefaultBrowser() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null URL must start no activity at all.
        JumperUtils.JumpToDefaultWeb(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // no browser resolves: the stock browser is named
        JumperUtils.JumpToDefaultWeb(activity, "http://127.0.0.1/a");
        Intent first = shadowOf(activity).getNextStartedActivity();
        // With nothing resolving the intent, the stock browser's class is named and the URL is
        // carried as the intent data.
        assertEquals("com.android.browser.BrowserActivity", first.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a", first.getDataString());
        // an installed default browser is used by name
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // Registers the activity with a VIEW filter for http in the default category, so that an
        // http VIEW intent resolves to it.
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, filter);
        JumperUtils.JumpToDefaultWeb(activity, "http://127.0.0.1/b");
        // Once this activity resolves, the started intent names it instead of the stock browser.
        assertEquals(browser, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
