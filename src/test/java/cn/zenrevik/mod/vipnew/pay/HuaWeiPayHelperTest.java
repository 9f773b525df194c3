/*
 * Checks the refusal paths of HuaWeiPayHelper.getPayMessage, reading the toast each one shows and
 * requiring the static isPaying flag to end false. Without a test IAP client the payment is
 * refused outright. A priceType of 5 is refused as a server error. A stub IapClient that returns
 * purchase data the helper cannot verify is expected to end in a signature failure. setUp builds
 * MainActivity first, and tearDown clears the client set through Iap.setClientForTest.
 */
package cn.zenrevik.mod.vipnew.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.zenrevik.player.activities.MainActivity;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiPayHelperTest {

    /**
     * The payment request JSON: price type 0, product, amount, currency, a developer parameter
     * carrying the user id, and a callback URL.
     */
    private static final String PAY = "{\"priceType\":0,\"productId\":\"vip_month\",\"amount\":\"15.00\","
            + "\"currency\":\"CNY\",\"developerParam\":\"uid=90001\",\"callback_url\":\"http://vip.music.example/done\"}";

    @Before
    public void setUp() {
        // MainActivity is built and the looper idled so a live activity exists while getPayMessage
        // runs.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Clearing the test client after each test keeps the stub out of the next one; the first
        // test expects no client at all.
        Iap.setClientForTest(null);
    }

    private static String pay(String json) throws Exception {
        JSONObject o = new JSONObject(json);
        // Wait.toastOf yields the text of the toast shown during the call, so each refusal is
        // matched by its exact message.
        return Wait.toastOf(() -> HuaWeiPayHelper.getInstance().getPayMessage(o));
    }

    /** Without HMS the payment is refused as unsupported, a wrong price type as unavailable; neither stays paying. */
    @Test
    public void paymentIsRefusedWithoutHmsAndForAWrongPriceType() throws Exception {
        assertEquals("暂不支持华为支付", pay(PAY));
        assertFalse(HuaWeiPayHelper.isPaying);
        // Only priceType changes, from 0 to 5, by a string replace on PAY; the expected toast is
        // the server-error message.
        assertEquals("支付服务暂不可用，请稍后再次尝试或联系客服（server err）", pay(PAY.replace("\"priceType\":0", "\"priceType\":5")));
        assertFalse(HuaWeiPayHelper.isPaying);
    }

    /** A purchase screen whose payment data is not signed with the app's key is refused. */
    @Test
    public void unsignedPurchaseIsRefused() throws Exception {
        // Each Task-returning call answers with a completed Task: environment ready, and empty
        // owned-purchase and consume results. parsePurchaseResultInfoFromIntent gives null.
        Iap.setClientForTest(new IapClient() {
            public Task<IsEnvReadyResult> isEnvReady() {
                return Task.fromResult(new IsEnvReadyResult());
            }

            public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
                // The plain purchase request delegates to the priced one, so either request path
                // gets the same answer.
                return createPurchaseIntentWithPrice(null);
            }

            public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
                // Status code 0 with "ok", order data holding orderId "71", and "AAAA" as the
                // signature argument; the helper is expected to reject this data as not signed
                // with the app's key.
                return Task.fromResult(new PurchaseIntentResult(new Status(0, "ok"), "{\"orderId\":\"71\"}", "AAAA"));
            }

            public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
                return Task.fromResult(new OwnedPurchasesResult());
            }

            public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
                return Task.fromResult(new ConsumeOwnedPurchaseResult());
            }

            public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
                return null;
            }
        });
        assertEquals("支付失败-> verify signature failed", pay(PAY));
        // isPaying must reset even when the failure comes after a purchase intent has been
        // created.
        assertFalse(HuaWeiPayHelper.isPaying);
    }
}
