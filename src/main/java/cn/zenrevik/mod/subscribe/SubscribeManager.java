/*
 * Carries out book subscriptions against the server, mirrors them in the local favorites database,
 * and announces each outcome to SubscribeListener observers through ObserverCenter. Public
 * subscribe and cancel calls first go through a network-limit dialog and send the request only
 * from its connect callback; a successful reply updates the database before listeners are
 * notified. The subscription list is fetched page by page by a private method that calls itself
 * until the collected count reaches the server's total, inserting or updating each entry locally.
 * A separate callback-based path sends query, add and del requests for library subscriptions and
 * parses the reply with a regular expression.
 */
package cn.zenrevik.mod.subscribe;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.SubscribeInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.database.IxrovikDbManager;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.tingshuweb.bean.FavEntity;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.base.observers.SubscribeListener;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理用户订阅逻辑的具体实现类
 */
public class SubscribeManager implements ISubscribe {

    private SubscribeManager() {
    }

    public static SubscribeManager getInstance() {
        return SingleTon.manager;
    }

    @Override
    public void subscribe(BookBean book, final PsrcInfo psrc) {
        // Only an online login may subscribe; any other status sends the user to login, carrying
        // the source string built from psrc.
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_ONLINE) {
            // The request is not sent here but from the dialog's connect callback.
            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                @Override
                public void onClickConnnet() {
                    realSubscribe(book, psrc);
                }
            });
        } else {
            String psrcString = PsrcUtils.buildPsrcString(psrc, "");
            LoginHelper.toLogin(UserInfo.LOGIN_ENTRY, psrcString);
        }
    }

    @Override
    public void cancelSubscribe(final long... bookIds) {
        // A null array is ignored; unlike subscribe, cancelling makes no login check.
        if (bookIds == null) return;
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                realCancelSubscribe(bookIds);
            }
        });
    }

    @Override
    public boolean checkSubscribed(long bookId) {
        // Answers from the local database alone, with no network call, so it reflects whatever
        // earlier loads, subscribes and cancels stored.
        IxrovikDbManager manager = IxrovikDbManager.getInstance();
        return manager.isFavorite((int) bookId);
    }

    @Override
    public int querySubscribeCount() {
        IxrovikDbManager manager = IxrovikDbManager.getInstance();
        return manager.countFavorites();
    }

    @Override
    public void querySubscribeList() {
        // A new SubscribeContent makes every query start from an empty list; the result reaches
        // callers only through the database and the onLoadSuccess event.
        final SubscribeContent content = new SubscribeContent();
        querySubscribeList(content);
    }

    private void realSubscribe(final BookBean book, final PsrcInfo psrc) {
        String url = UrlManager.getLikeRequest(book.id).getUrl();
        DataLoader<String> loader = new DataLoader<>();
        loader.load(url, new JsonCallback<String>() {
            @Override
            public void onFailed(int code) {
                // Failure is dispatched on OBSERVER_SUBSCRIBE with BEHAVIOR_SUBSCRIBE and the book
                // id, both for network errors and for rejected replies routed here from onSuccess.
                ObserverCenter.getInstance().dispatch(
                        ObserverType.OBSERVER_SUBSCRIBE, new ObserverCenter
                                .ObserverCallback<SubscribeListener>() {
                            @Override
                            public void call() {
                                ob.onSubscribeFailed(BEHAVIOR_SUBSCRIBE, book.id);
                            }
                        });
            }

            @Override
            public String onParse(String s) throws Exception {
                // Only the result field is kept from the reply body.
                JSONObject json = new JSONObject(s);
                return json.optString("result");
            }

            @Override
            public void onSuccess(String data) {
                // Only this one result value counts as success; any other value is passed to
                // onFailed(2), so listeners get the same failure event as for a network error.
                if ("".equals(data)) {
                    // The subscribe time is stored in whole seconds: 5,250 ms becomes 5.
                    int time = (int) (System.currentTimeMillis() / 1000);

                    FavEntity entity = new FavEntity(book, time);
                    IxrovikDbManager manager = IxrovikDbManager.getInstance();
                    // The favorite row and its source info are written before the dispatch, so a
                    // listener that calls checkSubscribed while handling the event already finds
                    // the book.
                    manager.insertFavorite(entity);
                    manager.savePsrc(book, psrc);

                    ObserverCenter.getInstance().dispatch(
                            ObserverType.OBSERVER_SUBSCRIBE, new ObserverCenter
                                    .ObserverCallback<SubscribeListener>() {
                                @Override
                                public void call() {
                                    ob.onSubscribeSuccess(BEHAVIOR_SUBSCRIBE, book
                                            .id);
                                }
                            });

                    ToastUtils.show(R.string.album_subscribe_success);

                    StatReporter.logSubscribe(book.name, book.id);
                } else {
                    onFailed(2);
                }
            }
        });
    }

    @Override
    public boolean getSubscribeUpdate(KwJavaScriptInterfaceEx.SubscribeCallback callback) {
        // A query carries no type or id, so both are passed as null.
        return requestQukuSubscribe("query", null, null, callback);
    }

    @Override
    public boolean subscribe(String act, String type, String id, KwJavaScriptInterfaceEx.SubscribeCallback callback) {
        // Only add and del pass; query is used by getSubscribeUpdate, and any other act returns
        // false without sending a request.
        if (!"add".equals(act) && !"del".equals(act)) {
            return false;
        }
        return requestQukuSubscribe(act, type, id, callback);
    }

    // The answer lists the quku subscriptions as (type:x,id:y) entries.
    private boolean requestQukuSubscribe(final String act, String type, String id,
                                         final KwJavaScriptInterfaceEx.SubscribeCallback callback) {
        // Without a callback there is nowhere to deliver the reply, so nothing is sent and false
        // is returned.
        if (callback == null) {
            return false;
        }
        DataLoader<List<SubscribeInfo>> loader = new DataLoader<>();
        loader.load(UrlManager.getSubscribeUrl(act, type, id), new JsonCallback<List<SubscribeInfo>>() {
            @Override
            public List<SubscribeInfo> onParse(String s) throws Exception {
                List<SubscribeInfo> list = new ArrayList<>();
                // Each match yields one entry: for a body (type:album,id:42)(type:list,id:7) the
                // list holds album/42 and list/7; a body with no match gives an empty list, which
                // is still reported as success.
                Matcher matcher = Pattern.compile("\\(type:([^,)]*),id:([^)]*)\\)").matcher(s);
                while (matcher.find()) {
                    list.add(new SubscribeInfo(matcher.group(1), matcher.group(2), matcher.group(2)));
                }
                return list;
            }

            @Override
            public void onSuccess(List<SubscribeInfo> data) {
                // The act is passed back so one callback can tell query, add and del replies
                // apart.
                callback.onSubscribeReturn(true, act, data);
            }

            @Override
            public void onFailed(int code) {
                // A failure passes a null list, not an empty one.
                callback.onSubscribeReturn(false, act, null);
            }
        });
        // true means only that the request was handed to the loader; the outcome arrives later
        // through the callback.
        return true;
    }

    private void realCancelSubscribe(final long... ids) {
        // All ids go into a single cancel URL, so one request covers them together.
        String url = UrlManager.getCancelLikeUrl(ids).getUrl();
        DataLoader<String> loader = new DataLoader<>();
        loader.load(url, new JsonCallback<String>() {
            @Override
            public void onFailed(int code) {
                ObserverCenter.getInstance().dispatch(
                        ObserverType.OBSERVER_SUBSCRIBE, new ObserverCenter
                                .ObserverCallback<SubscribeListener>() {
                            @Override
                            public void call() {
                                ob.onSubscribeFailed(BEHAVIOR_CANCEL_SUBSCRIBE, ids);
                            }
                        });
            }

            @Override
            public String onParse(String s) throws Exception {
                JSONObject json = new JSONObject(s);
                return json.optString("result");
            }

            @Override
            public void onSuccess(String data) {
                if ("".equals(data)) {
                    IxrovikDbManager manager = IxrovikDbManager.getInstance();
                    // Local rows are removed only after the server accepts the cancel, and before
                    // listeners are told.
                    manager.removeFavorites(ids);

                    ObserverCenter.getInstance().dispatch(
                            ObserverType.OBSERVER_SUBSCRIBE, new ObserverCenter
                                    .ObserverCallback<SubscribeListener>() {
                                @Override
                                public void call() {
                                    ob.onSubscribeSuccess(BEHAVIOR_CANCEL_SUBSCRIBE, ids);
                                }
                            });
                    ToastUtils.show(R.string.album_cancel_subscribe_success);
                } else {
                    // Any other result reuses onFailed, so listeners get BEHAVIOR_CANCEL_SUBSCRIBE
                    // with the same ids as for a network error, and the database is left
                    // unchanged.
                    onFailed(2);
                }
            }
        });
    }

    private void querySubscribeList(final SubscribeContent content) {
        // The URL is built from the number of entries already collected and 100; it is the list
        // size, not the page counter, that changes from one round to the next.
        String url = UrlManager.getMyLikeListUrl(content.getList().size(), 100);
        DataLoader<SubscribeContent> loader = new DataLoader<>();
        loader.load(url, new JsonCallback<SubscribeContent>() {
            @Override
            public void onFailed(int code) {
                // A failed page runs only the base handling: no event is dispatched, and entries
                // from earlier pages stay in the database.
                super.onFailed(code);
            }

            @Override
            public SubscribeContent onParse(String s) throws Exception {
                // parseFavEntity appends to this same content object and returns it, so entries
                // accumulate across the recursive calls.
                return parseFavEntity(content, s);
            }

            @Override
            public void onSuccess(final SubscribeContent content) {
                // keep paging until all subscriptions are loaded
                if (content.getTotal() > content.getList().size()) {
                    // Example: with a total of 250 and 100 entries per reply, the list grows to
                    // 100, then 200, then 250; the third reply ends the recursion and dispatches
                    // onLoadSuccess(250).
                    content.setPage(content.getPage() + 1);
                    querySubscribeList(content);
                } else {

                    ObserverCenter.getInstance().dispatch(
                            ObserverType.OBSERVER_SUBSCRIBE, new ObserverCenter
                                    .ObserverCallback<SubscribeListener>() {
                                @Override
                                public void call() {
                                    ob.onLoadSuccess(content.getTotal());
                                }
                            });
                }
            }
        });
    }

    private SubscribeContent parseFavEntity(
            SubscribeContent content, String s) throws Exception {
        JSONObject json = new JSONObject(s);
        // The total is overwritten on every page, so the value from the latest reply is the one
        // compared and reported.
        content.setTotal(json.optInt("total"));

        List<FavEntity> list = new ArrayList();
        JSONArray array = json.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {

                FavEntity entity = new FavEntity();
                JSONObject object = array.optJSONObject(i);

                entity.id = object.optLong("id");
                // the local table keys subscriptions by bookId (see IxrovikDbManager.insertFavorite)
                entity.bookId = entity.id;
                entity.name = object.optString("name");
                entity.artist = object.optString("artist");
                entity.source = object.optString("");
                entity.releaseDate = object.optString("newmcreleasedate");
                entity.imageUrl = object.optString("");
                entity.updateCount = object.optInt("");
                // Any positive updateCount marks the entry as updated; zero or a negative count
                // does not.
                entity.hasUpdate = entity.updateCount > 0;
                entity.favType = 1;

                // update the local record if it already exists, otherwise save it
                if (checkSubscribed(entity.id)) {
                    IxrovikDbManager.getInstance().updateFavorite(entity);
                } else {
                    IxrovikDbManager.getInstance().insertFavorite(entity);
                }
                // Entries are written to the database while parsing, so they persist even if a
                // later page fails.
                list.add(entity);
            }
        }

        content.addList(list);
        return content;
    }

    /**
     * The holder class is initialized on the first getInstance call, which the JVM does once and
     * thread-safely, giving one shared instance.
     */
    private static class SingleTon {
        private static SubscribeManager manager = new SubscribeManager();
    }

}
