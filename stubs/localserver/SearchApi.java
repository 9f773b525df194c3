/*
 * Part of the local server (see LocalServer): the music search server. The songs search
 * (search host r.s?all=word&pn&rn, UrlManager.getSearchUrlWithPage), the search by mode
 * (nmsearch mobi.s type=new_search&mode=artist|album|playlist|mv&word&pn&rn, getNewSearchUrl),
 * the suggestions (type=tips&word, getSearchTipsUrl) and the hot words (type=hot_words,
 * getHotWordsUrl). A result page is one section as OnlineParser.getOnlineSection reads it, with its
 * items in "list" as OnlineParserForJson.parser2Item reads them; SearchMgrImpl joins them.
 * The search feedback (mobile.music.example/mpage/sjfk act=submit, the text posted as the body,
 * ContentFeedbackController): kept in memory, its number given as "id"; act=result lists the
 * replies written to the asked ids (none: nobody answers here), act=confirm takes them as read.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Answers the requests of the music search server. */
final class SearchApi {

    private static final int MAX_TIPS = 10;
    private static final int HOT_WORDS = 10;

    private SearchApi() {
    }

    /** The answer to r, or null when r is not one of these endpoints. */
    static Res handle(Req r, Store s) throws Exception {
        if (r.hostIs("mobile.music.example") && r.at("/mpage/sjfk")) {
            return feedback(r, s);
        }
        if (r.at("/r.s") && r.params.containsKey("all")) {
            return page(r, "music", "单曲", songs(s, r.p("all")));
        }
        if (!r.at("mobi.s")) {
            return null;
        }
        switch (r.p("type")) {
            case "new_search":
                return byMode(r, s);
            case "tips":
                return tips(r, s);
            case "hot_words":
                return hotWords(s);
            default:
                return null;
        }
    }

    private static Res feedback(Req r, Store s) {
        switch (r.p("act")) {
            case "submit":
                String text = r.bodyText().trim();
                if (text.isEmpty()) {
                    return Res.error(400, "empty feedback");
                }
                return Res.json(Json.obj("result", "ok", "id", String.valueOf(s.addFeedback("", text))));
            case "result":
                return Res.json(Json.obj("result", "ok", "list", new JSONArray()));
            case "confirm":
                return Res.json(Json.obj("result", "ok"));
            default:
                return Res.error(400, "unknown act");
        }
    }

    private static Res byMode(Req r, Store s) {
        String word = r.p("word");
        List<JSONObject> items = new ArrayList<>();
        switch (r.p("mode")) {
            case "artist":
                for (JSONObject a : s.searchArtists(word, "singer")) {
                    items.add(Json.obj("type", "artist", "id", a.optLong("id"), "name", a.optString("name"),
                            "albumcnt", s.albumsOf(a.optLong("id")).size(),
                            "musiccnt", s.songsWhere("artistId", a.optLong("id")).size()));
                }
                return page(r, "list", "歌手", items);
            case "album":
                for (JSONObject a : s.searchAlbums(word)) {
                    items.add(Json.obj("type", "album", "id", a.optLong("id"), "name", a.optString("name"),
                            "artist", s.artistName(a.optLong("artistId")), "artistid", a.optLong("artistId"),
                            "company", a.optString("company"), "publish", a.optString("year"), "desc", a.optString("desc")));
                }
                return page(r, "list", "专辑", items);
            case "playlist":
                for (JSONObject l : s.songlists()) {
                    if (Store.matches(word, l.optString("name"), l.optString("desc"), String.valueOf(l.optJSONArray("tags")))) {
                        items.add(Json.obj("type", "Songlist", "id", l.optLong("id"), "name", l.optString("name"),
                                "desc", l.optString("desc"), "info", l.optJSONArray("songs").length() + ""));
                    }
                }
                return page(r, "list", "歌单", items);
            case "mv":
                // the data has no videos
                return page(r, "mv", "MV", items);
            default:
                return page(r, "music", "单曲", songs(s, word));
        }
    }

    private static List<JSONObject> songs(Store s, String word) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject song : s.searchSongs(word)) {
            JSONObject al = s.album(song.optLong("albumId"));
            items.add(Json.obj("type", "music", "rid", song.optLong("id"), "name", song.optString("name"),
                    "artist", s.artistName(song.optLong("artistId")), "album", al == null ? "" : al.optString("name"),
                    "duration", song.optInt("duration"), "format", "wav", "hot", song.optLong("plays"),
                    "minfo", Media.minfo(song.optInt("duration"))));
        }
        return items;
    }

    /** Page pn (0-based) of rn items: {"type","label","total","start","count","list":[...]}. */
    private static Res page(Req r, String type, String label, List<JSONObject> items) {
        int rn = r.i("rn", 30);
        int start = r.i("pn", 0) * rn;
        List<JSONObject> page = Store.page(items, start, rn);
        return Res.json(Json.obj("type", type, "label", label, "total", items.size(), "start", start,
                "count", page.size(), "list", Json.arr(page)));
    }

    /** Names of songs, artists, albums and song lists that begin with or hold the word: {"tips":[{"relWord"}]}. */
    private static Res tips(Req r, Store s) {
        String word = r.p("word").toLowerCase(Locale.ROOT);
        List<String> names = new ArrayList<>();
        for (List<JSONObject> list : java.util.Arrays.asList(s.songsByPlays(), s.artists, s.albums, s.songlists())) {
            for (JSONObject o : list) {
                names.add(o.optString("name"));
            }
        }
        Set<String> first = new LinkedHashSet<>();
        Set<String> rest = new LinkedHashSet<>();
        for (String n : names) {
            String low = n.toLowerCase(Locale.ROOT);
            if (!word.isEmpty() && low.startsWith(word)) {
                first.add(n);
            } else if (!word.isEmpty() && low.contains(word)) {
                rest.add(n);
            }
        }
        first.addAll(rest);
        JSONArray tips = new JSONArray();
        for (String n : Store.page(new ArrayList<>(first), 0, MAX_TIPS)) {
            tips.put(Json.obj("relWord", n));
        }
        return Res.json(Json.obj("word", r.p("word"), "tips", tips));
    }

    /** The most played songs' names and their artists, most played first: {"hotwords":[...]}. */
    private static Res hotWords(Store s) {
        Set<String> words = new LinkedHashSet<>();
        for (JSONObject song : s.songsByPlays()) {
            words.add(song.optString("name"));
            words.add(s.artistName(song.optLong("artistId")));
        }
        return Res.json(Json.obj("hotwords", Json.arr(Store.page(new ArrayList<>(words), 0, HOT_WORDS))));
    }
}
