/*
 * Starts the stub server, aims the program's hosts at it, starts the program and opens the poster
 * background picker for a song built by hand, then waits for the picker's grid to fill from the
 * server's answer. The work is split across three methods: setUp prepares the server, the test
 * drives the page, and tearDown undoes setUp in reverse order.
 */
package cn.zenrevik.ui.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

/** The poster picker, opened for a song as the now-playing page opens it, lists the song's backgrounds. */
@RunWith(RobolectricTestRunner.class)
public class PosterBgSelectFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        // The program is stopped while the server is still up, which is the reverse of the order
        // setUp used.
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    @Test
    public void posterPickerListsTheSongsBackgrounds() throws Exception {
        ProgramStartTest.startProgram();
        Music song = new Music();
        song.rid = 5001;
        song.name = "Morning on the Canal";
        song.artist = "Lin Qingyu";
        JumperUtils.jumpToArtistBgSelFragment(song, null, null);
        // Idling the main looper runs the queued fragment transaction, so the picker is the top
        // fragment before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = FragmentNavigator.getInstance().getTopFragment();
        assertTrue(String.valueOf(page), page instanceof PosterBgSelectFragment);
        GridView grid = page.getView().findViewById(R.id.poster_bgsel_grid);
        // the "from the album" button, then the singer's three pictures
        assertTrue(Wait.until(() -> grid.getAdapter().getCount() == 4));
        // Item 1 is the first singer picture, because item 0 is the album button; only the end of
        // the URL is compared, so the stub server's host and port do not matter.
        assertTrue(((PosterPictureInfo) grid.getAdapter().getItem(1)).bigUrl.endsWith("/img/artistbig/10011.png"));
    }
}
