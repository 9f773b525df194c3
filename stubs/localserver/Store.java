/*
 * Part of the local stand-in for the program's servers (see LocalServer): the data files (artists,
 * albums, songs, audiobooks with chapters, categories, song lists, users, comments, host names)
 * and what clients write while the server runs (accounts, sessions, subscriptions, liked songs,
 * created song lists, listening history, posted comments and likes, follows).
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The server's data and state. */
final class Store {
    /** The data folder the server was started over (each area's own data files live here). */
    final File dir;
    final List<String> hosts = new ArrayList<>();
    final List<JSONObject> artists;
    final List<JSONObject> albums;
    final List<JSONObject> songs;
    final List<JSONObject> books;
    final List<JSONObject> categories;
    /** The app's release the server offers (app.json). */
    final JSONObject app;

    // ------------------------------------------------------------------ state (guarded by this)
    private final List<JSONObject> songlists;
    private final Map<Long, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final List<JSONObject> comments;
    private final Map<Long, Set<Long>> commentLikes = new HashMap<>();
    private final Map<Long, LinkedHashSet<Long>> subscriptions = new HashMap<>();
    private final Map<Long, LinkedHashSet<Long>> likedSongs = new HashMap<>();
    private final Map<Long, LinkedHashMap<Long, JSONObject>> plays = new HashMap<>();
    private final Map<Long, LinkedHashSet<Long>> follows = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> devicesSeen = new java.util.HashSet<>();
    private long nextId = 100000000L;
    private String appUid;

    Store(File dir) throws IOException {
        this.dir = dir;
        for (String line : read(new File(dir, "hosts.txt")).split("\n")) {
            String h = line.trim();
            if (!h.isEmpty() && !h.startsWith("#")) {
                hosts.add(h);
            }
        }
        artists = list(dir, "artists.json");
        albums = list(dir, "albums.json");
        songs = list(dir, "songs.json");
        books = list(dir, "books.json");
        categories = list(dir, "categories.json");
        app = Json.parse(read(new File(dir, "app.json")));
        songlists = list(dir, "songlists.json");
        comments = list(dir, "comments.json");
        for (JSONObject u : list(dir, "users.json")) {
            users.put(u.optLong("uid"), u);
        }
        for (JSONObject b : books) {
            JSONArray chapters = b.optJSONArray("chapters");
            for (int i = 0; chapters != null && i < chapters.length(); i++) {
                JSONObject c = chapters.optJSONObject(i);
                Json.put(c, "bookId", b.optLong("id"));
                Json.put(c, "index", i + 1);
            }
        }
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static List<JSONObject> list(File dir, String name) throws IOException {
        JSONArray a = Json.parseArray(read(new File(dir, name)));
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    // ------------------------------------------------------------------ lookups

    private static JSONObject byId(List<JSONObject> list, String key, long id) {
        for (JSONObject o : list) {
            if (o.optLong(key) == id) {
                return o;
            }
        }
        return null;
    }

    JSONObject artist(long id) {
        return byId(artists, "id", id);
    }

    JSONObject album(long id) {
        return byId(albums, "id", id);
    }

    JSONObject song(long id) {
        return byId(songs, "id", id);
    }

    JSONObject book(long id) {
        return byId(books, "id", id);
    }

    JSONObject category(long id) {
        return byId(categories, "id", id);
    }

    /** The chapter of that id (with its "bookId" and 1-based "index"), or null. */
    JSONObject chapter(long id) {
        for (JSONObject b : books) {
            for (JSONObject c : chapters(b)) {
                if (c.optLong("id") == id) {
                    return c;
                }
            }
        }
        return null;
    }

    static List<JSONObject> chapters(JSONObject book) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = book == null ? null : book.optJSONArray("chapters");
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    List<JSONObject> songsWhere(String key, long id) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : songs) {
            if (s.optLong(key) == id) {
                out.add(s);
            }
        }
        return out;
    }

