/*
 * Part of the local server (see LocalServer): the audiobook community, personal-centre, calendar and report servers.
 * The square (TingshuHost /v2/api/community/...: banner and topics, moment pages of all, of a topic, of followed users
 * and of one user, a moment, likes, votes, deleting and publishing, topics and following them, followed users), the
 * personal centre (/v2/api/user/personal/...: header, tabs, follow and fan lists, followed topics, following, privacy
 * switches), the listening calendar (/v2/api/activity/calendar/...) and reports (/v2/api/user/report/...).
 * Data: community.json and users.json; what clients do (likes, votes, follows, moments, claimed points, reports) is
 * kept while the server runs. The viewer is the signed-in user of the request (Store.signedIn).
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Answers the requests of the audiobook community, personal-centre, calendar and report servers. */
final class CommunityApi {

    private static final Pattern TRAILING_ID = Pattern.compile("/?(\\d+)$");

    private CommunityApi() {
    }

    /** The answer to r, or null when r is not one of these endpoints. */
    static Res handle(Req r, Store s) throws Exception {
        int at = r.path.indexOf("/v2/api/");
        if (at < 0) {
            return null;
        }
        String api = r.path.substring(at + 8);
        long me = s.signedIn(r);
        JSONObject c = s.community();
        // the moment and user ids the program glues to the path ("moment/info123")
        Matcher m = TRAILING_ID.matcher(api);
        long pathId = m.find() ? Long.parseLong(m.group(1)) : 0;
        if (api.startsWith("community/moment/info")) {
            JSONObject o = find(c, "moments", pathId);
            return o == null ? Res.fail(404, "no such moment") : Res.ok(moment(r, s, o, me));
        }
        if (api.startsWith("community/moment/user")) {
            return page(r, s, me, "uid", pathId);
        }
        switch (api) {
            case "community/moment/banner":
                return square(r, s, c);
            case "community/moment/list":
                return page(r, s, me, null, 0);
            case "community/moment/topic":
                return page(r, s, me, "topics", r.l("id", 0));
            case "community/follow/moments":
                return me == 0 ? Res.fail(401, "not signed in") : page(r, s, me, "followed", me);
            case "community/follow/users":
                return Res.ok(people(r, s, me == 0 ? new ArrayList<Long>() : s.followed(me), me, true));
            case "community/moment/like":
                return likeMoment(s, c, r.l("id", 0), me);
            case "community/moment/delete":
                return deleteMoment(s, c, r.l("id", 0), me);
            case "community/moment/issue":
                return publish(r, s, c, me);
            case "community/vote/vote":
                return vote(s, c, r.l("voteId", 0), r.l("selected", 0), me);
            case "community/topic/getList":
                return Res.ok(Json.obj("topicList", Json.arr(topics(r, s, c, null))));
            case "community/topic/queryTitle":
                return Res.ok(Json.arr(Store.page(topics(r, s, c, r.p("condition")), 0, r.i("size", 20))));
            case "community/topic/getTopic":
                return topicInfo(r, s, c, find(c, "topics", r.l("topId", 0)), me);
            case "community/topic/getAlbumTopic":
                return albumTopic(r, s, c, r.l("music", 0), me);
            case "community/topic/like":
                return followTopic(s, c, r.l("topId", 0), "click_like".equals(r.p("type")), me);
            case "user/personal/user/info":
                return header(r, s, me);
            case "user/personal/tab/info":
                return tab(r, s, me);
            case "user/personal/follow/list":
            case "user/personal/fans/list": {
                long uid = r.l("toUserId", 0);
                List<Long> ids = api.contains("fans") ? s.fans(uid) : s.followed(uid);
                return Res.ok(Json.obj("total", ids.size(), "list", people(r, s,
                        Store.page(ids, (r.i("pn", 1) - 1) * r.i("rn", 20), r.i("rn", 20)), me, false)));
            }
            case "user/personal/topic/list":
                return followedTopics(r, s, c, r.l("toUserId", 0));
            case "user/personal/follow":
                return follow(s, me, r.l("toUserId", 0), "true".equals(r.p("follow")));
            case "user/personal/power": {
                JSONObject u = s.user(me);
                JSONObject power = u == null ? null : u.optJSONObject("power");
                return Res.ok(power == null ? Json.obj("subscribe", 1, "album", 1, "comment", 1, "moment", 1) : power);
            }
            case "activity/calendar/info":
                return calendar(r, s, c, me);
            case "activity/calendar/theme/list":
                return Res.ok(Json.obj("list", themes(r, c)));
            case "activity/calendar/addIntegral":
                return me == 0 ? Res.fail(401, "not signed in")
                        : s.mark("claim:" + Store.now().substring(0, 10), me, true) ? Res.ok(Json.obj("integral", 10))
                        : Res.fail(409, "already claimed today");
            case "user/report/options":
                return Res.ok(reportOptions(c, r.p("type")));
            case "user/report/upload":
                return report(r, s, c, me);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ data

    static List<JSONObject> list(JSONObject c, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = c.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    static JSONObject find(JSONObject c, String key, long id) {
        for (JSONObject o : list(c, key)) {
            if (o.optLong("id") == id) {
                return o;
            }
        }
        return null;
    }

    private static boolean contains(JSONArray a, long id) {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optLong(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static String nick(Store s, long uid) {
        JSONObject u = s.user(uid);
        return u == null ? "" : u.optString("nick");
    }

    // ------------------------------------------------------------------ moments

    /** A moment as MomentJsonParser.parseMoment reads it, seen by me. */
    private static JSONObject moment(Req r, Store s, JSONObject o, long me) throws Exception {
        long id = o.optLong("id");
        long uid = o.optLong("uid");
        JSONObject u = s.user(uid);
        JSONArray images = new JSONArray();
        JSONArray pics = o.optJSONArray("images");
        for (int i = 0; pics != null && i < pics.length(); i++) {
            images.put(Json.obj("url", Media.pic(r, "moment", pics.optLong(i)), "width", 480, "height", 360));
        }
        JSONArray topics = new JSONArray();
        JSONArray ids = o.optJSONArray("topics");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject t = find(s.community(), "topics", ids.optLong(i));
            if (t != null) {
                topics.put(Json.obj("id", String.valueOf(t.optLong("id")), "title", t.optString("title")));
            }
        }
        JSONObject out = Json.obj("id", id, "momentType", images.length() > 0 ? 1 : 0, "text", o.optString("text"),
                "userId", uid, "nickName", u == null ? "" : u.optString("nick"), "userName", u == null ? "" : u.optString("username"),
                "userPic", Media.pic(r, "user", uid), "authType", 0, "images", images, "topics", topics,
                "likes", o.optInt("likes") + s.marks("like:" + id), "remarks", s.comments(CommentApi.target(s, id), id, 0).size(),
                "isTop", 0, "createTime", o.optString("time"), "hasLike", s.marked("like:" + id, me) ? 1 : 0,
                "hasFollow", me > 0 && s.following(me, uid) ? 1 : 0, "status", 1);
        JSONObject vote = find(s.community(), "votes", o.optLong("vote"));
        if (vote != null) {
            Json.put(out, "vote", vote(s, vote, me));
        }
        JSONObject book = s.book(o.optLong("bookId"));
        JSONObject chapter = s.chapter(o.optLong("chapterId"));
        if (book != null) {
            Json.put(out, "shares", new JSONArray().put(Json.obj("type", 1, "albumId", book.optLong("id"),
                    "coverImg", Media.pic(r, "book", book.optLong("id")), "name", book.optString("name"),
                    "musicNum", Store.chapters(book).size(), "listenCnt", Store.listens(book),
                    "stars", book.optDouble("score", 0), "tag", book.optJSONArray("tags"))));
        } else if (chapter != null) {
            long bookId = chapter.optLong("bookId");
            Json.put(out, "shares", new JSONArray().put(Json.obj("type", 2, "songId", chapter.optLong("id"),
                    "name", chapter.optString("name"), "title", s.book(bookId).optString("name"),
                    "track", chapter.optInt("index"), "coverImg", Media.pic(r, "book", bookId), "albumId", bookId)));
        }
        return out;
    }

    /** A vote with its counts (the data's plus the votes cast here) and the option me chose (0: none). */
    private static JSONObject vote(Store s, JSONObject v, long me) {
        long id = v.optLong("id");
        JSONArray opts = new JSONArray();
        int total = 0;
        long selected = 0;
        for (JSONObject o : list(v, "opts")) {
            String key = "vote:" + id + ":" + o.optLong("id");
            int n = o.optInt("voteNum") + s.marks(key);
            total += n;
            if (s.marked(key, me)) {
                selected = o.optLong("id");
            }
            opts.put(Json.obj("id", o.optLong("id"), "optName", o.optString("optName"), "voteNum", n));
        }
        long end = Store.seconds(v.optString("endDate")) * 1000;
        return Json.obj("id", id, "title", v.optString("title"), "endDate", end, "total", total, "selected", selected,
                "isEnd", end < System.currentTimeMillis() ? 1 : 0, "opts", opts);
    }

    /**
     * A page (pn from 1, rn) of moments, newest first: all (key null), of a topic ("topics"), of the users id follows
     * ("followed") or of user id ("uid"); the first page of all also recommends users me does not follow.
     */
    private static Res page(Req r, Store s, long me, String key, long id) throws Exception {
        List<Long> followed = "followed".equals(key) ? s.followed(id) : null;
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject o : list(s.community(), "moments")) {
            if (key == null || ("topics".equals(key) && contains(o.optJSONArray("topics"), id))
                    || ("uid".equals(key) && o.optLong("uid") == id)
                    || (followed != null && followed.contains(o.optLong("uid")))) {
                all.add(o);
            }
        }
        Collections.sort(all, (a, b) -> b.optString("time").compareTo(a.optString("time")));
        int pn = Math.max(1, r.i("pn", 1));
        int rn = r.i("rn", 10);
        JSONArray datas = new JSONArray();
        for (JSONObject o : Store.page(all, (pn - 1) * rn, rn)) {
            datas.put(moment(r, s, o, me));
        }
        JSONObject data = Json.obj("total", all.size(), "datas", datas, "hasRecommend", 0);
        if (key == null && pn == 1) {
            List<Long> others = new ArrayList<>();
            for (JSONObject u : s.users()) {
                long uid = u.optLong("uid");
                if (uid != me && !(me > 0 && s.following(me, uid))) {
                    others.add(uid);
                }
            }
            Json.put(data, "recommend", people(r, s, others, me, true));
        }
        return Res.ok(data);
    }

    /** Users: as MomentJsonParser.parseArtist reads them (artists) or as the follow and fan lists' beans read them. */
    private static JSONArray people(Req r, Store s, List<Long> ids, long me, boolean artists) {
        JSONArray out = new JSONArray();
        for (long uid : ids) {
            JSONObject u = s.user(uid);
            if (u == null) {
                continue;
            }
            out.put(artists
                    ? Json.obj("id", uid, "userId", uid, "nickName", u.optString("nick"), "userPic", Media.pic(r, "user", uid),
                            "authTag", u.optString("signature"), "hasLike", me > 0 && s.following(me, uid) ? 1 : 0, "authType", 0)
                    : Json.obj("userId", uid, "artistId", 0, "userName", u.optString("nick"), "userImg", Media.pic(r, "user", uid),
                            "fansCnt", s.fans(uid).size()));
        }
        return out;
    }

    private static Res square(Req r, Store s, JSONObject c) {
        JSONArray banners = new JSONArray();
        for (JSONObject b : list(c, "banners")) {
            banners.put(Json.obj("id", b.optLong("id"), "name", b.optString("name"), "imgUrl", Media.pic(r, "banner", b.optLong("id")),
                    "url", "topic:" + b.optLong("topic"), "digest", "topic"));
        }
        JSONArray topics = new JSONArray();
        for (JSONObject t : list(c, "topics")) {
            topics.put(Json.obj("id", String.valueOf(t.optLong("id")), "title", t.optString("title"),
                    "operateImg", Media.pic(r, "topic", t.optLong("id"))));
        }
        return Res.ok(Json.obj("banner", banners, "topic", topics));
    }

    private static Res likeMoment(Store s, JSONObject c, long id, long me) {
        JSONObject o = find(c, "moments", id);
        if (me == 0) {
            return Res.fail(401, "not signed in");
        }
        if (o == null) {
            return Res.fail(404, "no such moment");
        }
        String key = "like:" + id;
        // a like on a liked moment takes it back
        if (!s.mark(key, me, true)) {
            s.mark(key, me, false);
        }
        return Res.ok(Json.obj("hasLike", s.marked(key, me) ? 1 : 0, "likes", o.optInt("likes") + s.marks(key)));
    }

    private static Res deleteMoment(Store s, JSONObject c, long id, long me) {
        JSONObject o = find(c, "moments", id);
        if (o == null || me == 0 || o.optLong("uid") != me) {
            return Res.fail(403, "only the writer deletes a moment");
        }
        synchronized (s) {
            JSONArray a = c.optJSONArray("moments");
            for (int i = 0; i < a.length(); i++) {
                if (a.optJSONObject(i).optLong("id") == id) {
                    a.remove(i);
                    break;
                }
            }
        }
        return Res.ok(null);
    }

    /** PublishRequest: a multipart form of text, topicIds, albumId and images; answers the new moment. */
    private static Res publish(Req r, Store s, JSONObject c, long me) throws Exception {
        if (me == 0) {
            return Res.fail(401, "not signed in");
        }
        Map<String, List<String>> form = multipart(r);
        String text = first(form, "text");
        List<String> images = form.containsKey("images") ? form.get("images") : new ArrayList<String>();
        if (text.trim().isEmpty() && images.isEmpty()) {
            return Res.fail(400, "a moment needs text or a picture");
        }
        JSONArray topics = new JSONArray();
        for (String t : first(form, "topicIds").split(",")) {
            if (t.matches("\\d+") && find(c, "topics", Long.parseLong(t)) != null) {
                topics.put(Long.parseLong(t));
            }
        }
        JSONArray pics = new JSONArray();
        for (int i = 0; i < images.size(); i++) {
            pics.put(s.nextId());
        }
        JSONObject o = Json.obj("id", s.nextId(), "uid", me, "text", text, "time", Store.now(), "topics", topics,
                "images", pics, "likes", 0);
        if (first(form, "albumId").matches("\\d+")) {
            Json.put(o, "bookId", Long.parseLong(first(form, "albumId")));
        }
        synchronized (s) {
            c.optJSONArray("moments").put(o);
        }
        return Res.ok(moment(r, s, o, me));
    }

    private static String first(Map<String, List<String>> form, String name) {
        List<String> v = form.get(name);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    /** The parts of a multipart body by name (a file part's value is its file name). */
    private static Map<String, List<String>> multipart(Req r) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int nl = body.indexOf("\r\n");
        if (!body.startsWith("--") || nl < 0) {
            return out;
        }
        String boundary = body.substring(0, nl);
        Pattern head = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = head.matcher(split < 0 ? "" : part.substring(0, split));
            if (!m.find()) {
                continue;
            }
            String value = m.group(2) != null ? m.group(2)
                    : new String(part.substring(split + 4).replaceAll("\r\n$", "").getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            out.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(value);
        }
        return out;
    }

    /** MomentVoter: one vote a user, for an option of a vote still open; code 200 when counted. */
    private static Res vote(Store s, JSONObject c, long voteId, long option, long me) {
        JSONObject v = find(c, "votes", voteId);
        if (me == 0) {
            return Res.fail(401, "not signed in");
        }
        if (v == null || find(v, "opts", option) == null) {
            return Res.fail(404, "no such option");
        }
        if (Store.seconds(v.optString("endDate")) * 1000 < System.currentTimeMillis()) {
            return Res.fail(410, "the vote has ended");
        }
        for (JSONObject o : list(v, "opts")) {
            if (s.marked("vote:" + voteId + ":" + o.optLong("id"), me)) {
                return Res.fail(409, "already voted");
            }
        }
        s.mark("vote:" + voteId + ":" + option, me, true);
        return Res.ok(vote(s, v, me));
    }

    // ------------------------------------------------------------------ topics

    /** Moments that name topic id, and the users who wrote them. */
    private static int[] topicCounts(Store s, JSONObject c, long id) {
        List<Long> players = new ArrayList<>();
        int moments = 0;
        for (JSONObject o : list(c, "moments")) {
            if (contains(o.optJSONArray("topics"), id)) {
                moments++;
                if (!players.contains(o.optLong("uid"))) {
                    players.add(o.optLong("uid"));
                }
            }
        }
        return new int[]{moments, players.size()};
    }

    /** The topics (whose title holds keyword, when given) as the topic pickers read them; the id also under the key they leave blank. */
    private static List<JSONObject> topics(Req r, Store s, JSONObject c, String keyword) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject t : list(c, "topics")) {
            if (keyword == null || Store.matches(keyword, t.optString("title"))) {
                all.add(t);
            }
        }
        List<JSONObject> out = new ArrayList<>();
        int rn = r.i("rn", 20);
        for (JSONObject t : keyword == null ? Store.page(all, (Math.max(1, r.i("pn", 1)) - 1) * rn, rn) : all) {
            long id = t.optLong("id");
            int[] n = topicCounts(s, c, id);
            out.add(Json.obj("", String.valueOf(id), "id", String.valueOf(id), "title", t.optString("title"),
                    "topicPic", Media.pic(r, "topic", id), "operateImg", Media.pic(r, "topic", id),
                    "pagViews", n[0] * 10 + s.marks("topic:" + id), "players", n[1]));
        }
        return out;
    }

    private static Res topicInfo(Req r, Store s, JSONObject c, JSONObject t, long me) {
        if (t == null) {
            return Res.fail(404, "no such topic");
        }
        long id = t.optLong("id");
        int[] n = topicCounts(s, c, id);
        return Res.ok(Json.obj("topId", String.valueOf(id), "id", String.valueOf(id), "title", t.optString("title"),
                "pagViews", n[0] * 10 + s.marks("topic:" + id), "players", n[1], "isFollow", s.marked("topic:" + id, me) ? 1 : 0,
                "landlordName", nick(s, t.optLong("landlord")), "discussion", t.optString("discussion"),
                "topicPic", Media.pic(r, "topic", id)));
    }

    /** TopicLoader: the topic of the book of a chapter (or of the book itself), with its vote. */
    private static Res albumTopic(Req r, Store s, JSONObject c, long music, long me) {
        JSONObject chapter = s.chapter(music);
        long bookId = chapter != null ? chapter.optLong("bookId") : music;
        for (JSONObject t : list(c, "topics")) {
            if (t.optLong("bookId") == bookId) {
                long id = t.optLong("id");
                JSONArray heads = new JSONArray();
                for (JSONObject o : list(c, "moments")) {
                    if (contains(o.optJSONArray("topics"), id)) {
                        heads.put(Media.pic(r, "user", o.optLong("uid")));
                    }
                }
                JSONObject data = Json.obj("topId", String.valueOf(id), "title", t.optString("title"), "type",
                        t.has("vote") ? 2 : 1, "position", 0, "players", topicCounts(s, c, id)[1], "userPics", heads);
                JSONObject v = find(c, "votes", t.optLong("vote"));
                if (v != null) {
                    JSONObject vote = vote(s, v, me);
                    Json.put(data, "endDate", vote.optLong("endDate"));
                    Json.put(data, "vote", vote);
                }
                return Res.ok(data);
            }
        }
        return Res.json(Json.obj("code", 200, "msg", "no topic"));
    }

    /** TopicDetailFragment reads success as an answer without "result". */
    private static Res followTopic(Store s, JSONObject c, long id, boolean on, long me) {
        if (me == 0 || find(c, "topics", id) == null) {
            return Res.json(Json.obj("code", me == 0 ? 401 : 404, "result", "fail"));
        }
        s.mark("topic:" + id, me, on);
        return Res.ok(Json.obj("isFollow", on ? 1 : 0));
    }

    private static Res followedTopics(Req r, Store s, JSONObject c, long uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : list(c, "topics")) {
            long id = t.optLong("id");
            if (s.marked("topic:" + id, uid) || t.optLong("landlord") == uid) {
                int[] n = topicCounts(s, c, id);
                list.add(Json.obj("topicId", String.valueOf(id), "topicTitle", t.optString("title"),
                        "topicImg", Media.pic(r, "topic", id), "pv", n[0] * 10 + s.marks("topic:" + id), "uv", n[1]));
            }
        }
        int rn = r.i("rn", 20);
        return Res.ok(Json.obj("total", list.size(), "list",
                Json.arr(Store.page(list, (Math.max(1, r.i("pn", 1)) - 1) * rn, rn))));
    }

