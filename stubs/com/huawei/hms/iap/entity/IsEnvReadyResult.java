// Stand-in for HMS IAP (com.huawei.hms.iap.entity.IsEnvReadyResult): the answer that IAP can be used.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
