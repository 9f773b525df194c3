package cn.zenrevik.ixrovik.cyan.android.sdk.http.response;

/**
 * Where an uploaded comment picture is served.
 */
public class ImageUploadResult {
    public String url;
}