    // ------------------------------------------------------------------ personal centre

    private static Res follow(Store s, long me, long other, boolean on) {
        if (me == 0) {
            return Res.fail(401, "not signed in");
        }
        if (other == me || s.user(other) == null) {
            return Res.fail(400, "cannot follow that user");
        }
        s.follow(me, other, on);
        return Res.ok(Json.obj("isFollow", on ? 1 : 0));
    }

    /** PersonalCenterHeader of toUserId as me sees it. Nobody here is a VIP (vipType -1). */
    private static Res header(Req r, Store s, long me) {
        long uid = r.l("toUserId", 0);
        JSONObject u = s.user(uid);
        if (u == null) {
            return Res.fail(404, "no such user");
        }
        JSONArray tabs = new JSONArray().put(Json.obj("id", 1, "name", "Home")).put(Json.obj("id", 2, "name", "Moments"));
        return Res.ok(Json.obj("userName", u.optString("nick"), "userImg", Media.pic(r, "user", uid), "intro",
                u.optString("signature"), "userId", uid, "artistId", 0, "companyId", 0, "followCnt", s.followed(uid).size(),
                "fansCnt", s.fans(uid).size(), "vipType", -1, "authType", 0, "authTag", "", "isSelf", uid == me,
                "isFollow", me > 0 && s.following(me, uid), "isArtist", false, "tabList", tabs));
    }

