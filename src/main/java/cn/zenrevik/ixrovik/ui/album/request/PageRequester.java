package cn.zenrevik.ixrovik.ui.album.request;

import cn.zenrevik.base.http.HttpRequester;

/**
 * Requests one page of a list and hands it to the callback.
 */
public class PageRequester<T> {

    public void request(String url, RequestTask.Callback<T> callback) {
        new HttpRequester<T>().request(url, callback);
    }
}
