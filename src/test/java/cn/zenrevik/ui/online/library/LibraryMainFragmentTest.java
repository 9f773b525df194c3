package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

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
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

/** C3: the library home opened as the program opens it shows the song lists, songs, albums and singers of the server. */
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
}
