/*
 * Drives the category sort page end to end under Robolectric against the local stub server. setUp
 * starts the server, the program and the page, and keeps the page view, its grid and the grid's
 * drag adapter in fields the test shares. tapEditOrDone lays the grid out and clicks the visible
 * title-bar text, so successive calls move the adapter in and out of edit mode. savedName reads
 * back the order stored in config. The test moves one item, saves, records two saved names, then
 * resets to the default and checks that the two are back in their first places.
 */
package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.fastjsonbean.MainPageLocalJson;
import cn.zenrevik.ixrovik.util.JsonUtil;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.drag.DragAdapter;
import localserver.LocalServer;
import localserver.Wait;

/** The home categories are sorted by dragging, saved on "done", and reset to the default. */
@RunWith(RobolectricTestRunner.class)
public class ClassifySortFragmentTest {

    private View page;
    private DragAdapter adapter;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        ProgramStartTest.startProgram();
        FragmentNavigator.getInstance().showFragment(new ClassifySortFragment());
        // Runs the posted fragment transaction, so the page's view exists before it is looked up
        // below.
        ShadowLooper.idleMainLooper();
        page = FragmentNavigator.getInstance().getTopFragment().getView();
        grid = page.findViewById(R.id.recy);
        // The cast requires the grid's adapter to be a DragAdapter; the test calls its move and
        // mode methods directly instead of dragging.
        adapter = (DragAdapter) grid.getAdapter();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /**
     * Clicks every visible TextView in the title bar's right panel, and the test expects that
     * click to toggle edit mode, so calls alternate between entering edit mode and saving.
     */
    private void tapEditOrDone() {
        // lays the grid out as the screen would, so it has its cells
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        ViewGroup right = (ViewGroup) ((KwTitleBar) page.findViewById(R.id.rl_header)).getRightPanel();
        for (int i = 0; i < right.getChildCount(); i++) {
            // Hidden children are skipped, so only the action the bar offers at that moment fires.
            if (right.getChildAt(i) instanceof TextView && right.getChildAt(i).getVisibility() == View.VISIBLE) {
                right.getChildAt(i).performClick();
            }
        }
        // Runs the work the click posted to the main looper before the caller checks the mode.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Parses the JSON stored under key_is_main_tab and returns the name at pos in its sort list;
     * the test calls it only after a save has written that key.
     */
    private static String savedName(int pos) {
        MainPageLocalJson saved = JsonUtil.parseObject(ConfigStore.getString("", "key_is_main_tab", "{}"),
                MainPageLocalJson.class);
        return saved.getSortList().get(pos).getName();
    }

    @Test
    public void draggedOrderIsSavedOnDone() throws Exception {
        assertEquals(23, adapter.getItemCount());
        tapEditOrDone();
        assertTrue(adapter.isEditMode());
        // The reset-to-default text is shown only while editing, as the GONE check after saving
        // confirms.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_default).getVisibility());
        // Moves the item at position 1 to position 2 through the adapter, as a finished drag
        // would.
        adapter.onItemMove(1, 2);
        tapEditOrDone();
        assertFalse(adapter.isEditMode());
        assertEquals(View.GONE, page.findViewById(R.id.tv_default).getVisibility());
        // After the move, the item that was at 1 is saved at 2; for an order A, B, C this gives A,
        // C, B, so moved is B and second is C.
        String moved = savedName(2);
        String second = savedName(1);

        // Enters edit mode again so the default text is visible and can be clicked.
        tapEditOrDone();
        page.findViewById(R.id.tv_default).performClick();
        // Reset clears the stored key to an empty string; it is polled because the write may land
        // after the click returns.
        assertTrue("the default order again", Wait.until(() -> "".equals(ConfigStore.getString("", "key_is_main_tab", ""))));
        // Saving after the reset writes the default order again.
        tapEditOrDone();
        // With A, B, C: B is back at 1 and C at 2.
        assertEquals(moved, savedName(1));
        assertEquals(second, savedName(2));
    }
}
