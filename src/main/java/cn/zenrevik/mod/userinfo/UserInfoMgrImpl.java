/*
 * Keeps the signed-in user's account record in memory and runs login, logout and session checks
 * against the account server. Each login entry point checks the current status and then calls
 * loginCloud. loginCloud picks a request form by login type, encodes the query into a URL and
 * submits a UserThread on the network pool with a LoginResultHandler. logoutCloud resets the local
 * record first and only then submits the logout request. Outcomes travel through ObserverCenter,
 * and the class listens to them itself through the user-info and app observers registered in init,
 * so init must run before logins or network changes can reach it. The currentUserInfo field is the
 * single shared record that the status getters, the VIP package lookups and every request builder
 * read and write.
 */
package cn.zenrevik.mod.userinfo;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.LogUploader;
import app.log.StatLogger2;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import app.login.store.LoginInfoDbHelper;
import app.ixrovik.api.BookRequest;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.xc.bean.UserPageInfo;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.navi.NaviHandle;
import cn.zenrevik.core.navi.NaviManager;
import app.core.mod.navi.NaviTarget;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.user.social.SocialUtils;
import app.ksing.url.KsingUrls;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.crypt.CryptoUtils;
import cn.zenrevik.mod.list.KeyValue;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingUploaderInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.cyan.CyanAuthor;
import cn.zenrevik.ixrovik.comment.CyanSdkHelper;
import cn.zenrevik.ixrovik.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.ixrovik.cyansdk.core.api.callback.SubmitAuthorCallback;
import cn.zenrevik.ixrovik.cyansdk.core.api.model.CyanAuthorInfo;
import cn.zenrevik.ixrovik.net.ApiRequest;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 类的说明：用户帐号管理类实现
 *
 */
public class UserInfoMgrImpl implements IUserInfoMgr {
    private static final String TAG = "UserInfoMgrImpl";
    // 当前登录用户信息
    private UserInfo currentUserInfo = new UserInfo();

    /**
     * Page info set from outside through setCurrentUserPageInfo; the logout observer resets it to
     * null, so callers must expect null after a logout.
     */
    private UserPageInfo userPageInfo = null;

    /**
     * Singer page info kept beside userPageInfo; it is also cleared by the logout observer.
     */
    private UserPageInfo userSingerInfo = null;

    private int isAutoLogin = 0;

    public static String lastLoginWay = "";


    /**
     * If a previous login session is still held, loginCloud cancels it and sets it to null before
     * building a new request; this field is also the session handed to each UserThread.
     */
    private HttpRequest loginSession;
    /**
     * If a logout session is still held, logoutCloud cancels it and sets it to null before
     * starting a new logout.
     */
    private HttpRequest logoutSession;
    private HttpRequest signSession;

    /**
     * Loading dialog built lazily by startScreenProtect and reused on later calls; it is bound to
     * the MainActivity instance that existed when it was first built.
     */
    private Dialog progressDialog = null;

    /**
     * 是否自动登录.
     */
    @Override
    public void setAutoLogin(int isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    /**
     * 初始化.
     */
    @Override
    public void init() {
        // These registrations let this class receive the login and logout results it posts itself.
        // Without them the loading dialog shown for third-party logins would not be dismissed, and
        // the post-login VIP prompts and navigation would not run.
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_APP, appObserver);
    }

