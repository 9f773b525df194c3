/*
 * Robolectric tests of SearchResultLoader against the local server, with the active network faked
 * through the shadow ConnectivityManager. search() starts one album search and records what the
 * callback reports: the result list, "cancel", or an error code. It returns the first entry once
 * one is present. The tests check that Wi-Fi finds one book and that mobile data and no network
 * give error codes 2 and 1.
 */
package cn.zenrevik.ixrovik.ui.fragment.search.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ixrovik.bean.AlbumBean;
import localserver.LocalServer;
import localserver.Wait;

/** The audiobook search pages of the older version, by SearchResultLoader and SearchParser. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultLoaderTest {

    /**
     * Shared by the callbacks and search(). It is cleared at the start of each search so a second
     * search in the same test cannot return the first one's outcome.
     */
    private final List<Object> got = new ArrayList<>();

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
     * Replaces the active network with a connected one of the given ConnectivityManager type.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private Object search(String keyword) throws Exception {
        got.clear();
        new SearchResultLoader().start(keyword, "album", 0, 20, new SearchResultLoader.SearchResultCallback() {
            @Override
            public void onResults(List<AlbumBean> results, String keyword, String category, int page, int count) {
                got.add(results);
            }

            @Override
            public void onCancel(String keyword, String category) {
                got.add("cancel");
            }

            @Override
            public void onError(String keyword, String category, int page, int errorCode) {
                got.add(errorCode);
            }
        });
        // Fails the test if no callback arrives within the wait; otherwise the first recorded
        // outcome is returned.
        assertTrue(Wait.until(() -> !got.isEmpty()));
        return got.get(0);
    }

    @Test
    public void bookSearchOnWifiFindsTheBook() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        @SuppressWarnings("unchecked")
        List<AlbumBean> books = (List<AlbumBean>) search("Fox");
        assertEquals(1, books.size());
        assertEquals("The Fox Who Counted Stars", books.get(0).getTitle());
    }

    /** Mobile data holds the search back (code 2); no network gives code 1. */
    @Test
    public void searchRefusedOnMobileDataAndOffline() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the loader does not search and reports error code 2.
        assertEquals(2, search("Fox"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, which must give error code 1.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(1, search("Fox"));
    }
}
