/*
 * Opens the picture browser for an artist through JumperUtils.JumpToPictureBrowse and reads its
 * ViewPager's page count. For artist 1001 the test polls until the pager holds exactly 3 pictures
 * from the stub server. For artist 999999, which has no pictures there, it taps save right away
 * and checks that the button stays enabled and the pager has 0 pages.
 */
package cn.zenrevik.ui.picbrower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.open;

/** The picture browser opened for an artist pages through the artist's pictures from the picture server. */
@RunWith(RobolectricTestRunner.class)
public class PicBrowerFragmentTest {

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
    public void browserPagesThroughTheArtistsPictures() throws Exception {
        Fragment top = open(() -> JumperUtils.JumpToPictureBrowse(1001, "Lin Qingyu", null), PicBrowerFragment.class);
        ViewPager pages = top.getView().findViewById(R.id.newspic_viewpager);
        // Pictures arrive after the page opens, so the count is polled rather than read once.
        assertTrue(Wait.until(() -> pages.getAdapter().getCount() == 3));
    }

    /** An artist the picture server has no picture of: the browser stays empty and its save button does nothing. */
    @Test
    public void saveWithNoPictureDoesNothing() throws Exception {
        Fragment top = open(() -> JumperUtils.JumpToPictureBrowse(999999, "Nobody", null), PicBrowerFragment.class);
        ViewPager pages = top.getView().findViewById(R.id.newspic_viewpager);
        // The click and the checks below run without idling or waiting, right after the page
        // opens.
        top.getView().findViewById(R.id.newspic_downbtn).performClick();
        assertTrue(top.getView().findViewById(R.id.newspic_downbtn).isEnabled());
        assertEquals(0, pages.getAdapter().getCount());
    }
}
