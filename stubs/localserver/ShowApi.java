/*
 * Part of the local server (see LocalServer): the live-show server (zhibo host, proxy.p?cmd=...,
 * AppConfig.buildUrl). The hall (banners, events, the categories with their rooms, the followed
 * rooms on air), a room (detail, title, status), its gift list, audience and ranks (the fans'
 * contributions in data/show.json), and its song requests (the anchor's library, songs asked for,
 * songs sung); the show-wide ranks of singers, rich users, songs and fans (getrankinglist). Answers
 * are {"status":1,...} as ShowListRequest and LiveRequest read them; names are url-encoded where the
 * readers decode them (SingerRequest.getDecode). Gifts are never bought here.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Answers the requests of the live-show server. */
final class ShowApi {

    private static final int CATEGORY_ROOMS = 6;

    private ShowApi() {
    }

    /** The answer to r, or null when r is not one of these endpoints. */
    static Res handle(Req r, Store s) throws Exception {
        if (!r.at("proxy.p") || !r.has("cmd")) {
            return null;
        }
        JSONObject show = s.show();
        JSONObject room = room(show, r.p("rid"));
        switch (r.p("cmd")) {
            case "getbanner":
                return ok("banner", encoded(show.optJSONArray("banners"), "content"));
            case "geteventlist":
                return ok("eventlist", encoded(show.optJSONArray("events"), "title"));
            case "getcategorylist":
                return categories(r, show);
            case "getfollowlive":
                return followed(r, s, show);
            case "getroomdetail":
            case "getroomtitle":
            case "getroomstatus":
                return room == null ? refuse("no such room") : Res.json(Json.obj("status", 1,
                        "roomstatus", room.optInt("livestatus"), "livestatus", room.optString("livestatus"),
                        "onlinestatus", room.optString("livestatus"), "title", room.optString("title"),
                        "threshold", "0", "rankids", ""));
            case "getgiftconfig":
                return Res.json(Json.obj("status", 1, "gifts", show.optJSONArray("gifts"), "timed", new JSONArray(),
                        "tabs", show.optJSONArray("giftTabs")));
            case "getaudience":
                return room == null ? refuse("no such room")
                        : ok("data", Json.arr(Store.page(fans(s, room), r.i("start", 0), r.i("size", 50))));
            case "getfansrank":
            case "getfans":
                return room == null ? refuse("no such room") : ok("data", Json.arr(byCoins(s, room)));
            case "getrank":
                return room == null ? refuse("no such room") : Res.json(Json.obj("status", 1,
                        "week", Json.arr(Store.page(byCoins(s, room), 0, r.i("size", 5))),
                        "super", Json.arr(Store.page(byCoins(s, room), 0, r.i("size", 5)))));
            case "getrankinglist":
                return rankingList(r, s, show);
            case "getsonglib":
                return room == null ? refuse("no such room")
                        : ok("data", Json.arr(Store.page(songs(s, room.optJSONArray("songs")), (r.i("page", 1) - 1) * 20, 20)));
            case "getsungsongs":
                return room == null ? refuse("no such room") : ok("data", Json.arr(songs(s, room.optJSONArray("sung"))));
            case "getselectedsongs":
                return room == null ? refuse("no such room") : ok("data", Json.arr(s.showRequests(room.optString("rid"))));
            case "selectsong":
                return selectSong(r, s, room);
            default:
                return null;
        }
    }

    private static JSONObject room(JSONObject show, String rid) {
        JSONArray rooms = show.optJSONArray("rooms");
        for (int i = 0; i < rooms.length(); i++) {
            if (rooms.optJSONObject(i).optString("rid").equals(rid)) {
                return rooms.optJSONObject(i);
            }
        }
        return null;
    }

