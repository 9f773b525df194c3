// Stand-in for HMS IAP (com.huawei.hms.iap.Iap): without HMS Core nothing can be bought, so the client says the
// environment is not supported, owns nothing and reads every pay result as cancelled. Only a test may put
// another client in its place.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.VisibleForTesting;

import com.huawei.hmf.tasks.Task;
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

public class Iap {
    /** IAP is not supported in this environment. */
    public static final int ORDER_HWID_NOT_SUPPORTED = 60054;
    /** The product is not owned, so it cannot be consumed. */
    public static final int ORDER_PRODUCT_NOT_OWNED = 60052;
    /** The user cancelled the payment. */
    public static final int ORDER_STATE_CANCEL = 60000;

    private static IapClient testClient;

    public static IapClient getIapClient(Activity activity) {
        return testClient != null ? testClient : UnpaidClient.INSTANCE;
    }

    @VisibleForTesting
    public static void setClientForTest(IapClient client) {
        testClient = client;
    }

    private static final class UnpaidClient implements IapClient {
        static final UnpaidClient INSTANCE = new UnpaidClient();

        private static <T> Task<T> fail(int code, String message) {
            return Task.fromException(new IapApiException(new Status(code, message)));
        }

        @Override
        public Task<IsEnvReadyResult> isEnvReady() {
            return fail(ORDER_HWID_NOT_SUPPORTED, "HMS IAP is not available");
        }

        @Override
        public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
            return fail(ORDER_HWID_NOT_SUPPORTED, "HMS IAP is not available");
        }

        @Override
        public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
            return fail(ORDER_HWID_NOT_SUPPORTED, "HMS IAP is not available");
        }

        @Override
        public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
            return Task.fromResult(new OwnedPurchasesResult());
        }

        @Override
        public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
            return fail(ORDER_PRODUCT_NOT_OWNED, "nothing is owned");
        }

        @Override
        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
            return new PurchaseResultInfo(ORDER_STATE_CANCEL, null, null);
        }
    }
}
