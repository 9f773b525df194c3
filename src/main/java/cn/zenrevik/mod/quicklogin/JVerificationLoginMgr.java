/*
 * Implements the quick-login manager on the JVerification SDK. Each request (pre-login, token,
 * login auth) is gated by its running flag and isSupport, stores its observer weakly, then hands
 * the SDK a fixed listener. That listener ignores callbacks when nothing is pending, clears the
 * flag, and reposts the outcome through ObserverCenter to the stored observer if it is still
 * alive. init must run before the other instance methods, since it sets the context and config
 * flag that isSupport reads.
 */
package cn.zenrevik.mod.quicklogin;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.player.App;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;

import java.lang.ref.WeakReference;

public class JVerificationLoginMgr implements ICmLoginMgr {

    /**
     * Passed as the timeout argument to every SDK request.
     */
    private final static int TIME_OUT = 8000;
    private final static String TAG = "JVerificationLoginMgr";
    /**
     * One weak slot per request type, replaced by each accepted request, so a pending request does
     * not keep its observer reachable.
     */
    private WeakReference<ICmLoginObserver> mPreLoginObserver;
    private WeakReference<ICmLoginObserver> mGetTokenObserver;
    private WeakReference<ICmLoginObserver> mLoginAuthObserver;
    /**
     * A running flag blocks a second request of the same kind until its listener fires;
     * isConfSupport is read once in init.
     */
    private boolean isPreLoginRunning, isGetTokenRunning, isConfSupport;
    private boolean isLoginAuthRunning;
    private Context mAppContext;
    /**
     * Set only by a successful pre-login; mLastOperator is also updated by a successful token
     * fetch.
     */
    private String mLastSecurityPhone;
    private Operator mLastOperator;

    @Override
    public void init() {
        mAppContext = App.getInstance().getApplicationContext();
        // 在运营策略中配置是否打开中国移动安全认证
        isConfSupport = ConfigStore.getBoolean("appconfig", "key_app_open_cmcc_login", true);
        JVerificationInterface.setDebugMode(AppInfo2.debuggable);
    }

    @Override
    public boolean isSupport() {
        // Needs init first: mAppContext is null until then.
        return isConfSupport && JVerificationInterface.checkVerifyEnable(mAppContext);
    }

    @Override
    public void release() {
        // Running flags are left set, so a pending callback finds no observer and its result is
        // dropped, and a new request of that kind stays blocked until the callback arrives.
        mPreLoginObserver = null;
        mGetTokenObserver = null;
        mLoginAuthObserver = null;
    }

    /**
     * Means to speed up
     */
    @Override
    public void getPhoneInfo(final ICmLoginObserver observer) {
        // A call while a pre-login is pending returns without storing the new observer, so only
        // the first caller hears back.
        if (isPreLoginRunning || !isSupport()) {
            return;
        }
        mPreLoginObserver = new WeakReference<>(observer);
        isPreLoginRunning = true;
        JVerificationInterface.preLogin(mAppContext, TIME_OUT, mPreLoginListener);
    }

    @Override
    public String getLastSecurityPhone() {
        return mLastSecurityPhone;
    }

    @Override
    public String getContractName() {
        return mLastOperator != null ? mLastOperator.getContractName() : null;
    }

    @Override
    public String getContractUrl() {
        return mLastOperator != null ? mLastOperator.getContractUrl() : null;
    }

    @Override
    public void getToken(final ICmLoginObserver observer) {
        if (isGetTokenRunning || !isSupport()) {
            return;
        }
        mGetTokenObserver = new WeakReference<>(observer);
        isGetTokenRunning = true;
        // Same SDK call as loginAuth below; only the listener differs, which filters the result
        // into a success flag and token.
        JVerificationInterface.loginAuth(mAppContext, TIME_OUT, mGetTokenListener);
    }

    @Override
    @Deprecated
    public void loginAuth(final ICmLoginObserver observer, String card, boolean autoGotoLoginVerify, final
    String authPageInNightMode) {
        if (isLoginAuthRunning || !isSupport()) {
            return;
        }
        // Unlike getToken, the SDK code reaches the observer unfiltered, success or not.
        isLoginAuthRunning = true;
        mLoginAuthObserver = new WeakReference<>(observer);
        JVerificationInterface.loginAuth(mAppContext, TIME_OUT, mLoginAuthListener);
    }

