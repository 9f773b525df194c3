// Stand-in for HMS Account (com.huawei.hms.support.hwid.HuaweiIdAuthManager): without HMS Core no one signs in,
// so every sign-in result reads as cancelled.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    /** Status code of a sign-in the user did not complete. */
    public static final int SIGN_IN_CANCELLED = 2012;
    /** Action of the HMS Core sign-in screen. */
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.signIn";

    public static HuaweiIdAuthService getService(Activity activity, final HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService() {
            @Override
            public Intent getSignInIntent() {
                return new Intent(ACTION_SIGN_IN)
                        .putExtra("authorizationCode", params.isAuthorizationCodeRequested());
            }
        };
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        return Task.fromException(new ApiException(new Status(SIGN_IN_CANCELLED, "Huawei ID sign-in is not available")));
    }
}
