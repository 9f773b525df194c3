package cn.zenrevik.ui.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.mainPage.MainPageHelper;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /** E1: the 'minefrag' page the home builds shows its entries, and the local one opens local music. */
    @Test
    public void minePageOpensLocalMusicFromItsEntry() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        List<Fragment> pages = MainPageHelper.buildFragments(activity,
                Collections.singletonList(new BaseQukuItem("minefrag")));
        MineFragment mine = (MineFragment) pages.get(0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) mine.getView().findViewById(R.id.gridViewId);
        int local = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MusicList) grid.getAdapter().getItem(i)).getType() == ListType.LIST_LOCAL_ALL) {
                local = i;
            }
        }
        assertTrue(local >= 0);
        grid.performItemClick(null, local, local);
        ShadowLooper.idleMainLooper();
        assertEquals(LocalMusicFragment.class, FragmentNavigator.getInstance().getTopFragment().getClass());
    }
}
