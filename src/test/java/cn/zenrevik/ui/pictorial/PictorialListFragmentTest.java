package cn.zenrevik.ui.pictorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

/** The pictorial list lists the server's pictorials, and a tapped day opens with its song's comment count. */
@RunWith(RobolectricTestRunner.class)
public class PictorialListFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    private static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pictorialListListsTheServersDaysAndOpensOne() throws Exception {
        ProgramStartTest.startProgram();
        JumperUtils.jumpToPictorialListFragment();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = FragmentNavigator.getInstance().getTopFragment();
        assertTrue(String.valueOf(page), page instanceof PictorialListFragment);
        ListView days = list(page.getView());
        // the first week day by day (7 days), then the second week as one row
        assertTrue(Wait.until(() -> days.getAdapter() != null
                && days.getAdapter().getCount() - days.getHeaderViewsCount() - days.getFooterViewsCount() == 8));

        // the second row as the list builds it: the day before the newest, "Last Bus Home"
        View row = days.getAdapter().getView(days.getHeaderViewsCount() + 1, null, days);
        row.findViewById(R.id.pictorial_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment detail = FragmentNavigator.getInstance().getTopFragment();
        assertEquals(PictorialDetailFragment.class, detail.getClass());
        // its date and its song's comment count, from the comment server
        assertTrue(Wait.until(() -> Screen.texts(detail.getView()).contains("1评论")));
        assertTrue(Screen.texts(detail.getView()).contains("11月8日"));
    }

    /** The newest day, the first row, opens with its own date and its song's comment count too. */
    @Test
    public void firstDayOpensWithItsDateAndCommentCount() throws Exception {
        ProgramStartTest.startProgram();
        JumperUtils.jumpToPictorialListFragment();
        shadowOf(Looper.getMainLooper()).idle();
        ListView days = list(FragmentNavigator.getInstance().getTopFragment().getView());
        assertTrue(Wait.until(() -> days.getAdapter() != null
                && days.getAdapter().getCount() - days.getHeaderViewsCount() - days.getFooterViewsCount() == 8));

        View row = days.getAdapter().getView(days.getHeaderViewsCount(), null, days);
        row.findViewById(R.id.pictorial_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment detail = FragmentNavigator.getInstance().getTopFragment();
        assertEquals(PictorialDetailFragment.class, detail.getClass());
        assertTrue(Wait.until(() -> Screen.texts(detail.getView()).contains("1评论")));
        assertTrue(Screen.texts(detail.getView()).contains("11月9日"));
    }
}
