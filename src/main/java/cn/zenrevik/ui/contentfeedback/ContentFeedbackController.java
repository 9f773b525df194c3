/*
 * Handles "could not find" feedback: it submits content on a background thread and stores the id
 * each answer returns in a newline-joined list in ConfigStore. Later it fetches the replies for
 * those stored ids, appends them to the shared resultList and confirms them to the server, after
 * which their ids leave the pending list. Both network paths tell IContentFeedbackObserver the
 * result through ObserverCenter, with a success flag. Sent search keys are kept in a second stored
 * list so isContentValid can refuse repeats, and addSearchKey records whatever asyncContentSubmit
 * last received.
 */
package cn.zenrevik.ui.contentfeedback;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.IContentFeedbackObserver;

/**
 * Content feedback ("I could not find ..."): sends requests, remembers the ids the server gave
 * them, and fetches the replies into resultList when a push says they are ready.
 */
public class ContentFeedbackController {

    private static final String SECTION = "content_feedback";
    private static final String KEY_PENDING_IDS = "pending_ids";
    private static final String KEY_SENT_KEYS = "sent_keys";
    private static final String KEY_OPEN = "open";
    private static final String KEY_TIME = "reply_days";
    /**
     * Passed to setTimeout for the submit and the result fetch. The confirm request is built
     * without it.
     */
    private static final int TIMEOUT = 10000;

    /** Whether feedback can be sent at all. */
    public static boolean isOpen = true;
    /** Days until a reply comes, shown in the thank-you toast. */
    public static String time = "3";
    /** Replies not yet shown, oldest first. */
    public static final List<ContentFeedbackItem> resultList =
            Collections.synchronizedList(new ArrayList<ContentFeedbackItem>());

    private static final ContentFeedbackController INSTANCE = new ContentFeedbackController();

    /**
     * Trimmed content of the latest submit. It is written on the caller's thread and read by
     * addSearchKey, and being volatile makes the latest write visible to another thread.
     */
    private volatile String lastSubmitted;

    private ContentFeedbackController() {
    }

    public static ContentFeedbackController getInstance() {
        return INSTANCE;
    }

    /** Reads the switches kept from the server configuration. */
    public void init(Context context) {
        isOpen = ConfigStore.getBoolean(SECTION, KEY_OPEN, true);
        String days = ConfigStore.getString(SECTION, KEY_TIME, "3");
        // An empty stored string falls back to "3" as well, not only a missing one.
        time = TextUtils.isEmpty(days) ? "3" : days;
    }

    /**
     * Whether a search key may be sent as feedback: 1 when it was already sent, 2 when it is
     * empty or longer than 30 characters, 3 when it may be sent.
     */
    public int isContentValid(String key) {
        // The length limit is checked on the untrimmed key, so "  abc  " (7 characters) passes and
        // is then looked up as "abc". A key of only spaces returns 2.
        if (TextUtils.isEmpty(key) || key.trim().length() == 0 || key.length() > 30) {
            return 2;
        }
        return readList(KEY_SENT_KEYS).contains(key.trim()) ? 1 : 3;
    }

    /** Remembers the last sent content, so the same search key is not sent twice. */
    public void addSearchKey() {
        // Takes the content of the most recent asyncContentSubmit call, so there is nothing to add
        // until a submit has run. A null or empty content adds nothing.
        String key = lastSubmitted;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List<String> keys = readList(KEY_SENT_KEYS);
        // Duplicates are skipped, so the stored list is written only when it grows.
        if (!keys.contains(key)) {
            keys.add(key);
            writeList(KEY_SENT_KEYS, keys);
        }
    }