    /**
     * 释放.
     */
    @Override
    public void release() {
        // Must unregister the same observer instances that init registered, so init and release
        // are expected to be called in pairs.
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_APP, appObserver);
    }

    /**
     * 创建用户页信息.
     */
    @Override
    public UserPageInfo createXCUserPageInfo() {
        // Builds a new snapshot from the current record. loggedIn is set to true in every case;
        // only the account type reflects the real status.
        UserInfo userInfo = currentUserInfo;
        if (currentUserInfo == null) {
            return null;
        }
        UserPageInfo xcuser = new UserPageInfo();
        xcuser.setLoggedIn(true);
        xcuser.setUserId(String.valueOf(userInfo.getUid()));
        xcuser.setSid(userInfo.getSid());
        xcuser.setUsername(userInfo.getUsername());
        xcuser.setNickName(userInfo.getNickName());

        // Account type is mapped only when the status is logged in. Example: a logged-in record of
        // type TYPE_MOBILE_ALT becomes MOBILE, while a record in auto-login status becomes ANONY
        // whatever its login type.
        if (userInfo.getLoginStatus() == UserInfo.STATUS_LOGGED_IN) {
            if (UserInfo.TYPE_ACCOUNT.equals(userInfo.getLoginType())) {
                xcuser.setAccountType(UserPageInfo.AccountType.ACCOUNT);
            } else if (UserInfo.TYPE_THIRD_QQ.equals(userInfo.getLoginType())) {
                xcuser.setAccountType(UserPageInfo.AccountType.THIRD_QQ);
            } else if (UserInfo.TYPE_THIRD_SINA.equals(userInfo.getLoginType())) {
                xcuser.setAccountType(UserPageInfo.AccountType.THIRD_SINA);
            } else if (UserInfo.TYPE_THIRD_WX.equals(userInfo.getLoginType())) {
                xcuser.setAccountType(UserPageInfo.AccountType.THIRD_WX);
            } else if (UserInfo.TYPE_MOBILE.equals(userInfo.getLoginType())) {
                xcuser.setAccountType(UserPageInfo.AccountType.MOBILE);
            } else if (UserInfo.TYPE_MOBILE_ALT.equals(userInfo.getLoginType())) {
                xcuser.setAccountType(UserPageInfo.AccountType.MOBILE);
            } else {
                xcuser.setAccountType(UserPageInfo.AccountType.ANONY);
            }
        } else {
            xcuser.setAccountType(UserPageInfo.AccountType.ANONY);
        }
        return xcuser;
    }

    @Override
    public void setCurrentUserPageInfo(UserPageInfo info) {
        userPageInfo = info;
    }

    @Override
    public void setCurrentUserSingerInfo(UserPageInfo info) {
        userSingerInfo = info;
    }

    @Override
    public UserPageInfo getCurrentUserPageInfo() {
        return userPageInfo;
    }

    @Override
    public UserPageInfo getCurrentUserSingerInfo() {
        return userSingerInfo;
    }

    @Override
    public void sendLoginLog(String type, boolean isSuccess) {
        // Builds a tagged log line and a numeric state. Example: type "QQ" with success produces
        // "LOGIN_TYPE:QQ|LOGIN_RESULT:SUCCESS" with state 0; a failure produces
        // "...|LOGIN_RESULT:FAIL" with state 1.
        String typeString;
        int state;

        if (isSuccess) {
            typeString = "LOGIN_TYPE:" + type + "|LOGIN_RESULT:SUCCESS";
            state = 0;
        } else {
            typeString = "LOGIN_TYPE:" + type + "|LOGIN_RESULT:FAIL";
            state = 1;
        }

        LogUploader.upload(FeeSettings.FeeKind.LOGIN_EX.name(), typeString, state);
    }

    @Override
    public void sendRegisterLog(String type, boolean isSuccess) {
        // Same scheme as sendLoginLog but uses the REG_ prefixes and the REGISTER_EX kind.
        // Example: "REG_TYPE:MOBILE|REG_RESULT:FAIL" is sent with state 1.
        String typeString;
        int state;

        if (isSuccess) {
            typeString = "REG_TYPE:" + type + "|REG_RESULT:SUCCESS";
            state = 0;
        } else {
            typeString = "REG_TYPE:" + type + "|REG_RESULT:FAIL";
            state = 1;
        }

        LogUploader.upload(FeeSettings.FeeKind.REGISTER_EX.name(), typeString, state);
    }

    @Override
    public String getLoginType() {
        // With no record present, the account login type is returned as the default, so callers
        // never receive null from this guard.
        if (currentUserInfo == null) {
            return UserInfo.TYPE_ACCOUNT;
        }
        return currentUserInfo.getLoginType();
    }

    private void logoutCloud(int LogoutType) {
        // Does nothing when there is no record, the uid is negative or the sid is empty. A uid of
        // 0 passes this check as long as a sid is present.
        if (currentUserInfo == null || currentUserInfo.getUid() < 0 || TextUtils.isEmpty(currentUserInfo.getSid())) {
            return;
        }

        if (logoutSession != null) {
            System.out.println("ys:logoutCloud| session exist， cancel");
            logoutSession.cancel();
            logoutSession = null;
        }
        // uid and sid are read before the record is reset below, because the logout URL must carry
        // the old values.
        UserInfo userInfo = getUserInfo();
        int uid = userInfo.getUid();
        String sid = userInfo.getSid();

        String url = null;
        // The plain query is built first; its bytes are then encoded by buildEncodedUrl against
        // the exit-login prefix.
        url = UserInfoUrlConstants.ExitLoginUrl(uid + "", sid);
        url = KsingUrls.buildEncodedUrl(UserInfoUrlConstants.EXIT_LOGIN_INFO, url.getBytes());

        // The local state is cleared before the network call, so the app shows a logged-out user
        // at once whatever the server replies. The sid is left in place.
        userInfo.setUid(0);
        userInfo.setUsername("");
        userInfo.setLoginStatus(UserInfo.STATUS_NOT_LOGIN);
        updateUserInfo(userInfo);

        // set last uid
        DeviceInfo.setLastUid(uid + "");

        // For a deleted account, the stored last-login keys and the local login database row for
        // this uid are also removed, and the UI jumps to a main tab.
        if (LogoutType == UserInfo.LOGOUT_ACCOUNT_DELETED) {
            clearLastLoginUserInfo();
            LoginInfoDbHelper.getInstance().deleteByUid(uid);
            // 帐户被删除，跳转到主页标签
            JumperUtils.JumpToMainTab(3);
        }

        // Observers are told the logout succeeded right away, with the logout reason attached;
        // this class's own observer then clears the cached page info.
        ObserverCenter.getInstance().post(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogout(true, "", LogoutType);
            }
        });

        // The handler receives the record that was just reset, so it sees uid 0 and the
        // not-logged-in status.
        ThreadUtils.submit(ThreadUtils.TaskType.NET, new UserThread(loginSession, url, new LogoutResultHandler(currentUserInfo, LogoutType)));

        StatReporter.report("LOGOUT", null, null);

    }

    /**
     * Shared login path. It logs a feature event, derives the device type and a device id,
     * resolves the credentials (from the record, or else from stored config) and then builds a
     * request for the given loginType. A loginType that matches no branch sends nothing and posts
     * no result. Some branches return silently when their inputs are missing, so the caller may
     * never receive an OnLogin callback.
     */
    private void loginCloud(final UserInfo userinfo, int loginType, PsrcInfo psrcInfo) {

        sendFeatureLogForLogin(userinfo, loginType);

        // Spaces are removed from the device model. Example: "Pixel 7 Pro" becomes "Pixel7Pro",
        // and a model without spaces is used unchanged.
        boolean res = DeviceInfoMonitor.getModel().contains(" ");
        String devType = "";
        if (res)
            devType = DeviceInfoMonitor.getModel().replaceAll(" ", "");
        else
            devType = DeviceInfoMonitor.getModel();
        // The app uid is used as the device id, with "0" used when it is empty.
        String uid = AppInfo2.getAppUid();
        if (TextUtils.isEmpty(uid))
            uid = "0";
        // A null record ends the call with a failure notice carrying code "0". The feature log
        // above has already run by this point; it handles null on its own.
        if (userinfo == null) {
            ObserverCenter.getInstance().post(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnLogin(false, "", "0");
                }
            });

            return;
        }

        if (loginSession != null) {
            System.out.println("ys:loginCloud| session exist， cancel");
            loginSession.cancel();
            loginSession = null;
        }

        String userName = "";
        String password = "";

        // The username comes from the record, or else from the stored "login_username" key. It is
        // URL-encoded only when it is non-empty.
        if (!TextUtils.isEmpty(userinfo.getUsername())) {
            userName = URLEncoder.encode(userinfo.getUsername());
        } else {
            userName = ConfigStore.getString("", "login_username", "");
            if (!TextUtils.isEmpty(userName))
                userName = URLEncoder.encode(userName);
        }
        // The password, whether typed or read from the stored "login_password" key, is first
        // passed through CryptoUtils.encrypt and then URL-encoded.
        if (!TextUtils.isEmpty(userinfo.getPassword())) {
            password = URLEncoder.encode(CryptoUtils.encrypt(userinfo.getPassword()));
        } else {
            password = ConfigStore.getString("", "login_password", "");
            if (!TextUtils.isEmpty(password))
                password = URLEncoder.encode(CryptoUtils.encrypt(password));
        }

        AppInfo2.setAppForeground(MainActivity.getInstance(), false);

        // Auto login needs either a non-zero uid or both a username and a password. Example: uid 0
        // with username "a" and an empty password posts a failure with code "0" and returns.
        if (UserInfo.LOGIN_TYPE_AUTO == loginType) {

            if (userinfo.getUid() == 0 && (TextUtils.isEmpty(userinfo.getPassword()) || TextUtils.isEmpty(userinfo.getUsername()))) {
                System.out.println("ys:autologin| error uid=0");
                ObserverCenter.getInstance().post(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnLogin(false, "", "0");
                    }
                });
                return;
            }
            int id = userinfo.getUid();
            String sid = userinfo.getSid();

            // The parameters are joined in a fixed order and then encoded as bytes against the
            // auto-login prefix. This request sends urlencode=1.
            StringBuilder reqBuffer = new StringBuilder();
            reqBuffer.append("uid=");
            reqBuffer.append(id + "");
            reqBuffer.append(sid);
            reqBuffer.append("&username=");
            reqBuffer.append(userName);
            reqBuffer.append("&password=");
            reqBuffer.append(password);
            reqBuffer.append("&dev_id=");
            reqBuffer.append(uid);
            reqBuffer.append("");
            reqBuffer.append("&dev_name=");
            reqBuffer.append(AppInfo2.playerApkPrefix);
            reqBuffer.append("&src=");
            reqBuffer.append(AppInfo2.apkName);
            reqBuffer.append("&urlencode=1");
            reqBuffer.append("&devResolution=" + DisplayUtils.screenWidth + "*" + DisplayUtils.screenHeight);
            reqBuffer.append("&from=android");
            reqBuffer.append("&devType=");
            reqBuffer.append(devType);
            reqBuffer.append("");
            reqBuffer.append(AppInfo2.getUid());
            reqBuffer.append("&from=");
            reqBuffer.append("android");
            reqBuffer.append("&version=" + AppInfo2.versionName);

            String url = KsingUrls.buildEncodedUrl(UserInfoConstants.AUTO_LOGIN_URL_PREFIX, reqBuffer.toString().getBytes());
            AppLogger.logToDebugFile("UserInfoMgrImpl", "LOGIN_AUTO_URL");
            ThreadUtils.submit(ThreadUtils.TaskType.NET, new UserThread(loginSession, url, new LoginResultHandler(userinfo, loginType, psrcInfo)));

        } else if (loginType == 0) {
            if (userinfo.getUid() == 0 && (TextUtils.isEmpty(userinfo.getPassword()) || TextUtils.isEmpty(userinfo.getUsername()))) {
                return;
            }
            int id = userinfo.getUid();
            String sid = userinfo.getSid();
            StringBuilder buff = new StringBuilder("uid=");
            buff.append(id + "");
            buff.append(sid);
            buff.append("&username=");
            buff.append(userName);
            buff.append("&password=");
            buff.append(password);
            buff.append("&dev_id=");
            buff.append(uid);
            buff.append("_ts");
            buff.append("&dev_name=");
            buff.append("");
            buff.append("&urlencode=1");

            buff.append(AppInfo2.playerApkPrefix);

            buff.append("&src=");
            buff.append(AppInfo2.apkName);
            buff.append("&devResolution=" + DisplayUtils.screenWidth + "*" + DisplayUtils.screenHeight);
            buff.append("&from=android");
            buff.append("&devType=");
            buff.append(devType);
            buff.append("");
            buff.append(AppInfo2.getUid());
            buff.append("&from=");
            buff.append("android");
            buff.append("&version=" + AppInfo2.versionName);
            String s = "";
            s = KsingUrls.buildEncodedUrl(UserInfoConstants.AUTO_LOGIN_URL_PREFIX, buff.toString().getBytes());

            ThreadUtils.submit(ThreadUtils.TaskType.NET, new UserThread(loginSession, s, new LoginResultHandler(userinfo, loginType, psrcInfo)));
        } else if (UserInfo.LOGIN_TYPE_NORMAL == loginType) {

            // Returns only when both the username and the password are empty. The typed
            // credentials are copied into currentUserInfo before the request, so the shared record
            // holds them even if the login then fails.
            if (TextUtils.isEmpty(userinfo.getUsername()) && TextUtils.isEmpty(userinfo.getPassword())) {
                return;
            }

            currentUserInfo.setUsername(userinfo.getUsername());
            currentUserInfo.setPassword(userinfo.getPassword());
            StringBuilder reqBuffer = new StringBuilder();
            reqBuffer.append("username=");
            reqBuffer.append(userName);
            reqBuffer.append("&password=");
            reqBuffer.append(password);
            reqBuffer.append("&dev_id=");
            reqBuffer.append(uid);
            reqBuffer.append("_ts");
            reqBuffer.append("&dev_name=");
            reqBuffer.append(AppInfo2.playerApkPrefix);
            reqBuffer.append("&urlencode=0");
            reqBuffer.append("&src=");
            reqBuffer.append(AppInfo2.apkName);

            reqBuffer.append("&devResolution=" + DisplayUtils.screenWidth + "*" + DisplayUtils.screenHeight);
            reqBuffer.append("&from=android");
            reqBuffer.append("&devType=");
            reqBuffer.append(devType);
            reqBuffer.append("");
            reqBuffer.append(AppInfo2.getUid());
            reqBuffer.append("&version=" + AppInfo2.versionName);

            String url = KsingUrls.buildEncodedUrl(UserInfoConstants.LOGIN_URL_PREFIX, reqBuffer.toString().getBytes());
            AppLogger.logToDebugFile("UserInfoMgrImpl", "LOGIN_NP_URL");
            LoginResultHandler handler = new LoginResultHandler(userinfo, loginType, psrcInfo);
            // The typed username is kept on the handler as the last input.
            handler.setLastInput(userinfo.getUsername());
            ThreadUtils.submit(ThreadUtils.TaskType.NET, new UserThread(loginSession, url, handler));
        } else if (UserInfo.NTS_QQ == loginType) {

            // Gives up only when the token and the expiry are both empty. Unlike the account
            // branches, it shows the loading dialog, which the login observer dismisses whatever
            // the result.
            if (TextUtils.isEmpty(userinfo.getAccessToken()) && TextUtils.isEmpty(userinfo.getExpiresIn())) {
                System.out.println("ys:autologin| error uid=0");
                return;
            }

            StringBuilder buff = new StringBuilder("access_token=");
            buff.append(userinfo.getAccessToken());
            buff.append("&expires_in=");
            buff.append(userinfo.getExpiresIn());

            String install = "&install_source=" + AppInfo2.apkName;
            buff.append(install);
            buff.append("&app_id=");
            buff.append("");
            buff.append("&dev_name=");
            buff.append(AppInfo2.playerApkPrefix);

            // The built parameters go through appendRequestOtherUrl, and its result is encoded
            // against the QQ login prefix.
            String params = UserInfoUrlConstants.appendRequestOtherUrl(buff);

            String url = KsingUrls.buildEncodedUrl(UserInfoConstants.LOGIN_3RD_QQ_URL_PREFIX, params.getBytes());
            AppLogger.logToDebugFile("UserInfoMgrImpl", "LOGIN_QQ_URL");
            startScreenProtect();
            ThreadUtils.submit(ThreadUtils.TaskType.NET, new UserThread(loginSession, url, new LoginResultHandler(userinfo, loginType, psrcInfo)));
        } else if (UserInfo.NTS_WEIBO == loginType) {

            // The same token and expiry rule as the QQ branch applies. This request also adds
            // type=weibo and the head picture.
            if (TextUtils.isEmpty(userinfo.getAccessToken()) && TextUtils.isEmpty(userinfo.getExpiresIn())) {
                return;
            }
            String nickName = userinfo.getNickName();

            try {
                StringUtils.encodeString(nickName, "utf-8");
            } catch (Exception e2) {
            }

            StringBuilder buff = new StringBuilder();
            buff.append("access_token=");
            buff.append(userinfo.getAccessToken());
            buff.append("&expires_in=");
            buff.append(userinfo.getExpiresIn());
            String type = "&type=weibo";
            buff.append(type);
            String install = "&install_source=" + AppInfo2.apkName;
            buff.append(install);
            buff.append("&dev_name=");
            buff.append(AppInfo2.playerApkPrefix);
            buff.append("&app_id=");
            buff.append("");
            buff.append("");
            String headPic;
            headPic = userinfo.getHeadPic();

            buff.append(headPic);
            String params = UserInfoUrlConstants.appendRequestOtherUrl(buff);
            String url = KsingUrls.buildEncodedUrl(UserInfoConstants.LOGIN_3RD_SINA_URL_PREFIX, params.getBytes());
            AppLogger.logToDebugFile("UserInfoMgrImpl", "LOGIN_SINA_URL");
            startScreenProtect();
            ThreadUtils.submit(ThreadUtils.TaskType.NET, new UserThread(loginSession, url, new LoginResultHandler(userinfo, loginType, psrcInfo)));
        } else if (UserInfo.NTS_MOBILE == loginType) {

            // The mobile URL is built by SendPhoneLogin from the number, password and token, with
            // no emptiness check and no loading dialog.
            String url = UserInfoUrlConstants.SendPhoneLogin(userinfo.getMobileNum(), userinfo.getMobilePwd(), userinfo.getMobileToken());

            LoginResultHandler handler = new LoginResultHandler(userinfo, loginType, psrcInfo);
            // The mobile number is kept on the handler as the last input.
            handler.setLastInput(userinfo.getMobileNum());// 保存手机号码

            ThreadUtils.submit(ThreadUtils.TaskType.NET, new UserThread(loginSession, url, handler));
            AppLogger.logToDebugFile("UserInfoMgrImpl", "type: LOGIN_TYPE_LOGIN_MOBILE");
        } else if (UserInfo.NTS_HUAWEI == loginType) {
            // The access token is sent as the code parameter, together with the nickname and the
            // extra field; the loading dialog is shown before the request is submitted.
            StringBuilder buff = new StringBuilder();
            buff.append("code=");
            buff.append(userinfo.getAccessToken());
            buff.append("&nickName=");
            buff.append(userinfo.getNickName());
            buff.append("");
            buff.append(userinfo.getExtra());
            String params = UserInfoUrlConstants.appendRequestOtherUrl(buff);
            String url = KsingUrls.buildEncodedUrl(UserInfoConstants.LOGIN_3RD_HUAWEI_URL_PREFIX, params.getBytes());
            AppLogger.logToDebugFile("UserInfoMgrImpl", "");
            startScreenProtect();
            ThreadUtils.submit(ThreadUtils.TaskType.NET, new UserThread(loginSession, url, new LoginResultHandler(userinfo, loginType, psrcInfo)));
        } else if (UserInfo.LOGIN_TYPE_CM == loginType) {
            // One-click login sends only the access token, encoded against the one-click endpoint,
            // and shows the loading dialog.
            StringBuilder buff = new StringBuilder();
            buff.append("accessToken=");
            buff.append(userinfo.getAccessToken());
            String params = UserInfoUrlConstants.appendRequestOtherUrl(buff);
            String url = KsingUrls.buildEncodedUrl(UserInfoUrlConstants.LOGIN_CM_ONE_CLICK_NEW, params.getBytes());
            AppLogger.logToDebugFile("UserInfoMgrImpl", "LOGIN_CM_URL");
            startScreenProtect();
            ThreadUtils.submit(ThreadUtils.TaskType.NET, new UserThread(loginSession, url, new LoginResultHandler(userinfo, loginType, psrcInfo)));
        }

    }

    @Override
    public void validateLoginStatus() {
        // Uses the same preconditions as logoutCloud. The personal-info request is answered
        // asynchronously in mValidateCallback, which may log the user out.
        if (currentUserInfo == null || currentUserInfo.getUid() < 0 || TextUtils.isEmpty(currentUserInfo.getSid())) {
            return;
        }
        String uid = String.valueOf(currentUserInfo.getUid());
        String sid = currentUserInfo.getSid();
        HttpRequest request = new HttpRequest();
        String encodedUrl = UrlManager.getPersonalUrl(uid, sid);
        request.request(encodedUrl, mValidateCallback);
    }

    private void sendFeatureLogForLogin(UserInfo userInfo, int loginType) {
        // For the auto login types the stored "login_type" (default "kong") is read. If it matches
        // none of the four known types, code stays null but success stays true, so the event is
        // still logged with a null code. The normal type logs with an empty code. Any other type,
        // or a null record, logs nothing.
        boolean success = true;

        String code = null;
        if (null != userInfo) {
            if (UserInfo.LOGIN_TYPE_AUTO == loginType || loginType == 0) {


                String lastLoginType = ConfigStore.getString("", "login_type", "kong");
                if (UserInfo.TYPE_THIRD_QQ.equals(lastLoginType)) {
                    code = "";
                    success = true;
                } else if (UserInfo.TYPE_THIRD_SINA.equals(lastLoginType)) {
                    code = "";
                    success = true;
                } else if (UserInfo.TYPE_ACCOUNT.equals(lastLoginType)) {
                    code = "";
                    success = true;
                } else if (UserInfo.TYPE_THIRD_WX.equals(lastLoginType)) {
                    code = "";
                    success = true;
                }
            } else if (UserInfo.LOGIN_TYPE_NORMAL == loginType) {
                code = "";
                success = true;
            } else {
                success = false;
            }
        } else {
            success = false;
        }

        if (success) {
            StatLogger2.logEvent(FeeSettings.StatEvent.LOGIN.toString(), code);
        }
    }

    /**
     * Needs a live MainActivity. The dialog uses the loading layout, a transparent background and
     * no dimming, and cannot be dismissed by touching outside it. Each call shows it again.
     */
    private void startScreenProtect() {
        if (MainActivity.getInstance() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(MainActivity.getInstance());
            progressDialog.setContentView(R.layout.layout_loading);
            progressDialog.setCanceledOnTouchOutside(false);
            Window window = progressDialog.getWindow();
            if (window != null) {
                window.setDimAmount(0f);
                window.setBackgroundDrawableResource(R.color.transparent);
            }
        }
        progressDialog.show();

    }

    /**
     * Cancels the dialog only when the activity exists and the dialog is showing; otherwise it
     * does nothing.
     */
    private void endScreenProtect() {
        if (MainActivity.getInstance() != null && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public void setAllUserPackageInfo(List<VipUserInfo> list) {
        // Each of these three package setters ignores the list when there is no record.
        if (null != currentUserInfo) {
            currentUserInfo.setAllPackages(list);
        }
    }

    @Override
    public void setAllPlayUserPackageInfo(List<VipUserInfo> list) {
        if (null != currentUserInfo) {
            currentUserInfo.setPlayPackages(list);
        }
    }

    @Override
    public void setAllDownloadUserPackageInfo(List<VipUserInfo> list) {
        if (null != currentUserInfo) {
            currentUserInfo.setDownloadPackages(list);
        }
    }

    @Override
    public int getCurrentUserId() {
        // The uid is returned only for the logged-in and auto-login statuses; every other status,
        // and a missing record, gives 0.
        if (currentUserInfo == null) {
            return 0;
        }

        if (UserInfo.STATUS_LOGGED_IN == currentUserInfo.getLoginStatus() || UserInfo.STATUS_AUTO_LOGIN == currentUserInfo.getLoginStatus()) {
            return currentUserInfo.getUid();
        }

        return 0;
    }

    @Override
    public String getCurrentUserShowName() {
        // Returns the nickname, or the username when the nickname is empty, but only for the
        // logged-in and auto-login statuses; otherwise it returns an empty string.
        String showName = "";
        if (currentUserInfo == null) {
            return showName;
        }
        if (UserInfo.STATUS_LOGGED_IN == currentUserInfo.getLoginStatus() || UserInfo.STATUS_AUTO_LOGIN == currentUserInfo.getLoginStatus()) {
            showName = currentUserInfo.getNickName();
            if (TextUtils.isEmpty(showName)) {
                showName = currentUserInfo.getUsername();
            }
        }

        return showName;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public int getLoginStatus() {
        // A missing record counts as not logged in.
        if (currentUserInfo == null) {
            return UserInfo.STATUS_NOT_LOGIN;
        }
        return currentUserInfo.getLoginStatus();
    }

    @Override
    public String getLogTypeByLocalLoginType(UserInfo userInfo) {
        if (userInfo == null) {
            return "ghost";
        }
        String localType = userInfo.getLocalLoginType();
        if (TextUtils.isEmpty(localType)) {
            return "ghost2";
        }
        if ("1".equals(localType)) {
            if (userInfo.getUsername() != null && userInfo.getUsername().contains("@")) {
                return "EMAIL";
            }
            return "PHONENUM";
        }
        if ("2".equals(localType)) {
            return "WEIBO";
        }
        if ("3".equals(localType)) {
            return "QQ";
        }
        if ("4".equals(localType)) {
            return "WECHAT";
        }
        if ("5".equals(localType)) {
            return "SMS";
        }
        return null;
    }

    /**
     * Starts a normal login only from the not-logged-in or auto-login status. Any other status
     * posts a failure with code "-2" and the repeated-login message instead.
     */
    @Override
    public void doLogin(UserInfo userInfo, PsrcInfo psrcInfo) {
        // 避免出现重复登录的问题
        if (currentUserInfo != null && (UserInfo.STATUS_NOT_LOGIN == currentUserInfo.getLoginStatus() || UserInfo.STATUS_AUTO_LOGIN == currentUserInfo.getLoginStatus())) {
            System.out.println("ys:dologin|");
            loginCloud(userInfo, UserInfo.LOGIN_TYPE_NORMAL, psrcInfo);
        } else {
            ObserverCenter.getInstance().post(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnLogin(false, "当前已经是登录状态，禁止重复登录", "-2");
                }
            });
            AppLogger.logToDebugFile("UserInfoMgrImpl", "ys:dologin|already login, exit");
        }
    }

    @Override
    public void doAutoLogin() {

        // Uses the current record itself as the credentials, with no psrc. It runs only from the
        // not-logged-in or auto-login status.
        if (currentUserInfo == null
                || (UserInfo.STATUS_NOT_LOGIN != currentUserInfo.getLoginStatus() && UserInfo.STATUS_AUTO_LOGIN != currentUserInfo.getLoginStatus())) {
            AppLogger.logToDebugFile("UserInfoMgrImpl", "ys:already login, exit");
            return;
        }

        loginCloud(currentUserInfo, UserInfo.LOGIN_TYPE_AUTO, null);
    }

    @Override
    public void doAutoLoginButNoLoginNotify() {

        // Same guard as doAutoLogin, but passes login type 0, so missing credentials end the call
        // silently.
        if (currentUserInfo == null
                || (UserInfo.STATUS_NOT_LOGIN != currentUserInfo.getLoginStatus() && UserInfo.STATUS_AUTO_LOGIN != currentUserInfo.getLoginStatus())) {
            AppLogger.logToDebugFile("UserInfoMgrImpl", "ys:already login, exit");
            return;
        }

        loginCloud(currentUserInfo, 0, null);
    }

    /**
     * Unlike the other entry points, this one posts no failure when the user is already logged in.
     * On the accepted path it stores "sina" for login type 4 and "qq" for any other type, after
     * loginCloud returns and whether or not a request was sent.
     */
    @Override
    public void do3rdPartyLogin(UserInfo userInfo, int loginType, PsrcInfo psrcInfo) {
        // 避免出现重复登录的问题
        if (currentUserInfo != null && (UserInfo.STATUS_NOT_LOGIN == currentUserInfo.getLoginStatus() || UserInfo.STATUS_AUTO_LOGIN == currentUserInfo.getLoginStatus())) {
            AppLogger.logToDebugFile("UserInfoMgrImpl", "");
            loginCloud(userInfo, loginType, psrcInfo);
            DeviceInfo.putValue("LoginType", loginType == 4 ? "sina" : "qq");
        } else {
            AppLogger.logToDebugFile("UserInfoMgrImpl", "");
        }
    }

    @Override
    public void doLogout(int LogoutType) {
        // Only the logged-in and auto-login statuses can log out; other statuses just write a
        // debug log entry.
        if (currentUserInfo == null
                || (UserInfo.STATUS_LOGGED_IN != currentUserInfo.getLoginStatus() && UserInfo.STATUS_AUTO_LOGIN != currentUserInfo.getLoginStatus())) {
            AppLogger.logToDebugFile("UserInfoMgrImpl", "ys:dologout|not login, exit");
            return;
        }

        logoutCloud(LogoutType);
    }

    /**
     * Same guard and failure notice as doLogin, but uses the mobile login type.
     */
    @Override
    public void doLoginByMobile(UserInfo userInfo, PsrcInfo psrcInfo) {
        // 避免出现重复登录的问题
        if (currentUserInfo != null && (UserInfo.STATUS_NOT_LOGIN == currentUserInfo.getLoginStatus() || UserInfo.STATUS_AUTO_LOGIN == currentUserInfo.getLoginStatus())) {
            System.out.println("ys:doLoginByMobile|");
            loginCloud(userInfo, UserInfo.NTS_MOBILE, psrcInfo);
        } else {
            ObserverCenter.getInstance().post(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnLogin(false, "当前已经是登录状态，禁止重复登录", "-2");
                }
            });
            AppLogger.logToDebugFile("UserInfoMgrImpl", "ys:doLoginByMobile|already login, exit");
        }
    }

    /**
     * Same guard and failure notice as doLogin, but uses the one-click login type.
     */
    @Override
    public void doLoginByCmSDK(UserInfo userInfo, PsrcInfo psrcInfo) {
        if (currentUserInfo != null && (UserInfo.STATUS_NOT_LOGIN == currentUserInfo.getLoginStatus() || UserInfo.STATUS_AUTO_LOGIN == currentUserInfo.getLoginStatus())) {
            System.out.println("ys:doLoginByMobile|");
            loginCloud(userInfo, UserInfo.LOGIN_TYPE_CM, psrcInfo);
        } else {
            ObserverCenter.getInstance().post(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnLogin(false, "当前已经是登录状态，禁止重复登录", "-2");
                }
            });
            AppLogger.logToDebugFile("UserInfoMgrImpl", "ys:doLoginByMobile|already login, exit");
        }
    }

    @Override
    public void setLoginType(String type) {
        // Requires a current record; unlike the getters there is no null guard here.
        currentUserInfo.setLoginType(type);
    }

    @Override
    public UserInfo getUserInfo() {
        return currentUserInfo;
    }

    @Override
    public void updateUserInfo(UserInfo info) {
        // Replaces the shared reference. Code that read getUserInfo earlier keeps the old object.
        currentUserInfo = info;
    }

    @Override
    public void setVipInfo(VipInfo vipInfo) {
        currentUserInfo.setVipInfo(vipInfo);
    }

    @Override
    public VipInfo getVipInfo() {
        // Creates a VipInfo with remaining days -1 when none is set, so callers get a non-null
        // value whenever a record exists. That -1 falls into the expiry check in the login
        // observer.
        if (currentUserInfo == null) {
            return null;
        }
        if (currentUserInfo.getVipInfo() == null) {
            VipInfo vipInfo = new VipInfo();
            vipInfo.setRemainDays(-1);
            currentUserInfo.setVipInfo(vipInfo);
        }
        return currentUserInfo.getVipInfo();
    }

    @Override
    public void setTsVipInfo(int total) {
        // Stores the total on the record and tells observers to refresh.
        currentUserInfo.tsVipTotal = total;
        ObserverCenter.getInstance().post(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_refreshTsVip();
            }
        });

    }

    @Override
    public void getNoticeCount() {
    }

    @Override
    public void getNorNoticeList(int start) {
    }

    @Override
    public void getUserInfo(String uid) {
    }

    @Override
    public void updateNickName(String name) {
    }

    @Override
    public void getUserPhotoInfo(String uid) {
    }

    @Override
    public void updateOnlineStatus(boolean sync) {
    }

    @Override
    public void getSysNoticeList(int start) {
    }

    @Override
    public void setAllNoticeReaded() {
    }

    @Override
    public void getMyProps() {
    }

    @Override
    public void getUserInfoMusic() {
    }

    @Override
    public void syncXCAudioLoginInfo(boolean isLogin) {
    }

    @Override
    public void changeToOffLineLogin() {
        // Only the online state changes; the login status is kept, so the user is still treated as
        // logged in while offline.
        UserInfo userInfo = getUserInfo();
        userInfo.setOnlineState(UserInfo.STATUS_OFFLINE);

        updateUserInfo(userInfo);

        ObserverCenter.getInstance().post(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnUserStatusChange(false, "offline");
            }
        });
    }

    @Override
    public void changeToOnLineLogin() {
        // A logged-in user is marked online and observers are notified. An auto-login user gets
        // uid and sid back from stored config (a stored uid that is not a number becomes 0) and
        // then goes through the silent auto login. Any other status does nothing.
        int status = getLoginStatus();
        UserInfo userInfo = getUserInfo();
        if (status == UserInfo.STATUS_LOGGED_IN) {
            userInfo.setOnlineState(UserInfo.STATUS_ONLINE);
            updateUserInfo(userInfo);
            ObserverCenter.getInstance().post(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnUserStatusChange(true, "online");
                }
            });
        } else if (status == UserInfo.STATUS_AUTO_LOGIN) {
            int uid = StringUtils.toIntOr(ConfigStore.getString("", "login_uid", "0"), 0);
            String sid = ConfigStore.getString("", "login_sid", "");
            userInfo.setUid(uid);
            userInfo.setSid(sid);
            userInfo.setOnlineState(UserInfo.STATUS_ONLINE);
            doAutoLoginButNoLoginNotify();
        }
    }

    @Override
    public void toastServerBack(final Bitmap bitmap, final String errormsg) {

    }

    @Override
    public void startCarShow(String nid, String ntype) {
    }

    /**
     * 用户帐号监听
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {

        // The loading dialog is dismissed on both success and failure. Everything after that runs
        // only on success.
        @Override
        public void IUserInfoMgrObserver_OnLogin(final boolean isSuccess, final String errorMsg, String err) {
            endScreenProtect();
            if (isSuccess) {
                AppLogger.logToDebugFile("show", "start show login");
                VipInfo vipInfo = getVipInfo();
                // The VIP prompt is considered only when local VIP is enabled, the VIP type is
                // non-negative and the remaining days are below 15000.
                if (vipInfo != null && ConfigStore.getBoolean("", "local_vip_on", false) && vipInfo.getVipType() >= 0
                        && vipInfo.getRemainDays() < 15000) {
                    UserInfo userInfo = getUserInfo();
                    int daynum = vipInfo.getRemainDays();
                    // Example: 10 remaining days shows the payment dialog, unless the
                    // "show_vip_expire" flag has been set.
                    if (daynum > 0 && !ConfigStore.getBoolean("", "show_vip_expire", false)) {
                        UIUtils.showPayForVipDialog(MainActivity.getInstance(), userInfo, daynum, PsrcUtils.getPsrc("", -1));
                    }
                    // 过期检查
                    if ((daynum == 0 || daynum == -1) && !ConfigStore.getBoolean("", "show_vip_expire_later", false)) {
                        // Days of 0, or the -1 placeholder from getVipInfo, show the dialog unless
                        // "show_vip_expire_later" is set.
                        UIUtils.showPayForVipDialog(MainActivity.getInstance(), userInfo, daynum, PsrcUtils.getPsrc("", -1));
                    }
                }
                // 跳转到我的页面
                NaviHandle routerHandle = NaviManager.getInstance();
                // Navigation runs only when the router exists and is ready. The page info and
                // uploader info are put on the root activity target before navigating.
                if (routerHandle != null && routerHandle.isReady()) {
                    LoginHelper.prepareLogin();

                    KSingUploaderInfo uploaderInfo = getUploaderInfo();
                    UserPageInfo userPageInfo = createXCUserPageInfo();
                    routerHandle.getRouter().put(NaviTarget.NAVI_ROOT_ACTIVITY, "myinfo", userPageInfo).put(NaviTarget.NAVI_ROOT_ACTIVITY, "uploaderInfo", uploaderInfo).navigate(MainActivity.getInstance());

                }
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isSuccess, String errorMsg, final int reason) {
            AppLogger.logToDebugFile("show", "logout set null");
            setCurrentUserSingerInfo(null);
            userPageInfo = null;
        }

    };

    /**
     * app监听
     */
    private AppObserver appObserver = new AppObserver() {

        @Override
        public final void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isInit) {
            if (!isConnected) {
                if (getLoginStatus() != UserInfo.STATUS_NOT_LOGIN) {
                    changeToOffLineLogin();
                }

            } else {
                changeToOnLineLogin();
            }
        }
    };

    private KSingUploaderInfo getUploaderInfo() {
        // Reads the record through UserManager rather than the field. With no record, it falls
        // back to uid 0 and empty strings.
        UserInfo currentUserInfo = UserManager.getUserInfoMgr().getUserInfo();
        long uid = 0;
        String sid = "";
        String nickname = "";
        String headImageUrl = "";
        String level = "";
        if (currentUserInfo != null) {
            uid = currentUserInfo.getUid();
            sid = currentUserInfo.getSid();
            level = currentUserInfo.getLevel() + "";
            nickname = currentUserInfo.getNickName();
            headImageUrl = currentUserInfo.getHeadPic();
        }
        return new KSingUploaderInfo(uid, sid, nickname, headImageUrl, level);
    }

    private void clearLastLoginUserInfo() {
        // Resets the stored last-login keys to the same defaults their readers use, such as "0"
        // for login_uid and "kong" for login_type, which sendFeatureLogForLogin treats as matching
        // no type.
        ConfigStore.putString("", "login_username", "", false);
        ConfigStore.putString("", "login_uid", "0", false);
        ConfigStore.putString("", "login_nickname", " ", false);
        ConfigStore.putString("", "login_headpic", "", false);
        ConfigStore.putString("", "login_sid", "", false);
        ConfigStore.putString("", "login_type", "kong", false);
        ConfigStore.putString("", "login_mobile_num", "", false);
        ConfigStore.putString("", "login_last_type", "", false);
    }

    @Override
    public VipUserInfo getCurRealVipUserInfo() {
        // Returns the first real package with type "vip" and status 0. Example: entries [vip/1,
        // vip/0] return the second one; if none match, it returns null.
        if (currentUserInfo == null || currentUserInfo.getRealPackages() == null)
            return null;
        for (int i = 0; i < currentUserInfo.getRealPackages().size(); i++) {
            if ("vip".equals(currentUserInfo.getRealPackages().get(i).type) && currentUserInfo.getRealPackages().get(i).status == 0) {
                return currentUserInfo.getRealPackages().get(i);
            }
        }

        return null;
    }

    @Override
    public VipUserInfo getCurDownloadRealVipUserInfo() {
        // Applies the same first-match rule to the download packages.
        if (currentUserInfo == null || currentUserInfo.getDownloadPackages() == null)
            return null;
        for (int i = 0; i < currentUserInfo.getDownloadPackages().size(); i++) {
            if ("vip".equals(currentUserInfo.getDownloadPackages().get(i).type) && currentUserInfo.getDownloadPackages().get(i).status == 0) {
                return currentUserInfo.getDownloadPackages().get(i);
            }
        }

        return null;
    }

    @Override
    public VipUserInfo getCurPlayRealVipUserInfo() {
        // Applies the same first-match rule to the play packages.
        if (currentUserInfo == null || currentUserInfo.getPlayPackages() == null)
            return null;
        for (int i = 0; i < currentUserInfo.getPlayPackages().size(); i++) {
            if ("vip".equals(currentUserInfo.getPlayPackages().get(i).type) && currentUserInfo.getPlayPackages().get(i).status == 0) {
                return currentUserInfo.getPlayPackages().get(i);
            }
        }

        return null;
    }

    /**
     * Returns the first download package whose id equals packageId. A null id, or no match, gives
     * null.
     */
    public VipUserInfo getCurDownloadPackageUserInfo(String packageId) {
        if (packageId == null)
            return null;
        if (currentUserInfo == null || currentUserInfo.getDownloadPackages() == null)
            return null;
        for (int i = 0; i < currentUserInfo.getDownloadPackages().size(); i++) {
            if (packageId.equals(currentUserInfo.getDownloadPackages().get(i).id)) {
                return currentUserInfo.getDownloadPackages().get(i);
            }
        }

        return null;
    }

    /**
     * Returns the first play package whose id equals packageId. A null id, or no match, gives
     * null.
     */
    public VipUserInfo getCurPlayPackageUserInfo(String packageId) {
        if (packageId == null)
            return null;
        if (currentUserInfo == null || currentUserInfo.getPlayPackages() == null)
            return null;
        for (int i = 0; i < currentUserInfo.getPlayPackages().size(); i++) {
            if (packageId.equals(currentUserInfo.getPlayPackages().get(i).id)) {
                return currentUserInfo.getPlayPackages().get(i);
            }
        }

        return null;
    }

    @Override
    public void refreshTsVip() {
        // Asks for the bought-audiobook list with arguments 0 and 1, no cache and one retry, and
        // reads only its "total" field.
        String url = UrlManager.getBoughtAudiobookUrl(0, 1);
        ApiRequest request = new ApiRequest();
        request.setUrl(url);
        request.setMethod(1);
        request.setRetry(1);
        request.setTag(url);
        request.useCache = false;
        BookRequest.request(request, new BookRequest.ResponseCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject, boolean isCache) throws Exception {
                int total = jsonObject.optInt("total");
                setTsVipInfo(total);
            }

            @Override
            public void onFail(String msg) {
                // A failed request stores 0, so observers still get a refresh event.
                setTsVipInfo(0);
            }

            @Override
            public void onLoading() {

            }
        }, false);
    }

    @Override
    public void fetchBindPhoneState(final OnFetchResultAdapter adapter) {
        // With no record, or uid 0, the adapter gets -1 and no request is made.
        if (currentUserInfo == null || currentUserInfo.getUid() == 0) {
            if (adapter != null) {
                adapter.onFetchBindPhoneState(-1);
            }
            return;
        }
        String url = UserInfoUrlConstants.getUserBindInfo("" + currentUserInfo.getUid(), currentUserInfo.getSid(), "");
        SimpleNetworkUtil.request(url, new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String content) {
                if (content != null) {
                    // The body is decrypted and line breaks are removed before JSON parsing. A
                    // missing "hasBind" gives 0 through optInt, and parse errors leave the stored
                    // state unchanged.
                    String buff = SocialUtils.decryptString(content);
                    if (!TextUtils.isEmpty(buff)) {
                        try {
                            String s = buff.replaceAll("\r\n", "");
                            JSONObject otherResult = new JSONObject(s);
                            // 把绑定信息保存到用户信息内
                            int bind = otherResult.optInt("hasBind");
                            currentUserInfo.setBindPhoneState(bind);

                        } catch (Exception e) {

                        }
                    }
                }

                // Both success and failure report the state stored on the record, so a failed
                // fetch reports the previous value.
                if (adapter != null && currentUserInfo != null) {
                    adapter.onFetchBindPhoneState(currentUserInfo.getBindPhoneState());
                }
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState failState) {
                if (adapter != null && currentUserInfo != null) {
                    adapter.onFetchBindPhoneState(currentUserInfo.getBindPhoneState());
                }
            }
        });
    }

    @Override
    public void fetchPurchasedVipState() {
        // The state is stored only when the response code is 200, with -1 when "isbuyVip" is
        // absent. Failures leave the previous state.
        String url = UrlManager.getIsBuyVipUrl();
        ApiRequest request = new ApiRequest();
        request.setUrl(url);
        request.setMethod(1);
        request.setRetry(1);
        request.setTag(url);
        request.useCache = false;
        BookRequest.request(request, new BookRequest.ResponseCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject, boolean isCache) throws Exception {
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    JSONObject obj = jsonObject.optJSONObject("data");
                    int isbuyed = obj.optInt("isbuyVip", -1);
                    currentUserInfo.setBuyVipState(isbuyed);
                }
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onLoading() {
            }
        }, false);
    }


    @Override
    public void AddCyanAuthor(final CyanAuthor call) {
        // An empty nickname is replaced by a fixed display name. The head picture and uid come
        // from the current record.
        CyanAuthorInfo info = new CyanAuthorInfo();
        if (cn.zenrevik.base.utils.StringUtils.isEmpty(getUserInfo().getNickName())) {
            info.nickName = "声海网友";
        } else {
            info.nickName = getUserInfo().getNickName();
        }
        info.headPic = getUserInfo().getHeadPic();
        info.userId = getUserInfo().getUid() + "";
        CyanSdkHelper.submitAuthor(info, new SubmitAuthorCallback() {
            @Override
            public void success() {
                // On success the record's status is set to 4, and the caller is told only if a
                // record still exists. An error is reported to the caller as -1.
                if (getUserInfo() != null) {
                    getUserInfo().setCyanStatus(4);
                    if (call != null) {
                        call.success();
                    }
                }
            }

            @Override
            public void error(CyanException e) {
                if (call != null) {
                    call.onError(-1);
                }
            }
        });
    }


    private HttpNotifyListener mValidateCallback = new HttpNotifyListener() {

        @Override
        public void IHttpNotifyProgress(HttpRequest request, int progress,
                                        int maxProgress, byte[] data, int fromindex) {

        }

        @Override
        public void IHttpNotifyStart(HttpRequest request, int totalLen,
                                     HttpResult httpResult) {

        }

        @Override
        public void IHttpNotifyFailed(HttpRequest request,
                                      HttpResult httpResult) {
        }

        @Override
        public void IHttpNotifyFinish(HttpRequest request, HttpResult httpResult) {
            // Failed, null or empty responses are ignored, so the session is kept.
            if (httpResult == null
                    || !httpResult.isSuccess()
                    || TextUtils.isEmpty(httpResult.getBody())) {
                return;
            }
            String userInfo = httpResult.getBody();
            // The body is split into CRLF-separated lines and read as key-value pairs.
            String[] httResult = userInfo.split("\r\n");
            KeyValue keyVal = new KeyValue(Arrays.asList(httResult));
            boolean result = "".equals(keyVal.getValue("result"));
            String reason = keyVal.getValue("reason");
            // On a failed result, "error_user_not_exist" logs out with the deleted-account reason
            // and shows the notice dialog, and "error_user_invalid" logs out as invalid. Any other
            // reason keeps the session.
            if (!result) {
                if ("error_user_not_exist".equals(reason)) {
                    doLogout(UserInfo.LOGOUT_ACCOUNT_DELETED);
                    showCancelAccountDialog();
                } else if ("error_user_invalid".equals(reason)) {
                    doLogout(UserInfo.LOGOUT_USER_INVALID);
                }
            }
        }
    };

    /**
     * The dialog appears only when MainActivity exists. With the close and cancel buttons hidden,
     * its only action starts a login of another account.
     */
    private void showCancelAccountDialog() {
        if (MainActivity.getInstance() != null) {
            KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
            dialog.setTitle("声海提示");
            dialog.setMessage("当前账号在其他设备已注销");
            dialog.setOkBtn("登录其他账号", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHelper.login(UserInfo.LOGIN_TYPE_OTHER, PsrcUtils.getPsrc("", -1));
                }
            });
            dialog.setCancelBtnVisible(false);
            dialog.setCloseBtnVisible(false);
            dialog.show();
        }
    }

}
