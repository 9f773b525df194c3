/*
 * Robolectric tests for the mine page and its list manager. Each test sets up a MainActivity and
 * idles the main looper so posted work runs. It then adds the fragment under test to the
 * activity's content view with commitNow, so its view exists at once. The first two tests get the
 * mine page from MainPageHelper.buildFragments, given a single "minefrag" item, and inspect its
 * grid or its expandable list. The third gives a ListManageFragment two groups of data and forces
 * layout passes so its rows are actually built. The list manager from UserManager.getListMgr is
 * shared, so a list a test creates is deleted again.
 */
package cn.zenrevik.ui.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.mod.manager.UserManager;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.mainPage.MainPageHelper;

import localserver.Screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /** The 'minefrag' page the home builds shows its entries, and the local one opens local music. */
    @Test
    public void minePageOpensLocalMusicFromItsEntry() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs what the activity's setup posted to the main thread before the page is built
        // from it.
        ShadowLooper.idleMainLooper();
        List<Fragment> pages = MainPageHelper.buildFragments(activity,
                Collections.singletonList(new BaseQukuItem("minefrag")));
        // One item in, one page out: index 0 is the mine page, and the cast fails the test if the
        // "minefrag" item builds anything else.
        MineFragment mine = (MineFragment) pages.get(0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) mine.getView().findViewById(R.id.gridViewId);
        // Stays -1 unless some grid entry has type LIST_LOCAL_ALL; if several match, the last one
        // wins.
        int local = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MusicList) grid.getAdapter().getItem(i)).getType() == ListType.LIST_LOCAL_ALL) {
                local = i;
            }
        }
        assertTrue(local >= 0);
        // The found position is passed as both position and id, with no row view.
        grid.performItemClick(null, local, local);
        ShadowLooper.idleMainLooper();
        // Opening local music must put LocalMusicFragment on top of the navigator, compared by
        // exact class.
        assertEquals(LocalMusicFragment.class, FragmentNavigator.getInstance().getTopFragment().getClass());
    }

    /** Once the mine page's view is built again, a list created afterwards shows among the created lists. */
    @Test
    public void rebuiltMinePageShowsANewlyCreatedList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        MineFragment mine = (MineFragment) MainPageHelper.buildFragments(activity,
                Collections.singletonList(new BaseQukuItem("minefrag"))).get(0);
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, mine).commitNow();
        ShadowLooper.idleMainLooper();
        // Detaching and attaching again destroys and recreates the page's view while the fragment
        // object lives on, which is the rebuild this test is about.
        fm.beginTransaction().detach(mine).commitNow();
        fm.beginTransaction().attach(mine).commitNow();
        ShadowLooper.idleMainLooper();
        // The list is created only after the rebuild, so the rebuilt view must pick up list
        // changes and not just the lists present when it was built.
        UserManager.getListMgr().insertList(ListType.LIST_USER_CREATE, "Rebuilt Page List");
        try {
            ShadowLooper.idleMainLooper();
            ExpandableListAdapter adapter = Screen.find(mine.getView(), ExpandableListView.class).get(0).getExpandableListAdapter();
            List<String> names = new ArrayList<String>();
            // Group 1 of the expandable list is read as the created lists; children that are not
            // MusicList are skipped.
            for (int i = 0; i < adapter.getChildrenCount(1); i++) {
                Object child = adapter.getChild(1, i);
                if (child instanceof MusicList) {
                    names.add(((MusicList) child).getShowName());
                }
            }
            assertTrue(names.toString(), names.contains("Rebuilt Page List"));
        } finally {
            // Deleted by name in finally, so the shared list manager does not keep the list when
            // the assertion fails.
            UserManager.getListMgr().deleteList("Rebuilt Page List");
        }
    }

    /** The list manager shows a created and a collected song list, and lays them out again after a change. */
    @Test
    public void listManagerShowsCreatedAndCollectedLists() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        MusicListMem created = new MusicListMem(ListType.LIST_USER_CREATE);
        created.setName("My List");
        created.setShowName("My List");
        SongListInfo collected = new SongListInfo();
        collected.setName("Collected List");
        // Two groups in the order the adapter reads them: index 0 holds the created MusicListMem,
        // index 1 the collected SongListInfo.
        List<List<? extends Object>> data = new ArrayList<List<? extends Object>>();
        data.add(new ArrayList<MusicList>(Collections.singletonList((MusicList) created)));
        data.add(new ArrayList<SongListInfo>(Collections.singletonList(collected)));
        ListManageFragment manage = new ListManageFragment();
        manage.setData(data);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, manage).commitNow();
        ExpandableListView list = Screen.find(manage.getView(), ExpandableListView.class).get(0);
        // Only expanded groups lay out child rows, so both are opened before the layout passes.
        list.expandGroup(0);
        list.expandGroup(1);
        for (int pass = 0; pass < 2; pass++) {
            // the second pass lays out after a data change, which recycles every row by its type
            manage.setData(data);
            // A fixed 480 by 1600 pixel exact size gives the list room for both groups' rows;
            // without measure and layout no rows would be created.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
        }
        // Screen.texts gathers the texts of the laid-out rows, so both names must still be shown
        // after the second pass.
        List<String> texts = Screen.texts(list);
        assertTrue(texts.toString(), texts.contains("My List"));
        assertTrue(texts.toString(), texts.contains("Collected List"));
    }
}
