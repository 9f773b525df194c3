package cn.zenrevik.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpUrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Url building for web pages and the live show.
 */
public final class UrlUtils {

    /** Where the live show keeps animated head frames. */
    public static final String ANIM_HEAD_BASE = "http://image.zhiboserver.music.example/animhead/";

    private UrlUtils() {
    }

    /** text url-encoded in charset (utf-8 when empty); "" for null text. */
    public static String encode(String text, String charset) throws UnsupportedEncodingException {
        if (text == null) {
            return "";
        }
        return URLEncoder.encode(text, TextUtils.isEmpty(charset) ? "utf-8" : charset);
    }

    /** text url-encoded in utf-8; "" for null text. */
    private static String encodeUtf8(String text) {
        try {
            return encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String buildUrl(String url, Map<String, ?> params) {
        return HttpUrlBuilder.build(url, params);
    }

    /**
     * url with the parameters in the app's encoded query form ("q=" and the encrypted text).
     * encryptResponse asks the server to answer in the same encoding ("encrypt=1").
     */
    public static String buildEncryptedUrl(String url, Map<String, ?> params, boolean encryptResponse) {
        String query = HttpUrlBuilder.build("", params);
        if (query.startsWith("?")) {
            query = query.substring(1);
        }
        if (encryptResponse) {
            query = query.length() == 0 ? "encrypt=1" : query + "&encrypt=1";
        }
        String base = url == null ? "" : url;
        char sep = base.indexOf('?') >= 0 ? '&' : '?';
        if (base.endsWith("?") || base.endsWith("&")) {
            return base + "q=" + UrlManager.encodeParams(query.getBytes());
        }
        return base + sep + "q=" + UrlManager.encodeParams(query.getBytes());
    }

    /** The url of an animated head frame; a full url is returned as it is. */
    public static String getAnimHeadUrl(String pic) {
        if (TextUtils.isEmpty(pic) || pic.startsWith("http://") || pic.startsWith("https://")) {
            return pic;
        }
        return ANIM_HEAD_BASE + pic + ".gif";
    }

    /** The report page of the live show for an anchor, with the reporter's id and name. */
    public static String buildReportUrl(String baseUrl, String anchorName, String roomId, String anchorId,
                                        String reporterId, String reporterName) {
        String base = baseUrl == null ? "" : baseUrl;
        StringBuilder sb = new StringBuilder(base);
        if (!base.endsWith("?") && !base.endsWith("&")) {
            sb.append(base.indexOf('?') >= 0 ? '&' : '?');
        }
        sb.append("anchorname=").append(encodeUtf8(anchorName))
                .append("&rid=").append(encodeUtf8(roomId))
                .append("&anchorid=").append(encodeUtf8(anchorId))
                .append("&reporterid=").append(encodeUtf8(reporterId))
                .append("&reportername=").append(encodeUtf8(reporterName));
        return sb.toString();
    }
}
