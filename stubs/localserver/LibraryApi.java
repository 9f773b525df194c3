/*
 * Part of the local server (see LocalServer): the older music library's servers - the picture posts
 * on songs (picflow.s), the children's videos and profiles (user/saveinfo), the discover video
 * feed (rec.s rcm_feed), the artist picture server (pic.web big_pic, rid_pic; the pictorial, sscrn.s) and song-list edits
 * (cloud addandmodify) -, and the charts of library.json that MusicApi lists.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Answers the requests of the older music library's picture, feed, children's and song-list edit servers. */
final class LibraryApi {

    /** library.json (charts, picture posts, children's videos) of the store dataOf. */
    private static Store dataOf;
    private static JSONObject data;

    private LibraryApi() {
    }

    /** This area's data file, library.json in the store's folder. */
    static synchronized JSONObject data(Store s) throws java.io.IOException {
        if (dataOf != s) {
            data = Json.parse(new String(Files.readAllBytes(new File(s.dir, "library.json").toPath()), StandardCharsets.UTF_8));
            dataOf = s;
        }
        return data;
    }

    /** The objects of array name in library.json. */
    static List<JSONObject> items(Store s, String name) throws java.io.IOException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = data(s).optJSONArray(name);
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    /** The object of that id in array name of library.json, or null. */
    static JSONObject item(Store s, String name, long id) throws java.io.IOException {
        for (JSONObject o : items(s, name)) {
            if (o.optLong("id") == id) {
                return o;
            }
        }
        return null;
    }

    /** The songs of a chart: by plays, or by the year of their album (newest first). */
    static List<JSONObject> chart(Store s, JSONObject chart) {
        List<JSONObject> out = s.songsByPlays();
        if ("year".equals(chart.optString("order"))) {
            Collections.sort(out, (a, b) -> Integer.compare(year(s, b), year(s, a)));
        }
        return out;
    }

    private static int year(Store s, JSONObject song) {
        JSONObject album = s.album(song.optLong("albumId"));
        return album == null ? 0 : album.optInt("year");
    }

    /** The answer to r, or null when r is not one of these endpoints. */
    static Res handle(Req r, Store s) throws Exception {
        if (r.at("picflow.s")) {
            return picflow(r, s);
        }
        if (r.hostIs("child.music.example") && r.path.equals("/child/user/saveinfo")) {
            return saveChild(r, s);
        }
        if (r.hostIs("child.music.example") && r.path.startsWith("/child/video/")) {
            return childVideos(r, s);
        }
        if (r.at("rec.s") && "rcm_feed".equals(r.p("cmd"))) {
            return feed(r, s);
        }
        if (r.at("pic.web") && ("big_pic".equals(r.p("type")) || r.params.containsKey("songId"))) {
            return artistPictures(r, s);
        }
        if (r.at("pic.web") && "rid_pic".equals(r.p("type"))) {
            JSONObject song = s.song(r.l("rid", 0));   // a song's head picture: its artist's, by address
            return Res.text(song != null ? Media.pic(r, "artist", song.optLong("artistId")) : "");
        }
        if (r.at("sscrn.s")) {
            return pictorials(r, s);
        }
        if (r.at("/cloud/music") && "addandmodify".equals(r.p("op"))) {
            return editSonglist(r, s);
        }
        return null;
    }

    // ------------------------------------------------------------------ song-list edits

    /**
     * RedactBasePresenter: the user's (uid, session sid) own song list pid renamed and described
     * from the body, {"name","intro",...} in GBK; {"opret":"ok"} or a refusal.
     */
    private static Res editSonglist(Req r, Store s) throws Exception {
        long uid = r.l("uid", 0);
        JSONObject list = s.songlist(r.l("pid", 0));
        if (!s.sessionOk(uid, r.p("sid"))) {
            return Res.json(Json.obj("opret", "nologin"));
        }
        if (list == null || list.optLong("uid") != uid) {
            return Res.json(Json.obj("opret", "notowner"));
        }
        JSONObject edit = Json.parse(new String(r.body, "GBK"));
        synchronized (s) {
            if (!edit.optString("name").trim().isEmpty()) {
                Json.put(list, "name", edit.optString("name").trim());
            }
            Json.put(list, "desc", edit.optString("intro"));
        }
        return Res.json(Json.obj("opret", "ok", "pid", list.optLong("id")));
    }

