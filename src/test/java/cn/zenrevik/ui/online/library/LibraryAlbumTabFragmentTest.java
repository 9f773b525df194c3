package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;

import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.awaitShown;
import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.open;

/** C5: the album page opened as the program opens it lists the album's tracks. */
@RunWith(RobolectricTestRunner.class)
public class LibraryAlbumTabFragmentTest {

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
    public void albumPageListsItsTracks() throws Exception {
        Fragment top = open(() -> JumperUtils.JumpToQukuAlbum("3001", "River Towns", false, "test"),
                LibraryAlbumTabFragment.class);
        assertTrue(awaitShown(top.getView(), "Morning on the Canal"));
    }
}
