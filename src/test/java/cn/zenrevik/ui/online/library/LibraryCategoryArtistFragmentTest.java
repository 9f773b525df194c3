/*
 * Opens the artist categories page as a tapped list item would. The item is a TYPE_LIST
 * BaseQukuItemList with id "4" and digest "5", passed to onMultiTypeClick with a null activity and
 * extra. After "The Paper Lanterns" shows, the test taps the region entry tv_chinese_artist and
 * waits for a LibraryCategoryArtistTabFragment on top. It then polls that region page's list.
 */
package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import localserver.LocalServer;
import localserver.Wait;

import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.awaitShown;
import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.open;

/** The artist categories page lists the most followed singers, and a region's page its singers by initial. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCategoryArtistFragmentTest {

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
    public void categoriesListSingersAndARegionsSingersByInitial() throws Exception {
        // The id and digest are the only fields set. open verifies they lead to
        // LibraryCategoryArtistFragment.
        BaseQukuItemList singers = new BaseQukuItemList(BaseQukuItem.TYPE_LIST);
        singers.setId("4");
        singers.setDigest("5");
        Fragment top = open(() -> new MultiTypeClickListenerV3().onMultiTypeClick(
                null, null, "test", null, "", singers, false, false), LibraryCategoryArtistFragment.class);
        assertTrue(awaitShown(top.getView(), "The Paper Lanterns"));
        top.getView().findViewById(R.id.tv_chinese_artist).performClick();
        assertTrue(Wait.until(() -> FragmentControl.getInstance().getTopFragment() instanceof LibraryCategoryArtistTabFragment));
        // The region page is captured once it is on top, so the poll below reads that page and not
        // a later one.
        Fragment region = FragmentControl.getInstance().getTopFragment();
        assertTrue(Wait.until(() -> {
            // The list is null until the region page's view holds it, so the null check keeps the
            // poll from throwing.
            ListView list = region.getView().findViewById(R.id.listview_music);
            // Exactly three rows are required. Row 0 is built through the adapter's own getView
            // and its list_title_v3 text is read, so the check sees what the first row shows.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 3
                    && "Lin Qingyu".contentEquals(((TextView) list.getAdapter().getView(0, null, list)
                    .findViewById(R.id.list_title_v3)).getText());
        }));
    }
}
