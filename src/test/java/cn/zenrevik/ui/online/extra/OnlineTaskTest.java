/*
 * Drives OnlineTask against the local stub server and checks the states it reports. load hands
 * OnlineTask.run a listener that records each (state, result) pair, then waits until the latest
 * state is no longer LOADING. The first test builds the url for song list 6001 with
 * OnlineUrlUtils, loads it and parses the result with OnlineParser. The second test checks, in
 * this order, a cached page, the wifi-only switch and having no network. The order matters there,
 * since wifi-only is reset before the offline step and the network is left off at the end.
 */
package cn.zenrevik.ui.online.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.ui.online.parser.OnlineParser;
import localserver.LocalServer;
import localserver.Wait;

/** One online list page loaded by OnlineTask from the url OnlineUrlUtils builds, parsed by OnlineParser. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTaskTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Runs one OnlineThread and returns the states it reported, the last one final. */
    static List<Object[]> load(String url, OnlineExtra extra) throws Exception {
        final List<Object[]> states = new ArrayList<>();
        OnlineTask.run(new OnlineTask.OnlineThread(url, extra, new OnlineViewListener() {
            @Override
            public void onViewRefresh(OnlineFragmentState state, String result) {
                states.add(new Object[]{state, result});
            }
        }));
        // The wait needs at least one state and a latest one other than LOADING; a LOADING state
        // reported first stays in the returned list.
        assertTrue(Wait.until(() -> !states.isEmpty()
                && states.get(states.size() - 1)[0] != OnlineFragmentState.LOADING));
        return states;
    }

    @Test
    public void songListPageLoadsAndParses() throws Exception {
        OnlineExtra extra = OnlineExtra.createOnlineExtra(6001, "8", OnlineType.LIBRARY_SUBLIST);
        // The page is asked for with the arguments 0 and 30, and the stub server answers for song
        // list 6001 of type LIBRARY_SUBLIST.
        String url = OnlineUrlUtils.createOnlineUrl(extra, 0, 30);
        List<Object[]> states = load(url, extra);
        Object[] last = states.get(states.size() - 1);
        assertEquals(OnlineFragmentState.SUCCESS, last[0]);
        OnlineRootInfo root = OnlineParser.parse(RuntimeEnvironment.getApplication(), (String) last[1]);
        List<String> names = new ArrayList<>();
        for (BaseQukuItem item : root.getSections().get(0).getItems()) {
            names.add(item.getName());
        }
        // Only the first three names are checked in order; the fourth is only counted by the next
        // line.
        assertEquals("[Morning on the Canal, Willow Song, Tea House]", names.subList(0, 3).toString());
        assertEquals(4, names.size());
    }

    /**
     * A fresh cached page is shown without asking the server; the wifi-only switch holds a request
     * back on mobile data; offline without a cached page the page says the network is missing.
     */
    @Test
    public void cacheWifiOnlyAndOfflineRules() throws Exception {
        OnlineExtra extra = OnlineExtra.createOnlineExtra(6001, "8", OnlineType.LIBRARY_SUBLIST);
        String url = LocalServer.baseUrl() + "/h/nowhere.example/none";
        // Stores "cached page" in the QUKU_CACHE table keyed by the exact url loaded next, so the
        // lookup must match that string.
        CacheManager.getInstance().put("QUKU_CACHE", 3600, 1, url, "cached page");
        List<Object[]> states = load(url, extra);
        // A single state means the cached page came straight back, with no LOADING reported before
        // it.
        assertEquals(1, states.size());
        assertEquals(OnlineFragmentState.SUCCESS, states.get(0)[0]);
        assertEquals("cached page", states.get(0)[1]);

        // The real page url rather than the cached one, so the cache cannot answer the two loads
        // below.
        String page = OnlineUrlUtils.createOnlineUrl(extra, 0, 30);
        ConfigStore.setBoolValue("", NetworkStateUtil.KEY_WIFI_ONLY, true, false);
        assertEquals(OnlineFragmentState.ONLY_WIFI, load(page, extra).get(0)[0]);
        // Reset right after, so the offline load below is judged on the network alone and not held
        // back by wifi-only.
        ConfigStore.setBoolValue("", NetworkStateUtil.KEY_WIFI_ONLY, false, false);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, and with no cached copy of page since it never loaded
        // successfully in this test, the only outcome left is NET_UNAVAILABLE.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(OnlineFragmentState.NET_UNAVAILABLE, load(page, extra).get(0)[0]);
    }
}
