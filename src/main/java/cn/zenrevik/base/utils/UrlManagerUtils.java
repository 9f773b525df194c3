package cn.zenrevik.base.utils;

/**
 * Urls of the live-show payment and of other users' playlists.
 */
public final class UrlManagerUtils {

    /** The app's source name as the live-show servers take it. */
    public static final String SRC = "android_mbox";

    private UrlManagerUtils() {
    }

    /** The order request of a live-show payment: device id, sign type and time stamp. */
    public static String getOrderUrl(String udid, int signType, String timestamp) {
        return UrlManager.zhiboProxyUrl + "getorder&udid=" + (udid == null ? "" : udid)
                + "&signtype=" + signType + "&t=" + timestamp + "&src=" + SRC;
    }

    /** The playlists the user uid made, on the main host (encoded query). */
    public static String getUserPlaylistsUrl(String uid) {
        StringBuilder sb = UrlManager.getBaseParams();
        sb.append("type=get_user_playlists&uid=").append(uid);
        return UrlManager.hostUrl + UrlManager.encodeParams(sb.toString().getBytes());
    }
}
