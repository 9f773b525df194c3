package cn.zenrevik.ui.vipnew;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class VipBuyedRecordFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private static View tab(Fragment page, Class<?> kind) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * The bought-music page's album tab asks the VIP server for the user's albums; nothing is ever
     * bought, so it shows its "no bought albums" tip, not the network-error view.
     */
    @Test
    public void signedInUserSeesNoBoughtAlbums() throws Exception {
        assertTrue(Wait.signIn("songbird", "songbird123"));
        JumperUtils.JumpToVipBuyedMusic();
        ShadowLooper.idleMainLooper();
        Fragment page = FragmentNavigator.getInstance().getTopFragment();
        assertTrue(page instanceof VipBuyedRecordFragment);
        String empty = RuntimeEnvironment.getApplication().getString(R.string.empty_bought_album);
        assertTrue(Wait.until(() -> Screen.texts(tab(page, VipBuyAlbumFragment.class)).contains(empty)));
    }

    /**
     * The song tab asks for the user's bought songs with "ptype=vip|song" (a raw "|"), which the
     * server takes; nothing is ever bought, so it shows its "no bought songs" tip, not a network error.
     */
    @Test
    public void signedInUserSeesNoBoughtSongs() throws Exception {
        assertTrue(Wait.signIn("songbird", "songbird123"));
        JumperUtils.JumpToVipBuyedMusic();
        ShadowLooper.idleMainLooper();
        Fragment page = FragmentNavigator.getInstance().getTopFragment();
        String empty = RuntimeEnvironment.getApplication().getString(R.string.empty_bought_song);
        assertTrue(Wait.until(() -> Screen.texts(tab(page, VipBuySongFragment.class)).contains(empty)));
    }
}
