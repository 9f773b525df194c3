package cn.zenrevik.ui.online.songlist.view;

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

import cn.zenrevik.base.bean.quku.AutoTagInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

/** The song-list page opened as the program opens it, listing the list's songs from the server. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySongListTabFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Idles the main looper until a list under root holds an item named name (up to 15 s). */
    public static boolean awaitItem(View root, String name) throws Exception {
        return Wait.until(() -> lists(root, name));
    }

    private static boolean lists(View v, String name) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                if (a.getItem(i) instanceof BaseQukuItem && name.equals(((BaseQukuItem) a.getItem(i)).getName())) {
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (lists(((ViewGroup) v).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void songListPageListsItsSongs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        JumperUtils.JumpToQukuSongList("6001", "Slow Mornings", "test", 90001);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = FragmentControl.getInstance().getTopFragment();
        assertTrue(String.valueOf(top), top instanceof LibrarySongListTabFragment);
        assertTrue(awaitItem(top.getView(), "Willow Song"));
    }

    /** An auto-tag page whose cached text does not parse drops that text, so it is not shown again. */
    @Test
    public void autoTagPageThatFailsToParseDropsItsCachedText() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AutoTagInfo tag = new AutoTagInfo();
        tag.setId("7001");
        tag.setName("Rainy Day");
        tag.setTag("rain");
        OnlineExtra extra = OnlineExtra.createOnlineExtra(7001, tag.getDigest(), OnlineType.LIBRARY_AUTO_TAG);
        extra.setAutoTagData("rain");
        String url = OnlineUrlUtils.createOnlineUrl(extra, 0, 30);
        CacheManager.getInstance().put("QUKU_CACHE", 3600, 1, url, "no page here");

        new MultiTypeClickListenerV3().onMultiTypeClick(main, null, "test",
                OnlineExtra.createOnlineExtra(0, "8", OnlineType.LIBRARY_MAIN), "", tag);
        assertTrue(Wait.until(() -> !CacheManager.getInstance().hasCache("QUKU_CACHE", url)));
    }
}