    // ------------------------------------------------------------------ artist pictures

    /**
     * An artist's pictures (the picture browser, through LyricsMgrImpl; the poster picker, through
     * PosterMgrImpl): three a singer, for the artist id, or for the artist of song rid (songId),
     * {"array":[{"url":...}...]}.
     */
    private static Res artistPictures(Req r, Store s) {
        JSONObject song = s.song(r.l("rid", r.l("songId", 0)));
        JSONObject artist = s.artist(song != null ? song.optLong("artistId") : r.l("id", 0));
        JSONArray array = new JSONArray();
        for (int i = 1; artist != null && "singer".equals(artist.optString("kind")) && i <= 3; i++) {
            array.put(Json.obj("url", Media.pic(r, "artistbig", artist.optLong("id") * 10 + i)));
        }
        return Res.json(Json.obj("array", array));
    }

    // ------------------------------------------------------------------ pictorial

    /**
     * The pictorial (PictorialMgrImpl): the days of library.json "pictorials", newest first, in weeks
     * of 7; page "pageindex" holds "weekcount" weeks. currentWeek is the page, version the number of
     * pages; each day is its picture and its song.
     */
    private static Res pictorials(Req r, Store s) throws java.io.IOException {
        List<JSONObject> days = items(s, "pictorials");
        Collections.sort(days, (a, b) -> b.optString("date").compareTo(a.optString("date")));
        int perPage = Math.max(1, r.i("weekcount", 2));
        int page = Math.max(0, r.i("pageindex", 0));
        int weekCount = (days.size() + 6) / 7;
        JSONArray weeks = new JSONArray();
        for (int w = page * perPage; w < Math.min(weekCount, (page + 1) * perPage); w++) {
            JSONArray week = new JSONArray();
            for (JSONObject d : Store.page(days, w * 7, 7)) {
                JSONObject song = s.song(d.optLong("songId"));
                JSONObject album = song == null ? null : s.album(song.optLong("albumId"));
                week.put(Json.obj("time", Store.seconds(d.optString("date")) * 1000,
                        "pic", Media.pic(r, "pictorial", Store.seconds(d.optString("date")) / 86400),
                        "rid", d.optLong("songId"), "name", song == null ? "" : song.optString("name"),
                        "artist", song == null ? "" : s.artistName(song.optLong("artistId")),
                        "album", album == null ? "" : album.optString("name"), "format", "mp3"));
            }
            weeks.put(Json.obj("days", week));
        }
        return Res.json(Json.obj("currentWeek", page, "version", (weekCount + perPage - 1) / perPage, "weeks", weeks));
    }

    // ------------------------------------------------------------------ picture flow

    /** For store likesOf: the liked posts (post id, then user ids or "a"+app uid) and the deleted posts. */
    private static Store likesOf;
    private static final java.util.Map<String, java.util.Set<String>> likes = new java.util.HashMap<>();
    private static final java.util.Set<String> deleted = new java.util.HashSet<>();

    /** Who asks: the user id, or the app's uid for a guest. */
    private static String liker(Req r) {
        return r.l("userid", 0) > 0 ? r.p("userid") : "a" + r.p("appuid");
    }

