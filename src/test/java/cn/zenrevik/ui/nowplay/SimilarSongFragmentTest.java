package cn.zenrevik.ui.nowplay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;

import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.awaitShown;
import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.open;

/** B8: the similar-songs page of a song lists the song lists holding it and its artist's other songs. */
@RunWith(RobolectricTestRunner.class)
public class SimilarSongFragmentTest {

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
    public void similarSongsPageListsListsAndSongs() throws Exception {
        Fragment top = open(() -> JumperUtils.JumpToSimilarSong("5002", "Willow Song", "test"), SimilarSongFragment.class);
        assertTrue(awaitShown(top.getView(), "Tea House"));
        assertTrue(awaitShown(top.getView(), "Slow Mornings"));
        // loaded: the spinner is gone with the loading view
        assertFalse(top.getView().findViewById(R.id.ktv_progressbar_loading).isShown());
    }
}