    List<JSONObject> albumsOf(long artistId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : albums) {
            if (a.optLong("artistId") == artistId) {
                out.add(a);
            }
        }
        return out;
    }

    List<JSONObject> booksWhere(String key, long id) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : books) {
            if (b.optLong(key) == id) {
                out.add(b);
            }
        }
        return out;
    }

    String artistName(long id) {
        JSONObject a = artist(id);
        return a == null ? "" : a.optString("name");
    }

    /** Total plays of a book: its listens. Of a song: its plays. */
    static long listens(JSONObject o) {
        return o.has("listens") ? o.optLong("listens") : o.optLong("plays");
    }

    /** The books, most listened first. */
    List<JSONObject> booksByListens() {
        List<JSONObject> out = new ArrayList<>(books);
        Collections.sort(out, (a, b) -> Long.compare(listens(b), listens(a)));
        return out;
    }

    /** The books, latest update first. */
    List<JSONObject> booksByUpdate() {
        List<JSONObject> out = new ArrayList<>(books);
        Collections.sort(out, (a, b) -> b.optString("updated").compareTo(a.optString("updated")));
        return out;
    }

    List<JSONObject> songsByPlays() {
        List<JSONObject> out = new ArrayList<>(songs);
        Collections.sort(out, (a, b) -> Long.compare(listens(b), listens(a)));
        return out;
    }

    /** keyword (case-insensitive, any of its words) found in one of texts; an empty keyword matches nothing. */
    static boolean matches(String keyword, String... texts) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) {
            return false;
        }
        for (String t : texts) {
            if (t != null && t.toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        for (String word : k.split("\\s+")) {
            if (word.length() < 2) {
                continue;
            }
            for (String t : texts) {
                if (t != null && t.toLowerCase(Locale.ROOT).contains(word)) {
                    return true;
                }
            }
        }
        return false;
    }

    List<JSONObject> searchBooks(String keyword) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : books) {
            JSONObject cat = category(b.optLong("categoryId"));
            if (matches(keyword, b.optString("name"), artistName(b.optLong("artistId")), b.optString("desc"),
                    String.valueOf(b.optJSONArray("tags")), cat == null ? "" : cat.optString("name"))) {
                out.add(b);
            }
        }
        return out;
    }

    List<JSONObject> searchSongs(String keyword) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : songs) {
            JSONObject al = album(s.optLong("albumId"));
            if (matches(keyword, s.optString("name"), artistName(s.optLong("artistId")),
                    al == null ? "" : al.optString("name"))) {
                out.add(s);
            }
        }
        return out;
    }

    List<JSONObject> searchArtists(String keyword, String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : artists) {
            if ((kind == null || kind.equals(a.optString("kind"))) && matches(keyword, a.optString("name"))) {
                out.add(a);
            }
        }
        return out;
    }

    List<JSONObject> searchAlbums(String keyword) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : albums) {
            if (matches(keyword, a.optString("name"), artistName(a.optLong("artistId")))) {
                out.add(a);
            }
        }
        return out;
    }

    /** Items start .. start+count-1 of list (bounded). */
    static <T> List<T> page(List<T> list, int start, int count) {
        int from = Math.max(0, Math.min(start, list.size()));
        int to = count <= 0 ? list.size() : Math.min(list.size(), from + count);
        return new ArrayList<>(list.subList(from, to));
    }

    // ------------------------------------------------------------------ pay rules

    /**
     * What a chapter needs before it plays: "" (free), "vip" or "album". Nobody on this server is
     * a VIP and nothing is ever bought, so a chapter that needs anything stays locked.
     */
    String chapterNeeds(JSONObject chapter) {
        JSONObject b = chapter == null ? null : book(chapter.optLong("bookId"));
        if (b == null) {
            return "";
        }
        String pay = b.optString("pay", "free");
        if ("free".equals(pay) || chapter.optInt("index") <= b.optInt("freeChapters", 0)) {
            return "";
        }
        return pay;
    }

    // ------------------------------------------------------------------ accounts

    synchronized String appUid() {
        if (appUid == null) {
            appUid = String.valueOf(nextId());
        }
        return appUid;
    }

    synchronized long nextId() {
        return ++nextId;
    }

    synchronized JSONObject user(long uid) {
        return users.get(uid);
    }

    synchronized List<JSONObject> users() {
        return new ArrayList<>(users.values());
    }

    /** The user whose user name, mobile number, e-mail or nickname is name. */
    synchronized JSONObject findUser(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (JSONObject u : users.values()) {
            if (name.equals(u.optString("username")) || name.equals(u.optString("mobile"))
                    || name.equalsIgnoreCase(u.optString("email"))) {
                return u;
            }
        }
        return null;
    }

    /** A new account; null when the name, mobile or e-mail is taken. */
    synchronized JSONObject register(String username, String password, String nick, String mobile, String email) {
        if (findUser(username) != null || findUser(mobile) != null || findUser(email) != null) {
            return null;
        }
        long uid = nextId();
        String name = username != null && !username.isEmpty() ? username
                : mobile != null && !mobile.isEmpty() ? mobile : email;
        JSONObject u = Json.obj("uid", uid, "username", name, "password", password == null ? "" : password,
                "nick", nick == null || nick.isEmpty() ? "user" + uid : nick, "mobile", mobile == null ? "" : mobile,
                "email", email == null ? "" : email, "gender", 0, "birthday", "", "city", "", "signature", "",
                "regtime", now());
        users.put(uid, u);
        return u;
    }

    /** Starts a session for uid and returns its id. */
    synchronized String login(long uid) {
        String sid = "s" + UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        sessions.put(sid, uid);
        return sid;
    }

    synchronized void logout(String sid) {
        sessions.remove(sid);
    }

    /** The user of a session, or 0. */
    synchronized long sessionUser(String sid) {
        Long uid = sid == null ? null : sessions.get(sid);
        return uid == null ? 0 : uid;
    }

    /** Whether sid is a live session of uid. */
    synchronized boolean sessionOk(long uid, String sid) {
        return uid > 0 && sessionUser(sid) == uid;
    }

    /**
     * The signed-in user of a request: the user of its session (under the names the callers use),
     * when the user id it claims (loginUid or userId; "uid" is the device's id on most requests)
     * is that user or absent. 0 when there is no such session.
     */
    long signedIn(Req r) {
        long bySession = 0;
        for (String k : new String[]{"sessionId", "loginSid", "sesID", "sessionid", "sid"}) {
            bySession = sessionUser(r.p(k));
            if (bySession > 0) {
                break;
            }
        }
        long claimed = r.l("loginUid", 0);
        if (claimed <= 0) {
            claimed = r.l("userId", 0);
        }
        return bySession > 0 && (claimed <= 0 || claimed == bySession) ? bySession : 0;
    }

    /** A user's id for the answers that show a user who has not signed in: the claimed id when it exists. */
    long claimedUser(Req r) {
        for (String k : new String[]{"loginUid", "userId", "uid"}) {
            long uid = r.l(k, 0);
            if (uid > 0 && user(uid) != null) {
                return uid;
            }
        }
        return 0;
    }

    synchronized String issueSmsCode(String mobile) {
        String code = String.valueOf(10000 + Math.abs((mobile.hashCode() * 31 + (int) (System.currentTimeMillis() / 60000)) % 90000));
        smsCodes.put(mobile, code);
        return code;
    }

    synchronized boolean smsCodeOk(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    /** True the first time device asks whether it is a new user, false afterwards. */
    synchronized boolean firstAsk(String device) {
        return devicesSeen.add(device);
    }

    /** The code last sent to mobile (what the phone would show), or null. */
    synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    // ------------------------------------------------------------------ what users keep

    synchronized List<Long> subscriptions(long uid) {
        LinkedHashSet<Long> s = subscriptions.get(uid);
        return s == null ? new ArrayList<Long>() : new ArrayList<>(s);
    }

    synchronized void subscribe(long uid, long bookId, boolean on) {
        LinkedHashSet<Long> s = subscriptions.get(uid);
        if (s == null) {
            s = new LinkedHashSet<>();
            subscriptions.put(uid, s);
        }
        s.remove(bookId);
        if (on) {
            s.add(bookId);
        }
    }

    synchronized List<Long> likedSongs(long uid) {
        LinkedHashSet<Long> s = likedSongs.get(uid);
        return s == null ? new ArrayList<Long>() : new ArrayList<>(s);
    }

    synchronized void likeSong(long uid, long songId, boolean on) {
        LinkedHashSet<Long> s = likedSongs.get(uid);
        if (s == null) {
            s = new LinkedHashSet<>();
            likedSongs.put(uid, s);
        }
        s.remove(songId);
        if (on) {
            s.add(songId);
        }
    }

    /** The listening records of uid, last heard first. */
    synchronized List<JSONObject> plays(long uid) {
        LinkedHashMap<Long, JSONObject> m = plays.get(uid);
        List<JSONObject> out = m == null ? new ArrayList<JSONObject>() : new ArrayList<>(m.values());
        Collections.sort(out, (a, b) -> Long.compare(b.optLong("lastAccessTime"), a.optLong("lastAccessTime")));
        return out;
    }

    /** Keeps a listening record (one per album; a newer one replaces it). */
    synchronized void putPlay(long uid, JSONObject record) {
        LinkedHashMap<Long, JSONObject> m = plays.get(uid);
        if (m == null) {
            m = new LinkedHashMap<>();
            plays.put(uid, m);
        }
        long albumId = record.optLong("albumId");
        JSONObject old = m.get(albumId);
        if (old == null || old.optLong("lastAccessTime") <= record.optLong("lastAccessTime")) {
            m.put(albumId, record);
        }
    }

    synchronized void removePlay(long uid, long albumId) {
        LinkedHashMap<Long, JSONObject> m = plays.get(uid);
        if (m != null) {
            m.remove(albumId);
        }
    }

    synchronized List<JSONObject> songlists() {
        return new ArrayList<>(songlists);
    }

    synchronized JSONObject songlist(long id) {
        return byId(songlists, "id", id);
    }

    synchronized JSONObject addSonglist(long uid, String name) {
        JSONObject l = Json.obj("id", nextId(), "name", name, "uid", uid, "desc", "", "tags", new JSONArray(),
                "songs", new JSONArray());
        songlists.add(l);
        return l;
    }

    synchronized boolean following(long uid, long other) {
        LinkedHashSet<Long> s = follows.get(uid);
        return s != null && s.contains(other);
    }

    synchronized void follow(long uid, long other, boolean on) {
        LinkedHashSet<Long> s = follows.get(uid);
        if (s == null) {
            s = new LinkedHashSet<>();
            follows.put(uid, s);
        }
        s.remove(other);
        if (on) {
            s.add(other);
        }
    }

    synchronized List<Long> followed(long uid) {
        LinkedHashSet<Long> s = follows.get(uid);
        return s == null ? new ArrayList<Long>() : new ArrayList<>(s);
    }

    synchronized List<Long> fans(long uid) {
        List<Long> out = new ArrayList<>();
        for (Map.Entry<Long, LinkedHashSet<Long>> e : follows.entrySet()) {
            if (e.getValue().contains(uid)) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ comments

    /** The comments on target ("book", "song", "chapter") targetId, newest first; top level or replies of parent. */
    synchronized List<JSONObject> comments(String target, long targetId, long parent) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : comments) {
            if (target.equals(c.optString("target")) && c.optLong("targetId") == targetId
                    && c.optLong("replyTo") == parent) {
                out.add(c);
            }
        }
        Collections.sort(out, (a, b) -> b.optString("time").compareTo(a.optString("time")));
        return out;
    }

    synchronized JSONObject comment(long id) {
        return byId(comments, "id", id);
    }

    synchronized List<JSONObject> replies(long commentId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : comments) {
            if (c.optLong("replyTo") == commentId) {
                out.add(c);
            }
        }
        return out;
    }

    synchronized JSONObject addComment(String target, long targetId, long uid, String text, long replyTo) {
        JSONObject c = Json.obj("id", nextId(), "target", target, "targetId", targetId, "uid", uid,
                "time", now(), "likes", 0, "text", text);
        if (replyTo > 0) {
            Json.put(c, "replyTo", replyTo);
        }
        comments.add(c);
        return c;
    }

    synchronized boolean deleteComment(long id, long uid) {
        JSONObject c = comment(id);
        if (c == null || c.optLong("uid") != uid) {
            return false;
        }
        comments.remove(c);
        return true;
    }

    /** Likes of a comment: those in the data plus those clients added. */
    synchronized int likes(JSONObject c) {
        Set<Long> s = commentLikes.get(c.optLong("id"));
        return c.optInt("likes") + (s == null ? 0 : s.size());
    }

    synchronized boolean liked(long commentId, long uid) {
        Set<Long> s = commentLikes.get(commentId);
        return s != null && s.contains(uid);
    }

    synchronized void like(long commentId, long uid, boolean on) {
        Set<Long> s = commentLikes.get(commentId);
        if (s == null) {
            s = new LinkedHashSet<>();
            commentLikes.put(commentId, s);
        }
        if (on) {
            s.add(uid);
        } else {
            s.remove(uid);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** Seconds since the epoch of a "yyyy-MM-dd[ HH:mm:ss]" time, 0 when unreadable. */
    static long seconds(String time) {
        try {
            String f = time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
            return new SimpleDateFormat(f, Locale.ROOT).parse(time).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- playback
    /** play.json (MVs, CD albums), read on first use. */
    private JSONObject playData;
    /** CD downloads each user has used. */
    private final Map<Long, Integer> cdDownloads = new HashMap<>();

    synchronized JSONObject playData() throws IOException {
        if (playData == null) {
            playData = Json.parse(read(new File(dir, "play.json")));
        }
        return playData;
    }

    /** Danmaku posted, by "namespace/target id", in the order posted. */
    private final Map<String, List<JSONObject>> danmaku = new HashMap<>();

    synchronized List<JSONObject> danmaku(String key) {
        List<JSONObject> list = danmaku.get(key);
        if (list == null) {
            list = new ArrayList<>();
            danmaku.put(key, list);
        }
        return list;
    }

    /** Adds add to the CD downloads uid has used and returns the new count. */
    synchronized int cdDownloadsUsed(long uid, int add) {
        Integer n = cdDownloads.get(uid);
        int used = (n == null ? 0 : n) + add;
        cdDownloads.put(uid, used);
        return used;
    }

    // ---- community

    private JSONObject community;
    private final Map<String, LinkedHashSet<Long>> marks = new HashMap<>();

    /** The community data (community.json: topics, votes, moments, banners, calendar themes, report reasons), read once; moments clients publish join its "moments". */
    synchronized JSONObject community() throws IOException {
        if (community == null) {
            community = Json.parse(read(new File(dir, "community.json")));
        }
        return community;
    }

    /** Sets or clears who's mark key ("like:9101", "vote:801", "topic:701" ...); true when that changed something. */
    synchronized boolean mark(String key, long who, boolean on) {
        LinkedHashSet<Long> m = marks.get(key);
        if (m == null) {
            m = new LinkedHashSet<>();
            marks.put(key, m);
        }
        return on ? m.add(who) : m.remove(who);
    }

    synchronized boolean marked(String key, long who) {
        LinkedHashSet<Long> m = marks.get(key);
        return m != null && m.contains(who);
    }

    /** How many have the mark key. */
    synchronized int marks(String key) {
        LinkedHashSet<Long> m = marks.get(key);
        return m == null ? 0 : m.size();
    }

    // ---- audiobook
    /** The listeners' chapter lists (booksheets.json), read on first use. */
    private List<JSONObject> bookSheets;

    synchronized JSONObject bookSheet(long id) throws IOException {
        if (bookSheets == null) {
            bookSheets = list(dir, "booksheets.json");
        }
        return byId(bookSheets, "id", id);
    }

    // ---- shell
    /** The feedback clients sent (contact, text), in order. */
    private final List<JSONObject> feedback = new ArrayList<>();

    /** Keeps a feedback and returns its number (1 for the first). */
    synchronized int addFeedback(String contact, String text) {
        feedback.add(Json.obj("contact", contact, "text", text));
        return feedback.size();
    }

    /** The client logs clients uploaded, as text, in order. */
    final List<String> clientLogs = Collections.synchronizedList(new ArrayList<String>());

    /** The texts of the feedback kept, in order. */
    synchronized List<String> feedbackTexts() {
        List<String> texts = new ArrayList<>();
        for (JSONObject f : feedback) {
            texts.add(f.optString("text"));
        }
        return texts;
    }

    // ---- search-live
    /** The live-show data (show.json), read on first use. */
    private JSONObject show;
    /** The songs asked for in each live room, in order. */
    private final Map<String, List<JSONObject>> showRequests = new HashMap<>();

    synchronized JSONObject show() throws Exception {
        if (show == null) {
            show = ShowApi.read(dir);
        }
        return show;
    }

    synchronized List<JSONObject> showRequests(String rid) {
        List<JSONObject> l = showRequests.get(rid);
        return l == null ? new ArrayList<JSONObject>() : new ArrayList<>(l);
    }

    synchronized void addShowRequest(String rid, JSONObject song) {
        if (!showRequests.containsKey(rid)) {
            showRequests.put(rid, new ArrayList<JSONObject>());
        }
        showRequests.get(rid).add(song);
    }

    // ---- library-2
    /** The children's profiles posted to the children's zone, by user id (or "d"+device id for a guest). */
    final Map<String, JSONObject> children = new HashMap<>();

    // ---- uploads
    /** The songs each user uploaded, newest first. */
    private final Map<Long, List<JSONObject>> uploads = new HashMap<>();

    synchronized List<JSONObject> uploads(long uid) {
        List<JSONObject> l = uploads.get(uid);
        return l == null ? new ArrayList<JSONObject>() : new ArrayList<>(l);
    }

    /** Keeps an uploaded song of uid, giving it the next id as "rid". */
    synchronized JSONObject addUpload(long uid, JSONObject song) {
        Json.put(song, "rid", nextId());
        if (!uploads.containsKey(uid)) {
            uploads.put(uid, new ArrayList<JSONObject>());
        }
        uploads.get(uid).add(0, song);
        return song;
    }
}