    /**
     * The picture posts on songs (PicFlowMgrImpl, read by PicFlowJsonParser): the posts of a song
     * (get_same, rid) or of a user (get_same_by_uid, authorid), newest first, 20 from start;
     * like/unlike (zan_same), delete by the poster (del_same), report (report_same).
     */
    private static synchronized Res picflow(Req r, Store s) throws Exception {
        if (likesOf != s) {
            likes.clear();
            deleted.clear();
            likesOf = s;
        }
        String type = r.p("type");
        JSONObject post = null;
        for (JSONObject p : items(s, "picflows")) {
            if (p.optString("id").equals(r.p("id")) && !deleted.contains(p.optString("id"))) {
                post = p;
            }
        }
        if ("zan_same".equals(type) || "del_same".equals(type) || "report_same".equals(type)) {
            if (post == null) {
                return Res.json(Json.obj("resultcode", 3, "errmsg", "no such post"));
            }
            if ("del_same".equals(type)) {
                if (post.optLong("uid") != r.l("userid", 0)) {
                    return Res.json(Json.obj("resultcode", 4, "errmsg", "not your post"));
                }
                deleted.add(post.optString("id"));
            } else if ("zan_same".equals(type)) {
                java.util.Set<String> who = likes.computeIfAbsent(post.optString("id"), k -> new java.util.HashSet<>());
                if ("1".equals(r.p("like"))) {
                    who.add(liker(r));
                } else {
                    who.remove(liker(r));
                }
            }
            return Res.json(Json.obj("resultcode", 0));
        }
        boolean byUser = "get_same_by_uid".equals(type);
        if (!byUser && !"get_same".equals(type)) {
            return Res.json(Json.obj("resultcode", 0));
        }
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject p : items(s, "picflows")) {
            boolean mine = byUser ? p.optLong("uid") == r.l("authorid", -1) : p.optLong("songId") == r.l("rid", -1);
            if (mine && !deleted.contains(p.optString("id"))) {
                posts.add(p);
            }
        }
        Collections.sort(posts, (a, b) -> b.optString("time").compareTo(a.optString("time")));
        JSONArray list = new JSONArray();
        int allLikes = 0;
        for (JSONObject p : posts) {
            allLikes += p.optInt("likes") + likers(p).size();
        }
        for (JSONObject p : Store.page(posts, r.i("start", 0), 20)) {
            JSONObject u = s.user(p.optLong("uid"));
            String pic = Media.pic(r, "picflow", p.optString("id").hashCode() & 0xffffff);
            list.put(Json.obj("id", p.optString("id"), "publishtime", Store.seconds(p.optString("time")),
                    "publishcontent", java.net.URLEncoder.encode(p.optString("text"), "utf-8"), "picsmallurl", pic,
                    "publicpicurl", pic, "likecount", p.optInt("likes") + likers(p).size(), "flowtype", 0, "showtype", 0,
                    "readcount", p.optInt("reads"), "userid", String.valueOf(p.optLong("uid")),
                    "mylike", likers(p).contains(liker(r)) ? 1 : 0,
                    "username", java.net.URLEncoder.encode(u == null ? "" : u.optString("nick"), "utf-8"),
                    "userheadurl", Media.pic(r, "user", p.optLong("uid")), "rid", String.valueOf(p.optLong("songId"))));
        }
        JSONObject song = s.song(r.l("rid", r.l("songId", 0)));
        return Res.json(Json.obj("resultcode", 0, "musicname", song == null ? "" : song.optString("name"),
                "artist", song == null ? "" : s.artistName(song.optLong("artistId")), "sorttype", r.i("sorttype", 0),
                "index", r.i("start", 0), "totalcount", posts.size(), "likecount", allLikes,
                "pic_label", r.i("start", 0) + list.length() < posts.size() ? "1" : "0", "item", list));
    }

    private static java.util.Set<String> likers(JSONObject post) {
        java.util.Set<String> who = likes.get(post.optString("id"));
        return who == null ? Collections.<String>emptySet() : who;
    }

    // ------------------------------------------------------------------ children's zone

    /**
     * The children's videos (ChildAllVideoThreadRunner): every video (video/all), or the one shown on
     * opening the zone (video/single), as [{id,desc,title,author,authorImg,videoUrl,videoImg}].
     */
    private static Res childVideos(Req r, Store s) throws Exception {
        boolean single = r.path.endsWith("/single");
        JSONArray list = new JSONArray();
        for (JSONObject v : items(s, "childVideos")) {
            if (single && !v.optBoolean("opening")) {
                continue;
            }
            long id = v.optLong("id");
            list.put(Json.obj("id", id, "desc", v.optString("desc"), "title", v.optString("title"),
                    "author", v.optString("author"), "authorImg", Media.pic(r, "author", v.optString("author").hashCode() & 0xffff),
                    "videoUrl", Media.audioUrl(r, v.optLong("songId")), "videoImg", Media.pic(r, "video", id)));
        }
        return Res.json(list);
    }

    /**
     * A child's profile from the children's zone form (PersonalRecForChildActivity): name, sex,
     * birthday yyyy-MM-dd of a child of 0-3 years, kept for userId (or the device); {"type":1} or
     * {"type":0,"msg":why}.
     */
    private static Res saveChild(Req r, Store s) {
        java.time.LocalDate born;
        try {
            born = java.time.LocalDate.parse(r.p("birthday"));
        } catch (RuntimeException e) {
            return Res.json(Json.obj("type", 0, "msg", "bad birthday"));
        }
        if (r.p("name").trim().isEmpty() || born.isAfter(java.time.LocalDate.now())
                || born.plusYears(3).isBefore(java.time.LocalDate.now())) {
            return Res.json(Json.obj("type", 0, "msg", "name and a birthday of 0-3 years needed"));
        }
        synchronized (s) {
            s.children.put(r.l("userId", 0) > 0 ? r.p("userId") : "d" + r.p("deviceId"),
                    Json.obj("name", r.p("name"), "sex", r.p("sex"), "birthday", r.p("birthday")));
        }
        return Res.json(Json.obj("type", 1, "msg", "ok"));
    }

    // ------------------------------------------------------------------ discover feed

    /** Picture heights of an MV's files, lowest quality first. */
    private static final int[] HEIGHTS = {360, 480, 720, 1080};

    /**
     * The discover video feed (DiscoverFragment, read by DiscoverParser): the songs' MVs (play.json),
     * most played song first, num at most, as video feeds with their files (PlayApi serves them),
     * {"code":200,"data":{"list":[{id,digest 7,rid,name,artist,pic,data:[{url,definition,size}]}]}}.
     */
    private static Res feed(Req r, Store s) throws Exception {
        JSONArray mvs = s.playData().optJSONArray("mvs");
        JSONObject bitrates = s.playData().optJSONObject("mvBitrates");
        JSONArray list = new JSONArray();
        for (JSONObject song : s.songsByPlays()) {
            for (int i = 0; i < mvs.length() && list.length() < Math.max(1, r.i("num", 10)); i++) {
                JSONObject mv = mvs.optJSONObject(i);
                if (mv.optLong("rid") != song.optLong("id")) {
                    continue;
                }
                long rid = mv.optLong("rid");
                JSONArray files = new JSONArray();
                JSONArray qualities = mv.optJSONArray("qualities");
                for (int q = 0; q < qualities.length(); q++) {
                    int bitrate = bitrates.optInt(qualities.optString(q));
                    files.put(Json.obj("url", r.base + "/mv/" + rid + "_" + qualities.optString(q) + ".mp4",
                            "definition", HEIGHTS[Math.min(q, HEIGHTS.length - 1)], "size", bitrate * 125L * song.optInt("duration")));
                }
                list.put(Json.obj("id", mv.optLong("vid"), "digest", "7", "rid", rid, "name", song.optString("name"),
                        "title", song.optString("name"), "artist", s.artistName(song.optLong("artistId")),
                        "pic", Media.pic(r, "mv", mv.optLong("vid")), "duration", song.optInt("duration"),
                        "comment_cnt", s.comments("song", rid, 0).size(), "play_cnt", song.optLong("plays"),
                        "width", 640, "height", 360, "data", files));
            }
        }
        return Res.json(Json.obj("code", 200, "msg", "ok", "total", list.length(), "data", Json.obj("list", list)));
    }
}
