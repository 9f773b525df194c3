// Stand-in for HMS IAP (com.huawei.hms.iap.entity.OwnedPurchasesReq): asks for the purchases of one price type.
package com.huawei.hms.iap.entity;

import com.huawei.hms.core.aidl.IMessageEntity;

public class OwnedPurchasesReq implements IMessageEntity {
    private int priceType;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