    /** A personal tab: 1 the home (subscriptions and moments), otherwise a page of the user's moments. */
    private static Res tab(Req r, Store s, long me) throws Exception {
        long uid = r.l("toUserId", 0);
        JSONObject moments = Json.parse(new String(page(r, s, me, "uid", uid).body, StandardCharsets.UTF_8))
                .optJSONObject("data");
        JSONObject data = Json.obj("moment", Json.obj("total", moments.optInt("total"), "list", moments.optJSONArray("datas")));
        if (r.i("tabId", 1) == 1) {
            JSONArray subs = new JSONArray();
            for (long id : s.subscriptions(uid)) {
                JSONObject b = s.book(id);
                if (b != null) {
                    subs.put(Json.obj("albumId", id, "albumName", b.optString("name"), "albumImg", Media.pic(r, "book", id),
                            "intro", b.optString("desc"), "playCnt", Store.listens(b), "subsCnt", 0));
                }
            }
            Json.put(data, "subscribe", Json.obj("total", subs.length(), "list", subs));
        }
        return Res.ok(data);
    }

    // ------------------------------------------------------------------ calendar

    /** Today's card: a free chapter picked by the day, its book and reader, and the points me has claimed. */
    private static Res calendar(Req r, Store s, JSONObject c, long me) {
        List<JSONObject> chapters = new ArrayList<>();
        for (JSONObject b : s.books) {
            if ("free".equals(b.optString("pay", "free"))) {
                chapters.addAll(Store.chapters(b));
            }
        }
        String today = Store.now().substring(0, 10);
        long day = Store.seconds(today) / 86400;
        JSONObject ch = chapters.get((int) (day % chapters.size()));
        JSONObject b = s.book(ch.optLong("bookId"));
        List<JSONObject> themes = list(c, "themes");
        int claimed = 0;
        for (long d = day - 365; d <= day; d++) {
            claimed += s.marked("claim:" + new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT)
                    .format(new java.util.Date(d * 86400000L)), me) ? 1 : 0;
        }
        return Res.ok(Json.obj("id", day, "albumId", b.optLong("id"), "albumName", b.optString("name"),
                "albumImg", Media.pic(r, "book", b.optLong("id")), "songId", ch.optLong("id"),
                "artistId", b.optLong("artistId"), "artistName", s.artistName(b.optLong("artistId")),
                "integralCount", 10, "totalIntegral", claimed * 10, "audioUrl", Media.audioUrl(r, ch.optLong("id")),
                "lrcx", "", "olrc", "[00:00.00]" + ch.optString("name"), "showTime", Store.seconds(today) * 1000,
                "duration", ch.optInt("duration"), "theme", themes(r, c).optJSONObject((int) (day % themes.size()))));
    }

    private static JSONArray themes(Req r, JSONObject c) {
        JSONArray out = new JSONArray();
        for (JSONObject t : list(c, "themes")) {
            long id = t.optLong("id");
            out.put(Json.obj("id", id, "image", Media.pic(r, "theme", id), "smallImage", Media.pic(r, "theme", id),
                    "textColor", t.optString("textColor"), "bubbleColor", t.optString("bubbleColor")));
        }
        return out;
    }

    // ------------------------------------------------------------------ reports

    private static JSONArray reportOptions(JSONObject c, String type) {
        JSONArray out = new JSONArray();
        for (JSONObject o : list(c, "reportOptions")) {
            JSONArray types = o.optJSONArray("types");
            if (types == null || types.toString().contains("\"" + type + "\"")) {
                out.put(Json.obj("id", o.optLong("id"), "name", o.optString("name")));
            }
        }
        return out;
    }

    /** ReportDialog: a signed-in user reports a moment, comment or user (sourceId) for one or more reasons. */
    private static Res report(Req r, Store s, JSONObject c, long me) {
        if (me == 0) {
            return Res.fail(401, "not signed in");
        }
        if (r.p("options").isEmpty()) {
            return Res.fail(400, "choose a reason");
        }
        String type = r.p("type");
        // a user is sent as "uid:<id>|artistId:<id>|companyId:<id>"
        String source = r.p("sourceId");
        long id = Long.parseLong("0" + source.replaceAll("^uid:(\\d+).*$", "$1").replaceAll("\\D.*$", ""));
        boolean exists = "moment".equals(type) ? find(c, "moments", id) != null
                : "comment".equals(type) ? s.comment(id) != null
                : "user".equals(type) && s.user(id) != null;
        if (!exists) {
            return Res.fail(404, "nothing to report");
        }
        return s.mark("report:" + type + ":" + id, me, true) ? Res.ok(null) : Res.fail(409, "already reported");
    }
}
