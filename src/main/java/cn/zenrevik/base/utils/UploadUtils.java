package cn.zenrevik.base.utils;

/**
 * Where the now-playing picture flow uploads a picture.
 */
public final class UploadUtils {

    private UploadUtils() {
    }

    public static String getUploadUrl() {
        return UrlManager.ugcHost + "/picflow/upload?" + UrlManager.getBaseParams();
    }
}
