/*
 * Opens chart "16" the way a tapped chart item does: a BillboardInfo goes to
 * MultiTypeClickListenerV3.onMultiTypeClick, which must leave LibraryBillboardTabFragment on top.
 * One test waits for the chart's song "Last Bus Home" from the stub server. The other waits until
 * the page has filled its mBigPicUrl field from the server's answer. It then taps the small cover
 * and expects an ImagePreviewFragment on top.
 */
package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.player.activities.MainActivity;
import localserver.LocalServer;
import localserver.Wait;

import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.awaitShown;
import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.open;

/** A chart opened from a tapped chart item lists its songs from the server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryBillboardTabFragmentTest {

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
    public void chartListsItsSongs() throws Exception {
        BillboardInfo chart = new BillboardInfo();
        chart.setId("16");
        chart.setName("Hot chart");
        // MainActivity.getInstance() is valid here because open builds MainActivity before running
        // this action. The extra is created with type LIBRARY_MAIN.
        Fragment top = open(() -> new MultiTypeClickListenerV3().onMultiTypeClick(MainActivity.getInstance(), null, "test",
                OnlineExtra.createOnlineExtra(0, "", OnlineType.LIBRARY_MAIN), "", chart), LibraryBillboardTabFragment.class);
        assertTrue(awaitShown(top.getView(), "Last Bus Home"));
    }

    /** Tapping the chart's cover opens its big picture, named by the chart's header answer (JSON). */
    @Test
    public void chartCoverOpensItsBigPicture() throws Exception {
        BillboardInfo chart = new BillboardInfo();
        chart.setId("16");
        chart.setName("Hot chart");
        // The cast is needed to read the package-visible mBigPicUrl field of the page.
        LibraryBillboardTabFragment top = (LibraryBillboardTabFragment) open(() -> new MultiTypeClickListenerV3().onMultiTypeClick(
                MainActivity.getInstance(), null, "test", OnlineExtra.createOnlineExtra(0, "", OnlineType.LIBRARY_MAIN), "", chart),
                LibraryBillboardTabFragment.class);
        // The tap is made only once the URL is set to an http address, so the preview has a
        // picture address to open.
        assertTrue(Wait.until(() -> top.mBigPicUrl != null && top.mBigPicUrl.startsWith("http")));
        top.getView().findViewById(R.id.billboard_small_cover).performClick();
        // Idling runs the fragment transaction posted by the cover click.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentControl.getInstance().getTopFragment() instanceof ImagePreviewFragment);
    }
}
