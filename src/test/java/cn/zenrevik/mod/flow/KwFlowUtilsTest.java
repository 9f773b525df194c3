package cn.zenrevik.mod.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class KwFlowUtilsTest {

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
        mobileApn(app, "internet.example");
        assertEquals(KwFlowUtils.TYPE_CHECK_OK, KwFlowUtils.checkAccessPointName(app, KwFlowUtils.SimCard.TYPE_CUCC));
        mobileApn(app, null);
        assertEquals(KwFlowUtils.TYPE_CHECK_ERROR_APN, KwFlowUtils.checkAccessPointName(app, KwFlowUtils.SimCard.TYPE_CMCC));
    }

    /** Without a known SIM no operator package is offered: operator-only products are filtered out. */
    @Test
    public void operatorPackagesNeedAKnownSim() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("unknown", KwFlowUtils.getSimCardValue(app));
        assertFalse(KwFlowUtils.canOrderFlow(app));
        assertFalse(KwFlowUtils.filterFlowPack("72"));
        assertFalse(KwFlowUtils.filterFlowPack("73"));
        assertTrue(KwFlowUtils.filterFlowPack("10"));
    }
}
