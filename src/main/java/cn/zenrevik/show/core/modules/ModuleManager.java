package cn.zenrevik.show.core.modules;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.config.AppConfig2;
import cn.zenrevik.show.base.config.ConfMgr;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.manager.LiveRequest;
import cn.zenrevik.show.core.observer.adapter.UserInfoObserver;
import cn.zenrevik.show.mod.room.GiftManager;

/**
 * The modules the live-show host activity runs: the show account ({@link UserInfoMgr}), the
 * plug-in's settings ({@link AppMgr}) and its gift resources ({@link ResourceMgr}). The account's
 * login is told to the host's {@link UserInfoObserver}s on the app's OBSERVER_USERINFO channel.
 */
public final class ModuleManager {

    private static final UserInfoMgr USER_INFO = new UserInfoMgr();
    private static final AppMgr APP = new AppMgr();
    private static final ResourceMgr RESOURCE = new ResourceMgr();

    private ModuleManager() {
    }

    public static UserInfoMgr getUserInfoMgr() {
        return USER_INFO;
    }

    public static AppMgr getAppMgr() {
        return APP;
    }

    public static ResourceMgr getResourceMgr() {
        return RESOURCE;
    }

    /** The show account of the host: a guest login first, the live rooms' account follows it. */
    public static final class UserInfoMgr {

        private UserInfo currentUser;
        private boolean loginState;

        private UserInfoMgr() {
        }

        public synchronized UserInfo getCurrentUser() {
            return currentUser;
        }

        /** Takes the account; the live rooms see it too. */
        public void setCurrentUser(UserInfo user) {
            synchronized (this) {
                currentUser = user;
                loginState = user != null;
            }
            UserInfo2 roomUser = new UserInfo2();
            if (user != null) {
                roomUser.setId(user.getId());
                roomUser.setUid(user.getId());
                roomUser.setSid(user.getSessionId());
                roomUser.setNickname(user.getNickname());
                roomUser.setUserName(user.getName());
                roomUser.setPic(user.getPic());
                roomUser.setHeadPic(user.getHeadPic());
                roomUser.setCoin(user.getCoin());
                if (user.getLoginType() == UserInfo.LoginType.ANONY) {
                    roomUser.setAnonyId(user.getId());
                } else {
                    roomUser.setLoginType(UserInfo2.LoginType.ACCOUNT);
                }
            }
            LiveManager.getUserMgr().setUserInfo(roomUser);
        }

        /** Whether the host counts the account as logged in (false once the host is closed). */
        public synchronized boolean getLoginState() {
            return loginState;
        }

        public synchronized void setLoginState(boolean state) {
            loginState = state;
        }

        /** Logs in as a guest; the host hears onLoginResult. */
        public void autoLogin() {
            notifyHost(new ObserverCenter.ObserverCallback<UserInfoObserver>() {
                @Override
                public void call() {
                    ob.onLoginStart();
                }
            });
            LiveRequest.get(AppConfig.buildUrl("anonylogin"), new LiveRequest.Callback() {
                @Override
                public void onResult(boolean ok, JSONObject json) {
                    final UserInfo user = new UserInfo();
                    user.setLoginType(UserInfo.LoginType.ANONY);
                    if (ok) {
                        user.setId(json.optString("uid", ""));
                        user.setSessionId(json.optString("sid", ""));
                        user.setNickname(json.optString("nickname", ""));
                        user.setTimestamp(json.optLong("systm", 0L));
                    } else {
                        user.setMessage(json != null ? json.optString("statusdesc", "") : "");
                    }
                    final boolean success = ok && user.getId().length() > 0;
                    notifyHost(new ObserverCenter.ObserverCallback<UserInfoObserver>() {
                        @Override
                        public void call() {
                            ob.onLoginResult(success, user);
                        }
                    });
                }
            });
        }

        /** Reads the account again (its coins and levels). */
        public void refreshUserInfo() {
            LiveManager.getUserMgr().refreshUserInfo();
        }

        private static void notifyHost(ObserverCenter.ObserverCallback<UserInfoObserver> callback) {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFO, callback);
        }
    }

    /** The plug-in's settings and start-up data, read from the live server. */
    public static final class AppMgr {

        private static final String TAG = "ShowApp";

        private AppMgr() {
        }

        /** Leaves a trace of the host activity's life in the log. */
        public void trace(String step) {
            Log.i(TAG, step);
        }

        /** Reads which features the host app has (gifts, headlines, the mobile-network prompt). */
        public void loadConfig(boolean refresh) {
            LiveRequest.get(AppConfig.buildUrl("getappconfig"), new LiveRequest.Callback() {
                @Override
                public void onResult(boolean ok, JSONObject json) {
                    if (!ok) {
                        return;
                    }
                    AppConfig2.isGiftEnabled = json.optInt("gift", AppConfig2.isGiftEnabled ? 1 : 0) == 1;
                    AppConfig2.headlineEnabled = json.optInt("headline", AppConfig2.headlineEnabled ? 1 : 0) == 1;
                    AppConfig.nonWifiPrompt = json.optInt("nonwifiprompt", AppConfig.nonWifiPrompt);
                    AppConfig.mobileNetworkPlayMode = json.optInt("mobileplay", AppConfig.mobileNetworkPlayMode);
                }
            });
        }

        /** Loads the gift list of the rooms. */
        public void loadResources(boolean refresh) {
            LiveManager.getRoomMgr().loadGiftConfig(refresh);
        }

        /** Applies the settings the user saved (the mobile-network prompt). */
        public void loadSettings(boolean refresh) {
            AppConfig.nonWifiPrompt = ConfMgr.getIntValue("appconfig", "nonwifiprompt", AppConfig.nonWifiPrompt);
        }

        /** Reads the server time, so the rooms' timed gifts use it. */
        public void loadStartupInfo() {
            LiveRequest.get(AppConfig.buildUrl("getstartupinfo"), new LiveRequest.Callback() {
                @Override
                public void onResult(boolean ok, JSONObject json) {
                    if (ok) {
                        LiveManager.getUserMgr().getUserInfo().setServerTime(json.optString("systm", ""));
                    }
                }
            });
        }

        /** Reads the account's extras (coins, levels) once it is known. */
        public void loadExtras(boolean refresh) {
            if (USER_INFO.getCurrentUser() != null) {
                USER_INFO.refreshUserInfo();
            }
        }
    }

    /** The gift animations of the rooms (gift id to animation address). */
    public static final class ResourceMgr {

        private ResourceMgr() {
        }

        public void load(boolean refresh) {
            LiveRequest.get(AppConfig.buildUrl("getgiftres"), new LiveRequest.Callback() {
                @Override
                public void onResult(boolean ok, JSONObject json) {
                    JSONArray array = ok ? json.optJSONArray("data") : null;
                    if (array == null) {
                        return;
                    }
                    java.util.HashMap<String, String> map = GiftManager.getInstance().getGiftImageMap();
                    synchronized (GiftManager.getInstance()) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            if (item != null) {
                                map.put(item.optString("id", ""), item.optString("anim", ""));
                            }
                        }
                    }
                }
            });
        }
    }
}
