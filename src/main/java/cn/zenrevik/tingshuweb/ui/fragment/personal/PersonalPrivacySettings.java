/*
 * Keeps one process-wide table of four on/off switches, keyed by TitleAdapter type constants, that
 * decides which sections of the personal page may appear. getInstance seeds every switch to true
 * on first use. fetchSettings asks the server for the values, and parseSettings writes them
 * through the four setters. The stored callback is then told once parsing finishes, and isEnabled
 * treats any missing or unreadable entry as enabled.
 */
package cn.zenrevik.tingshuweb.ui.fragment.personal;

import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.TitleAdapter;

import app.log.AppLogger;
import app.ixrovik.api.IxrovikUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心权限控制
 */
public class PersonalPrivacySettings {
    private static final String TAG = "PersonalPrivacyInstance";
    private static PersonalPrivacySettings instance = null;
    /**
     * Static, so every caller of getInstance shares the same values for the life of the process.
     */
    private static Map settings = new HashMap();
    private PersonalPrivacySettings() {
    }
    public SettingsCallback callback;

    public static synchronized PersonalPrivacySettings getInstance() {
        if (null == instance) {
            instance = new PersonalPrivacySettings();

            // default value..
            settings.put(TitleAdapter.TYPE_DEFAULT, true);
            settings.put(TitleAdapter.TYPE_SECOND, true);
            settings.put(TitleAdapter.TYPE_THIRD, true);
            settings.put(TitleAdapter.TYPE_FOURTH, true);
        }

        return instance;
    }

    /**
     * Reads the object under "data". A flag counts as enabled only when its value is 1, and a
     * missing flag defaults to 1, so {"album":0} turns off only the album switch. A malformed body
     * or an absent "data" object throws inside the try, the exception is dropped, and the table is
     * left unchanged.
     */
    private Object parseSettings(String json) {
        try {
            JSONObject json_tmp = new JSONObject(json);
            JSONObject obj = json_tmp.optJSONObject("data");
            setSubscribeEnabled(obj.optInt("subscribe", 1) == 1);
            setAlbumEnabled(obj.optInt("album", 1) == 1);
            setCommentEnabled(obj.optInt("comment", 1) == 1);
            setMomentEnabled(obj.optInt("moment", 1) == 1);

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * For a feature with no entry, unboxing the null from the map throws, and the catch turns that
     * into true, so unknown features stay visible.
     */
    public boolean isEnabled(int feature) {
        boolean value = true;
        try {
            value = (Boolean) settings.get(feature);
        } catch (Exception ex) {
            value = true;
        }

        return value;
    }

    /**
     * Only one callback is held, so a second call before the first completes replaces it. The
     * callback fires from onParse after the table is updated and is then cleared. onSuccess and
     * onFailed also clear it, so one registration is invoked at most once.
     */
    public void fetchSettings(SettingsCallback callback) {
        this.callback = callback;
        DataLoader<Object> loader = new DataLoader<Object>();
        String url = IxrovikUrls.getPersonalPower();
        AppLogger.logToDebugFile(TAG, "url" + url);
        loader.load(url, new JsonCallback<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public Object onParse(String json) {
                parseSettings(json);

                if (null != PersonalPrivacySettings.this.callback) {
                    PersonalPrivacySettings.this.callback.onSettingsReady();
                    PersonalPrivacySettings.this.callback = null;
                }

                return null;
            }

            @Override
            public void onSuccess(Object o) {
                PersonalPrivacySettings.this.callback = null;
            }

            @Override
            public void onFailed(int i) {
                PersonalPrivacySettings.this.callback = null;
            }
        });
    }

    /**
     * The setters map sections to title types: album to TYPE_THIRD, comment to TYPE_FOURTH, moment
     * to TYPE_DEFAULT and subscribe to TYPE_SECOND.
     */
    public void setAlbumEnabled(boolean allow) {
        settings.put(TitleAdapter.TYPE_THIRD, allow);
    }

    public void setCommentEnabled(boolean allow) {
        settings.put(TitleAdapter.TYPE_FOURTH, allow);
    }

    public void setMomentEnabled(boolean allow) {
        settings.put(TitleAdapter.TYPE_DEFAULT, allow);
    }

    public void setSubscribeEnabled(boolean allow) {
        settings.put(TitleAdapter.TYPE_SECOND, allow);
    }

    interface SettingsCallback {
        void onSettingsReady();
    }
}
