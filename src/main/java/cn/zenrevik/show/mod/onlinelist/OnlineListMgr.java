/*
 * Builds GET URLs on the live proxy base from encoded name/value pairs and sends them
 * asynchronously. The shared Listener turns each finished or failed request into a JSONObject, or
 * null, plus a message. Each method parses the "list" array into beans, or passes the raw text,
 * and posts the result asynchronously to the online-list observers. Only the singer search keeps
 * state: searchRequest holds the running search under this object's lock, so a new search or
 * cancel can stop it.
 */
package cn.zenrevik.show.mod.onlinelist;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.a.d.a.OnlineListMgrObserver;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.show.base.bean.FasInfo;
import cn.zenrevik.show.base.bean.SingerZXGiftInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;

/**
 * The live-show lists of the user pages: the singers a user follows, the weekly-star gifts of a
 * singer and the singer search. Results go to the online-list observers
 * (ObserverType.OBSERVER_ONLINELIST).
 */
public class OnlineListMgr {

    /**
     * This is the running search. It is set before asyncGet and cleared by its own answer or by
     * cancel, always under this object's lock.
     */
    private HttpRequest searchRequest;

    /** One page of the singers the user follows; type is handed back as the result's extra. */
    public void getFcsList(int page, int count, final int type) {
        // With no current user, the user id and sid are sent as empty values, and the request
        // still goes out.
        UserPageInfo user = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
        String url = url("getfcslist", "userid", user == null ? "" : user.getId(), "sid", user == null ? "" : user.getSid(),
                "pn", String.valueOf(page), "rn", String.valueOf(count), "type", String.valueOf(type));
        new HttpRequest().asyncGet(url, new Listener() {
            @Override
            void done(JSONObject json, final String msg) {
                final ArrayList<FasInfo> fans = new ArrayList<FasInfo>();
                // When "list" is missing, or an entry is not an object, nothing is added or that
                // entry is skipped, so a success can carry an empty list.
                JSONArray array = json == null ? null : json.optJSONArray("list");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    FasInfo info = new FasInfo();
                    info.setRoomId(item.optString("roomid"));
                    info.setName(item.optString("name"));
                    info.setOnlinecnt(item.optString("onlinecnt"));
                    info.setLivestatus(item.optString("livestatus"));
                    info.setPic(item.optString("pic"));
                    fans.add(info);
                }
                // The status is SUCCESS whenever the body parsed as a JSON object, whatever its
                // "msg" says. FAILED always comes with the fixed failure text from Listener.
                final OnlineListMgrDefine.RequestStatus status = json != null
                        ? OnlineListMgrDefine.RequestStatus.SUCCESS : OnlineListMgrDefine.RequestStatus.FAILED;
                notifyObservers(new ObserverCenter.ObserverCallback<OnlineListMgrObserver>() {
                    @Override
                    public void call() {
                        // type goes back as a string, so the caller can match this page to the
                        // request it made.
                        ob.IOnlineListMgrObserver_onFcsLoad(status, fans, msg, String.valueOf(type));
                    }
                });
            }
        });
    }

    /** The weekly-star gifts a singer received. */
    public void getUserZhouXInfo(String singerId) {
        // singerId passes through url, so it is encoded; a null id is sent as an empty value.
        new HttpRequest().asyncGet(url("getzhouxinfo", "singerid", singerId), new Listener() {
            @Override
            void done(JSONObject json, final String msg) {
                final ArrayList<SingerZXGiftInfo> gifts = new ArrayList<SingerZXGiftInfo>();
                JSONArray array = json == null ? null : json.optJSONArray("list");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    SingerZXGiftInfo info = new SingerZXGiftInfo();
                    info.setGiftId(item.optString("giftid"));
                    info.setName(item.optString("name"));
                    info.setPic(item.optString("pic"));
                    info.setCnt(item.optString("cnt"));
                    gifts.add(info);
                }
                final OnlineListMgrDefine.RequestStatus status = json != null
                        ? OnlineListMgrDefine.RequestStatus.SUCCESS : OnlineListMgrDefine.RequestStatus.FAILED;
                notifyObservers(new ObserverCenter.ObserverCallback<OnlineListMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IOnlineListMgrObserver_onZhouXLoad(status, gifts, msg);
                    }
                });
            }
        });
    }

    /**
     * Searches singers by name or room number (key already URL-encoded); the raw answer goes to
     * the observers. A search still running is cancelled first.
     */
    public void searchSinger(final String key, int page) {
        // The earlier search is stopped before this one is stored, so at most one search request
        // is held.
        cancel("new search");
        // key is appended after url(...) without encoding, because callers pass it already
        // encoded. For example, key "ab" and page 2 give base + "searchsinger&pn=2&key=ab".
        String url = url("searchsinger", "pn", String.valueOf(page)) + "&key=" + (key == null ? "" : key);
        HttpRequest request = new HttpRequest();
        // The request is stored before asyncGet, so a cancel that arrives while it runs can reach
        // it.
        synchronized (this) {
            searchRequest = request;
        }
        request.asyncGet(url, new Listener() {
            @Override
            void done(JSONObject json, String msg) {
                synchronized (OnlineListMgr.this) {
                    searchRequest = null;
                }
                final boolean success = json != null;
                // On success the observers get the whole answer as JSON text; otherwise they get
                // the failure message.
                final String result = success ? json.toString() : msg;
                notifyObservers(new ObserverCenter.ObserverCallback<OnlineListMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IOnlineListMgrObserver_onSearchSingerLoad(success, result, key);
                    }
                });
            }
        });
    }

    /** Cancels the singer search still running, if any. */
    public void cancel(String reason) {
        HttpRequest request;
        // The field is read and cleared under the lock, and the cancel call itself runs outside
        // it.
        synchronized (this) {
            request = searchRequest;
            searchRequest = null;
        }
        if (request != null) {
            request.cancel();
        }
    }

    private static void notifyObservers(ObserverCenter.ObserverCallback<OnlineListMgrObserver> callback) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_ONLINELIST, callback);
    }

    private static String url(String cmd, String... pairs) {
        // A null proxy base gives a URL that starts with the command alone. For example,
        // url("getzhouxinfo", "singerid", "7") gives base + "getzhouxinfo&singerid=7".
        StringBuilder sb = new StringBuilder(UrlManager.zhiboProxyUrl == null ? "" : UrlManager.zhiboProxyUrl).append(cmd);
        // Pairs are read two at a time, so a trailing name without a value is dropped; null values
        // are sent as empty strings.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            sb.append('&').append(pairs[i]).append('=').append(StringUtils.encode(StringUtils.nullToEmpty(pairs[i + 1])));
        }
        return sb.toString();
    }

    /** Hands the JSON object of a finished request (null on failure) and its message to done. */
    private abstract static class Listener implements HttpNotifyListener {

        abstract void done(JSONObject json, String msg);

        @Override
        public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
            JSONObject json = null;
            String msg = "";
            try {
                // A non-OK result, or a body that is not a JSON object, leaves json null; msg is
                // the answer's "msg" field, or empty when that field is absent.
                if (result != null && result.isOk()) {
                    json = new JSONObject(result.dataToString());
                    msg = json.optString("msg");
                }
            } catch (Exception e) {
                json = null;
            }
            done(json, json == null ? "请求失败" : msg);
        }

        @Override
        public void IHttpNotifyFailed(HttpRequest request, HttpResult result) {
            // Transport failures reach done the same way as parse failures, with a null json, so
            // done needs only one error path.
            done(null, "请求失败");
        }

        /**
         * Progress and start events are ignored; only the end of a request matters here.
         */
        @Override
        public void IHttpNotifyProgress(HttpRequest request, int current, int total, byte[] data, int length) {
        }

        @Override
        public void IHttpNotifyStart(HttpRequest request, int total, HttpResult result) {
        }
    }
}
