/*
 * Robolectric tests for the recent-plays page. Each test builds MainActivity and adds a track to
 * the unique LIST_RECENTLY_PLAY list through the list manager. It opens RecentPlayFragment for
 * that list through FragmentNavigator, then measures and lays out the page's ListView so the rows
 * exist before they are read or clicked. The first test also sends a listen event for an album and
 * checks the rows' texts. The second clicks the track row and looks for the track in the
 * SimpleListFragment that opens.
 */
package cn.zenrevik.ui.mine.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.core.base.database.event.MusicEventBus;
import app.core.mod.manager.UserManager;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RecentPlayFragmentTest {

    @After
    public void tearDown() {
        // Recent items in MusicEventBus outlive a test, so the album one test sends is cleared
        // before the next test runs.
        MusicEventBus.getInstance().clearRecentItems();
    }

    /**
     * Walks the view tree depth-first and appends each TextView's text followed by '|', so the
     * texts of neighbouring views cannot run together into a false match.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Recent plays show the count of recent tracks and the recently played album. */
    @Test
    public void recentPlaysShowTrackCountAndPlayedAlbum() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MusicList recent = UserManager.getListMgr().getUniqueList(ListType.LIST_RECENTLY_PLAY);
        Music music = new Music();
        music.rid = 7001;
        music.name = "Recent Track";
        UserManager.getListMgr().insertMusic(recent.getName(), music);
        AlbumInfo album = new AlbumInfo();
        album.setName("Played Album");
        // The listen event is what puts the album among the recent items the page shows.
        MusicEventBus.getInstance().sendListenEvent(album, "test");
        FragmentNavigator.getInstance().showFragment(RecentPlayFragment.newInstance(recent));
        ShadowLooper.idleMainLooper();
        RecentPlayFragment page = (RecentPlayFragment) FragmentNavigator.getInstance().getTopFragment();
        ListView list = (ListView) page.getView().findViewById(R.id.online_content_listview_v3);
        // Rows are only created by a measure and layout pass, so without it the text walk below
        // would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        StringBuilder shown = new StringBuilder();
        texts(list, shown);
        assertTrue(shown.toString(), shown.toString().contains("Played Album"));
        // The count is read after the insert, so it includes the new track: a list that held 2
        // tracks now holds 3, and the page must show ": 3".
        assertTrue(shown.toString(), shown.toString().contains(": " + recent.size()));
    }

    /** The recent plays' track row opens the track list, which lists the recent track. */
    @Test
    public void recentTrackRowOpensTheTrackList() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MusicList recent = UserManager.getListMgr().getUniqueList(ListType.LIST_RECENTLY_PLAY);
        Music music = new Music();
        music.rid = 7002;
        music.name = "Listed Track";
        UserManager.getListMgr().insertMusic(recent.getName(), music);
        FragmentNavigator.getInstance().showFragment(RecentPlayFragment.newInstance(recent));
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) FragmentNavigator.getInstance().getTopFragment().getView()
                .findViewById(R.id.online_content_listview_v3);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // The track row is looked up inside the laid-out list, which is why the layout comes
        // first.
        list.findViewById(R.id.rl_recent_musiclist).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof SimpleListFragment);
        ListView tracks = (ListView) FragmentNavigator.getInstance().getTopFragment().getView()
                .findViewById(R.id.listview_music);
        boolean listed = false;
        for (int i = 0; i < tracks.getAdapter().getCount(); i++) {
            // The instanceof check guards the cast, and |= keeps the flag true once any row is the
            // inserted track.
            listed |= tracks.getAdapter().getItem(i) instanceof Music
                    && "Listed Track".equals(((Music) tracks.getAdapter().getItem(i)).name);
        }
        assertTrue(listed);
    }
}
