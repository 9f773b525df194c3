/*
 * Runs one GET to the verify url on a background thread and turns a successful JSON answer into a
 * DigitAlbum. The outcome is posted through ObserverCenter, where the listener gets either success
 * or failure. cancle sets a flag and drops the listener, and the posted task checks both before
 * calling, so a cancelled request reports nothing.
 */
package cn.zenrevik.mod.search;

import org.json.JSONObject;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.messages.ObserverCenter;

/**
 * Loads the sale information of a digital album (price, copies sold, buy page) from the
 * verify service (op=digitalalbum) and hands it to the listener on the main thread.
 */
public class DigtalAlbumPayImpl {

    private static final int TIMEOUT = 10000;

    private DiatalAlbumInfoListener listener;
    private volatile boolean cancelled;

    public DigtalAlbumPayImpl(DiatalAlbumInfoListener listener) {
        this.listener = listener;
    }

    public void accessDigtalAlbumInfo(String albumId) {
        // Cleared for each new request. After cancle the listener stays null, so even a new
        // request reports nothing.
        cancelled = false;
        final String url = UrlManager.VIP_VERIFY_URL + "?op=digitalalbum&albumid=" + albumId;
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                DigitAlbum album = null;
                try {
                    HttpRequest request = new HttpRequest();
                    request.setTimeout(TIMEOUT);
                    HttpResult result = request.get(url);
                    if (result != null && result.isOk()) {
                        // Any answer that parses as a JSON object counts as found, even if every
                        // field comes back empty.
                        album = parse(result.dataToString());
                    }
                } catch (Exception e) {
                    // Network errors and JSON errors are both reported as a failure.
                    album = null;
                }
                final DigitAlbum found = album;
                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        // Read once into a local, so a cancle between the check and the call
                        // cannot turn it into a call on null.
                        DiatalAlbumInfoListener l = listener;
                        if (cancelled || l == null) {
                            return;
                        }
                        if (found != null) {
                            l.onGetDigtalAlbumInfoSuccess(found);
                        } else {
                            l.onGetDigtalAlbumInfoFail();
                        }
                    }
                });
            }
        });
    }

    /** Drops the answer of a running request (the page is gone). */
    public void cancle() {
        cancelled = true;
        listener = null;
    }

    private static DigitAlbum parse(String body) throws Exception {
        JSONObject root = new JSONObject(body);
        // Fields are read from a "data" object when there is one, otherwise from the top level.
        // optString gives "" for a missing key, so {"data":{"price":"10"}} yields price "10" and
        // every other field "".
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            data = root;
        }
        DigitAlbum album = new DigitAlbum();
        album.setPrice(data.optString("price"));
        album.setTotalCnt(data.optString("totalCnt"));
        album.setWord(data.optString("word"));
        album.setDesc(data.optString("desc"));
        album.setBuyLink(data.optString("buyLink"));
        album.setFansLink(data.optString("fansLink"));
        return album;
    }
}
