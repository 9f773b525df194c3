// Stand-in for HMS Account (com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper): builds HuaweiIdAuthParams.
package com.huawei.hms.support.hwid.request;

/**
 * Unlike the HMS helper, only the authorization-code option exists.
 */
public class HuaweiIdAuthParamsHelper {
    private boolean authorizationCode;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        authorizationCode = params.isAuthorizationCodeRequested();
    }

    public HuaweiIdAuthParamsHelper setAuthorizationCode() {
        authorizationCode = true;
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(authorizationCode);
    }
}