    /** The first page holds every category with its rooms on air (most watched first); showtype picks one. */
    private static Res categories(Req r, JSONObject show) {
        int type = r.i("showtype", 0);
        JSONArray out = new JSONArray();
        List<JSONObject> all = new ArrayList<>();
        JSONArray cats = show.optJSONArray("categories");
        for (int i = 0; r.i("page", 1) == 1 && i < cats.length(); i++) {
            JSONObject c = cats.optJSONObject(i);
            List<JSONObject> rooms = onAir(show, c.optInt("showtype"));
            all.addAll(rooms);
            if (type == 0 || type == c.optInt("showtype")) {
                out.put(Json.obj("title", enc(c.optString("title")), "showtype", c.optInt("showtype"),
                        "ismore", rooms.size() > CATEGORY_ROOMS ? 1 : 0,
                        "singerlist", Json.arr(Store.page(singers(rooms), 0, CATEGORY_ROOMS))));
            }
        }
        byWatchers(all);
        return Res.json(Json.obj("status", 1, "categorylist", out,
                "recommend", Json.obj("title", enc("Recommended"), "singerlist", Json.arr(Store.page(singers(all), 0, 4)))));
    }

    /** The rooms on air of the artists the signed-in user follows. */
    private static Res followed(Req r, Store s, JSONObject show) {
        long uid = s.sessionUser(r.p("sid")) == r.l("uid", -1) ? r.l("uid", 0) : 0;
        if (uid == 0) {
            return refuse("not signed in");
        }
        List<JSONObject> rooms = new ArrayList<>();
        for (JSONObject room : onAir(show, 0)) {
            if (s.following(uid, room.optLong("artistId"))) {
                rooms.add(room);
            }
        }
        return Res.json(Json.obj("status", 1, "totalcnt", s.followed(uid).size(), "cnt", rooms.size(),
                "singerlist", Json.arr(singers(rooms))));
    }

