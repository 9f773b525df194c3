package cn.zenrevik.mod.comment.json;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.core.album.comment.bean.CommentListResult;
import cn.zenrevik.ixrovik.module.album.comment.bean.CommentBean;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentResult;
import cn.zenrevik.mod.comment.bean.CommentRoot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the comment server's JSON answers (already decrypted by the caller).
 *
 * <p>A list answer: {"result":"ok", "comments":[…], "comments_counts":n, "hot_comments":[…],
 * "hot_comments_counts":n, "offset":n}. A comment: "id", "u_id", "u_name" (url-encoded),
 * "u_pic", "u_headframe", "u_hangerid", "msg" (url-encoded), "time", "like_num", "is_like",
 * "vip", "vip2", "vip3", "isYear", "bpic", "mpic", "state", "md_creator_speak",
 * "parent_comment_id", "be_replied_commentId", "reply" (the comment replied to),
 * "child_comments" and "child_comment_count", and the talent fields. An action answer:
 * {"result":"ok"|…, "code":"200"|…, "msg":…, "comments":[the new comment], "like_num":n}.
 */
public final class CommentParser {

    private CommentParser() {
    }

    /** A page of comments on the item sid of type digest; null when json is not a good answer. */
    public static CommentRoot parserListJson(String json, String digest, String sid) {
        try {
            JSONObject obj = new JSONObject(json);
            if (!isOk(obj)) {
                return null;
            }
            CommentRoot root = new CommentRoot();
            root.setNew_total(obj.optInt("comments_counts", obj.optInt("total")));
            root.setOffset(obj.optInt("offset"));
            for (CommentInfo info : parseComments(obj.optJSONArray("comments"), digest, sid)) {
                root.addNewInfo(info);
            }
            JSONArray hot = obj.optJSONArray("hot_comments");
            if (hot == null) {
                hot = obj.optJSONArray("rec_comments");
            }
            List<CommentInfo> recommends = parseComments(hot, digest, sid);
            root.setRecommends(recommends);
            root.setRec_total(obj.optInt("hot_comments_counts", obj.optInt("rec_comments_counts", recommends.size())));
            root.setHasMore(root.infoSize() + root.getOffset() < root.getNew_total());
            return root;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The recommended ("god") comments of an item: the same answer as a list, its comments all
     * counted as recommended.
     */
    public static CommentRoot parserRecommentJson(String json, String digest, String sid) {
        CommentRoot root = parserListJson(json, digest, sid);
        if (root == null || root.recSize() > 0) {
            return root;
        }
        List<CommentInfo> all = new ArrayList<>(root.getInfo());
        root.setRecommends(all);
        root.setRec_total(all.size());
        root.setInfo(new ArrayList<CommentInfo>());
        return root;
    }

    /**
     * A page of an album's evaluations (or of the replies to one): the same list answer, each
     * comment also carrying "score" (0 to 10). Null when json is not a good answer.
     */
    public static CommentListResult parseCommentList(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (!isOk(obj)) {
                return null;
            }
            CommentListResult result = new CommentListResult();
            result.total = obj.optInt("comments_counts", obj.optInt("total"));
            JSONArray comments = obj.optJSONArray("comments");
            for (int i = 0; comments != null && i < comments.length(); i++) {
                JSONObject c = comments.optJSONObject(i);
                if (c != null) {
                    result.getList().add(new Evaluation(c));
                }
            }
            return result;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    /** The answer to a new comment: code, message and the comment as stored; null for bad json. */
    public static CommentResult parserPostCommentJson(String json, String digest, String sid) {
        try {
            JSONObject obj = new JSONObject(json);
            CommentResult result = new CommentResult();
            result.setCode(obj.optString("code"));
            result.setReason(obj.optString("msg"));
            List<CommentInfo> comments = parseComments(obj.optJSONArray("comments"), digest, sid);
            if (!comments.isEmpty()) {
                result.setRetComment(comments.get(0));
            } else if (obj.optJSONObject("comment") != null) {
                result.setRetComment(parseComment(obj.optJSONObject("comment"), digest, sid));
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The answer to a like: code, message and the new like count; null for bad json. */
    public static CommentResult parserLikeClickJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            CommentResult result = new CommentResult();
            String code = obj.optString("code");
            if (TextUtils.isEmpty(code) && "ok".equalsIgnoreCase(obj.optString("result"))) {
                code = "200";
            }
            result.setCode(code);
            result.setReason(obj.optString("msg"));
            result.setLikeNum(obj.optInt("like_num"));
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    /** True when the server confirms the deletion ("result":"ok" or "code":"200"). */
    public static boolean parserDeleteJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            return "ok".equalsIgnoreCase(obj.optString("result")) || "200".equals(obj.optString("code"));
        } catch (JSONException | RuntimeException e) {
            return false;
        }
    }

    /** "ok" when the report was taken, else the server's error code (such as "8:3"); null for bad json. */
    public static String parserReportJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if ("ok".equalsIgnoreCase(obj.optString("result"))) {
                return "ok";
            }
            String code = obj.optString("code", null);
            return code != null ? code : obj.optString("result", null);
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    private static boolean isOk(JSONObject obj) {
        return !obj.has("result") || "ok".equalsIgnoreCase(obj.optString("result"));
    }

    private static List<CommentInfo> parseComments(JSONArray array, String digest, String sid) {
        List<CommentInfo> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject c = array.optJSONObject(i);
            if (c != null) {
                list.add(parseComment(c, digest, sid));
            }
        }
        return list;
    }

    private static String decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "utf-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static CommentInfo parseComment(JSONObject c, String digest, String sid) {
        CommentInfo info = new CommentInfo();
        info.setDigest(digest);
        info.setSid(sid);
        info.setId(c.optLong("id"));
        info.setU_id(c.optLong("u_id"));
        info.setU_name(decode(c.optString("u_name")));
        info.setU_pic(c.optString("u_pic", null));
        info.setFrameUrl(c.optString("u_headframe", null));
        info.setPendantId(c.optString("u_hangerid"));
        String msg = c.optString("msg");
        info.setMsg(msg.length() == 0 ? "" : Uri.decode(msg));
        info.setTime(c.optLong("time"));
        info.setLikeNum(c.optInt("like_num"));
        info.setIs_like(c.optBoolean("is_like"));
        info.setScore((float) c.optDouble("score", 0));
        info.setVipType(c.has("vip") ? c.optInt("vip") : -1);
        info.setVipNormalType(c.has("vip2") ? c.optInt("vip2") : -1);
        info.setVipLuxuryType(c.has("vip3") ? c.optInt("vip3") : -1);
        info.setYearType(c.optInt("isYear"));
        info.setCommentImgBigUrl(decode(c.optString("bpic")));
        info.setCommentImgSmallUrl(decode(c.optString("mpic")));
        info.setState(c.optInt("state"));
        info.setMusician("1".equals(c.optString("md_creator_speak")));
        info.setParentCommentId(c.optLong("parent_comment_id"));
        info.setRepliedCommentId(c.optLong("be_replied_commentId"));
        info.setTalentInfo(CommentTalentParser.parseTalent(c));
        JSONObject reply = c.optJSONObject("reply");
        if (reply != null) {
            info.setReplyComment(parseComment(reply, digest, sid));
        }
        JSONArray children = c.optJSONArray("child_comments");
        if (children != null) {
            info.setChildComment(parseComments(children, digest, sid));
            info.setChildCommentCount(c.optInt("child_comment_count", children.length()));
        }
        return info;
    }

    /** One album evaluation as the evaluation screens show it. */
    private static final class Evaluation implements CommentBean {
        private final long id;
        private final UserInfo user = new UserInfo();
        private final String content;
        private final float score;
        private final long time;
        private final boolean liked;

        Evaluation(JSONObject c) {
            id = c.optLong("id");
            user.setUid((int) c.optLong("u_id"));
            String name = decode(c.optString("u_name"));
            user.setUserName(name);
            user.setNickName(name);
            user.setHeadPic(c.optString("u_pic"));
            String msg = c.optString("msg");
            content = msg.length() == 0 ? "" : Uri.decode(msg);
            score = (float) c.optDouble("score", 0);
            time = c.optLong("time");
            liked = c.optBoolean("is_like");
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public UserInfo getUser() {
            return user;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public float getScore() {
            return score;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public boolean isLiked() {
            return liked;
        }
    }
}
