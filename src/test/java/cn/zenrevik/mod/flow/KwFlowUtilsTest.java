/*
 * Checks the mobile-data package helpers: matching the active mobile APN to a SIM operator,
 * withholding operator packages when the SIM is unknown, and the JavaScript bridge of the
 * data-package web page. The APN cases rely on mobileApn replacing the active network before each
 * check, so every assertion sees only the latest APN. The bridge test starts the main activity,
 * opens the flow page from the local stub server, then sends the WebView to another host and
 * expects the bridge to answer null.
 */
package cn.zenrevik.mod.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class KwFlowUtilsTest {

    /**
     * Builds a connected TYPE_MOBILE network whose extra info is apn and installs it as the active
     * network of the shadow connectivity manager, which is where KwFlowUtils reads the APN; a null
     * apn leaves the extra info null.
     */
    private static void mobileApn(Application app, String apn) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(apn);
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** The APN must belong to the SIM's operator; exact carrier names win over the "net"/"wap" fallback. */
    @Test
    public void accessPointIsMatchedToTheOperator() {
        Application app = RuntimeEnvironment.getApplication();
        // CMNET passes for TYPE_CMCC but is an APN mismatch for TYPE_CUCC, so the operator is part
        // of the match, not only the APN text.
        mobileApn(app, "CMNET");
        assertTrue(KwFlowUtils.isMobile(app));
        assertEquals(KwFlowUtils.TYPE_CHECK_OK, KwFlowUtils.checkAccessPointName(app, KwFlowUtils.SimCard.TYPE_CMCC));
        assertEquals(KwFlowUtils.TYPE_CHECK_ERROR_APN_MATCH,
                KwFlowUtils.checkAccessPointName(app, KwFlowUtils.SimCard.TYPE_CUCC));
        mobileApn(app, "ctnet");
        assertEquals(KwFlowUtils.TYPE_CHECK_OK, KwFlowUtils.checkAccessPointName(app, KwFlowUtils.SimCard.TYPE_CTCC));
        assertEquals(KwFlowUtils.TYPE_CHECK_ERROR_APN_MATCH,
                KwFlowUtils.checkAccessPointName(app, KwFlowUtils.SimCard.TYPE_CUCC));
        mobileApn(app, "3gnet");
        assertEquals(KwFlowUtils.TYPE_CHECK_OK, KwFlowUtils.checkAccessPointName(app, KwFlowUtils.SimCard.TYPE_CUCC));
        // An APN with no carrier name still passes for TYPE_CUCC through the "net" fallback, since
        // "internet.example" contains "net".
        mobileApn(app, "internet.example");
        assertEquals(KwFlowUtils.TYPE_CHECK_OK, KwFlowUtils.checkAccessPointName(app, KwFlowUtils.SimCard.TYPE_CUCC));
        // With no APN at all the result is TYPE_CHECK_ERROR_APN, a different code from the
        // operator mismatch.
        mobileApn(app, null);
        assertEquals(KwFlowUtils.TYPE_CHECK_ERROR_APN, KwFlowUtils.checkAccessPointName(app, KwFlowUtils.SimCard.TYPE_CMCC));
    }

    /** Without a known SIM no operator package is offered: operator-only products are filtered out. */
    @Test
    public void operatorPackagesNeedAKnownSim() {
        Application app = RuntimeEnvironment.getApplication();
        // No SIM operator is set in this environment, so the value reads "unknown"; under it
        // ordering is refused, packs "72" and "73" are filtered out and "10" passes.
        assertEquals("unknown", KwFlowUtils.getSimCardValue(app));
        assertFalse(KwFlowUtils.canOrderFlow(app));
        assertFalse(KwFlowUtils.filterFlowPack("72"));
        assertFalse(KwFlowUtils.filterFlowPack("73"));
        assertTrue(KwFlowUtils.filterFlowPack("10"));
    }

    /**
     * The data-package page gets the user's line data from its bridge; a page it then loads from a
     * site that is not the program's own gets nothing.
     */
    @Test
    public void flowPageBridgeAnswersOnlyTheProgramsOwnPages() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        try {
            LocalServer.pointHosts();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Idling lets the activity's posted start-up work finish before the flow page is
            // opened on top of it.
            ShadowLooper.idleMainLooper();
            JumperUtils.JumpToFlow(main, "Flow", LocalServer.baseUrl() + "/h/flow.music.example/client/ar/sub.html",
                    KwFlowJavaScriptInterface.FLOW_FROM_SLIDER, true);
            ShadowLooper.idleMainLooper();
            // The page's WebView is taken as the second child of the top fragment's root view; the
            // cast breaks if that layout order changes.
            WebView web = (WebView) ((ViewGroup) FragmentNavigator.getInstance().getTopFragment().getView()).getChildAt(1);
            // The bridge is the object registered under the JavaScript name "Android", the one the
            // page's scripts call.
            KwFlowJavaScriptInterface bridge = (KwFlowJavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
            assertEquals(String.valueOf(KwFlowJavaScriptInterface.FLOW_FROM_SLIDER), new JSONObject(bridge.onJSInit()).getString("from"));
            // After the bridge loads a page from another host, onJSInit and onJSGetMobileTraffic
            // return null, so that page gets no line data.
            bridge.onJSLoadUrl("http://other.example/offer.html", false);
            ShadowLooper.idleMainLooper();
            assertEquals("http://other.example/offer.html", shadowOf(web).getLastLoadedUrl());
            assertNull(bridge.onJSInit());
            assertNull(bridge.onJSGetMobileTraffic());
        } finally {
            // Stopped in finally because this class has no @After; a failed assertion would
            // otherwise leave the server running.
            LocalServer.stop();
        }
    }
}
