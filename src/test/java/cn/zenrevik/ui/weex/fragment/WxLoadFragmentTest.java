package cn.zenrevik.ui.weex.fragment;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.weex.moudle.KwWxJumpModule;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.tingshuweb.ui.fragment.TsVipWeexFragment;
import cn.zenrevik.tingshuweb.ui.fragment.X5WebFragment;
import cn.zenrevik.ui.common.NoScrollViewPager;
import cn.zenrevik.ui.fragment.HomePageAdapter;
import lib.main.tingshu.url.TingshuUrls;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class WxLoadFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Starts the main screen and opens its VIP tab. */
    private static TsVipWeexFragment openVipTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        NoScrollViewPager pager = main.findViewById(R.id.main_pager);
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        return (TsVipWeexFragment) ((HomePageAdapter) pager.getAdapter()).getFragment(2);
    }

    /** The VIP tab is a Weex page: opening it renders the VIP bundle from the Weex host. */
    @Test
    public void vipTabRendersItsBundle() {
        TsVipWeexFragment vip = openVipTab();
        assertEquals(TingshuUrls.WEEX_BASE + "vip.js", vip.getBundleUrl());
    }

    /** A link of the VIP page given relative to it opens in the web page at the Weex host. */
    @Test
    public void vipPageOpensItsRelativeLinkAtItsHost() {
        TsVipWeexFragment vip = openVipTab();
        KwWxJumpModule jump = new KwWxJumpModule();
        jump.mWXSDKInstance = vip.mWXSDKInstance;
        jump.toWebView("{\"url\":\"rules.html\",\"title\":\"Rules\"}");
        ShadowLooper.idleMainLooper();
        X5WebFragment web = (X5WebFragment) FragmentNavigator.getInstance().getTopFragment();
        assertEquals(TingshuUrls.WEEX_BASE + "rules.html", web.getUrl());
    }
}
