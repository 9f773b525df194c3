/*
 * Requests a book's detail through RequestManager and parses each cached or fresh answer into a
 * ChapterPlaylist with the same code. Both answer paths go through deliver, which reports a parse
 * failure as onError and success as complete. parse also writes the name and chapter count back
 * into the caller's BookBean.
 */
package cn.zenrevik.ixrovik.manager;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.ChapterPlaylist;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;
import cn.zenrevik.ixrovik.listener.PlaylistCallback;
import cn.zenrevik.ixrovik.net.RequestCallbacks;
import cn.zenrevik.ixrovik.net.RequestManager;
import cn.zenrevik.ixrovik.parser.BookJsonUtils;

/**
 * Loads the chapter list of a book (the book detail request) and turns it into a
 * {@link ChapterPlaylist} with the book's play data. With cache priority a cached answer is
 * handed over first; a forced reload asks the server even when the cached answer is fresh.
 */
public final class PlaylistLoader {

    private static final PlaylistLoader INSTANCE = new PlaylistLoader();

    private static final JsonParser2<ChapterBean> CHAPTER_PARSER = new JsonParser2<ChapterBean>() {
        @Override
        public ChapterBean parse(JSONObject json) {
            return BookJsonUtils.readChapter(json);
        }
    };

    private PlaylistLoader() {
    }

    public static PlaylistLoader getInstance() {
        return INSTANCE;
    }

    public void load(final BookBean book, final PlaylistCallback callback, boolean cachePriority,
            boolean forceReload) {
        if (book == null || callback == null) {
            return;
        }
        // bookId is used when set; otherwise the id field is.
        long id = book.bookId != 0 ? book.bookId : book.id;
        RequestManager.getInstance().request(IxrovikUrls.getBookDetail(id),
                new RequestCallbacks.SuccessCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        deliver(json, book, callback);
                    }
                }, !cachePriority,
                new RequestCallbacks.CacheCallback<JSONObject>() {
                    @Override
                    public void onCache(JSONObject json) {
                        deliver(json, book, callback);
                    }
                },
                new RequestCallbacks.ErrorCallback() {
                    @Override
                    public void onError(HttpResult result) {
                        // Falls back to "request failed" when there is no result or no error
                        // description.
                        callback.onError(result == null || result.errorDescription == null
                                ? "request failed" : result.errorDescription);
                    }
                }, forceReload);
    }

    private static void deliver(JSONObject json, BookBean book, PlaylistCallback callback) {
        ChapterPlaylist list;
        // Any exception from parse, including a NullPointerException on a null answer, becomes
        // onError, so complete runs only with a built list.
        try {
            list = parse(json, book);
        } catch (Exception e) {
            callback.onError("bad answer: " + e.getMessage());
            return;
        }
        callback.complete(list);
    }

    /** The play list of an answer ({"data": {book fields, "chapters"|"list"|"musiclist": [...]}}). */
    static ChapterPlaylist parse(JSONObject root, BookBean book) {
        // Answers without a "data" object are read from the root itself.
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            data = root;
        }
        String key = "chapters";
        // The first key holding an array wins, in this order; "chapters" stays the key when none
        // does. Example: an answer with both "list" and "musiclist" uses "list".
        for (String k : new String[]{"chapters", "list", "musiclist", "musicList"}) {
            JSONArray a = data.optJSONArray(k);
            if (a != null) {
                key = k;
                break;
            }
        }
        List<ChapterBean> chapters = BookJsonUtils.parseChapterList(data, key, CHAPTER_PARSER);
        ChapterPlaylist list = new ChapterPlaylist();
        list.addAll(chapters);
        BookBean info = BookJsonUtils.readBook(data);
        // The id in the answer wins; a zero there falls back to the requested book's bookId.
        list.bookId = info.bookId != 0 ? info.bookId : book.bookId;
        list.imgUrl = info.imgUrl;
        list.pid = info.pid;
        list.score = info.score;
        list.scoreCount = info.scoreCount;
        list.userCount = info.userCount;
        list.bookType = info.bookType;
        // Each value falls back to a second key, then to 0 or "".
        list.sortOrder = data.optInt("sortOrder", data.optInt("sort", 0));
        list.coverId = data.optString("coverId", data.optString("imgId", ""));
        list.setSummary(info.summary);
        // An empty name in the answer leaves the caller's book name as it was.
        if (!TextUtils.isEmpty(info.name)) {
            book.name = info.name;
        }
        // Example: a count of 0 in the answer and 25 parsed chapters give 25.
        book.chapterCount = info.chapterCount > 0 ? info.chapterCount : list.size();
        list.setBook(book);
        // Chapters that arrived without a book id get the list's id as both bookId and albumId.
        for (ChapterBean c : list) {
            if (c.bookId == 0) {
                c.bookId = list.bookId;
                c.albumId = list.bookId;
            }
        }
        return list;
    }
}
