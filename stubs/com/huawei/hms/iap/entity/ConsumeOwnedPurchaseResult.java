// Stand-in for HMS IAP (com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult): the answer to a consume request.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
