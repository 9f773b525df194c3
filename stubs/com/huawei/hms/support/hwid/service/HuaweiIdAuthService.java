// Stand-in for HMS Account (com.huawei.hms.support.hwid.service.HuaweiIdAuthService): gives the sign-in screen.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

public interface HuaweiIdAuthService {

    Intent getSignInIntent();
}
