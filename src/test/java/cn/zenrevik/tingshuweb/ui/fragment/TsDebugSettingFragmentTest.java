package cn.zenrevik.tingshuweb.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ixrovik.api.ShareIdUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.ui.settings.FeedBackHostFragment;
import localserver.LocalServer;

/** The debug page switches page urls, hosts and the hot-refresh flag. */
@RunWith(RobolectricTestRunner.class)
public class TsDebugSettingFragmentTest {

    private View page;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        ProgramStartTest.startProgram();
        FragmentNavigator.getInstance().showFragment(new TsDebugSettingFragment());
        // Idling runs the fragment transaction, so getTopFragment returns the debug page.
        ShadowLooper.idleMainLooper();
        page = FragmentNavigator.getInstance().getTopFragment().getView();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    @Test
    public void bookUrlHotRefreshAndHostsChange() {
        String before = ShareIdUtils.bookDetailUrl;
        page.findViewById(R.id.replace_book).performClick();
        assertEquals("请输入url", ShadowToast.getTextOfLatestToast());
        // With no text entered, bookDetailUrl keeps its old value.
        assertEquals(before, ShareIdUtils.bookDetailUrl);
        ((EditText) page.findViewById(R.id.et_set_url)).setText("127.0.0.1:8080/book");
        page.findViewById(R.id.replace_book).performClick();
        assertEquals("http://127.0.0.1:8080/book", ShareIdUtils.bookDetailUrl);

        // The flag is read first, so the check holds whichever value it starts with.
        boolean hot = ConfigStore.getBoolean("", "hot_refresh", false);
        page.findViewById(R.id.hot_refresh).performClick();
        assertEquals(!hot, ConfigStore.getBoolean("", "hot_refresh", false));

        page.findViewById(R.id.replace_host).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof FeedBackHostFragment);
        // The host page's fields are found by position: the root's second child, then its first
        // child. In that list the second child is the edit text and the last child is the save
        // control, so any change to the layout breaks this lookup.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) FragmentNavigator.getInstance().getTopFragment()
                .getView()).getChildAt(1)).getChildAt(0);
        ((EditText) list.getChildAt(1)).setText(LocalServer.baseUrl() + "/mobi.s?f=music&q=");
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertEquals(LocalServer.baseUrl() + "/mobi.s?f=music&q=", UrlManager.hostUrl);
        assertEquals("已更换1个地址", ShadowToast.getTextOfLatestToast());
    }
}
