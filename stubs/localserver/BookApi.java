/*
 * Part of the local stand-in for the program's servers (see LocalServer): the audiobook side -
 * the audiobook API (TingshuHost.BASE_URL + /v2/api/...: upgrade check, red dots, album adverts and
 * recommendations, pay buttons, search tips and hot words, cloud listening history), the base data
 * server (basedata.s: album and anchor info), the search server (r.s: album search, an album's
 * chapters), the chapter charge check (TS_VERIFICATION_URL) and the subscriptions (artistfeeds
 * click_like / cancel_like / get_like_list). Answers follow the parsers that read them
 * (AlbumDetailParser, AnchorDetailParser, ChapterListParser with BookJsonUtils, SearchParser,
 * AlbumPageParser, ChargeTask, SubscribeManager, RecentCloudRecordSource, UpgradeManagerImpl,
 * TsRedPointMgrImpl), book reports (service.audiobook.example public/report.php), listeners'
 * chapter lists (v2 product/songSheet, SongListJsonParser), the older pages' rank lists
 * (ixrovik/api/data/getlist act=top_list, TopListSource), the older search page's results (act=search,
 * SearchResultPowerFrg) and a book's chapters (api/tsdata
 * m=getChapters, PlaylistLoader).
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Audiobook answers. */
final class BookApi {

    private BookApi() {
    }

    static Res handle(Req r, Store s) throws java.io.IOException {
        String p = r.path;
        if (p.contains("/v2/api/")) {
            return v2(r, s, p.substring(p.indexOf("/v2/api/") + 8));
        }
        if (r.at("/ixrovik/api/data/getlist") && "top_list".equals(r.p("act"))) {
            return topList(r, s);
        }
        if (r.at("/ixrovik/api/data/getlist") && "search".equals(r.p("act"))) {
            return bookSearch(r, s);
        }
        if (r.at("/api/tsdata") && "getChapters".equals(r.p("m"))) {
            return bookChapters(r, s);
        }
        if (r.at("basedata.s")) {
            return baseData(r, s);
        }
        if (r.at("/r.s") && !"artistinfo".equals(r.p("stype"))) {
            if ("albuminfo".equals(r.p("stype"))) {
                return chapters(r, s);
            }
            if (r.params.containsKey("all") && !"music".equals(r.p("ft"))) {
                return search(r, s);
            }
        }
        if (r.at("/vip/v2/user/verify") && (r.hostIs("tsvip.music.example") || "query".equals(r.p("op")))) {
            return tsVerify(r, s);
        }
        if (r.at("/music.pay") && "bought_audiobook".equals(r.p("op"))) {
            return bought(r, s);
        }
        if (r.at("feeds.s") && !"4".equals(r.p("digest"))) {
            return feeds(r, s);
        }
        if (r.at("subscribe.s")) {
            return quku(r, s);
        }
        if (r.at("/public/report.php")) {
            return report(r, s);
        }
        return null;
    }

    /**
     * BookReportDialog: a report on a book (bid) with its reason; {"result","msg"}, the msg shown
     * to the user as it is.
     */
    private static Res report(Req r, Store s) {
        JSONObject book = s.book(r.l("bid", 0));
        String reason = r.p("reason").trim();
        if (book == null) {
            return Res.json(Json.obj("result", "fail", "msg", "No such album"));
        }
        if (reason.isEmpty()) {
            return Res.json(Json.obj("result", "fail", "msg", "Please choose a reason"));
        }
        return Res.json(Json.obj("result", "ok", "msg", "Report on " + book.optString("name") + " received: " + reason));
    }

