/*
 * Robolectric test of OnlineDialogUtils' "add to list" flows. rows() idles the main looper,
 * requires the top fragment to be AddtoListFragment and returns its list view. One test adds a
 * song to a list found by name. One test collects an album twice under a taken name and checks the
 * numbered lists made. One test taps row 0 while signed out and reads the toast. Only the
 * numbered-name test starts LocalServer and signs in, and it stops the server in a finally block.
 */
package cn.zenrevik.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.fragment.AddtoListFragment;
import localserver.LocalServer;
import localserver.Wait;

/** "add to list" shows the user's lists; the list tapped gets the song. */
@RunWith(RobolectricTestRunner.class)
public class OnlineDialogUtilsTest {

    /**
     * Song 5004 with only rid, name and artist set.
     */
    private static Music song() {
        Music song = new Music();
        song.rid = 5004;
        song.name = "Last Bus Home";
        song.artist = "Marco Wen";
        return song;
    }

    /** The "add to list" rows shown now. */
    private static ListView rows() {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = FragmentControl.getInstance().getTopFragment();
        assertTrue(String.valueOf(top), top instanceof AddtoListFragment);
        return top.getView().findViewById(R.id.mine_addto_list_listview);
    }

    @Test
    public void songGoesToTheListTapped() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is created before the dialog opens, so that it is among the rows.
        UserManager.getListMgr().insertList(ListType.LIST_USER_CREATE, "Road trip");
        OnlineDialogUtils.showAddToPlayListDialog(main, Collections.singletonList(song()), false);
        ListView lists = rows();
        int row = -1;
        // The loop keeps the last row whose item is a MusicList with this name.
        for (int i = 0; i < lists.getAdapter().getCount(); i++) {
            Object item = lists.getAdapter().getItem(i);
            if (item instanceof MusicList && "Road trip".equals(((MusicList) item).getName())) {
                row = i;
            }
        }
        // row must be found and not be row 0, which the other tests tap as the new-list entry.
        assertTrue(row > 0);
        // The view is null, and the position and the id are both the row index.
        lists.performItemClick(null, row, row);
        MusicList roadTrip = UserManager.getListMgr().getList("Road trip");
        // The song is added asynchronously, so the list's size is polled.
        assertTrue(Wait.until(() -> roadTrip.size() == 1));
        assertEquals(5004, roadTrip.get(0).rid);
    }

    @Test
    public void anAlbumCollectedUnderATakenNameGetsTheNextNumber() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalServer.start(new File("stubs/localserver/data"), 0);
        try {
            LocalServer.pointHosts();
            assertTrue(Wait.signIn("reader", "reader123"));
            UserManager.getListMgr().insertList(ListType.LIST_USER_CREATE, "River Towns");
            // "River Towns" already exists, so the first collect must make "River Towns(1)". With
            // both of those names taken, the second collect must make "River Towns(2)".
            for (String expected : new String[]{"River Towns(1)", "River Towns(2)"}) {
                OnlineDialogUtils.collectionAlbumToSongList(main, Collections.singletonList(song()), "River Towns");
                // Row 0 is tapped to create a new list under the album's name.
                rows().performItemClick(null, 0, 0);
                MusicList made = UserManager.getListMgr().getList(expected);
                assertTrue(expected, made != null && made.size() == 1);
            }
        } finally {
            LocalServer.stop();
        }
    }

    /** A signed-out user who taps "new list" is asked to sign in. */
    @Test
    public void newListWhenSignedOutAsksToSignIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logs out first, so that the tap is made while signed out.
        UserManager.getUserInfoMgr().doLogout(UserInfo.LOGOUT_NORMAL);
        OnlineDialogUtils.showAddToPlayListDialog(main, Collections.singletonList(song()), false);
        ListView lists = rows();
        // Wait.toastOf runs the tap, and its result is compared with the sign-in prompt from
        // resources.
        assertEquals(main.getString(R.string.login_to_add_songlist),
                Wait.toastOf(() -> lists.performItemClick(null, 0, 0)));
    }
}
