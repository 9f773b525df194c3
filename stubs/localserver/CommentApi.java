/*
 * Part of the local stand-in for the program's servers (see LocalServer): comments - the comment
 * servers' com.s (lists of new and hot comments, replies, posting, likes, deleting, reporting,
 * counts) and the evaluation server's evaluate.s (an album's evaluations, their count and
 * replies). The item a comment is on is its "sid" (a song, a book, a chapter or a song list, by
 * id); the writer is the signed-in user of "uid" and "sesID". Lists and actions are encrypted for
 * the client as SocialUtils.decryptString reads them; fields follow CommentParser and the
 * audiobook CommentJsonParser (which reads the comment id under the key its code leaves blank).
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Comment answers. */
final class CommentApi {

    private CommentApi() {
    }

    static Res handle(Req r, Store s) {
        boolean com = r.at("com.s");
        boolean eval = r.at("evaluate.s");
        if (!com && !eval) {
            return null;
        }
        String type = r.p("type");
        switch (type) {
            case "get_comment":
            case "get_comment_k":
            case "get_rec_comment":
            case "get_rec_comment_and_super_commet":
                return Res.social(list(r, s, type.startsWith("get_rec")), r);
            case "get_child_comment":
                return Res.social(children(r, s, r.l("pcid", 0)), r);
            case "post_comment":
                return Res.social(post(r, s), r);
            case "click_like":
            case "cancel_like":
                return Res.social(like(r, s, "click_like".equals(type)), r);
            case "del_scomment":
            case "del_comment":
                return Res.social(delete(r, s), r);
            case "report_comment":
                return Res.social(Json.obj("result", s.comment(r.l("cid", r.l("parent_cid", 0))) == null ? "8:3" : "ok"), r);
            case "get_comment_num":
                return Res.json(Json.obj("result", "ok", "total", s.comments(target(s, r.l("sid", 0)), r.l("sid", 0), 0).size()));
            case "get_evaluate_count":
                return Res.json(Json.obj("result", "ok", "total", s.comments("book", r.l("rid", 0), 0).size()));
            case "get_reply_list_comment":
                return Res.json(children(r, s, r.l("parent_cid", 0)));
            default:
                return eval ? Res.json(evaluations(r, s)) : null;
        }
    }

    /** What the item id is: "song", "book", "chapter" or "list". */
    static String target(Store s, long id) {
        if (s.song(id) != null) {
            return "song";
        }
        if (s.book(id) != null) {
            return "book";
        }
        if (s.chapter(id) != null) {
            return "chapter";
        }
        return "list";
    }

    private static String enc(String text) {
        try {
            return URLEncoder.encode(text, "utf-8").replace("+", "%20");
        } catch (Exception e) {
            return text;
        }
    }

    /** A comment as both comment parsers read it, with its replies when withChildren. */
    static JSONObject item(Req r, Store s, JSONObject c, long viewer, boolean withChildren) {
        long id = c.optLong("id");
        long uid = c.optLong("uid");
        JSONObject u = s.user(uid);
        JSONObject o = Json.obj("id", id, "", id, "u_id", uid, "u_name", enc(u == null ? "user" + uid : u.optString("nick")),
                "u_pic", Media.pic(r, "user", uid), "msg", enc(c.optString("text")), "time", Store.seconds(c.optString("time")),
                "like_num", s.likes(c), "is_like", viewer > 0 && s.liked(id, viewer), "state", 0,
                "parent_comment_id", c.optLong("replyTo"), "be_replied_commentId", c.optLong("replyTo"),
                "score", c.has("score") ? c.optDouble("score") : s.book(c.optLong("targetId")) != null
                        ? s.book(c.optLong("targetId")).optDouble("score") : 0);
        if (c.optLong("replyTo") > 0) {
            JSONObject parent = s.comment(c.optLong("replyTo"));
            if (parent != null) {
                Json.put(o, "reply", item(r, s, parent, viewer, false));
            }
        }
        if (withChildren) {
            List<JSONObject> replies = s.replies(id);
            JSONArray children = new JSONArray();
            for (JSONObject reply : Store.page(replies, 0, 3)) {
                children.put(item(r, s, reply, viewer, false));
            }
            Json.put(o, "child_comments", children);
            Json.put(o, "child_comment_count", replies.size());
        }
        return o;
    }