    /**
     * TSNovelTopListFragment (RequestUrls.topList, TopListSource): a rank of the books under
     * "topArr", novelHotTop by listens, novelScoreTop by score, with the ranked value; another type
     * has no books.
     */
    private static Res topList(Req r, Store s) {
        String type = r.p("type");
        boolean hot = "novelHotTop".equals(type);
        List<JSONObject> books = hot || "novelScoreTop".equals(type) ? s.booksByListens() : new ArrayList<JSONObject>();
        if (!hot) {
            java.util.Collections.sort(books, (a, b) -> Double.compare(b.optDouble("score"), a.optDouble("score")));
        }
        JSONArray top = new JSONArray();
        for (JSONObject b : books) {
            long id = b.optLong("id");
            top.put(Json.obj("id", id, "name", b.optString("name"), "artist", s.artistName(b.optLong("artistId")),
                    "img", Media.pic(r, "book", id), "summary", b.optString("desc"), "score", b.optDouble("score"),
                    "playCnt", b.optLong("listens"), "total", Store.chapters(b).size(),
                    "rankValue", hot ? String.valueOf(b.optLong("listens")) : String.valueOf(b.optDouble("score"))));
        }
        return Res.json(Json.obj("type", type, "topArr", top));
    }

    /**
     * SearchResultPowerFrg (RequestUrls.getSearchDetail, BookListParser.parseList): the books whose
     * name or anchor holds the words under "booklist", the chapters whose name holds them under
     * "chapterlist"; both empty when nothing holds them.
     */
    private static Res bookSearch(Req r, Store s) {
        String key = r.p("key");
        JSONArray books = new JSONArray();
        JSONArray chapters = new JSONArray();
        for (JSONObject b : s.booksByListens()) {
            long id = b.optLong("id");
            if (Store.matches(key, b.optString("name"), s.artistName(b.optLong("artistId")))) {
                books.put(Json.obj("id", id, "name", b.optString("name"), "artist", s.artistName(b.optLong("artistId")),
                        "img", Media.pic(r, "book", id), "summary", b.optString("desc"), "score", b.optDouble("score"),
                        "playCnt", b.optLong("listens"), "total", Store.chapters(b).size()));
            }
            for (JSONObject c : Store.chapters(b)) {
                if (Store.matches(key, c.optString("name"))) {
                    chapters.put(chapterItem(r, s, c));
                }
            }
        }
        return Res.json(Json.obj("key", key, "booklist", books, "chapterlist", chapters));
    }

    /**
     * PlaylistLoader (IxrovikUrls.getBookDetail): a book with all its chapters,
     * {"data":{id,name,img,summary,score,scoreCnt,"chapters":[...]}}.
     */
    private static Res bookChapters(Req r, Store s) {
        JSONObject book = s.book(r.l("id", 0));
        if (book == null) {
            return Res.fail(404, "no such album");
        }
        long id = book.optLong("id");
        JSONArray chapters = new JSONArray();
        for (JSONObject c : Store.chapters(book)) {
            chapters.put(chapterItem(r, s, c));
        }
        return Res.ok(Json.obj("id", id, "name", book.optString("name"), "img", Media.pic(r, "book", id),
                "artist", s.artistName(book.optLong("artistId")), "summary", book.optString("desc"),
                "score", book.optDouble("score"), "scoreCnt", s.comments("book", id, 0).size(), "chapters", chapters));
    }

    // ------------------------------------------------------------------ /v2/api

    private static Res v2(Req r, Store s, String api) throws java.io.IOException {
        switch (api) {
            case "product/version":
                return version(r, s);
            case "product/redDot/show":
                return redDot(r, s);
            case "user/isBuyVip":
                return Res.ok(Json.obj("isbuyVip", 0));
            case "advert/album":
                // no advert is booked on any album
                return Res.ok(new JSONObject());
            case "advert/album/similar":
                return similar(r, s);
            case "pay/payInfo/albumPageBtn":
                return payButtons(r, s);
            case "pay/chapters":
                return payPage(r, s);
            case "search/tips":
                return tips(r, s);
            case "search/hotWordTags":
                return hotWordTags(s);
            case "search/hotWord":
                return hotWords(r, s);
            case "product/songSheet/info":
            case "product/songSheet/list":
                return songSheet(r, s, api.endsWith("list"));
            case "cloud/play/query":
            case "cloud/play/append":
            case "cloud/play/delete":
                return cloud(r, s, api.substring(api.lastIndexOf('/') + 1));
            default:
                return null;
        }
    }

