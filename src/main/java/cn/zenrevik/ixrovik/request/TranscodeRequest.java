package cn.zenrevik.ixrovik.request;

import cn.zenrevik.ixrovik.net.ApiRequest;

/**
 * A request of the old audiobook launcher (its app settings), sent like any {@link ApiRequest}.
 */
public class TranscodeRequest extends ApiRequest {

    public TranscodeRequest() {
    }

    public TranscodeRequest(String url) {
        super(url);
    }
}
