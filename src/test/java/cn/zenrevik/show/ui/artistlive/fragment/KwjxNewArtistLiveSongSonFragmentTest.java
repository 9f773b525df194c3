/*
 * Exercises KwjxNewArtistLiveSongSonFragment for room 80001 against LocalServer. open adds a page
 * of the given list type to a FragmentActivity set up before each test, then polls the page's view
 * tree until songs finds SongEntry items. Type 1 is expected to list the anchor's library and type
 * 2 the songs asked for. SelectSongDialog.orderSong runs between the two, and its toast text shows
 * whether a request was taken. setUp sets the current room before any page opens.
 */
package cn.zenrevik.show.ui.artistlive.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.SongEntry;
import cn.zenrevik.show.core.manager.LiveManager;
import localserver.LocalServer;
import localserver.Wait;

/** Song requests in a live room: the anchor's library, a request, and the songs asked for. */
@RunWith(RobolectricTestRunner.class)
public class KwjxNewArtistLiveSongSonFragmentTest {

    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomInfo room = new RoomInfo();
        room.setRoomId("80001");
        LiveManager.getRoomMgr().setCurrentRoom(room);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The song names the page lists, once it has some. */
    private List<String> open(int type) throws Exception {
        KwjxNewArtistLiveSongSonFragment page = new KwjxNewArtistLiveSongSonFragment();
        page.setSongListType(type);
        // commitNow attaches the fragment synchronously, so getView on the next line already
        // returns its view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final View root = page.getView();
        // The wait's result is ignored; if nothing loads in time, open returns an empty list and
        // the caller's assertEquals shows that.
        Wait.until(() -> !songs(root).isEmpty());
        return songs(root);
    }

    /**
     * Walks the tree depth first, listing a view's own adapter items before those of its children;
     * adapter items that are not SongEntry add nothing.
     */
    private static List<String> songs(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                if (a.getItem(i) instanceof SongEntry) {
                    out.add(((SongEntry) a.getItem(i)).name);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(songs(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** A song of the library is taken, one outside it refused; the taken one is listed as asked for. */
    @Test
    public void libraryRequestAndRequestedSongs() throws Exception {
        assertEquals(Arrays.asList("Morning on the Canal", "Willow Song", "Tea House", "Paper Boats"), open(1));
        // The first request names a library song and is expected to show the success toast; the
        // second names a song outside the library and is expected to show the refusal text.
        assertEquals("点歌成功", Wait.toastOf(() -> SelectSongDialog.orderSong(activity, "Tea House", "Lin Qingyu")));
        assertEquals("not in the singer's song library",
                Wait.toastOf(() -> SelectSongDialog.orderSong(activity, "Last Bus Home", "Marco Wen")));
        // Only the song taken a moment earlier is listed; the refused one is not.
        assertEquals(Arrays.asList("Tea House"), open(2));
    }
}
