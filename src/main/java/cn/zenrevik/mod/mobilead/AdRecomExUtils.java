package cn.zenrevik.mod.mobilead;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import lib.app.core.observers.IRecomGameAdObserver;

/**
 * Today's game ads for the game slots of the library recommendation page. Each slot's game
 * reaches the {@link IRecomGameAdObserver} observers on the main thread with the slot's list
 * position id.
 */
public final class AdRecomExUtils {

    private AdRecomExUtils() {
    }

    /**
     * Asks the ad server on a network thread. The answer is a JSON array of objects with the
     * slot's loc_id and the game's values (app_name, description, res_url, download_url, pv_url,
     * cv_url), each value a string.
     */
    public static void getTodayGame() {
        final String url = AdUrlManagerUtils.buildMobileAdUrl(
                KuwoAdUrl.AdUrlDef.BUSINESS_EXTENSIONAD_URL.getSafeUrl(), "&type=today_game");
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                String json = HttpRequest.fetchString(url);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                try {
                    JSONArray slots = new JSONArray(json);
                    for (int i = 0; i < slots.length(); i++) {
                        JSONObject slot = slots.optJSONObject(i);
                        if (slot != null && !TextUtils.isEmpty(slot.optString("loc_id"))) {
                            notifyGame(toMap(slot), slot.optString("loc_id"));
                        }
                    }
                } catch (Exception e) {
                    // not a list of slots: no game today
                }
            }
        });
    }

    private static Map<String, String> toMap(JSONObject slot) {
        Map<String, String> values = new HashMap<String, String>();
        Iterator<String> keys = slot.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, slot.optString(key));
        }
        return values;
    }

    private static void notifyGame(final Map<String, String> game, final String locId) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_RecomGameAdObserver,
                new ObserverCenter.ObserverCallback<IRecomGameAdObserver>() {
                    @Override
                    public void call() {
                        ob.IRecomGameAdObserver_onRequestSuccess(game, locId);
                    }
                });
    }
}
