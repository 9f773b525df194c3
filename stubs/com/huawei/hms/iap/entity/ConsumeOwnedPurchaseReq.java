// Stand-in for HMS IAP (com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq): asks to consume one purchase.
package com.huawei.hms.iap.entity;

import com.huawei.hms.core.aidl.IMessageEntity;

public class ConsumeOwnedPurchaseReq implements IMessageEntity {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
