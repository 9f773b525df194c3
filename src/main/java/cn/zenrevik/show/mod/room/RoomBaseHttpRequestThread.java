package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;

/**
 * One request of the live room: run it on a worker thread. It fetches the URL and hands the
 * answer to its handler (none for requests whose answer nobody reads).
 */
public class RoomBaseHttpRequestThread implements Runnable {

    private final String url;
    private final BaseResultHandler handler;
    private volatile HttpRequest request;
    private volatile boolean cancelled;

    public RoomBaseHttpRequestThread(String url, BaseResultHandler handler) {
        this.url = url;
        this.handler = handler;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        HttpResult result = null;
        if (url != null && url.length() > 0) {
            request = new HttpRequest();
            result = request.get(url);
            request = null;
        }
        if (!cancelled && handler != null) {
            handler.parseResult(result);
        }
    }

    /** Drops the request: a running fetch is stopped and the handler is not told. */
    public void cancel() {
        cancelled = true;
        HttpRequest running = request;
        if (running != null) {
            running.cancel();
        }
    }
}
