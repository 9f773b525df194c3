/*
 * Turns the HTTP response of a login request into user state, saved settings, observer callbacks
 * and uploaded logs. parseResult checks the transport result, decrypts the body and parses it into
 * a map. On a "succ" reply it picks one of the set...Result handlers by the action type given to
 * the constructor. Each handler fills the inherited userInfo through setUserInfoBaseDate and
 * fillUpOtherUserInfo, pushes it to the user-info manager, writes login keys to ConfigStore and
 * then notifies IUserInfoMgrObserver listeners. Failure paths notify the same observers with a
 * false flag and upload a record through sendLoginFailLog or sendLoginError. setLastInput must be
 * called before parseResult for the typed account or phone number to be stored.
 */
package cn.zenrevik.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.TalentInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.TsUtils;

import app.log.AppLogger;
import app.log.BehaviorLogger;
import app.log.FeeSettings;
import app.log.LogUploader;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.user.social.SocialUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles one login response: the UserInfo and action type passed in are what
 * parseResult fills and branches on, so the object is not reused for a second login.
 */
public class LoginResultHandler extends ResultHandler {
    private static final String TAG = "LoginResultHandler";
    /**
     * Account name or phone number the user typed, set through setLastInput. Only the mobile
     * handler and the password handler read it, and each skips the write when it is null or empty.
     */
    private String lastInput;
    /**
     * Source info passed unchanged to StatReporter by sendNtsLoginLog. It is not used anywhere
     * else.
     */
    private PsrcInfo mPsrcInfo;

    /**
     * The action type decides which success handler parseResult calls. NTS_AUTO and 0 choose the
     * two auto-login handlers; the other NTS_ constants choose the channel handlers.
     */
    public LoginResultHandler(UserInfo info, int actType, PsrcInfo psrcInfo) {
        super(info, actType);
        this.mPsrcInfo = psrcInfo;
    }

    // Auto login reads the "dc*" quality keys, other logins the plain ones
    private void fillUpOtherUserInfo(final Map<String, String> map, boolean isAutoLogin) {
        // isNewUser is only written when the key is present and non-empty, so a missing key keeps
        // the flag userInfo already has. Any value other than the exact string "true", such as
        // "TRUE" or "1", sets it to false.
        if(!TextUtils.isEmpty(map.get("isNewUser"))) {
            String isNewUser = map.get("isNewUser");
            boolean newUser;
            if("true".equals(isNewUser)) {
                newUser = true;
            } else {
                newUser = false;
            }

            this.userInfo.setNewUser(newUser);
        }

        // A new VipInfo is built on every call and replaces the old one at the end, so a key
        // missing from this response falls back to VipInfo's own default rather than the previous
        // login's value.
        VipInfo vipInfo = new VipInfo();
        // isNumeric guards every integer field, so a value like "abc" leaves the default in place.
        // The fallback passed to toInt only matters if the conversion still fails.
        if(StringUtils.isNumeric(map.get("vip_lev"))) {
            vipInfo.setVipLevel(StringUtils.toInt(map.get("vip_lev"), 0));
        }

        if(StringUtils.isNumeric(map.get("vip_type"))) {
            vipInfo.setVipType(StringUtils.toInt(map.get("vip_type"), -1));
        }

        if(StringUtils.isNumeric(map.get("vip_expire"))) {
            vipInfo.setVipExpire(StringUtils.toInt(map.get("vip_expire"), 0));
        }

        if(!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }

        if(isAutoLogin) {
            if(StringUtils.isNumeric(map.get("dcmp3"))) {
                vipInfo.setMp3Quality(StringUtils.toInt(map.get("dcmp3"), 0));
            }

            if(StringUtils.isNumeric(map.get("dcmkv"))) {
                vipInfo.setMkvQuality(StringUtils.toInt(map.get("dcmkv"), 0));
            }

            if(StringUtils.isNumeric(map.get("dcape"))) {
                vipInfo.setApeQuality(StringUtils.toInt(map.get("dcape"), 0));
            }
        } else {
            if(StringUtils.isNumeric(map.get("mp3"))) {
                vipInfo.setMp3Quality(StringUtils.toInt(map.get("mp3"), 0));
            }

            if(StringUtils.isNumeric(map.get("mkv"))) {
                vipInfo.setMkvQuality(StringUtils.toInt(map.get("mkv"), 0));
            }

            if(StringUtils.isNumeric(map.get("ape"))) {
                vipInfo.setApeQuality(StringUtils.toInt(map.get("ape"), 0));
            }
        }

        this.userInfo.setVipInfo(vipInfo);
    }

