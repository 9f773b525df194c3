package cn.zenrevik.base.utils;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Pieces of urls for logs.
 */
public final class URLEncodeUtils {

    private URLEncodeUtils() {
    }

    /** The host of url, or "" when url is empty or malformed. */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String host = new URL(url).getHost();
            return host == null ? "" : host;
        } catch (MalformedURLException e) {
            return "";
        }
    }
}
