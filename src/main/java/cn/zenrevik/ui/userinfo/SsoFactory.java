/*
 * Holds process-wide QQ and Weibo SDK handles in static fields and creates them lazily. The
 * Tencent instance and the Weibo share handler are built once and reused. The Weibo SSO handler is
 * rebuilt according to the bookkeeping in lastActivityType and thisActivityType. If the Tencent or
 * SSO construction fails, it is reported through BitmapChecker.report and the field stays null, so
 * callers may get null and a later call retries.
 */
package cn.zenrevik.ui.userinfo;

import android.app.Activity;

import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.player.activities.MainActivity;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.Tencent;

public class SsoFactory {

    public static final int SINA_REQUEST_CODE = 32973;

    public static Tencent mTencent;
    public static SsoHandler mSsoHandler;
    /**
     * The start values differ (-1 and -2), so the first getSsoInstance call always builds a
     * handler; thisActivityType becomes 0 for MainActivity.
     */
    public static int lastActivityType = -1;
    public static int thisActivityType = -2;

    private static WbShareHandler mWbShareHandler;

    public static void clearTencent() {
        mTencent = null;
    }

    public static void clearSinaSso() {
        mSsoHandler = null;
    }

    /**
     * Uses the current activity's application context; if creation throws, the field stays null
     * and is returned as null.
     */
    public static Tencent getTencentInstance() {
        if (mTencent == null) {
            try {
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MainActivity
                        .getCurrentActivity().getApplicationContext());
            } catch (Throwable e) {
                BitmapChecker.report(false, e);
            }
        }
        return mTencent;
    }

    /**
     * Delegates with the current activity, which sets the activity type to 0.
     */
    public static SsoHandler getSsoInstance() {
        MainActivity act = MainActivity.getCurrentActivity();
        return getSsoInstance(act);
    }

    /**
     * The activity argument only matters on the first call; later calls return the handler
     * registered then.
     */
    public static WbShareHandler getWbShareHandler(MainActivity activity){
        if (mWbShareHandler == null){
            mWbShareHandler = new WbShareHandler(activity);
            mWbShareHandler.registerApp();
        }
        return mWbShareHandler;
    }

    /**
     * Builds a handler only when none is cached, ignoring the activity-type check, but still
     * records the current type as the last one.
     */
    public static SsoHandler showGetSsoInstance(Activity act) {
        if (mSsoHandler == null) {
            try{
                final AuthInfo mAuthInfo = new AuthInfo(act, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microbloginvitation_write");

                WbSdk.install(act,mAuthInfo);
                mSsoHandler = new SsoHandler(act);
            }catch (Throwable e){
                BitmapChecker.report(false, e);
            }

        }
        lastActivityType = thisActivityType;
        return mSsoHandler;
    }

    public static SsoHandler getSsoInstance(Activity act) {
        if (act instanceof MainActivity) {
            thisActivityType = 0;
        }
        // Rebuilds when nothing is cached, when the type changed since the last call, or whenever
        // the type is 1. Example: a first call with MainActivity has this 0 and last -1, so it
        // builds; a second call finds 0 equal to 0 and reuses. A non-MainActivity leaves
        // thisActivityType unchanged.
        if (mSsoHandler == null || lastActivityType != thisActivityType
                || thisActivityType == 1) {
            try {
                final AuthInfo mAuthInfo = new AuthInfo(act, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microbloginvitation_write");

                // The SDK is installed with the AuthInfo before each new handler is created.
                WbSdk.install(act,mAuthInfo);
                mSsoHandler = new SsoHandler(act);
            } catch (Throwable e) {
                BitmapChecker.report(false, e);
            }
        }
        lastActivityType = thisActivityType;
        return mSsoHandler;
    }
}