    private void saveUserInfo(boolean isManualLogin) {
        // Captures the fields that setUserInfoBaseDate has just filled. This method must run after
        // it, or the previous session's values would be written.
        int uid = this.userInfo.getUid();
        String sid = this.userInfo.getSid();
        String nickname = this.userInfo.getNickname();
        String headPic = this.userInfo.getHeadPic();
        // uid is stored as text: a uid of 0 becomes "0". sendLoginFailLog reads this key back with
        // a default of "0".
        ConfigStore.putString("", "login_uid", "" + uid, false);
        ConfigStore.putString("", "login_sid", sid, false);
        ConfigStore.putString("", "login_nickname", nickname, false);
        ConfigStore.putString("", "login_headpic", headPic, false);
        TalentInfo.save(this.userInfo.getTalent());
        // Only non-auto logins pass true here. The auto-login handlers pass false, so the username
        // and password saved by the last manual login stay untouched.
        if(isManualLogin) {
            ConfigStore.putString("", "login_username", this.userInfo.getUsername(), false);
            ConfigStore.putString("", "login_password", this.userInfo.getPassword(), false);
        }

        // Every successful login turns auto login on. The second flag records whether this session
        // came from an auto login, as the inverse of isManualLogin.
        ConfigStore.putBoolean("", "login_auto_login", true, false);
        ConfigStore.putBoolean("", "login_is_auto_login", !isManualLogin, false);
    }

    public static void sendLoginError(String data) {
        // Uploads under the LOGIN_ERROR kind with code 207, after withoutCredentials strips the
        // data. A null input gives the text "LoginResult:null" through string concatenation.
        LogUploader.upload(FeeSettings.FeeKind.LOGIN_ERROR.name(), "LoginResult:" + withoutCredentials(data), 207);
    }

    private static String withoutCredentials(String userInfoJson) {
        // Null or empty input is returned unchanged, so the caller's concatenation still works.
        if(TextUtils.isEmpty(userInfoJson)) {
            return userInfoJson;
        }

        try {
            // Only the top-level "password" and "sid" keys are removed. Nested objects are not
            // searched. Input that is not a JSON object is returned exactly as given.
            JSONObject json = new JSONObject(userInfoJson);
            json.remove("password");
            json.remove("sid");
            return json.toString();
        } catch (JSONException e) {
            return userInfoJson;
        }
    }

    public static void sendLoginFailLog(int loginType, String json, int logCode, HttpResult result) {
        // Nickname and username come from the manager's current user, not from the failed
        // response. With no user, both are logged as empty strings.
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        String nickname;
        String username;
        if(userInfo != null) {
            nickname = userInfo.getNickname();
            username = userInfo.getUsername();
        } else {
            username = "";
            nickname = "";
        }

        // An empty body is logged as the word "empty", so the JSON field never ends blank.
        if(TextUtils.isEmpty(json)) {
            json = "empty";
        }

        // A null result, which is how the network-failure path may call this, is logged as HTTP
        // code 0.
        int httpCode;
        if(result != null) {
            httpCode = result.code;
        } else {
            httpCode = 0;
        }

        // Reads the uid saved by the last successful login. A missing or non-numeric value becomes
        // 0.
        int uid = StringUtils.toInt(ConfigStore.getString("", "login_uid", "0"), 0);
        // Builds one pipe-separated record. For example, type 3, nickname "a", uid 5, username
        // "u", no result and an empty body give
        // "LOGINTYPE:3|NICKNAME:a|UID:5|UNAME:u|HTTPCODE:0|JSON:empty". Callers pass 900 for
        // decode or server errors and 8 for transport failures.
        LogUploader.upload(FeeSettings.FeeKind.LOGIN.name(), "LOGINTYPE:" + loginType + "|NICKNAME:" + nickname + "|UID:" + uid + "|UNAME:" + username + "|HTTPCODE:" + httpCode + "|" + "JSON:" + json, logCode);
    }

    private void sendNtsLoginLog(int actType) {
        // The two auto-login action types are skipped, so only logins the user started are
        // reported.
        if(actType != UserInfo.NTS_AUTO && actType != 0) {
            String loginName;
            // Each channel constant maps to a fixed label. An action type that matches none of
            // them is still reported, with an empty label.
            if(UserInfo.NTS_KUWO == actType) {
                loginName = "kuwo";
            } else if(UserInfo.NTS_QQ == actType) {
                loginName = "QQ";
            } else if(UserInfo.NTS_WEIBO == actType) {
                loginName = "weibo";
            } else if(UserInfo.NTS_MOBILE == actType) {
                loginName = "shouji";
            } else if(UserInfo.NTS_HUAWEI == actType) {
                loginName = "huawei";
            } else if(UserInfo.NTS_CM == actType) {
                loginName = "yijian";
            } else if(UserInfo.NTS_WEIXIN == actType) {
                loginName = "weixin";
            } else {
                loginName = "";
            }

            StatReporter.report("LOG", this.mPsrcInfo, loginName);
        }

    }

