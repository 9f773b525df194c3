package cn.zenrevik.show.base.stat;

import android.net.Uri;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;

/**
 * Statistics of the live pages, sent to the live server's log ("log.stat?cmd=log&msg=...") with
 * the values pipe-delimited in msg.
 */
public final class LiveStatLogger {

    private LiveStatLogger() {
    }

    /** A room was left at leaveTime (ms) after watching duration ms. */
    public static void logLeave(String liveId, long leaveTime, long duration) {
        send("type:LIVE_LEAVE|liveid:" + liveId + "|tm:" + leaveTime + "|dur:" + Math.max(0, duration));
    }

    /**
     * A share from a room ended: result 1 shared, 0 failed, 2 cancelled; page and source tell
     * where the share was started.
     */
    public static void logShare(String liveId, int result, String pageId, String sourceId) {
        send("type:LIVE_SHARE|liveid:" + liveId + "|ret:" + result + "|page:" + pageId + "|src:" + sourceId);
    }

    /**
     * Entering a room ended: success 1 when the first picture played, 0 when it failed;
     * duration ms after enterTime (ms); from names where the room was opened.
     */
    public static void logEnter(String liveId, long enterTime, long duration, int success, String from) {
        send("type:LIVE_ENTER|liveid:" + liveId + "|tm:" + enterTime + "|dur:" + Math.max(0, duration)
                + "|ret:" + success + "|from:" + (from != null ? from : ""));
    }

    /** A page of the live show was viewed, showing the item with the id. */
    public static void logPageView(String page, String itemId) {
        send("type:PAGE_VIEW|page:" + page + "|id:" + (itemId != null ? itemId : ""));
    }

    static void send(String message) {
        String base = UrlManager.zhiboUrl;
        if (base == null) {
            return;
        }
        int cut = base.lastIndexOf('/');
        final String url = Uri.parse(base.substring(0, cut + 1) + "log.stat").buildUpon()
                .appendQueryParameter("cmd", "log").appendQueryParameter("msg", message).build().toString();
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                new HttpRequest().get(url);
            }
        });
    }
}
