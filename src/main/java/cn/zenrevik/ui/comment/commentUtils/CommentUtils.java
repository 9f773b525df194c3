package cn.zenrevik.ui.comment.commentUtils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ui.comment.commenttalentbean.CommentSongInfo;
import cn.zenrevik.ui.comment.commenttalentbean.CommentTalentInfo;
import cn.zenrevik.ui.comment.commenttalentbean.ExcellentCommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment charts (songs with the most comments, comment talents, excellent comments): their
 * urls, 30 rows a page, and their answers, a JSON object whose "data" (or "list") array holds the
 * rows, each read into its bean by field name.
 */
public final class CommentUtils {
    public static final int PAGE_SIZE = 30;
    private static final Gson GSON = new Gson();

    private CommentUtils() {
    }

    private static String base() {
        return UrlConfig.UrlKeys.COMMENT_BASE_URL.getSafeUrl();
    }

    /** Page page (from 0) of the chart named type. */
    public static String getCommentBillboardUrl(int page, String type) {
        StringBuilder sb = new StringBuilder(base());
        sb.append(base().contains("?") ? "&" : "?");
        sb.append("type=").append(type);
        sb.append("&page=").append(page);
        sb.append("&rows=").append(PAGE_SIZE);
        sb.append("&").append(UrlManager.getBaseParams());
        return sb.toString();
    }

    /** Whether the signed-in user may be a comment talent. */
    public static String getCheckTalentUrl() {
        StringBuilder sb = new StringBuilder(base());
        sb.append(base().contains("?") ? "&" : "?");
        sb.append("type=check_talent");
        sb.append("&").append(UrlManager.getBaseParams());
        return sb.toString();
    }

    public static List<CommentSongInfo> parseCommentSongList(String json) {
        return parseList(json, CommentSongInfo.class);
    }

    public static List<CommentTalentInfo> parseCommentTalentInfo(String json) {
        return parseList(json, CommentTalentInfo.class);
    }

    public static List<ExcellentCommentInfo> parseExcellentCommentInfo(String json) {
        return parseList(json, ExcellentCommentInfo.class);
    }

    /** The rows of a chart answer; empty for an answer without rows or one that is not JSON. */
    private static <T> List<T> parseList(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray rows = obj.optJSONArray("data");
            if (rows == null) {
                rows = obj.optJSONArray("list");
            }
            if (rows == null) {
                return list;
            }
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row != null) {
                    T item = GSON.fromJson(row.toString(), type);
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
        } catch (JSONException | JsonSyntaxException e) {
            list.clear();
        }
        return list;
    }
}
