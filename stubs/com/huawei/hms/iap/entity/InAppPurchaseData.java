// Stand-in for HMS IAP (com.huawei.hms.iap.entity.InAppPurchaseData): one purchase, read from its JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only six JSON keys are kept; the HMS class also exposes others, such as getPurchaseState and
 * getPurchaseTime.
 */
public class InAppPurchaseData {
    private final String orderID;
    private final String productId;
    private final long price;
    private final String purchaseToken;
    private final String subscriptionId;
    private final String developerPayload;

    public InAppPurchaseData(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        orderID = object.optString("orderId");
        productId = object.optString("productId");
        price = object.optLong("price");
        purchaseToken = object.optString("purchaseToken");
        subscriptionId = object.optString("subscriptionId");
        developerPayload = object.optString("developerPayload");
    }

    public String getOrderID() {
        return orderID;
    }

    public String getProductId() {
        return productId;
    }

    /** Price in cents of the currency. */
    public long getPrice() {
        return price;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
