package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

/** The library home opened as the program opens it shows the song lists, songs, albums and singers of the server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryMainFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Waits (15 s) until a list under root shows an item named name, itself or inside a section. */
    public static boolean awaitShown(View root, String name) throws Exception {
        return Wait.until(() -> shows(root, name));
    }

    private static boolean shows(View v, String name) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                Object item = a.getItem(i);
                if (item instanceof BaseQukuItem && name.equals(((BaseQukuItem) item).getName())) {
                    return true;
                }
                for (BaseQukuItem inner : item instanceof BaseOnlineSection
                        ? ((BaseOnlineSection) item).getItems() : java.util.Collections.<BaseQukuItem>emptyList()) {
                    if (name.equals(inner.getName())) {
                        return true;
                    }
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), name)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the page the action opens and returns it, after checking its class. */
    public static Fragment open(Runnable action, Class<?> page) {
        Robolectric.buildActivity(MainActivity.class).setup();
        action.run();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = FragmentControl.getInstance().getTopFragment();
        assertTrue(String.valueOf(top), page.isInstance(top));
        return top;
    }

    @Test
    public void libraryHomeListsTheServersContent() throws Exception {
        Fragment top = open(() -> JumperUtils.JumpToLibFragment("test", "Library"), LibraryMainFragment.class);
        assertTrue(awaitShown(top.getView(), "Slow Mornings"));
        assertTrue(awaitShown(top.getView(), "Last Bus Home"));
        assertTrue(awaitShown(top.getView(), "The Paper Lanterns"));
    }

    /** The cell's view (whose listener the adapter sets) around the text, or null. */
    private static View cellOf(View v, String name) {
        if (v.getId() == R.id.online_library_item_text && name.equals(((TextView) v).getText().toString())) {
            return (View) v.getParent();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View cell = cellOf(((ViewGroup) v).getChildAt(i), name);
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    /** A tap on a library cell's text opens the cell's list (the listener sits around the text). */
    @Test
    public void libraryCellOpensItsList() throws Exception {
        final Fragment top = open(() -> JumperUtils.JumpToLibFragment("test", "Library"), LibraryMainFragment.class);
        assertTrue(Wait.until(() -> {
            // the list stands in the page once the content has loaded; laid out as on a phone screen
            View list = top.getView().findViewById(R.id.online_content_listview_v3);
            if (list == null) {
                return false;
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            return cellOf(list, "Slow Mornings") != null;
        }));
        View cell = cellOf(top.getView().findViewById(R.id.online_content_listview_v3), "Slow Mornings");
        assertTrue(cell.getId() == R.id.online_library_item_layout);
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentControl.getInstance().getTopFragment() != top);
    }
}
