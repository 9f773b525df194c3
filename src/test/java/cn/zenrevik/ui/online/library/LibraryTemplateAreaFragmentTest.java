/*
 * Opens zone "5" through JumperUtils.jumpTemplateAreaFragment against the stub server. It asserts
 * the top fragment is LibraryTemplateAreaFragment and waits until "Slow Mornings" appears in one
 * of its lists, using open and awaitShown from LibraryMainFragmentTest.
 */
package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;

import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.awaitShown;
import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.open;

/** A zone page opened as the program opens it lists the zone's items from the server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTemplateAreaFragmentTest {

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
    public void zonePageListsItsItems() throws Exception {
        // Only id and name are set on the zone.
        TemplateAreaInfo zone = new TemplateAreaInfo();
        zone.setId("5");
        zone.setName("Quiet hours");
        Fragment top = open(() -> JumperUtils.jumpTemplateAreaFragment("test", zone), LibraryTemplateAreaFragment.class);
        assertTrue(awaitShown(top.getView(), "Slow Mornings"));
    }
}
