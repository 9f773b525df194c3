package cn.zenrevik.ixrovik.core.album.net;

import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;

/**
 * Sends a POST to the audiobook server and hands the answer to a callback, with the same threads
 * and error codes as {@link DataLoader}.
 *
 * @param <T> the parsed result
 */
public class PostLoader<T> {

    /** Posts body to url. */
    public void post(String url, byte[] body, JsonCallback<T> callback) {
        DataLoader<T> loader = new DataLoader<>();
        loader.setPostData(true, body == null ? new byte[0] : body);
        loader.load(url, callback);
    }
}
