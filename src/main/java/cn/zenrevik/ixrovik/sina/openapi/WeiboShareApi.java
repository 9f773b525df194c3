/*
 * Builds an urlencoded form body from the post's fields, adds the access token and posts it to a
 * statuses endpoint on a network thread. Each answer reaches the listener through a main-thread
 * handler: success carries the raw response text, failure a WeiboException whose message is JSON.
 * Without a token or a valid session, send() fails at once and nothing goes over the network. Each
 * post or postWithImage call builds its own body, which send() then extends with the token.
 */
package cn.zenrevik.ixrovik.sina.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;

/**
 * Posts to Weibo with the user's access token through the Weibo open API (statuses). Without a
 * valid sign-in nothing is sent and the listener hears an error (code 21327, token expired).
 */
public class WeiboShareApi {

    /**
     * Endpoint names are appended to this base.
     */
    private static final String API = "https://api.weibo.com/2/statuses/";

    private final Oauth2AccessToken token;
    /**
     * Every listener call is posted through this handler, so it runs on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public WeiboShareApi(Oauth2AccessToken token) {
        this.token = token;
    }

    /** Posts text; lat and lon may be empty. */
    public void post(String status, String lat, String lon, WeiboRequestListener listener) {
        StringBuilder body = new StringBuilder();
        add(body, "status", status);
        addOptional(body, "lat", lat);
        // Empty coordinates are left out; the longitude goes under the key "long".
        addOptional(body, "long", lon);
        send(API + "update.json", body, listener);
    }

    /** Posts text with the picture at imageUrl (or an uploaded picId); lat and lon may be empty. */
    public void postWithImage(String status, String imageUrl, String picId, String lat, String lon,
            WeiboRequestListener listener) {
        StringBuilder body = new StringBuilder();
        add(body, "status", status);
        // Each of url and pic_id is sent when it is non-empty, so both can go together.
        addOptional(body, "url", imageUrl);
        addOptional(body, "pic_id", picId);
        addOptional(body, "lat", lat);
        addOptional(body, "long", lon);
        send(API + "upload_url_text.json", body, listener);
    }

    private void send(final String url, final StringBuilder body, final WeiboRequestListener listener) {
        // The check comes before the token is added, so a failed body is never sent.
        if (token == null || !token.isSessionValid()) {
            fail(listener, "{\"error_code\":\"21327\",\"error\":\"expired_token\"}");
            return;
        }
        add(body, "access_token", token.getToken());
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpRequest http = new HttpRequest();
                http.setHeader("Content-Type", "application/x-www-form-urlencoded");
                // After encoding the body is ASCII only, so the default charset of getBytes gives
                // the same bytes.
                HttpResult result = http.post(url, body.toString().getBytes());
                final String text = result.dataToString();
                if (result.isOk()) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSendSuccess(text);
                            }
                        }
                    });
                } else {
                    // A server answer that starts with "{" is passed on as is; anything else
                    // becomes a JSON error with the HTTP code, e.g. 502 gives
                    // {"error_code":"502","error":"network"}.
                    fail(listener, text != null && text.startsWith("{") ? text
                            : "{\"error_code\":\"" + result.httpCode + "\",\"error\":\"network\"}");
                }
            }
        });
    }

    /**
     * fail() always posts to the main thread, even when called from it, so errors arrive
     * asynchronously.
     */
    private void fail(final WeiboRequestListener listener, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSendError(new WeiboException(message));
                }
            }
        });
    }

    private static void addOptional(StringBuilder body, String key, String value) {
        // Null and empty values are skipped, leaving no empty key in the body.
        if (value != null && !value.isEmpty()) {
            add(body, key, value);
        }
    }

    private static void add(StringBuilder body, String key, String value) {
        // The "&" goes only between pairs, giving "status=hi&lat=1".
        if (body.length() > 0) {
            body.append('&');
        }
        try {
            // A null value becomes "key="; values are UTF-8 percent-encoded, with spaces as "+".
            body.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // The key is still added, with an empty value, when encoding fails.
            body.append(key).append('=');
        }
    }
}