    /**
     * Sends the feedback in the background and tells the observers
     * IContentFeedbackObserver_sendContentFinish(success, type, closeFlag).
     */
    public void asyncContentSubmit(final String content, final int type, final int closeFlag) {
        // Set before the background work starts, so addSearchKey already sees it as soon as this
        // method returns.
        lastSubmitted = content == null ? null : content.trim();
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    HttpRequest request = new HttpRequest();
                    request.setTimeout(TIMEOUT);
                    HttpResult result = request.post(UrlManager.getFeedbackUrlByType(type),
                            (content == null ? "" : content).getBytes(Charset.forName("UTF-8")));
                    // Any OK answer counts as success, even when its body has no usable id. In
                    // that case nothing is stored, and no reply can be fetched later for this
                    // request.
                    if (result != null && result.isOk()) {
                        String id = parseId(result.dataToString());
                        if (!TextUtils.isEmpty(id)) {
                            // Re-reads the stored list right before appending, so ids written by
                            // other calls in the meantime are kept.
                            List<String> ids = readList(KEY_PENDING_IDS);
                            ids.add(id);
                            writeList(KEY_PENDING_IDS, ids);
                        }
                        success = true;
                    }
                } catch (Exception e) {
                    // Any exception becomes a false result, and the observers are told either way.
                    success = false;
                }
                final boolean ok = success;
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CONTENT_FEEDBACK,
                        new ObserverCenter.ObserverCallback<IContentFeedbackObserver>() {
                            @Override
                            public void call() {
                                ob.IContentFeedbackObserver_sendContentFinish(ok, type, closeFlag);
                            }
                        });
            }
        });
    }

    /**
     * Fetches the replies of the feedback sent from this device, adds them to resultList,
     * confirms them to the server and tells the observers getResultFinish.
     */
    public void readPushMsgFromLocal() {
        // The pending ids are read on the caller's thread. With none pending, the method returns
        // without a request and without an observer callback.
        final List<String> ids = readList(KEY_PENDING_IDS);
        if (ids.isEmpty()) {
            return;
        }
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    HttpRequest request = new HttpRequest();
                    request.setTimeout(TIMEOUT);
                    HttpResult result = request.get(UrlManager.getResultUrl(ids));
                    if (result != null && result.isOk()) {
                        List<String> answered = parseReplies(result.dataToString());
                        if (!answered.isEmpty()) {
                            // The confirm request's answer is not checked. Only an exception from
                            // it stops the pending list from being updated.
                            new HttpRequest().get(UrlManager.getConfirmUrl(answered));
                            // Reads the list again rather than reusing ids. An id stored by a
                            // submit that finished during this fetch is then not lost when the
                            // rest is written back.
                            List<String> left = readList(KEY_PENDING_IDS);
                            left.removeAll(answered);
                            writeList(KEY_PENDING_IDS, left);
                        }
                        // An OK answer with no replies still reports success.
                        success = true;
                    }
                } catch (Exception e) {
                    success = false;
                }
                final boolean ok = success;
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CONTENT_FEEDBACK,
                        new ObserverCenter.ObserverCallback<IContentFeedbackObserver>() {
                            @Override
                            public void call() {
                                ob.IContentFeedbackObserver_getResultFinish(ok);
                            }
                        });
            }
        });
    }

    private static String parseId(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            // Returns null when "id" is absent or the body is not valid JSON. The caller treats
            // null as nothing to store.
            return new JSONObject(body).optString("id", null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Adds the replies to resultList and returns their ids. */
    private static List<String> parseReplies(String body) throws Exception {
        List<String> answered = new ArrayList<String>();
        if (TextUtils.isEmpty(body)) {
            return answered;
        }
        // A body without a "list" array yields no replies. A body that is not a JSON object throws
        // to the caller, which reports failure.
        JSONArray items = new JSONObject(body).optJSONArray("list");
        if (items == null) {
            return answered;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String id = item.optString("id");
            // Entries without an id are skipped, since they could neither be confirmed nor removed
            // from the pending list.
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            Music music = null;
            JSONObject song = item.optJSONObject("music");
            // A song is attached only when its rid is positive. For {"music":{"rid":0}} the item
            // carries a null Music.
            if (song != null && song.optLong("rid") > 0) {
                music = new Music();
                music.rid = song.optLong("rid");
                music.name = song.optString("name");
                music.artist = song.optString("artist");
                music.album = song.optString("album");
            }
            // Items go into resultList as they are parsed, so if a later entry throws, the earlier
            // ones stay in resultList while none of them are confirmed.
            resultList.add(new ContentFeedbackItem(id, item.optInt("type"), item.optString("content"), music));
            answered.add(id);
        }
        return answered;
    }

    private static List<String> readList(String key) {
        String value = ConfigStore.getString(SECTION, key, "");
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(value)) {
            // Copied into a new ArrayList because Arrays.asList is fixed-size and callers add and
            // remove entries. "a\nb" gives [a, b], and an empty stored value gives an empty list.
            list.addAll(Arrays.asList(value.split("\n")));
        }
        return list;
    }

    private static void writeList(String key, List<String> list) {
        // Joined with "\n", the separator readList splits on.
        ConfigStore.setString(SECTION, key, TextUtils.join("\n", list), false);
    }
}
