/*
 * Handles the Weibo SDK authorization result for one of three purposes set at construction: login,
 * share or bind. onSuccess keeps the uid, token and expiry in fields and persists them through
 * AccessTokenUtils. It then either hands them to a BindWBAccessListener, or notifies OAuth
 * observers and calls sinaLogin. For login, sinaLogin starts the third-party server login on the
 * main thread, and LoginHelper.onLoginSuccess is scheduled 500 ms later.
 */
package cn.zenrevik.ui.userinfo;

import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.share.AccessTokenUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import app.core.mod.observers.OAuthObserver;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

public class SinaOAuthUiListener implements WbAuthListener {
    private BindWBAccessListener bindListener;
    private static final String TAG = "SinaOAuthUiListener";
    /**
     * Receives the bind result on the main thread; on success it gets uid, token and expiry as
     * strings, on failure all three are null.
     */
    public interface BindWBAccessListener{
        public void onAccessSuccess(boolean success, String sinaUid,
                                    String sinaToken, String sinaExpiresIn);
    }

    /**
     * action for login, share or bind.
     */
    public static final int SOURCE_LOGIN = 1;
    public static final int SOURCE_SHARE = 2;
    public static final int SOURCE_BIND= 3;
    /**
     * Set by the constructor; decides which branch onSuccess takes.
     */
    private int source = SOURCE_LOGIN;

    @Override
    public void cancel() {
        ToastUtils.showToast("认证取消");
    }

    @Override
    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
        ToastUtils.showToast(R.string.network_fail_unknown);
    }

    @Override
    public void onSuccess(final Oauth2AccessToken values) {
        // When the string is not numeric, uid keeps its previous value (0 for a fresh listener),
        // and a uid of 0 later means sinaLogin is skipped.
        uidStr = values.getUid();
        try {
            uid = Long.valueOf(uidStr);
        } catch (NumberFormatException e) {
            AppLogger.printTagged(TAG, "invalid uid");
        }
        token = values.getToken();
        Bundle bundle = values.getBundle();
        if(null != bundle) {
            // Expiry comes from the raw SDK bundle under "expires_in"; without a bundle the field
            // keeps its previous value.
            expiresIn = bundle.getString("expires_in");
        }
        //保存uidStr token expiresIn
        AccessTokenUtils.keepAccessToken(MainActivity.getCurrentActivity(), values);
        AccessTokenUtils.keepAccessUid(MainActivity.getCurrentActivity(), uidStr);
        // The bind branch needs a listener; with SOURCE_BIND but no listener set, control falls
        // through to the general path below and ends with the success toast.
        if (source == SOURCE_BIND && null != bindListener) {
            ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    // All three values must be non-empty for a successful bind.
                    if (null != bindListener && !TextUtils.isEmpty(uidStr) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(expiresIn)){
                        bindListener.onAccessSuccess(true, uidStr, token, expiresIn);
                        ToastUtils.showToast("认证成功");
                    }else {
                        bindListener.onAccessSuccess(false, null,null, null);
                        ToastUtils.showToast("认证失败");
                    }
                }
            });
            return;
        }

        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_OAUTH,
                new ObserverCenter.ObserverCallback<OAuthObserver>() {

                    @Override
                    public void call() {
                        ob.IOAuthObserver_OnSuccess("sina");
                    }
                });

        String oldUid = AccessTokenUtils.getUidByType(MainActivity.getCurrentActivity(), "sina");
        // A share whose uid equals the one stored for "sina" skips sinaLogin, so the name is not
        // saved or announced again. Example: stored "123" and new "123" with source SHARE is
        // skipped; with source LOGIN it runs.
        if (uid != 0 && !(source == SOURCE_SHARE && oldUid.equals(uidStr))) {
            sinaLogin(values);
        }

        if (source == SOURCE_LOGIN) {
            AppLogger.logMessage("SinaOAuthUiListener", "loginType" + UserManager.getUserInfoMgr().getLoginType());
            // LoginHelper.onLoginSuccess runs 500 ms later through ObserverCenter, with no link in
            // this code to whether the server login posted by sinaLogin has finished.
            ObserverCenter.getInstance().runDelayed(500, new ObserverCenter.Task2() {
				
				@Override
				public void call() {
					 LoginHelper.onLoginSuccess();					
				}
			});
        } else {
            ToastUtils.showToast("认证成功");
        }
    }

    /**
     * Uses the token and expiry stored by onSuccess, so it must run after those fields are set.
     * The UserInfo is built here but submitted to do3rdPartyLogin on the main thread, carrying
     * mFrom and mPsrcInfo.
     */
    public void sinaLogin(Oauth2AccessToken values) {
        final Bundle bundle = values.getBundle();
        final String userName = null != bundle ? bundle.getString("userName") : null;
        if (source == SOURCE_LOGIN) {
            final UserInfo userInfo = new UserInfo();
            userInfo.setToken(token);
            userInfo.setExpiresIn(expiresIn);
            userInfo.setUserName(userName);
            userInfo.setFrom(mFrom);
            ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    UserManager.getUserInfoMgr().do3rdPartyLogin(userInfo, UserInfo.NTS_WEIBO, mPsrcInfo);
                }
            });
        }
        // Name handling runs for every source, not only login; an empty or missing userName skips
        // both the save and the OnGetName notification.
        if (!TextUtils.isEmpty(userName)) {
            AccessTokenUtils.doSaveUserInfoByType(MainActivity.getCurrentActivity(), uidStr, userName,
                    "sina");

            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_OAUTH,
                    new ObserverCenter.ObserverCallback<OAuthObserver>() {

                        @Override
                        public void call() {
                            ob.IOAuthObserver_OnGetName("sina");
                        }
                    });
        }
    }

    /**
     * Per-authorization values written by onSuccess and read by its main-thread task and by
     * sinaLogin.
     */
    private long uid;
    private String token;
    private String expiresIn;
    private String uidStr;
    private String mFrom;
    private PsrcInfo mPsrcInfo;

    public void setBindListener(BindWBAccessListener bindListener) {
        this.bindListener = bindListener;
    }

    /**
     * Login constructor: keeps the caller's source and psrc for the server login.
     */
    public SinaOAuthUiListener(String from, PsrcInfo psrcInfo) {
        source = SOURCE_LOGIN;
        mFrom = from;
        mPsrcInfo = psrcInfo;
    }

    /**
     * Takes one of the SOURCE_ constants despite the parameter name, and uses
     * UserInfo.DEFAULT_FROM as the from value.
     */
    public SinaOAuthUiListener(int isLogin, PsrcInfo psrcInfo) {
        source = isLogin;
        mFrom = UserInfo.DEFAULT_FROM;
        mPsrcInfo = psrcInfo;
    }
}