    /** New comments (and the hot ones: liked most, 5 likes or more) of item sid, paged by start/count. */
    private static JSONObject list(Req r, Store s, boolean recommended) {
        long sid = r.l("sid", 0);
        long viewer = viewer(r, s);
        List<JSONObject> all = s.comments(target(s, sid), sid, 0);
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject c : all) {
            if (s.likes(c) >= 5) {
                hot.add(c);
            }
        }
        Collections.sort(hot, (a, b) -> s.likes(b) - s.likes(a));
        int start = Math.max(0, r.i("start", 0));
        int count = r.i("count", 20);
        JSONArray comments = new JSONArray();
        for (JSONObject c : Store.page(recommended ? hot : all, start, count)) {
            comments.put(item(r, s, c, viewer, true));
        }
        JSONArray hotArray = new JSONArray();
        if (start == 0) {
            for (JSONObject c : Store.page(hot, 0, 3)) {
                hotArray.put(item(r, s, c, viewer, true));
            }
        }
        return Json.obj("comments", comments, "comments_counts", recommended ? hot.size() : all.size(),
                "hot_comments", hotArray, "hot_comments_counts", hot.size(), "offset", start, "total", all.size());
    }

    /** The replies to comment parent. */
    private static JSONObject children(Req r, Store s, long parent) {
        long viewer = viewer(r, s);
        List<JSONObject> replies = s.replies(parent);
        int start = Math.max(0, r.i("start", 0));
        JSONArray comments = new JSONArray();
        for (JSONObject c : Store.page(replies, start, r.i("count", 20))) {
            comments.put(item(r, s, c, viewer, false));
        }
        JSONObject o = Json.obj("comments", comments, "comments_counts", replies.size(), "offset", start, "total", replies.size());
        JSONObject main = s.comment(parent);
        if (main != null) {
            Json.put(o, "main_comment", item(r, s, main, viewer, false));
        }
        return o;
    }

    /** The evaluations of an album (rid), with their scores. */
    private static JSONObject evaluations(Req r, Store s) {
        long rid = r.l("rid", 0);
        List<JSONObject> all = s.comments("book", rid, 0);
        int start = Math.max(0, r.i("start", 0));
        JSONArray comments = new JSONArray();
        for (JSONObject c : Store.page(all, start, r.i("count", 20))) {
            comments.put(item(r, s, c, viewer(r, s), false));
        }
        return Json.obj("comments", comments, "comments_counts", all.size(), "offset", start, "total", all.size());
    }

    /** The signed-in user of a comment request (uid with its session sesID), or 0. */
    private static long viewer(Req r, Store s) {
        long uid = r.l("uid", 0);
        return s.sessionOk(uid, r.p("sesID")) ? uid : s.signedIn(r);
    }

    /** A new comment (the posted body), or a reply when "reply" names a comment. */
    private static JSONObject post(Req r, Store s) {
        long uid = viewer(r, s);
        if (uid <= 0) {
            return Json.obj("result", "error", "code", "401", "msg", "please sign in first");
        }
        String text = r.bodyText().trim();
        if (text.isEmpty()) {
            return Json.obj("result", "error", "code", "8:2", "msg", "empty comment");
        }
        long sid = r.l("sid", 0);
        long replyTo = r.l("reply", 0);
        if (replyTo > 0 && s.comment(replyTo) == null) {
            return Json.obj("result", "error", "code", "404", "msg", "the comment replied to is gone");
        }
        JSONObject c = s.addComment(target(s, sid), sid, uid, text, replyTo);
        JSONArray comments = new JSONArray();
        comments.put(item(r, s, c, uid, false));
        return Json.obj("result", "ok", "code", "200", "msg", "ok", "comments", comments);
    }

    private static JSONObject like(Req r, Store s, boolean on) {
        long uid = viewer(r, s);
        JSONObject c = s.comment(r.l("cid", 0));
        if (uid <= 0) {
            return Json.obj("result", "error", "code", "401", "msg", "please sign in first");
        }
        if (c == null) {
            return Json.obj("result", "error", "code", "404", "msg", "no such comment");
        }
        s.like(c.optLong("id"), uid, on);
        return Json.obj("result", "ok", "code", "200", "msg", "ok", "like_num", s.likes(c));
    }

    private static JSONObject delete(Req r, Store s) {
        long uid = viewer(r, s);
        boolean done = uid > 0 && s.deleteComment(r.l("cid", 0), uid);
        return Json.obj("result", done ? "ok" : "error", "code", done ? "200" : "403",
                "msg", done ? "ok" : "only the writer may delete a comment");
    }
}
