// Stand-in for HMS IAP (com.huawei.hms.iap.entity.PurchaseIntentReq): asks to buy a product of the catalogue.
package com.huawei.hms.iap.entity;

import com.huawei.hms.core.aidl.IMessageEntity;

public class PurchaseIntentReq implements IMessageEntity {
    private String productId;
    private int priceType;
    private String developerPayload;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
