package cn.zenrevik.ui.mine;

import android.text.TextUtils;

import org.json.JSONObject;

import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

/**
 * Daily sign-in of the logged-in user. The last answer of the server is kept under
 * "user_sign_data", so web pages can show the sign state.
 */
public class UserSignManager {

    /** Key of the last sign-in answer. */
    public static final String KEY_SIGN_DATA = "user_sign_data";

    private static final String SECTION = "user_sign";
    private static final int TIMEOUT = 10000;

    private UserSignManager() {
    }

    public static UserSignManager newInstance() {
        return new UserSignManager();
    }

    /** Returns the saved value of key, or "" when none is saved. */
    public static String getString(String key) {
        return ConfigStore.getString(SECTION, key, "");
    }

    /** Forgets the saved sign-in state, e.g. after logout. */
    public void clearDeviceSignData() {
        ConfigStore.setString(SECTION, KEY_SIGN_DATA, "", false);
    }

    /**
     * Signs the current user in for today. Opens the login page when nobody is logged in.
     *
     * @param from where sign-in was started ("1" my page, "2" a library item)
     */
    public void userSign(final String from) {
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        if (user == null || UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
            LoginHelper.jumpToLogin("sign_in", PsrcUtils.create("签到", -1));
            return;
        }
        final String url = buildUrl(user, from);
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("Sign-in is not available now");
            return;
        }
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                String message = null;
                boolean success = false;
                try {
                    HttpRequest request = new HttpRequest();
                    request.setTimeout(TIMEOUT);
                    HttpResult result = request.get(url);
                    if (result != null && result.isOk()) {
                        String body = result.dataToString();
                        JSONObject json = new JSONObject(body);
                        success = json.optInt("status", json.optInt("code", 200)) == 200;
                        message = json.optString("msg", null);
                        if (success) {
                            ConfigStore.setString(SECTION, KEY_SIGN_DATA, body, false);
                        }
                    }
                } catch (Exception e) {
                    success = false;
                }
                if (TextUtils.isEmpty(message)) {
                    message = success ? "Signed in" : "Sign-in failed, please try again";
                }
                ToastUtils.show(message);
            }
        });
    }

    private static String buildUrl(UserInfo user, String from) {
        String base = UrlManager.userSignUrl;
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(base);
        sb.append(base.indexOf('?') >= 0 ? '&' : '?');
        sb.append("uid=").append(user.getUid());
        sb.append("&sid=").append(user.getSid() == null ? "" : user.getSid());
        sb.append("&from=").append(from == null ? "" : from);
        return sb.toString();
    }
}
