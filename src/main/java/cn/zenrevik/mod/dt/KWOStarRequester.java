/*
 * Supplies a q16/q36 pair to a listener. The pair comes from values cached in ConfigStore or, when
 * they fail the DT SDK check, from a signed POST to OSTAR_URL run through ThreadUtils. A fetched
 * pair that passes the check is stored back in ConfigStore and delivered through ObserverCenter,
 * while a cached pair is delivered on the caller's thread. For each getOStar call the listener
 * runs at most once, and not at all when every attempt fails.
 */
package cn.zenrevik.mod.dt;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.crypto.DigestUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import ext.dt.sdk.core.api.DTSdk;

import java.net.Proxy;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class KWOStarRequester {
    /**
     * Starts with timestamp 0, which makes the first request use the local clock.
     */
    public static void getOStar(Context context, @NotNull OnRequestListener listener) {
        getOstar(context,0, listener);
    }

    /**
     * serviceTimestamp is 0 on the first call and the server-supplied time on the single retry;
     * because it is then non-zero, no further retry happens.
     */
    private static void getOstar(Context context,long serviceTimestamp,  @NotNull OnRequestListener listener) {
        String q16 = ConfigStore.getString("appconfig", "key_ostar_q16", "");
        String q36 = ConfigStore.getString("appconfig", "key_ostar_q36", "");
        // Pairs are only validated and fetched when cn.zenrevik.ixrovik is installed. Without it, only
        // a cached pair with both values non-empty is passed on.
        if (PackageUtils.isPackageInstalled(context, "cn.zenrevik.ixrovik")) {
            if (DTSdk.getInstance(KWDTConstant.APP_KEY).isValid(q16, q36)) {
                listener.onResult(q16, q36);
                return;
            } else {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        HttpResult result = null;
                        boolean success = false;
                        // up to three attempts until a non-empty successful response arrives
                        for (int i = 0; i < 3; i++) {
                            HttpRequest request = new HttpRequest();
                            request.setHeader("Content-Type", "application/json");
                            request.setHeader("appid", KWDTConstant.OSTAR_APP_ID);
                            // A non-zero serviceTimestamp replaces the clock; otherwise whole
                            // seconds are used, so 1700000000123 ms becomes "1700000000".
                            long serverTimestamp = serviceTimestamp;
                            if (serverTimestamp == 0) {
                                serverTimestamp = System.currentTimeMillis() / 1000;
                            }
                            String timestamp = String.valueOf(serverTimestamp);
                            request.setHeader("timestamp", timestamp);
                            // The digest covers app id, app key and timestamp in that order, so
                            // the timestamp header must be the exact string that was signed.
                            request.setHeader("sign", DigestUtils.getDigest(KWDTConstant.OSTAR_APP_ID + KWDTConstant.OSTAR_APP_KEY + timestamp));
                            request.setHeader("service", "trpc.tme_datasvr.qimeiproxy.QimeiProxy");
                            request.setHeader("method", "GetQimei");

                            // The request bypasses any system proxy.
                            request.setProxy(Proxy.NO_PROXY);

                            JSONObject object = new JSONObject();
                            try {
                                object.put("app", 2);
                                object.put("os", 1);
                                // The SDK token must itself be JSON text. If it is not, the
                                // JSONException is only printed and the body goes out with app and
                                // os but without qimeiParams.
                                object.put("qimeiParams", new JSONObject(DTSdk.getInstance(KWDTConstant.APP_KEY).getToken()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            result = request.post(KWDTConstant.OSTAR_URL, object.toString().getBytes());
                            if (result != null && result.isSuccess()) {
                                if (!TextUtils.isEmpty(result.getBody())) {
                                    success = true;
                                    break;
                                }
                            }
                        }
                        // When all three attempts fail or return empty bodies, the listener is
                        // never called.
                        if (!success) {
                            return;
                        }
                        String body = result.getBody();
                        try {
                            JSONObject object = new JSONObject(body);
                            // -30000: local clock rejected, retry once with the server's timestamp
                            if ("-30000".equals(object.optString("code")) && serviceTimestamp == 0) {
                                    long timestamp = object.optLong("timestamp");
                                    // A missing or zero timestamp ends the request silently. The
                                    // retry re-runs getOstar from this worker, so it re-reads the
                                    // cache and checks validity before posting again.
                                    if (timestamp != 0) {
                                        getOstar(context, timestamp, listener);
                                    }
                                    return;
                            }
                            // The pair is nested twice: the outer data field holds a JSON string
                            // whose own data object carries q16 and q36, e.g.
                            // {"data":"{\"data\":{\"q16\":\"a\",\"q36\":\"b\"}}"}. A missing outer
                            // data gives "", and parsing that throws, which the catch below
                            // swallows.
                            String data = object.optString("data");
                            object = new JSONObject(data);
                            object = object.optJSONObject("data");
                            if (object == null) return;
                            String q16 = object.optString("q16");
                            String q36 = object.optString("q36");
                            // Only a pair that passes the SDK check is written to both keys and
                            // handed to the listener; an invalid pair is dropped without any
                            // callback.
                            if (DTSdk.getInstance(KWDTConstant.APP_KEY).isValid(q16, q36)) {
                                ConfigStore.putString("appconfig", "key_ostar_q16", q16, false);
                                ConfigStore.putString("appconfig", "key_ostar_q36", q36, false);
                                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                                    @Override
                                    public void call() {
                                        listener.onResult(q16, q36);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            if (!TextUtils.isEmpty(q16) && !TextUtils.isEmpty(q36)) {
                listener.onResult(q16, q36);
            }
        }
    }

    /**
     * Called with the pair, either directly for a cached pair or from an ObserverCenter task for a
     * fetched one.
     */
    public interface OnRequestListener {
        void onResult(String q16, String q36);
    }
}
