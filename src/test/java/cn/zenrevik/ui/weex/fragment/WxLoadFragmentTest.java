/*
 * Tests the main screen's VIP tab as a Weex page, and the web page it opens. openVipTab starts
 * MainActivity against the stub server, moves the pager to item 2 and takes that fragment from the
 * adapter. The jump tests give a fresh KwWxJumpModule the tab's Weex instance before calling
 * toWebView. The last test finds the opened X5WebFragment's WebView and answers its location
 * prompt through the dialog it shows.
 */
package cn.zenrevik.ui.weex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
        // Item 2 is the VIP tab; the cast below fails if the adapter's order puts another fragment
        // there.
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
        // The module is created outside Weex, so the tab's instance is set by hand before it is
        // used.
        jump.mWXSDKInstance = vip.mWXSDKInstance;
        jump.toWebView("{\"url\":\"rules.html\",\"title\":\"Rules\"}");
        ShadowLooper.idleMainLooper();
        X5WebFragment web = (X5WebFragment) FragmentNavigator.getInstance().getTopFragment();
        // The relative "rules.html" must resolve to WEEX_BASE followed by "rules.html".
        assertEquals(TingshuUrls.WEEX_BASE + "rules.html", web.getUrl());
    }

    /** The web view under view, or null. */
    private static WebView webViewIn(View view) {
        // A depth-first search: the view itself if it is a WebView, otherwise the first one found
        // among its children in order, or null.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A page of the web page that asks for the location gets it only when the user says yes, and only this once. */
    @Test
    public void webPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        TsVipWeexFragment vip = openVipTab();
        KwWxJumpModule jump = new KwWxJumpModule();
        jump.mWXSDKInstance = vip.mWXSDKInstance;
        jump.toWebView("{\"url\":\"rules.html\",\"title\":\"Rules\"}");
        ShadowLooper.idleMainLooper();
        X5WebFragment web = (X5WebFragment) FragmentNavigator.getInstance().getTopFragment();
        WebView view = webViewIn(web.getView());
        final List<String> answers = new ArrayList<>();
        // The callback records each answer as "origin allow retain".
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        answers.add(origin + " " + allow + " " + retain);
                    }
                });
        ShadowLooper.idleMainLooper();
        // Nothing may be answered before the user acts.
        assertTrue(answers.toString(), answers.isEmpty());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The positive button grants this once, giving one answer with allow true and retain
        // false.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[http://other.example true false]", answers.toString());
    }
}