    @Override
    public void parseResult(final HttpResult result) {
        // Marks the app as not in the foreground, using the MainActivity instance, before any
        // branch runs. This happens for success and failure alike.
        AppInfo2.setAppForeground(MainActivity.getInstance(), false);
        String value;
        // The success path needs all three: a non-null result, isSuccess() and a non-null body.
        // Anything else, including an HTTP success with no body, goes to the network-error branch.
        if(result != null && result.isSuccess() && result.getBody() != null) {
            System.out.println("ys:handleLoginResult| netret=" + result.isSuccess() + " data=" + result.getBody().replaceAll("\r\n", ""));
            // The body is encrypted. An empty decryption result is treated as a decode failure
            // rather than a parse failure, and gets its own observer message.
            String decoded = SocialUtils.decryptString(result.getBody());
            if(TextUtils.isEmpty(decoded)) {
                ToastUtils.show("登录失败");
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        this.ob.IUserInfoMgrObserver_OnLogin(false, "sx decode error", "0");
                    }
                });
                // Only the first 512 characters of the raw body go into the log. A 2000-character
                // body is cut to 512, and shorter bodies are kept whole.
                value = result.getBody();
                if(value.length() > 512) {
                    value = value.substring(0, 512);
                }

                sendLoginFailLog(this.actType, "sx decode error: " + AppInfo2.getUid() + " : " + value, 900, result);
                BehaviorLogger.logDdlog(BehaviorLogger.join(TsUtils.getSourceName(this.userInfo.getSource()), "登录", "失败"), "LT:" + TsUtils.getLoginTypeName(this.actType));
            } else {
                // Line breaks are stripped before parsing. A null map means the decrypted text was
                // not a usable JSON object.
                final Map resultMap = JsonUtils.parseMap(decoded.replaceAll("\r\n", ""));
                if(resultMap == null) {
                    ToastUtils.show("登录失败");
                    ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
                        @Override
                        public void call() {
                            this.ob.IUserInfoMgrObserver_OnLogin(false, "JSONException， resultMap is null", "0");
                        }
                    });
                    sendLoginFailLog(this.actType, "JSONException:" + decoded, 900, result);
                    BehaviorLogger.logDdlog(BehaviorLogger.join(TsUtils.getSourceName(this.userInfo.getSource()), "登录", "失败"), "LT:" + TsUtils.getLoginTypeName(this.actType));
                } else {
                    // All three status keys are logged before branching, because the server may
                    // answer with any of them.
                    AppLogger.logToDebugFile("LoginResultHandler", "ret=" + resultMap.get("ret") + " result=" + resultMap.get("result") + " status=" + resultMap.get("status"));
                    // The server signals success with either a "ret" or a "result" key. The reply
                    // counts as success if either equals "succ": {"ret":"fail","result":"succ"}
                    // succeeds, while {"ret":"fail"} alone fails.
                    if(resultMap != null && (resultMap.get("ret") != null || resultMap.get("result") != null)) {
                        if(!"succ".equals(resultMap.get("ret")) && !"succ".equals(resultMap.get("result"))) {
                            BehaviorLogger.logDdlog(BehaviorLogger.join(TsUtils.getSourceName(this.userInfo.getSource()), "登录", "失败"), "LT:" + TsUtils.getLoginTypeName(this.actType));
                            // value is reused here as scratch space. It first holds the server
                            // "msg", then the error type.
                            value = (String)resultMap.get("msg");
                            String errorEnum = (String)resultMap.get("enum");
                            String errorText = (String)resultMap.get("text");
                            // The toast falls back to the default text when "msg" is missing or
                            // empty. The error type falls back to "0" when "enum" is missing, so
                            // observers always get a non-empty type.
                            String message = "登录失败";
                            if(!TextUtils.isEmpty(value)) {
                                message = value;
                            }

                            value = errorEnum;
                            if(TextUtils.isEmpty(errorEnum)) {
                                value = "0";
                            }

                            ToastUtils.show(message);
                            final String msg = message;
                            final String errType = value;
                            // Observers get false, the shown message and the error type. The
                            // success handlers instead pass "-1" as the type.
                            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
                                @Override
                                public void call() {
                                    this.ob.IUserInfoMgrObserver_OnLogin(false, msg, errType);
                                }
                            });
                        } else {
                            // The same success label is logged for every channel. The two
                            // auto-login branches do not log it.
                            value = BehaviorLogger.join(TsUtils.getSourceName(this.userInfo.getSource()), "登录", "成功");
                            // Only one handler runs per response. An action type that matches no
                            // branch fills nothing, but the login logs below are still sent.
                            if(UserInfo.NTS_AUTO == this.actType) {
                                this.setAutoLoginResult(resultMap, true);
                            } else if(this.actType == 0) {
                                this.setAutoLoginResultNotLoginNotify(resultMap, true);
                            } else if(UserInfo.NTS_KUWO == this.actType) {
                                this.setNPLoginResult(resultMap, true);
                                BehaviorLogger.logDdlog(value, "LT:" + TsUtils.getLoginTypeName(this.actType));
                            } else if(UserInfo.NTS_QQ == this.actType) {
                                this.set3RD_QQLoginResult(resultMap, true);
                                BehaviorLogger.logDdlog(value, "LT:" + TsUtils.getLoginTypeName(this.actType));
                            } else if(UserInfo.NTS_WEIBO == this.actType) {
                                this.set3RD_SINALoginResult(resultMap, true);
                                BehaviorLogger.logDdlog(value, "LT:" + TsUtils.getLoginTypeName(this.actType));
                            } else if(UserInfo.NTS_MOBILE == this.actType) {
                                this.setMobileLoginResult(resultMap);
                                BehaviorLogger.logDdlog(value, "LT:" + TsUtils.getLoginTypeName(this.actType));
                            } else if(UserInfo.NTS_HUAWEI == this.actType) {
                                this.set3RD_HuaweiLoginResult(resultMap, true);
                                BehaviorLogger.logDdlog(value, "LT:" + TsUtils.getLoginTypeName(this.actType));
                            } else if(UserInfo.NTS_CM == this.actType) {
                                this.setCMMobileLoginResult(resultMap);
                                BehaviorLogger.logDdlog(value, "LT:" + TsUtils.getLoginTypeName(this.actType));
                            }

                            // These run after the handler, so the log type is computed from the
                            // userInfo the handler has just filled.
                            String logType = UserManager.getUserInfoMgr().getLogTypeByLocalLoginType(this.userInfo);
                            UserManager.getUserInfoMgr().sendLoginLog(logType, true);
                            this.sendNtsLoginLog(this.actType);
                        }
                    } else if("1136".equals(resultMap.get("status")) && !TextUtils.isEmpty((CharSequence)resultMap.get("msg"))) {
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
                            @Override
                            public void call() {
                                this.ob.IUserInfoMgrObserver_OnLogin(false, (String)resultMap.get("msg"), (String)resultMap.get("status"));
                            }
                        });
                    } else {
                        // Any other reply shape is treated as a server error. The full decrypted
                        // text is uploaded with code 900.
                        sendLoginFailLog(this.actType, decoded, 900, result);
                        BehaviorLogger.logDdlog(BehaviorLogger.join(TsUtils.getSourceName(this.userInfo.getSource()), "登录", "失败"), "LT:" + TsUtils.getLoginTypeName(this.actType));
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
                            @Override
                            public void call() {
                                this.ob.IUserInfoMgrObserver_OnLogin(false, "服务器返回错误", "0");
                            }
                        });
                        AppLogger.logToDebugFile("LoginResultHandler", "autologin| system error");
                    }
                }
            }
        } else {
            if(result != null && result.data != null) {
                // The raw bytes become a String in the platform default charset. With no data the
                // empty string is passed on, and sendLoginFailLog logs it as "empty".
                value = new String(result.data);
            } else {
                value = "";
            }

            BehaviorLogger.logDdlog(BehaviorLogger.join(TsUtils.getSourceName(this.userInfo.getSource()), "登录", "失败"), "LT:" + TsUtils.getLoginTypeName(this.actType));
            // Code 8 marks transport failures in the uploaded log, unlike the 900 used for bad
            // replies.
            sendLoginFailLog(this.actType, value, 8, result);
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    this.ob.IUserInfoMgrObserver_OnLogin(false, "网络错误", "0");
                }
            });
            AppLogger.logToDebugFile("LoginResultHandler", "autologin| network error ");
        }

    }

    /**
     * Every channel handler follows the same order. First the user data is filled, then the
     * manager is updated, then the data is saved, then the login type is written, and observers
     * are notified last. Because of this order, listeners that read the manager or ConfigStore
     * already see the new session. The success parameter is not read.
     */
    public void set3RD_HuaweiLoginResult(final Map<String, String> resultMap, boolean success) {
        this.setUserInfoBaseDate(resultMap, this.userInfo);
        this.userInfo.setLoginFlag(UserInfo.FLAG_ONLINE);
        this.userInfo.setLoginStatus(UserInfo.STATUS_ONLINE);
        this.userInfo.setLoginChannel(UserInfo.CHANNEL_HUAWEI);
        this.fillUpOtherUserInfo(resultMap, false);
        // A register log is sent only when the filled userInfo reports a new registration. The
        // channel name is its label.
        if(this.userInfo.isNewRegister()) {
            UserManager.getUserInfoMgr().sendRegisterLog("HUAWEI", true);
        }

        UserManager.getUserInfoMgr().updateUserInfo(this.userInfo);
        this.saveUserInfo(true);
        // login_type holds the channel constant that the auto-login handlers read back on the next
        // start. login_last_type holds the display text from resources.
        ConfigStore.putString("", "login_type", UserInfo.CHANNEL_HUAWEI, false);
        ConfigStore.putString("", "login_last_type", App.getInstance().getApplicationContext().getResources().getString(R.string.login_type_huawei), false);
        UserManager.getUserInfoMgr().setLoginType(UserInfo.CHANNEL_HUAWEI);
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                // The server's "result" value, normally "succ", is passed as the message, and "-1"
                // is passed as the error type.
                this.ob.IUserInfoMgrObserver_OnLogin(true, resultMap.get("result"), "-1");
            }
        });
        AppLogger.logInfo("LoginResultHandler", "huaweilogin succ ,and sid = " + this.userInfo.getSid());
    }

    public void set3RD_QQLoginResult(final Map<String, String> resultMap, boolean success) {
        this.setUserInfoBaseDate(resultMap, this.userInfo);
        this.userInfo.setLoginFlag(UserInfo.FLAG_ONLINE);
        this.userInfo.setLoginStatus(UserInfo.STATUS_ONLINE);
        this.userInfo.setLoginChannel(UserInfo.CHANNEL_QQ);
        this.fillUpOtherUserInfo(resultMap, false);
        if(this.userInfo.isNewRegister()) {
            UserManager.getUserInfoMgr().sendRegisterLog("QQ", true);
        }

        UserManager.getUserInfoMgr().updateUserInfo(this.userInfo);
        this.saveUserInfo(true);
        ConfigStore.putString("", "login_type", UserInfo.CHANNEL_QQ, false);
        ConfigStore.putString("", "login_last_type", App.getInstance().getApplicationContext().getResources().getString(R.string.login_type_qq), false);
        UserManager.getUserInfoMgr().setLoginType(UserInfo.CHANNEL_QQ);
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                this.ob.IUserInfoMgrObserver_OnLogin(true, resultMap.get("result"), "-1");
            }
        });
        AppLogger.logInfo("LoginResultHandler", "qqlogin succ ,and sid = " + this.userInfo.getSid());
    }

    public void set3RD_SINALoginResult(final Map<String, String> resultMap, boolean success) {
        this.setUserInfoBaseDate(resultMap, this.userInfo);
        this.userInfo.setLoginFlag(UserInfo.FLAG_ONLINE);
        this.userInfo.setLoginStatus(UserInfo.STATUS_ONLINE);
        this.userInfo.setLoginChannel(UserInfo.CHANNEL_WEIBO);
        this.fillUpOtherUserInfo(resultMap, false);
        if(this.userInfo.isNewRegister()) {
            UserManager.getUserInfoMgr().sendRegisterLog("WEIBO", true);
        }

        UserManager.getUserInfoMgr().updateUserInfo(this.userInfo);
        this.saveUserInfo(true);
        ConfigStore.putString("", "login_type", UserInfo.CHANNEL_WEIBO, false);
        ConfigStore.putString("", "login_last_type", App.getInstance().getApplicationContext().getResources().getString(R.string.login_type_weibo), false);
        UserManager.getUserInfoMgr().setLoginType(UserInfo.CHANNEL_WEIBO);
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                this.ob.IUserInfoMgrObserver_OnLogin(true, resultMap.get("result"), "-1");
            }
        });
        AppLogger.logInfo("LoginResultHandler", "sinalogin succ ,and sid = " + this.userInfo.getSid());
    }

    /**
     * Used for NTS_AUTO. The login channel is not set from the response. Instead the login type is
     * restored from the login_type key saved by the last manual login, defaulting to "kong". It
     * also reads the "dc" quality keys and does not overwrite the saved credentials.
     */
    public void setAutoLoginResult(final Map<String, String> resultMap, boolean success) {
        this.setUserInfoBaseDate(resultMap, this.userInfo);
        this.userInfo.setLoginFlag(UserInfo.FLAG_ONLINE);
        this.userInfo.setLoginStatus(UserInfo.STATUS_ONLINE);
        this.fillUpOtherUserInfo(resultMap, true);
        UserManager.getUserInfoMgr().setLoginType(ConfigStore.getString("", "login_type", "kong"));
        UserManager.getUserInfoMgr().updateUserInfo(this.userInfo);
        this.saveUserInfo(false);
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                this.ob.IUserInfoMgrObserver_OnLogin(true, resultMap.get("result"), "-1");
            }
        });
        AppLogger.logInfo("LoginResultHandler", "autologin succ ,and sid = " + this.userInfo.getSid());
    }

    /**
     * Used for action type 0. It fills and saves state exactly like setAutoLoginResult, but
     * observers get a status change to "online" instead of an OnLogin callback, so the usual
     * login-result handling is not triggered.
     */
    public void setAutoLoginResultNotLoginNotify(final Map<String, String> map, boolean success) {
        this.setUserInfoBaseDate(map, this.userInfo);
        this.userInfo.setLoginFlag(UserInfo.FLAG_ONLINE);
        this.userInfo.setLoginStatus(UserInfo.STATUS_ONLINE);
        this.fillUpOtherUserInfo(map, true);
        UserManager.getUserInfoMgr().setLoginType(ConfigStore.getString("", "login_type", "kong"));
        UserManager.getUserInfoMgr().updateUserInfo(this.userInfo);
        this.saveUserInfo(false);
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                this.ob.IUserInfoMgrObserver_OnUserStatusChange(true, "online");
            }
        });
        AppLogger.logInfo("LoginResultHandler", "autologin_no_login_notify succ ,and sid = " + this.userInfo.getSid());
    }

    public void setCMMobileLoginResult(final Map<String, String> resultMap) {
        this.setUserInfoBaseDate(resultMap, this.userInfo);
        this.userInfo.setLoginFlag(UserInfo.FLAG_ONLINE);
        this.userInfo.setLoginStatus(UserInfo.STATUS_ONLINE);
        this.userInfo.setLoginChannel(UserInfo.CHANNEL_CM);
        this.fillUpOtherUserInfo(resultMap, false);
        if(this.userInfo.isNewRegister()) {
            UserManager.getUserInfoMgr().sendRegisterLog("CM_MOBILE", true);
        }

        // setUserInfoBaseDate only copies the sid when the nested userInfo JSON parses as far as
        // that field. Setting it again here keeps the session id when that JSON is missing, equals
        // "{}" or fails to parse.
        if(!TextUtils.isEmpty(resultMap.get("sid"))) {
            this.userInfo.setSid(resultMap.get("sid"));
        }

        UserManager.getUserInfoMgr().updateUserInfo(this.userInfo);
        this.saveUserInfo(true);
        ConfigStore.putString("", "login_type", UserInfo.CHANNEL_CM, false);
        ConfigStore.putString("", "login_last_type", App.getInstance().getApplicationContext().getResources().getString(R.string.login_type_cm), false);
        UserManager.getUserInfoMgr().setLoginType(UserInfo.CHANNEL_CM);
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                this.ob.IUserInfoMgrObserver_OnLogin(true, resultMap.get("result"), "-1");
            }
        });
        AppLogger.logInfo("LoginResultHandler", "setMobileLoginResult succ ,and sid = " + this.userInfo.getSid());
    }

    public void setLastInput(String lastInput) {
        this.lastInput = lastInput;
    }

    public void setMobileLoginResult(final Map<String, String> resultMap) {
        this.setUserInfoBaseDate(resultMap, this.userInfo);
        this.userInfo.setLoginFlag(UserInfo.FLAG_ONLINE);
        this.userInfo.setLoginStatus(UserInfo.STATUS_ONLINE);
        this.userInfo.setLoginChannel(UserInfo.CHANNEL_SMS);
        this.fillUpOtherUserInfo(resultMap, false);
        if(this.userInfo.isNewRegister()) {
            UserManager.getUserInfoMgr().sendRegisterLog("SMS", true);
        }

        // As in the other phone-based handler, the sid is reapplied from the top-level map, in
        // case setUserInfoBaseDate skipped it.
        if(!TextUtils.isEmpty(resultMap.get("sid"))) {
            this.userInfo.setSid(resultMap.get("sid"));
        }

        UserManager.getUserInfoMgr().updateUserInfo(this.userInfo);
        this.saveUserInfo(true);
        ConfigStore.putString("", "login_type", UserInfo.CHANNEL_SMS, false);
        // The typed phone number is kept under login_mobile_num only when setLastInput gave a
        // non-empty value. Otherwise the earlier saved number stays.
        if(!TextUtils.isEmpty(this.lastInput)) {
            ConfigStore.putString("", "login_mobile_num", this.lastInput, false);
        }

        ConfigStore.putString("", "login_last_type", App.getInstance().getApplicationContext().getResources().getString(R.string.login_type_mobile), false);
        UserManager.getUserInfoMgr().setLoginType(UserInfo.CHANNEL_SMS);
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                this.ob.IUserInfoMgrObserver_OnLogin(true, resultMap.get("result"), "-1");
            }
        });
        AppLogger.logInfo("LoginResultHandler", "setMobileLoginResult succ ,and sid = " + this.userInfo.getSid());
    }

    /**
     * The account-and-password handler. Unlike the other channel handlers it sends no register
     * log. It also turns on the saved-password and auto-login choices, and stores the typed
     * account under login_last_input.
     */
    public void setNPLoginResult(final Map<String, String> resultMap, boolean success) {
        this.setUserInfoBaseDate(resultMap, this.userInfo);
        this.userInfo.setLoginFlag(UserInfo.FLAG_ONLINE);
        this.userInfo.setLoginStatus(UserInfo.STATUS_ONLINE);
        this.userInfo.setLoginChannel(UserInfo.CHANNEL_KUWO);
        this.fillUpOtherUserInfo(resultMap, false);
        UserManager.getUserInfoMgr().updateUserInfo(this.userInfo);
        this.saveUserInfo(true);
        ConfigStore.putString("", "login_type", UserInfo.CHANNEL_KUWO, false);
        ConfigStore.putBoolean("", "login_save_password", true, false);
        ConfigStore.putBoolean("", "login_auto_login_select", true, false);
        if(!TextUtils.isEmpty(this.lastInput)) {
            ConfigStore.putString("", "login_last_input", this.lastInput, false);
        }

        ConfigStore.putString("", "login_last_type", App.getInstance().getApplicationContext().getResources().getString(R.string.login_type_kuwo), false);
        UserManager.getUserInfoMgr().setLoginType(UserInfo.CHANNEL_KUWO);
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<IUserInfoMgrObserver>() {
            @Override
            public void call() {
                this.ob.IUserInfoMgrObserver_OnLogin(true, resultMap.get("result"), "-1");
            }
        });
        AppLogger.logInfo("LoginResultHandler", "nplogin succ ,and sid = " + this.userInfo.getSid());
    }

    public void setUserInfoBaseDate(Map<String, String> map, UserInfo info) {
        // The profile arrives as a JSON string nested inside the "userInfo" value of the flat map.
        // A null value and the literal "{}" both skip parsing and are reported as a login error.
        String userInfoJson = map.get("userInfo");
        if(userInfoJson != null && !userInfoJson.equals("{}")) {
            boolean noUid;
            boolean parseFailed;
            try {
                // Only this constructor can throw here. The opt methods return "" or 0 for missing
                // keys, so a JSONException means nothing was copied at all.
                JSONObject json = new JSONObject(userInfoJson);
                // Each field is copied only when its text is non-empty, so keys missing from the
                // response keep whatever info already held from an earlier session.
                if(!TextUtils.isEmpty(json.optString("birthday"))) {
                    info.setBirthday(json.optString("birthday"));
                }

                if(!TextUtils.isEmpty(json.optString("pwdEmail"))) {
                    info.setPwdEmail(json.optString("pwdEmail"));
                }

                if(!TextUtils.isEmpty(json.optString("sysTag"))) {
                    info.setSysTag(json.optString("sysTag"));
                }

                if(!TextUtils.isEmpty(json.optString("constellation"))) {
                    info.setConstellation(json.optString("constellation"));
                }

                if(!TextUtils.isEmpty(json.optString("followCnt"))) {
                    // Numeric fields go through optInt, so a non-numeric value such as "n/a"
                    // passes the emptiness check and stores 0.
                    info.setFollowCnt(json.optInt("followCnt"));
                }

                if(!TextUtils.isEmpty(json.optString("resource"))) {
                    info.setResource(json.optString("resource"));
                }

                if(!TextUtils.isEmpty(json.optString("score"))) {
                    info.setScore(json.optInt("score"));
                }

                if(!TextUtils.isEmpty(json.optString("qrCode"))) {
                    info.setQrCode(json.optString("qrCode"));
                }

                if(!TextUtils.isEmpty(json.optString("passwordAnswer"))) {
                    info.setPasswordAnswer(json.optString("passwordAnswer"));
                }

                if(!TextUtils.isEmpty(json.optString("regtm"))) {
                    info.setRegTime(json.optString("regtm"));
                }

                if(!TextUtils.isEmpty(json.optString("passwordQuestion"))) {
                    info.setPasswordQuestion(json.optString("passwordQuestion"));
                }

                if(!TextUtils.isEmpty(json.optString("residentCity"))) {
                    info.setResidentCity(json.optString("residentCity"));
                }

                if(!TextUtils.isEmpty(json.optString("address"))) {
                    info.setAddress(json.optString("address"));
                }

                if(!TextUtils.isEmpty(json.optString("fansCnt"))) {
                    info.setFansCnt(json.optString("fansCnt"));
                }

                if(!TextUtils.isEmpty(json.optString("gender"))) {
                    info.setGender(json.optInt("gender"));
                }

                if(!TextUtils.isEmpty(json.optString("qq"))) {
                    info.setQq(json.optString("qq"));
                }

                if(!TextUtils.isEmpty(json.optString("pwdPhone"))) {
                    info.setPwdPhone(json.optString("pwdPhone"));
                }

                if(!TextUtils.isEmpty(json.optString("signature"))) {
                    info.setSignature(json.optString("signature"));
                }

                if(!TextUtils.isEmpty(json.optString("uid"))) {
                    // The uid text goes through StringUtils.toInt with a fallback of 0. A
                    // non-numeric uid therefore leaves 0, and the error report below is triggered
                    // unless info already held another uid.
                    info.setUid(StringUtils.toInt(json.optString("uid"), 0));
                }

                if(!TextUtils.isEmpty(json.optString("name"))) {
                    info.setName(json.optString("name"));
                }

                if(!TextUtils.isEmpty(json.optString("password"))) {
                    info.setPassword(json.optString("password"));
                }

                // The sid is read from the top-level map, not from the nested JSON, but only on
                // this successful-parse path.
                if(!TextUtils.isEmpty(map.get("sid"))) {
                    info.setSid(map.get("sid"));
                }

                if(!TextUtils.isEmpty(json.optString("level"))) {
                    info.setLevel(StringUtils.toInt(json.optString("level"), 0));
                }

                if(!TextUtils.isEmpty(json.optString("pic300"))) {
                    info.setPic300(json.optString("pic300"));
                }

                if(!TextUtils.isEmpty(json.optString("pic"))) {
                    info.setPic(json.optString("pic"));
                }

                if(!TextUtils.isEmpty(json.optString("nickName"))) {
                    info.setNickname(json.optString("nickName"));
                }

                // A new TalentInfo replaces the old one, so talent flags missing from this
                // response reset to TalentInfo's defaults instead of being kept.
                TalentInfo talentInfo = new TalentInfo();
                if(!TextUtils.isEmpty(json.optString("kuwoMusician"))) {
                    talentInfo.setKuwoMusician(json.optInt("kuwoMusician"));
                }

                if(!TextUtils.isEmpty(json.optString("menuTalent"))) {
                    talentInfo.setMenuTalent(json.optInt("menuTalent"));
                }

                if(!TextUtils.isEmpty(json.optString("commentTalent"))) {
                    talentInfo.setCommentTalent(json.optInt("commentTalent"));
                }

                if(!TextUtils.isEmpty(json.optString("singTalent"))) {
                    talentInfo.setSingTalent(json.optInt("singTalent"));
                }

                if(!TextUtils.isEmpty(json.optString("broadcaster"))) {
                    talentInfo.setBroadcaster(json.optInt("broadcaster"));
                }

                info.setTalentInfo(talentInfo);
                parseFailed = false;
            } catch (JSONException e) {
                AppLogger.logMessage("LoginResultHandler", "jsCallNative Json格式错误 : " + e.getMessage());
                e.printStackTrace();
                parseFailed = true;
            }

            // The check reads info, not the JSON. A uid left from an earlier session therefore
            // counts as present even if this response had none.
            if(info.getUid() == 0) {
                noUid = true;
            } else {
                noUid = false;
            }

            // A parse failure or a zero uid uploads the raw nested JSON through sendLoginError,
            // without password and sid. The login itself still goes on to the caller's remaining
            // steps.
            if(parseFailed || noUid) {
                sendLoginError(userInfoJson);
            }

        } else {
            // Reached for a null or "{}" value. A null is passed on as is and is uploaded as
            // "LoginResult:null".
            AppLogger.logMessage("userinfo数据:", userInfoJson);
            sendLoginError(userInfoJson);
        }
    }
}
