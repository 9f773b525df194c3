package cn.zenrevik.ui.search;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

/** D1: the search page opened with a word, as the top search bar opens it, lists the server's songs. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The song names of the grouped result list under view. */
    private static List<String> songs(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof ExpandableListView && ((ExpandableListView) view).getExpandableListAdapter() != null) {
            ExpandableListAdapter a = ((ExpandableListView) view).getExpandableListAdapter();
            for (int i = 0; i < a.getGroupCount(); i++) {
                out.add(((SearchResultData) a.getGroup(i)).getItem().getName());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(songs(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void searchListsTheServersSongs() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        JumperUtils.JumpToSearchResult("harbour");
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment top = FragmentControl.getInstance().getTopFragment();
        assertTrue(String.valueOf(top), top instanceof SearchResultFragment);
        assertTrue(Wait.until(() -> songs(top.getView()).contains("Harbour Lights")));
    }
}
