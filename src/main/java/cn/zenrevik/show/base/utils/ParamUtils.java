package cn.zenrevik.show.base.utils;

import cn.zenrevik.show.base.config.AppConfig;

/** Request addresses of the live pages that carry the user's session. */
public final class ParamUtils {

    private ParamUtils() {
    }

    /** Where the show account's new head picture is uploaded. */
    public static String buildUploadHeadPicUrl(String uid, String sid, long timestamp) {
        return AppConfig.buildUrl("uploadheadpic", "uid", uid, "sid", sid, "tm", String.valueOf(timestamp));
    }
}