    /**
     * SongListTabFragment / SongListContentPresenterImpl (SongListJsonParser): a listener's chapter
     * list (booksheets.json) by id; info {"data":{songListId,title,desc,total,uid,uname,upic,play_num}},
     * list {"data":{"music":[{name,album,albumid,artist,duration,recordtime}]}}.
     */
    private static Res songSheet(Req r, Store s, boolean list) throws java.io.IOException {
        JSONObject sheet = s.bookSheet(r.l("id", 0));
        if (sheet == null) {
            return Res.fail(404, "no such song list");
        }
        JSONArray ids = sheet.optJSONArray("chapters");
        if (!list) {
            long uid = sheet.optLong("uid");
            JSONObject user = s.user(uid);
            return Res.ok(Json.obj("songListId", sheet.optLong("id"), "title", sheet.optString("title"),
                    "desc", sheet.optString("desc"), "total", ids.length(), "uid", uid,
                    "uname", user == null ? "" : user.optString("nick"), "upic", Media.pic(r, "user", uid),
                    "play_num", sheet.optLong("plays")));
        }
        JSONArray music = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject c = s.chapter(ids.optLong(i));
            JSONObject book = c == null ? null : s.book(c.optLong("bookId"));
            if (book != null) {
                music.put(Json.obj("name", c.optString("name"), "album", book.optString("name"),
                        "albumid", book.optLong("id"), "artist", s.artistName(book.optLong("artistId")),
                        "duration", c.optInt("duration"), "recordtime", book.optString("updated")));
            }
        }
        return Res.ok(Json.obj("music", music));
    }

    /** UpgradeManagerImpl: {"data":{"upgrade","force","newVersion","downUrl","tips"}}. */
    private static Res version(Req r, Store s) {
        String latest = s.app.optString("latestVersion");
        String client = r.any("version", "ver");
        boolean newer = compareVersions(latest, client) > 0;
        return Res.ok(Json.obj("upgrade", newer, "force", newer && s.app.optBoolean("force"),
                "newVersion", latest, "downUrl", r.base + "/apk/" + latest + ".apk",
                "tips", newer ? s.app.optString("tips") : ""));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? toInt(x[i]) : 0;
            int v = i < y.length ? toInt(y[i]) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * TsRedPointMgrImpl: {"data":{"id","redDot"}}. The id is the latest updated book; the dot shows
     * while the user (loginUid) has not listened to it.
     */
    private static Res redDot(Req r, Store s) {
        JSONObject latest = s.booksByUpdate().get(0);
        long uid = r.l("loginUid", 0);
        boolean heard = false;
        for (JSONObject play : s.plays(uid)) {
            heard |= play.optLong("albumId") == latest.optLong("id");
        }
        return Res.ok(Json.obj("id", latest.optLong("id"), "redDot", !heard, "pageType", r.i("pageType", 0)));
    }

    /** AlbumPageParser: {"data":{"total","albumList":[{albumId,albumImg,albumName,albumTitle,playCnt,subTotal,songTotal,isSub}]}}. */
    private static Res similar(Req r, Store s) {
        long albumId = r.l("albumId", 0);
        JSONObject book = s.book(albumId);
        long uid = s.signedIn(r);
        List<JSONObject> same = new ArrayList<>();
        List<JSONObject> other = new ArrayList<>();
        for (JSONObject b : s.booksByListens()) {
            if (b.optLong("id") == albumId) {
                continue;
            }
            boolean close = book != null && (b.optLong("categoryId") == book.optLong("categoryId")
                    || b.optLong("artistId") == book.optLong("artistId"));
            (close ? same : other).add(b);
        }
        same.addAll(other);
        int rn = Math.max(1, r.i("rn", 10));
        int pn = Math.max(1, r.i("pn", 1));
        JSONArray list = new JSONArray();
        for (JSONObject b : Store.page(same, (pn - 1) * rn, rn)) {
            list.put(Json.obj("albumId", b.optLong("id"), "albumImg", Media.pic(r, "book", b.optLong("id")),
                    "albumName", b.optString("name"), "albumTitle", b.optString("desc"),
                    "playCnt", b.optLong("listens"), "subTotal", subscribers(s, b.optLong("id")),
                    "songTotal", Store.chapters(b).size(),
                    "isSub", uid > 0 && s.subscriptions(uid).contains(b.optLong("id")) ? 1 : 0));
        }
        return Res.ok(Json.obj("total", same.size(), "albumList", list));
    }

    private static int subscribers(Store s, long bookId) {
        int n = 0;
        for (JSONObject u : s.users()) {
            if (s.subscriptions(u.optLong("uid")).contains(bookId)) {
                n++;
            }
        }
        return n;
    }

    /**
     * AlbumDetailTabPresenter: the album page's buttons and tips. A free album has none; a VIP
     * album offers the VIP page, a sold album its purchase - both pages answer "not paid".
     */
    private static Res payButtons(Req r, Store s) {
        JSONObject book = s.book(r.l("albumId", 0));
        if (book == null) {
            return Res.fail(404, "no such album");
        }
        String pay = book.optString("pay", "free");
        JSONArray buttons = new JSONArray();
        JSONObject tips = new JSONObject();
        JSONObject miniBar = new JSONObject();
        String payUrl = r.base + LocalServer.HOST_PREFIX + "tingshu.music.example/v2/api/pay/chapters?albumId=" + book.optLong("id");
        int free = book.optInt("freeChapters");
        if ("vip".equals(pay)) {
            buttons.put(Json.obj("text", "Join VIP to hear every episode", "textColor", "#FFFFFF", "bgColor", "#F5A623",
                    "weight", 1, "radius", 20, "payUrl", payUrl, "alias", "vip", "digest", 0));
            Json.put(tips, "type", "vip");
            Json.put(tips, "topMessage", "Episodes after " + free + " are for VIP members");
            Json.put(miniBar, "title", "VIP album");
            Json.put(miniBar, "buyLink", payUrl);
        } else if ("album".equals(pay)) {
            buttons.put(Json.obj("text", "Buy the album " + book.optDouble("price"), "textColor", "#FFFFFF",
                    "bgColor", "#E94B3C", "weight", 1, "radius", 20, "payUrl", payUrl, "alias", "album", "digest", 0));
            Json.put(tips, "type", "album");
            Json.put(tips, "topMessage", "Parts after " + free + " come with the album");
            Json.put(miniBar, "title", "Paid album");
            Json.put(miniBar, "buyLink", payUrl);
        }
        Json.put(miniBar, "incentiveAdvert", 0);
        return Res.ok(Json.obj("button", buttons, "topTips", tips, "miniBar", miniBar));
    }

    /** The pay page ChargeChecker opens: it lists what is missing and sells nothing. */
    private static Res payPage(Req r, Store s) {
        JSONObject book = s.book(r.l("albumId", 0));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Not paid</title></head><body>");
        html.append("<h3>").append(book == null ? "Album" : escape(book.optString("name"))).append("</h3>");
        html.append("<p>These chapters are not paid for:</p><ul>");
        for (String id : r.p("ids").split(",")) {
            JSONObject c = id.matches("\\d+") ? s.chapter(Long.parseLong(id)) : null;
            if (c != null) {
                html.append("<li>").append(escape(c.optString("name"))).append("</li>");
            }
        }
        html.append("</ul><p>Payment is not available on this server.</p></body></html>");
        return Res.text(html.toString(), "text/html; charset=utf-8");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** SearchParser.parseSuggestions: {"data":[{albumId,albumName,artist,img}]}. */
    private static Res tips(Req r, Store s) {
        JSONArray data = new JSONArray();
        for (JSONObject b : s.searchBooks(r.any("keyWord", "keyword", "key"))) {
            data.put(Json.obj("albumId", b.optLong("id"), "albumName", b.optString("name"),
                    "artist", s.artistName(b.optLong("artistId")), "img", Media.pic(r, "book", b.optLong("id"))));
        }
        return Res.ok(data);
    }

    /** SearchParser.parseHotWords: the tabs, {"data":[{type,name,value}]}: all books, then each category. */
    private static Res hotWordTags(Store s) {
        JSONArray data = new JSONArray();
        data.put(Json.obj("type", 0, "name", "Hot", "value", "0"));
        for (JSONObject c : s.categories) {
            data.put(Json.obj("type", c.optInt("id"), "name", c.optString("name"), "value", String.valueOf(c.optInt("id"))));
        }
        return Res.ok(data);
    }

    /** SearchParser.parseWords: the words of a tab, most listened first, {"data":[{name,type,url,id}]}. */
    private static Res hotWords(Req r, Store s) {
        long tag = r.l("tagId", 0);
        JSONArray data = new JSONArray();
        for (JSONObject b : s.booksByListens()) {
            if (tag == 0 || b.optLong("categoryId") == tag) {
                data.put(Json.obj("name", b.optString("name"), "type", 1, "url", "", "id", b.optLong("id")));
            }
        }
        return Res.ok(data);
    }

    /**
     * RecentCloudRecordSource: the signed-in user's listening records. query answers
     * {"data":{"lastAccessTime","data":[records]}}; append keeps the posted "plays"; delete drops
     * their albums. The user and session come in the posted params (or the url).
     */
    private static Res cloud(Req r, Store s, String op) {
        JSONObject params = r.bodyJson();
        long uid = params.optLong("userId", 0);
        String sid = params.optString("sessionId", "");
        if (!(uid > 0 && s.sessionOk(uid, sid))) {
            uid = s.signedIn(r);
        }
        if (uid <= 0) {
            return Res.fail(401, "not signed in");
        }
        JSONArray posted = params.optJSONArray("plays");
        if ("append".equals(op)) {
            for (int i = 0; posted != null && i < posted.length(); i++) {
                JSONObject rec = posted.optJSONObject(i);
                if (rec != null && rec.optLong("albumId") > 0) {
                    s.putPlay(uid, rec);
                }
            }
            return Res.ok(Json.obj("count", s.plays(uid).size()));
        }
        if ("delete".equals(op)) {
            for (int i = 0; posted != null && i < posted.length(); i++) {
                JSONObject rec = posted.optJSONObject(i);
                if (rec != null) {
                    s.removePlay(uid, rec.optLong("albumId"));
                }
            }
            return Res.ok(Json.obj("count", s.plays(uid).size()));
        }
        int rn = params.optInt("rn", r.i("rn", 100));
        JSONArray data = new JSONArray();
        long last = 0;
        for (JSONObject rec : Store.page(s.plays(uid), 0, rn)) {
            JSONObject out = Json.copy(rec);
            JSONObject book = s.book(rec.optLong("albumId"));
            if (book != null) {
                if (out.optString("name").isEmpty()) {
                    Json.put(out, "name", book.optString("name"));
                }
                if (out.optString("artistName").isEmpty()) {
                    Json.put(out, "artistName", s.artistName(book.optLong("artistId")));
                }
                if (out.optString("coverImg").isEmpty()) {
                    Json.put(out, "coverImg", Media.pic(r, "book", book.optLong("id")));
                }
            }
            last = Math.max(last, rec.optLong("lastAccessTime"));
            data.put(out);
        }
        return Res.ok(Json.obj("lastAccessTime", last, "data", data));
    }

    // ------------------------------------------------------------------ basedata.s

    private static Res baseData(Req r, Store s) {
        String type = r.p("type");
        long rid = r.l("rid", 0);
        if ("get_ts_album_info".equals(type)) {
            JSONObject book = s.book(rid);
            return book == null ? Res.fail(404, "no such album") : Res.ok(albumInfo(r, s, book));
        }
        if ("get_ts_artist_info".equals(type)) {
            JSONObject a = s.artist(rid);
            if (a == null) {
                return Res.fail(404, "no such anchor");
            }
            return Res.ok(Json.obj("id", rid, "name", a.optString("name"), "desc", a.optString("desc"),
                    "pic", Media.pic(r, "artist", rid), "big_pic", Media.pic(r, "artist", rid),
                    "album_cnt", s.booksWhere("artistId", rid).size(), "fans_cnt", s.fans(rid).size()));
        }
        if ("get_ts_danmu_cnt".equals(type)) {
            return Res.ok(Json.obj("cnt", 0, "rid", rid));
        }
        return null;
    }

    /** AlbumDetailParser / AnchorDetailParser: the album page's data. */
    static JSONObject albumInfo(Req r, Store s, JSONObject book) {
        long id = book.optLong("id");
        long anchor = book.optLong("artistId");
        JSONArray artists = new JSONArray();
        artists.put(Json.obj("artist_id", anchor, "artist_name", s.artistName(anchor), "artist_pic", Media.pic(r, "artist", anchor)));
        JSONArray tags = new JSONArray();
        JSONObject cat = s.category(book.optLong("categoryId"));
        if (cat != null) {
            tags.put(Json.obj("id", String.valueOf(cat.optLong("id")), "name", cat.optString("name"), "type", "category",
                    "scheme", "", "url", ""));
        }
        JSONArray t = book.optJSONArray("tags");
        for (int i = 0; t != null && i < t.length(); i++) {
            tags.put(Json.obj("id", "tag" + i, "name", t.optString(i), "type", "tag", "scheme", "", "url", ""));
        }
        JSONArray rich = new JSONArray();
        rich.put(Json.obj("context", book.optString("desc"), "type", "text", "url", "",
                "styles", Json.obj("marginBottom", 10, "height", 0, "width", 0)));
        int rank = s.booksByListens().indexOf(book) + 1;
        return Json.obj("id", id, "name", book.optString("name"), "pic", Media.pic(r, "book", id),
                "com_cnt", s.comments("book", id, 0).size(), "danmu_cnt", 0, "listener_cnt", book.optLong("listens"),
                "artists", artists, "zb_tag", tags, "richtext", rich, "cornerpic", "",
                "rank_data", Json.obj("rankUrl", "", "tabName", "No. " + rank + " of the hot list"),
                "album_score", book.optDouble("score"), "evaluate_cnt", s.comments("book", id, 0).size(),
                "songnum", Store.chapters(book).size(), "finished", book.optInt("finished"),
                "updated", book.optString("updated"));
    }

    /** A chapter as BookJsonUtils.readChapter reads it. */
    static JSONObject chapterItem(Req r, Store s, JSONObject c) {
        JSONObject book = s.book(c.optLong("bookId"));
        long id = c.optLong("id");
        String needs = s.chapterNeeds(c);
        return Json.obj("rid", id, "id", id, "name", c.optString("name"), "title", c.optString("name"),
                "artist", book == null ? "" : s.artistName(book.optLong("artistId")),
                "album", book == null ? "" : book.optString("name"), "albumId", c.optLong("bookId"),
                "img", Media.pic(r, "book", c.optLong("bookId")), "duration", c.optInt("duration"),
                "index", c.optInt("index"), "payType", needs.isEmpty() ? 0 : "vip".equals(needs) ? 1 : 2,
                "playCnt", book == null ? 0 : book.optLong("listens") / Math.max(1, Store.chapters(book).size()));
    }

    // ------------------------------------------------------------------ search.music.example r.s

    /**
     * ChapterListParser: a page of an album's chapters, {"albumName","albumId","total","musiclist":[...]}.
     * pn counts from 0; sortby 2 gives the newest first.
     */
    private static Res chapters(Req r, Store s) {
        JSONObject book = s.book(r.l("albumid", 0));
        if (book == null) {
            return Res.fail(404, "no such album");
        }
        List<JSONObject> all = Store.chapters(book);
        if (r.i("sortby", 0) == 2) {
            java.util.Collections.reverse(all);
        }
        int rn = Math.max(1, r.i("rn", 30));
        int pn = Math.max(0, r.i("pn", 0));
        JSONArray list = new JSONArray();
        for (JSONObject c : Store.page(all, pn * rn, rn)) {
            list.put(chapterItem(r, s, c));
        }
        return Res.json(Json.obj("albumName", book.optString("name"), "albumId", book.optLong("id"),
                "artist", s.artistName(book.optLong("artistId")), "pic", Media.pic(r, "book", book.optLong("id")),
                "total", all.size(), "songnum", all.size(), "pn", pn, "rn", rn, "musiclist", list));
    }

    /**
     * SearchResultLoader / SearchParser.parseAlbums: {"SHOW","TOTAL","albumlist":[{albumid,name,artist,img,info,playcnt}]}.
     * ft=album searches the books; any other ft the anchors, answering their books.
     */
    private static Res search(Req r, Store s) {
        String keyword = r.p("all");
        List<JSONObject> found;
        if ("album".equals(r.p("ft"))) {
            found = s.searchBooks(keyword);
        } else {
            found = new ArrayList<>();
            for (JSONObject a : s.searchArtists(keyword, "anchor")) {
                found.addAll(s.booksWhere("artistId", a.optLong("id")));
            }
        }
        int rn = Math.max(1, r.i("rn", 20));
        int pn = Math.max(0, r.i("pn", 0));
        JSONArray list = new JSONArray();
        for (JSONObject b : Store.page(found, pn * rn, rn)) {
            long id = b.optLong("id");
            list.put(Json.obj("albumid", String.valueOf(id), "id", String.valueOf(id), "name", b.optString("name"),
                    "artist", s.artistName(b.optLong("artistId")), "artistid", b.optLong("artistId"),
                    "img", Media.pic(r, "book", id), "info", b.optString("desc"), "playcnt", b.optLong("listens"),
                    "musiccnt", Store.chapters(b).size(), "score", b.optDouble("score")));
        }
        return Res.json(Json.obj("SHOW", found.size(), "TOTAL", found.size(), "PN", pn, "RN", rn,
                "HIT", found.size(), "albumlist", list));
    }

    // ------------------------------------------------------------------ charge check

    /**
     * ChargeTask (op=query): the rights of the current user to each chapter asked, under "songs".
     * A chapter plays and downloads when its album or the chapter is free; chapters for VIP
     * members or sold with the album have no right, since nobody here is a VIP or bought anything.
     */
    private static Res tsVerify(Req r, Store s) {
        String op = r.p("op");
        if ("bought_audiobook".equals(op)) {
            return bought(r, s);
        }
        if ("getvip".equals(op)) {
            // VipInfoMgr: the user's audiobook VIP pack; nobody has one (type 0, no end)
            return Res.json(Json.obj("result", "ok", "packs", Json.obj("type", 0, "end", 0),
                    "timestamp", System.currentTimeMillis() / 1000));
        }
        if (!"query".equals(op)) {
            return Res.json(Json.obj("result", "fail", "msg", "unknown op"));
        }
        List<JSONObject> asked = new ArrayList<>();
        for (String id : r.p("ids").split(",")) {
            if (id.matches("\\d+") && s.chapter(Long.parseLong(id)) != null) {
                asked.add(s.chapter(Long.parseLong(id)));
            }
        }
        for (String id : r.p("albumids").split(",")) {
            if (id.matches("\\d+")) {
                asked.addAll(Store.chapters(s.book(Long.parseLong(id))));
            }
        }
        JSONObject songs = new JSONObject();
        for (JSONObject c : asked) {
            String needs = s.chapterNeeds(c);
            boolean free = needs.isEmpty();
            JSONObject book = s.book(c.optLong("bookId"));
            Json.put(songs, String.valueOf(c.optLong("id")), Json.obj("info", Json.obj(
                    "limitfree", "0", "playable", "1", "downable", "1",
                    "playright", free ? "1" : "0", "downright", free ? "1" : "0",
                    "policytype", free ? 0 : "vip".equals(needs) ? 1 : 2,
                    "policy", free || book == null ? 0 : Math.round(book.optDouble("price", 0) * 100),
                    "advert", 0, "endtime", 0)));
        }
        return Res.json(Json.obj("result", "", "timestamp", System.currentTimeMillis() / 1000, "songs", songs));
    }

    /** Bought audiobooks (UserInfoMgrImpl.refreshTsVip reads "total"): nothing is ever bought here. */
    private static Res bought(Req r, Store s) {
        return Res.json(Json.obj("result", "", "total", 0, "list", new JSONArray(), "uid", r.l("uid", 0)));
    }

    // ------------------------------------------------------------------ subscriptions

    /**
     * SubscribeManager: click_like / cancel_like of books (sid = book ids) answer {"result":""};
     * get_like_list the signed-in user's books, {"total","data":[{name,artist,...}]}.
     */
    private static Res feeds(Req r, Store s) {
        String type = r.p("type");
        if (!"click_like".equals(type) && !"cancel_like".equals(type) && !"get_like_list".equals(type)) {
            return null;
        }
        long uid = s.signedIn(r);
        if (uid <= 0) {
            return Res.json(Json.obj("result", "not signed in", "total", 0, "data", new JSONArray()));
        }
        if ("get_like_list".equals(type)) {
            List<Long> ids = s.subscriptions(uid);
            java.util.Collections.reverse(ids);
            JSONArray data = new JSONArray();
            for (Long id : Store.page(ids, r.i("start", 0), r.i("count", 100))) {
                JSONObject b = s.book(id);
                if (b != null) {
                    data.put(Json.obj("id", id, "albumId", id, "name", b.optString("name"),
                            "artist", s.artistName(b.optLong("artistId")), "newmcreleasedate", b.optString("updated"),
                            "img", Media.pic(r, "book", id), "musiccnt", Store.chapters(b).size()));
                }
            }
            return Res.json(Json.obj("result", "", "total", ids.size(), "data", data));
        }
        boolean on = "click_like".equals(type);
        int done = 0;
        for (String id : r.p("sid").split(",")) {
            if (id.matches("\\d+") && s.book(Long.parseLong(id)) != null) {
                s.subscribe(uid, Long.parseLong(id), on);
                done++;
            }
        }
        return Res.json(Json.obj("result", done > 0 ? "" : "no such album"));
    }

    /**
     * The library subscriptions of the web pages (SubscribeManager.requestQukuSubscribe): add, del
     * and query of "(type:x,id:y)" entries, kept per device (uid is the app's id here).
     */
    private static Res quku(Req r, Store s) {
        String op = r.p("op");
        long device = r.l("uid", 0);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\(type:([^,)]*),id:([^)]*)\\)").matcher(r.p("content"));
        String type = m.find() ? m.group(1) : "";
        String id = type.isEmpty() ? "" : m.group(2);
        if (("add".equals(op) || "del".equals(op)) && !id.isEmpty() && id.matches("\\d+")) {
            s.subscribe(-device, Long.parseLong(id), "add".equals(op));
        }
        StringBuilder sb = new StringBuilder("result=ok\r\ncontent=");
        for (Long sub : s.subscriptions(-device)) {
            sb.append("(type:").append(s.book(sub) != null ? "album" : "list").append(",id:").append(sub).append(")");
        }
        return Res.text(sb.toString());
    }
}
