/*
 * Runs sign-in through the HMS account kit, and isSupportHuaweiLogin decides whether the feature
 * is offered. login stores the caller's PsrcInfo in a static field and starts the sign-in screen
 * from MainActivity, asking for an authorization code. The outcome arrives through the static
 * onActivityResult, which has to be called with the activity's result arguments. On success it
 * builds a UserInfo from the account and passes it to the user manager's do3rdPartyLogin with
 * NTS_HUAWEI and the stored PsrcInfo, so login must run before a result is handled.
 */
package cn.zenrevik.mod.userinfo.thirdparty;

import android.content.Intent;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import app.core.mod.manager.UserManager;
import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;

public class HuaweiLoginAgent {
    private static final String TAG = "HuaweiLoginAgent";
    /**
     * onActivityResult ignores every result whose request code differs from this one.
     */
    private static final int REQUEST_CODE_HUAWEI_LOGIN = 8888;
    /**
     * Shared across calls: a second login before the first result returns overwrites it, and both
     * results then report the newer value.
     */
    private static PsrcInfo psrcInfo;

    public static boolean isSupportHuaweiLogin() {
        // True only when HMS is available, the device type check passes and the appconfig switch,
        // which defaults to true, is on.
        if (!DisplayUtils.isHmsAvailable()) {
            return false;
        }
        boolean isHuaweiDevice = DisplayUtils.getDeviceType(App.getInstance()) == 6;
        if (isHuaweiDevice) {
            return ConfigStore.getBoolean("appconfig", "key_open_huawei_login", true);
        } else {
            return false;
        }
    }

    public static void login(PsrcInfo psrcInfo) {
        MainActivity activity = MainActivity.getInstance();
        // Returns silently when there is no usable activity, and the stored PsrcInfo then stays as
        // it was.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        HuaweiLoginAgent.psrcInfo = psrcInfo;
        HuaweiIdAuthService mAuthManager = HuaweiIdAuthManager.getService(activity, new HuaweiIdAuthParamsHelper(
                HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode().createParams());
        Intent intent = mAuthManager.getSignInIntent();
        activity.startActivityForResult(intent, REQUEST_CODE_HUAWEI_LOGIN);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_HUAWEI_LOGIN) {
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            if (authHuaweiIdTask.isSuccessful()) {
                AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
                UserInfo userInfo = new UserInfo();
                String authorizationCode = huaweiAccount.getAuthorizationCode();
                AppLogger.logToDebugFile(TAG, "huawei authSuccess");
                userInfo.setAuthCode(authorizationCode);
                userInfo.setHeadPic(huaweiAccount.getAvatarUriString());
                userInfo.setNickName(huaweiAccount.getDisplayName());
                UserManager.getUserInfoMgr().do3rdPartyLogin(userInfo, UserInfo.NTS_HUAWEI, psrcInfo);
            } else {
                // On failure no login call is made, and only the status code goes to the debug
                // log.
                ApiException apiException = (ApiException) authHuaweiIdTask.getException();
                AppLogger.logToDebugFile(TAG, "huawei authError, code:" + apiException.getStatusCode());

                ToastUtils.show("");
            }
        }
    }
}
