package cn.zenrevik.ixrovik.net;

import cn.zenrevik.ixrovik.request.TranscodeRequest;

/**
 * Urls of the chapter upload service (upload, transcoding state) and the settings request of the
 * old audiobook launcher. The host settings apply to them (see
 * {@link RequestManager#applyHostSettings(String)}).
 */
public final class TranscodeApi {
    private static final String UPLOAD_BASE_URL = "http://api.upload-service.example/api/upload/";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String CONFIG_URL = "http://service.audiobook.example/service/getlist.v31.php?act=config";

    private TranscodeApi() {
    }

    /** Where a chapter file is posted (multipart "Filedata", "bid", "user_id"). */
    public static String getUploadUrl() {
        return RequestManager.applyHostSettings(UPLOAD_BASE_URL + "chapter?appkey=" + APP_KEY);
    }

    /** Where the transcoding state of an uploaded chapter is asked for. */
    public static String getTranscodeUrl(String cid) {
        return RequestManager.applyHostSettings(UPLOAD_BASE_URL + "transcode?appkey=" + APP_KEY + "&cid=" + cid);
    }

    /** The request of the launcher's settings (categories, search words), cached for an hour. */
    public static TranscodeRequest createRequest() {
        TranscodeRequest request = new TranscodeRequest(CONFIG_URL);
        request.setCacheKey(CONFIG_URL);
        request.setCacheExpire(60);
        request.setRetryCount(1);
        return request;
    }
}
