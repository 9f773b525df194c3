/*
 * Runs the program's start as the launcher does: EntryActivity gets the launcher intent, and the
 * MainActivity it asks for is built from that same intent. startProgram and stopProgram are public
 * statics that other test classes use in setUp, tests and tearDown. They share the controller in
 * started, so each startProgram needs a later stopProgram. The test checks the pager's four pages,
 * the bottom tabs, the mini player and the side menu. printTexts optionally dumps the visible
 * texts.
 */
package cn.zenrevik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.tingshuweb.ui.fragment.HistoryFragment;
import cn.zenrevik.tingshuweb.ui.fragment.TsMainTabFragment;
import cn.zenrevik.tingshuweb.ui.fragment.TsMineFrgWeex;
import cn.zenrevik.tingshuweb.ui.fragment.TsVipWeexFragment;
import cn.zenrevik.ui.common.NoScrollViewPager;
import cn.zenrevik.ui.fragment.HomePageAdapter;
import cn.zenrevik.ui.widget.bottomTabLayout.BottomTabLayout;
import localserver.LocalServer;

/**
 * The program's start: the launcher hands over to the main screen, which shows the four tabs,
 * the mini player and the side menu. Run with -Dstart.print=true to print what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        stopProgram();
        LocalServer.stop();
    }

    /**
     * Static so the static stopProgram, called from other classes' tearDown, can destroy what
     * startProgram built; null means there is nothing to close.
     */
    private static ActivityController<MainActivity> started;

    /** Launcher -> MainActivity, as the program starts; returns the main screen, resumed. */
    public static MainActivity startProgram() {
        // setup() takes EntryActivity through create, start and resume with the launcher intent.
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Robolectric records the intent instead of launching it, so the next screen is read back
        // here.
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertNotNull("the launcher starts the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(entry.isFinishing());
        // MainActivity is built from the very intent EntryActivity sent, so any extras carry over.
        started = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs work posted during start-up, so callers get a screen that has finished starting.
        shadowOf(Looper.getMainLooper()).idle();
        return started.get();
    }

    /** Closes the main screen startProgram opened (its statics point at it until then). */
    public static void stopProgram() {
        // The null check makes a second call, or a call from a test that never started, do
        // nothing.
        if (started != null) {
            // Closing it in lifecycle order; afterwards its statics no longer point at it.
            started.pause().stop().destroy();
            started = null;
        }
    }

    @Test
    public void launcherOpensMainScreenWithTabsMiniPlayerAndMenu() {
        MainActivity main = startProgram();
        // Identity check: the static instance must be the activity just started.
        assertTrue(main == MainActivity.getInstance());

        NoScrollViewPager pager = main.findViewById(R.id.main_pager);
        HomePageAdapter adapter = (HomePageAdapter) pager.getAdapter();
        assertEquals(4, adapter.getCount());
        assertTrue(adapter.getFragment(0) instanceof TsMainTabFragment);
        assertTrue(adapter.getFragment(1) instanceof HistoryFragment);
        assertTrue(adapter.getFragment(2) instanceof TsVipWeexFragment);
        assertTrue(adapter.getFragment(3) instanceof TsMineFrgWeex);
        BottomTabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertTrue("no page is open: the bottom bar shows the tabs", tabs.isShown());

        assertNotNull(main.findViewById(R.id.playcontrol_panel));
        assertNotNull(main.getMiniPlayController());
        assertNotNull(main.getMenuDrawer());
        RecyclerView menu = main.findViewById(R.id.menu_list);
        assertTrue(menu.getAdapter().getItemCount() > 0);

        // Boolean.getBoolean reads the start.print system property, which is false when unset.
        if (Boolean.getBoolean("start.print")) {
            System.out.println("MainActivity, tab " + tabs.getCurrentIndex() + ":");
            printTexts(main.getWindow().getDecorView());
        }
    }

    /** Prints each visible text of the view tree, one line each, with the view's id name. */
    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so it is skipped without visiting
        // its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only texts are skipped, and newlines become spaces so each text stays on
            // one line.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(idName(view) + ": " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof NoScrollViewPager) {
            // the pager keeps all four tab pages laid out; only the current one is on screen
            NoScrollViewPager pager = (NoScrollViewPager) view;
            // Only the current page's fragment is walked; its view is null if not yet created, and
            // then nothing is printed.
            View page = ((HomePageAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
            if (page != null) {
                printTexts(page);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "(no id)";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            // An id with no resource entry is printed as hex, e.g. "#7f0a0012".
            return "#" + Integer.toHexString(view.getId());
        }
    }
}
