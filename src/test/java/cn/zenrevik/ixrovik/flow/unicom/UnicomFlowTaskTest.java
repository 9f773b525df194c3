/*
 * Walks a free-traffic order through the stub server. The test asks for a verification code for
 * PHONE, reads the code the stub recorded for that phone, orders the product with it, then waits
 * for the SUB_USER state and for the phone to be saved. It then clears the flow's state and phone
 * in memory and runs the start-up query, which must restore first the saved phone and then
 * SUB_USER.
 */
package cn.zenrevik.ixrovik.flow.unicom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.zenrevik.ixrovik.flow.FlowManager;
import cn.zenrevik.ixrovik.flow.unicom.UnicomFlow.UnicomFlowEntrance;
import cn.zenrevik.ixrovik.flow.unicom.UnicomFlowResult.UnicomFlowState;
import localserver.LocalServer;
import localserver.Wait;

/** A Unicom SIM orders the free-traffic package with the code sent to its phone; the start-up query then finds it. */
@RunWith(RobolectricTestRunner.class)
public class UnicomFlowTaskTest {

    private static final String PHONE = "13000000002";
    /**
     * The flow is taken from the FlowManager singleton, and the test polls it for the state and
     * phone that the calls below set.
     */
    private final UnicomFlow flow = FlowManager.getInstance().getUnicomFlow();

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        Application app = RuntimeEnvironment.getApplication();
        // The phone-state permission is granted and a subscriber id is set on the shadowed
        // TelephonyManager, so code that reads the SIM's identity gets a value in the test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460012345678901");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void orderWithVerifyCodeThenStartUpQueryFindsThePackage() throws Exception {
        UnicomFlowTask.fetchVerifyCode(PHONE, -1, UnicomFlowEntrance.MENU, null);
        // Polls until the stub holds a code for PHONE; that code is then passed to the order
        // request.
        assertTrue(Wait.until(() -> LocalServer.smsCode(PHONE) != null));
        UnicomFlowTask.fetchSubProduct(PHONE, LocalServer.smsCode(PHONE), UnicomFlowEntrance.MENU);
        assertTrue(Wait.until(() -> flow.getUnicomFlowState() == UnicomFlowState.SUB_USER));
        // the state is set before the phone is saved
        assertTrue(Wait.until(() -> PHONE.equals(UnicomFlowUtils.loadPhoneNumberByPrefence())));

        // Clearing the state and phone in memory leaves only what was saved, so the start-up query
        // can find the package only through the stored number.
        flow.setUnicomFlowState(null);
        flow.setPhoneNumber("");
        FlowManager.getInstance().queryAndManagerProxy("MainActivity onCreate");
        assertTrue("the saved phone is asked about", Wait.until(() -> PHONE.equals(flow.getPhoneNumber())));
        // the query's worker thread sets the phone, then the state
        assertTrue(Wait.until(() -> flow.getUnicomFlowState() == UnicomFlowState.SUB_USER));
    }
}
