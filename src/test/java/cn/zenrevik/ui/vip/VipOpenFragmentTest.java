/*
 * Checks that the VIP open page started through VipFragmentTransUtils loads a pay URL built from
 * the signed-in session. setUp starts the stub server, points the hosts at it and sets up
 * MainActivity, idling the main looper so the screen is up before the test signs in.
 */
package cn.zenrevik.ui.vip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.core.mod.manager.UserManager;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class VipOpenFragmentTest {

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

    /** The VIP open page of the settings loads the pay page for the signed-in user's session. */
    @Test
    public void vipOpenPageLoadsThePayPageForTheSession() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        // Passes 4 as the first argument, and a psrc made from an empty string and -1.
        VipFragmentTransUtils.showVipOpenPage(4, PsrcUtils.create("", -1));
        ShadowLooper.idleMainLooper();
        VipOpenFragment page = (VipOpenFragment) FragmentNavigator.getInstance().getTopFragment();
        String url = shadowOf((WebView) page.getView().findViewById(R.id.openvipwebiew)).getLastLoadedUrl();
        String sid = UserManager.getUserInfoMgr().getUserInfo().getSid();
        // The URL must carry uid 90001 and the sid read after sign-in. viptype may hold any value,
        // and the URL must end with focus=2 and an empty src.
        assertTrue(url, url.startsWith("https://vip.media.example/vip/android/pay.jsp?uid=90001&sid=" + sid + "&uname=")
                && url.contains("&viptype=") && url.endsWith("&focus=2&src="));
    }
}