    /** Rooms on air (livestatus 2) of a show type (0: all), most watched first. */
    private static List<JSONObject> onAir(JSONObject show, int type) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rooms = show.optJSONArray("rooms");
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject room = rooms.optJSONObject(i);
            if ("2".equals(room.optString("livestatus")) && (type == 0 || room.optInt("showtype") == type)) {
                out.add(room);
            }
        }
        byWatchers(out);
        return out;
    }

    private static void byWatchers(List<JSONObject> rooms) {
        Collections.sort(rooms, (a, b) -> Integer.compare(b.optInt("onlinecnt"), a.optInt("onlinecnt")));
    }

    private static List<JSONObject> singers(List<JSONObject> rooms) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject room : rooms) {
            out.add(Json.obj("id", room.optLong("id"), "name", enc(room.optString("name")), "rid", room.optString("rid"),
                    "pic", "room-" + room.optString("rid"), "livestatus", room.optString("livestatus"),
                    "onlinecnt", String.valueOf(room.optInt("onlinecnt")), "livemethod", room.optString("livemethod"),
                    "audioshow", room.optInt("audioshow")));
        }
        return out;
    }

    /** The room's fans as the rank rows read them, in the data's order. */
    private static List<JSONObject> fans(Store s, JSONObject room) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray fans = room.optJSONArray("fans");
        for (int i = 0; i < fans.length(); i++) {
            JSONObject f = fans.optJSONObject(i);
            JSONObject u = s.user(f.optLong("uid"));
            out.add(Json.obj("uid", String.valueOf(f.optLong("uid")), "nickname", u == null ? "" : u.optString("nick"),
                    "coin", String.valueOf(f.optLong("coin")), "consume", String.valueOf(f.optLong("coin"))));
        }
        return out;
    }

    /** The fans, largest contribution first, with their places. */
    private static List<JSONObject> byCoins(Store s, JSONObject room) {
        List<JSONObject> out = fans(s, room);
        Collections.sort(out, (a, b) -> Long.compare(b.optLong("coin"), a.optLong("coin")));
        for (int i = 0; i < out.size(); i++) {
            Json.put(out.get(i), "rank", i + 1);
        }
        return out;
    }

    /**
     * The live-show ranks of a period (1 day, 2 week, 3 month, else all time: the fans' "day", "week",
     * "month" or total "coin"): type 1 singers by coins received, 2 users by coins given, 3 singers by
     * songs sung and asked for, 4 singers by fans giving; type 5 (the rank home) holds 1 as "list" with
     * 3, 4 and 2 as "song", "fans" and "rich".
     */
    private static Res rankingList(Req r, Store s, JSONObject show) {
        int type = r.i("type", 1);
        String key = r.i("period", 4) == 1 ? "day" : r.i("period", 4) == 2 ? "week" : r.i("period", 4) == 3 ? "month" : "coin";
        if (type == 5) {
            return Res.json(Json.obj("status", 1, "list", Json.arr(ranks(s, show, 1, key)),
                    "song", Json.arr(ranks(s, show, 3, key)), "fans", Json.arr(ranks(s, show, 4, key)),
                    "rich", Json.arr(ranks(s, show, 2, key))));
        }
        return ok("list", Json.arr(ranks(s, show, type, key)));
    }

    /** The rows of a rank type, largest value first, leaving out those with none. */
    private static List<JSONObject> ranks(Store s, JSONObject show, int type, String key) {
        Map<Long, Long> users = new LinkedHashMap<>();
        List<JSONObject> out = new ArrayList<>();
        JSONArray rooms = show.optJSONArray("rooms");
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject room = rooms.optJSONObject(i);
            JSONArray fans = room.optJSONArray("fans");
            long value = 0;
            for (int j = 0; j < fans.length(); j++) {
                long coin = fans.optJSONObject(j).optLong(key);
                long uid = fans.optJSONObject(j).optLong("uid");
                users.put(uid, (users.containsKey(uid) ? users.get(uid) : 0) + coin);
                value += type == 4 ? (coin > 0 ? 1 : 0) : coin;
            }
            if (type == 3) {
                value = room.optJSONArray("sung").length() + s.showRequests(room.optString("rid")).size();
            }
            if (value > 0) {
                out.add(Json.obj("singerid", room.optLong("id"), "ownerid", room.optInt("rid"),
                        "nickname", room.optString("name"), "value", value));
            }
        }
        if (type == 2) {
            out.clear();
            for (Map.Entry<Long, Long> e : users.entrySet()) {
                JSONObject u = s.user(e.getKey());
                if (e.getValue() > 0) {
                    out.add(Json.obj("nickname", u == null ? "" : u.optString("nick"), "value", e.getValue()));
                }
            }
        }
        Collections.sort(out, (a, b) -> Long.compare(b.optLong("value"), a.optLong("value")));
        return out;
    }

    private static List<JSONObject> songs(Store s, JSONArray ids) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject song = s.song(ids.optLong(i));
            if (song != null) {
                out.add(Json.obj("id", String.valueOf(song.optLong("id")), "name", song.optString("name"),
                        "artist", s.artistName(song.optLong("artistId"))));
            }
        }
        return out;
    }

    /** A song request: taken when the song is in the anchor's library, else refused. */
    private static Res selectSong(Req r, Store s, JSONObject room) {
        if (room == null) {
            return refuse("no such room");
        }
        for (JSONObject song : songs(s, room.optJSONArray("songs"))) {
            if (song.optString("name").equalsIgnoreCase(r.p("song"))) {
                s.addShowRequest(room.optString("rid"), Json.put(song, "state", "0"));
                return Res.json(Json.obj("status", 1, "statusdesc", ""));
            }
        }
        return refuse("not in the singer's song library");
    }

    private static Res ok(String key, Object value) {
        return Res.json(Json.obj("status", 1, key, value == null ? new JSONArray() : value));
    }

    private static Res refuse(String why) {
        return Res.json(Json.obj("status", 0, "statusdesc", why));
    }

    /** A copy of items with the field url-encoded. */
    private static JSONArray encoded(JSONArray items, String field) {
        JSONArray out = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = Json.copy(items.optJSONObject(i));
            out.put(Json.put(o, field, enc(o.optString(field))));
        }
        return out;
    }

    private static String enc(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** The data file (read by Store.show()). */
    static JSONObject read(File dir) throws Exception {
        return Json.parse(new String(Files.readAllBytes(new File(dir, "show.json").toPath()), StandardCharsets.UTF_8));
    }
}