    // 预取号回调，成功码为 7000
    private PreLoginListener mPreLoginListener = new PreLoginListener() {
        @Override
        public void onResult(int code, String content, String operator, String securePhone) {
            // Drops callbacks that arrive when no pre-login is pending.
            if (!isPreLoginRunning) {
                return;
            }
            isPreLoginRunning = false;
            // Code 7000 with an empty securePhone still counts as failure; on failure the cached
            // number and operator keep their earlier values.
            if (code != 7000 || TextUtils.isEmpty(securePhone)){
                onGetPhoneInfo(false, null);
            } else {
                mLastSecurityPhone = securePhone;
                mLastOperator = getOperator(operator);
                onGetPhoneInfo(true, securePhone);
            }
        }
    };

    // 获取Token回调，成功码为 6000
    private VerifyListener mGetTokenListener = new VerifyListener() {
        @Override
        public void onResult(int code, String content, String operator) {
            if (!isGetTokenRunning) {
                return;
            }
            isGetTokenRunning = false;
            // Success needs code 6000 and non-empty content, which is then the token.
            if (code != 6000 || TextUtils.isEmpty(content)) {
                onGetToken(false, null);
            } else {
                mLastOperator = getOperator(operator);
                onGetToken(true, content);
            }
        }
    };

    /**
     * Matching ignores case: "cm" gives CMCC, while null, empty or any other string such as "XY"
     * gives UNKNOWN.
     */
    private Operator getOperator(String operator) {
        if (TextUtils.isEmpty(operator)) {
            return Operator.UNKNOWN;
        }
        Operator operator2 = Operator.UNKNOWN;
        /*CT：电信
        CU：联通
        CM：移动*/
        if ("CT".equalsIgnoreCase(operator)) {
            operator2 = Operator.CTCC;
        } else if ("CM".equalsIgnoreCase(operator)) {
            operator2 = Operator.CMCC;
        } else if ("CU".equalsIgnoreCase(operator)) {
            operator2 = Operator.CUCC;
        }
        return operator2;
    }

    private VerifyListener mLoginAuthListener = new VerifyListener() {
        @Override
        public void onResult(int code, String content, String operator) {
            if (!isLoginAuthRunning) {
                return;
            }
            // The flag is cleared before reporting, so the observer may start a new auth from its
            // callback.
            isLoginAuthRunning = false;
            onLoginAuth(code, content);
        }
    };

    /**
     * you must call this method at Application#onCreate
     *
     * @param application Application
     */
    public static void initOnAppCreate(Application application) {
        // commit writes synchronously, so the flag is in the SDK's preferences file before init
        // runs.
        application.getSharedPreferences("cn.jiguang.common", Context.MODE_PRIVATE).edit().putBoolean("user_wake_aue"
                , false).commit();
        JVerificationInterface.init(application, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                // The init result is only logged; no field records it.
                AppLogger.logMessage(TAG, code + " ---  " + result);
            }
        });
    }

    private void onGetPhoneInfo(final boolean isSuccess, final String securityPhone) {
        // Checked before posting to skip empty posts, and again inside the task because release or
        // a new request can change the field before it runs; the task reads the field at run time,
        // so it reaches whichever observer is stored then.
        if (mPreLoginObserver == null || mPreLoginObserver.get() == null) {
            return;
        }
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (mPreLoginObserver == null || mPreLoginObserver.get() == null) {
                    return;
                }
                mPreLoginObserver.get().ICmLoginObserver_onGetPhoneInfo(isSuccess, securityPhone);
            }
        });
    }

    private void onGetToken(final boolean isSuccess, final String token) {
        // Same double check as onGetPhoneInfo, for the token observer.
        if (mGetTokenObserver == null || mGetTokenObserver.get() == null) {
            return;
        }
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (mGetTokenObserver == null || mGetTokenObserver.get() == null) {
                    return;
                }
                mGetTokenObserver.get().ICmLoginObserver_onGetToken(isSuccess, token);
            }
        });
    }

    private void onLoginAuth(final int code, final String token) {
        // Same double check, passing the raw code and content through.
        if (mLoginAuthObserver == null || mLoginAuthObserver.get() == null) {
            return;
        }
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (mLoginAuthObserver == null || mLoginAuthObserver.get() == null) {
                    return;
                }
                mLoginAuthObserver.get().ICmLoginObserver_onLoginAuth(code, token);
            }
        });
    }
}
