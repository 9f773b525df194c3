package cn.zenrevik.mod.mobilead;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;

/**
 * Builds the ad server request URLs: an address from {@link KuwoAdUrl} (or one given by the
 * caller) followed by the request's own parameters and the common client parameters.
 */
public final class AdUrlManagerUtils {

    private AdUrlManagerUtils() {
    }

    /**
     * The client parameters every ad request carries, each as "&amp;key=value": app version,
     * install source, product, device id and app uid.
     */
    public static String buildCommonParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("&appver=").append(encode(AppInfo2.getVersionName()));
        sb.append("&src=").append(encode(AppInfo2.apkName));
        sb.append("&prod=").append(encode(AppInfo2.playerApkPrefix));
        sb.append("&devid=").append(encode(DisplayUtils.getDeviceId()));
        sb.append("&appuid=").append(encode(AppInfo2.getAppUid()));
        sb.append("&platform=ar");
        return sb.toString();
    }

    /** The main ad configuration request: the host address, the common parameters and extra. */
    public static String buildMobileAdUrl(String host, String extra) {
        return replaceBlankString(join(host, buildCommonParams()) + (extra == null ? "" : extra));
    }

    /** Asks again for the content of the personalised dialog popId. */
    public static String buildPersonUpdateUrl(String popId) {
        String url = join(KuwoAdUrl.AdUrlDef.PERSONAL_UPDATE_URL.getSafeUrl(), "popId=" + encode(popId));
        return url + buildCommonParams();
    }

    /** The ad list of a host (the splash or back-door ad server); extra may be null. */
    public static String getWelcomeAdUrl(String host, String extra) {
        return buildMobileAdUrl(host, extra);
    }

    /** The ad switches (splash SDKs, hot start, long audio, reward video, pop-ups). */
    public static String getAdConfigUrl() {
        return buildMobileAdUrl(KuwoAdUrl.AdUrlDef.MOBILEAD_URL.getSafeUrl(), "&type=ad_config");
    }

    /** The VIP ad settings. */
    public static String getVIPADConfigUrl() {
        return buildMobileAdUrl(KuwoAdUrl.AdUrlDef.MOBILEAD_URL.getSafeUrl(), "&type=vip_ad_config");
    }

    /**
     * The lyric page or search result ad request for a song: adUrl is one of the two ad
     * addresses, otherParams are added as they are.
     */
    public static String getAdEntranceUrl(int uid, String adUrl, long rid, String name, long artistId,
                                          String artist, String searchKey, int num,
                                          HashMap<String, String> otherParams) {
        StringBuilder sb = new StringBuilder();
        sb.append("uid=").append(uid);
        sb.append("&rid=").append(rid);
        sb.append("&name=").append(encode(name));
        sb.append("&artistid=").append(artistId);
        sb.append("&artist=").append(encode(artist));
        sb.append("&key=").append(encode(searchKey));
        sb.append("&num=").append(num);
        if (otherParams != null) {
            for (Map.Entry<String, String> entry : otherParams.entrySet()) {
                sb.append('&').append(entry.getKey()).append('=').append(encode(entry.getValue()));
            }
        }
        return join(adUrl, sb.toString()) + buildCommonParams();
    }

    /** Blanks are not allowed in a URL: each one becomes %20. */
    public static String replaceBlankString(String url) {
        if (url == null) {
            return null;
        }
        return url.replace(" ", "%20");
    }

    /** base and params with one separator between them ("?" or "&amp;"). */
    private static String join(String base, String params) {
        if (base == null) {
            base = "";
        }
        while (params.startsWith("&")) {
            params = params.substring(1);
        }
        if (base.endsWith("?") || base.endsWith("&")) {
            return base + params;
        }
        return base + (base.contains("?") ? "&" : "?") + params;
    }

    private static String encode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
