/*
 * Drives AnchorDetailPresenter against the stub server with a recording view. refresh is given an
 * album id, and the presenter's calls either fill the view's header, detail and album list, or
 * record failure, no-more and network calls by name in the order they arrive.
 */
package cn.zenrevik.ixrovik.ui.anchordetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class AnchorDetailPresenterTest {

    /** Records what the presenter shows. */
    private static class Screen implements AnchorDetailContract.View2 {
        /**
         * Only failure, noMore and network calls are recorded here; the other callbacks either
         * store their argument or do nothing.
         */
        final List<String> calls = new ArrayList<>();
        ArtistInfo header;
        ArtistInfo detail;
        List<AlbumInfo> albums;

        public void showArtistHeader(ArtistInfo a) { header = a; }
        public void showArtistDetail(ArtistInfo a) { detail = a; }
        public void showFailure() { calls.add("failure"); }
        public void hideLoadingView() { }
        public void showAlbums(List<AlbumInfo> a) { albums = a; }
        public void showNoMore() { calls.add("noMore"); }
        public void appendAlbums(List<AlbumInfo> a) { }
        public void showLoadMoreError() { }
        public void showEmptyView() { }
        public void showLoadingView() { }
        public void showNetworkError() { calls.add("network"); }
    }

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
    public void albumLeadsToItsAnchorAndTheAnchorsBooks() throws Exception {
        final Screen screen = new Screen();
        AnchorDetailPresenter presenter = new AnchorDetailPresenter();
        // The view is attached before refresh, so the presenter's results go to this recorder.
        presenter.attachView(screen);
        presenter.refresh(7004);
        // The header is not part of the wait; it is checked once detail and albums are both set.
        assertTrue(Wait.until(() -> screen.detail != null && screen.albums != null));
        assertEquals(2001, screen.header.getId());
        assertEquals("Zhou Mingyuan", screen.detail.getName());
        List<Long> ids = new ArrayList<>();
        for (AlbumInfo a : screen.albums) {
            ids.add(a.getId());
        }
        // The anchor's albums must be exactly 7001 and 7004, the latter being the album the
        // refresh started from.
        assertTrue(ids.toString(), ids.contains(7001L) && ids.contains(7004L) && ids.size() == 2);
    }

    @Test
    public void unknownAlbumShowsFailure() throws Exception {
        final Screen screen = new Screen();
        AnchorDetailPresenter presenter = new AnchorDetailPresenter();
        presenter.attachView(screen);
        presenter.refresh(9999);
        assertTrue(Wait.until(() -> !screen.calls.isEmpty()));
        // Exactly one recorded call, failure, and no header: an unknown album fails before any
        // anchor is shown.
        assertEquals("[failure]", screen.calls.toString());
        assertEquals(null, screen.header);
    }
}
