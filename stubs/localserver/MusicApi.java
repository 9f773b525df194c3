/*
 * Part of the local stand-in for the program's servers (see LocalServer): the music side - the
 * mobi.s endpoints of the mobi/nmobi/nmsublist/mlyric hosts (play and download addresses
 * "convert_url2", the library pages read by OnlineParser as XML - zipped behind a "sig=" line as
 * OnlineTask unpacks them -, also the library home of the tag server's taglist.jsp, the radio,
 * MV and singer-category sub-lists, the programs home (fan_Home), an artist's
 * albums, the lyric search), the base data server (basedata.s: artist, album, song list and chart
 * headers), the search server's
 * artist info (r.s?stype=artistinfo) and an album's songs (r.s?stype=albuminfo on a music album),
 * and the artist follows (artistfeeds, digest 4). Answers follow the program's parsers:
 * DownloadMgr.parseAnti, OnlineParser, AnchorDetailParser.parseAlbums, LibraryBaseTabFragment,
 * NowPlayModel, ArtistAttentionParseUtil, SearchLyricDialog.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Music answers. */
final class MusicApi {

    private MusicApi() {
    }

    static Res handle(Req r, Store s) throws Exception {
        if (r.at("mobi.s")) {
            return mobi(r, s);
        }
        if (r.at("taglist.jsp")) {
            return Res.zippedXml(library(r, s, r.p("type")));
        }
        if (r.at("basedata.s")) {
            String type = r.p("type");
            if ("get_artist_info".equals(type)) {
                return artistHeader(r, s);
            }
            if (type.startsWith("get_songlist_info")) {
                return songlistHeader(r, s);
            }
            if ("get_bang_info_m".equals(type)) {
                return chartHeader(r, s);
            }
            if ("get_album_info".equals(type)) {
                return albumHeader(r, s);
            }
            return null;
        }
        if (r.at("/r.s")) {
            if ("artistinfo".equals(r.p("stype"))) {
                return artistOfSong(r, s);
            }
            if ("albuminfo".equals(r.p("stype")) && s.album(r.l("albumid", 0)) != null) {
                return albumSongs(r, s);
            }
        }
        if (r.at("feeds.s") && "4".equals(r.p("digest"))) {
            return follows(r, s);
        }
        if (r.at("newradio.nr")) {
            return radio(r, s);
        }
        if (r.at("rec.s") && "rcm_agent".equals(r.p("cmd"))) {
            // NowPlaySimilarSongModel (UrlManager.getRcmSimilarPlaylistUrl): the parameters, cmd among them, in "param"
            r.params.remove("cmd");
            Req.parseInto(r.params, Codec.paramBase64(r.p("param"), "<RCM_AGENT_KEY>"), false);
        }
        if (r.at("rec.s") && "rcm_sim_pl".equals(r.p("cmd"))) {
            return similar(r, s);
        }
        return null;
    }

    /**
     * SimilarSongFragment and NowPlaySimilarSongModel (rec.s cmd=rcm_sim_pl): for the song rid, the
     * song lists that hold it ("playlist", up to plnum, with their song counts) and the other songs
     * of its artist ("music", up to musicnum).
     */
    private static Res similar(Req r, Store s) {
        long rid = r.l("rid", 0);
        JSONObject song = s.song(rid);
        JSONArray lists = new JSONArray();
        for (JSONObject l : s.songlists()) {
            JSONArray ids = l.optJSONArray("songs");
            if (ids != null && ids.toString().matches(".*\\b" + rid + "\\b.*") && lists.length() < r.i("plnum", 6)) {
                lists.put(Json.obj("sourceid", String.valueOf(l.optLong("id")), "name", l.optString("name"),
                        "pic", Media.pic(r, "list", l.optLong("id")), "disname", l.optString("name"),
                        "info", l.optString("desc"), "digest", "8", "extend", "", "isnew", "0",
                        "total", String.valueOf(ids.length())));
            }
        }
        JSONArray music = new JSONArray();
        for (JSONObject o : song == null ? new ArrayList<JSONObject>() : s.songsWhere("artistId", song.optLong("artistId"))) {
            if (o.optLong("id") != rid && music.length() < r.i("musicnum", 10)) {
                JSONObject album = s.album(o.optLong("albumId"));
                music.put(Json.obj("musicrid", o.optLong("id"), "name", o.optString("name"),
                        "artist", s.artistName(o.optLong("artistId")), "album", album == null ? "" : album.optString("name"),
                        "online", 1, "pay", "free".equals(o.optString("pay", "free")) ? 0 : 1, "duration", o.optInt("duration"),
                        "formats", "MP3128", "hasmv", 0, "copyright", 0, "minfo", Media.minfo(o.optInt("duration"))));
            }
        }
        return Res.json(Json.obj("zone", "", "playlist", lists, "music", music));
    }

    private static Res mobi(Req r, Store s) throws Exception {
        String type = r.p("type");
        switch (type) {
            case "convert_url2":
            case "convert_url":
                return convertUrl(r, s);
            case "get_albumlist_by_artistid_with_favcnt":
                return artistAlbums(r, s);
            case "lyric":
                return lyricSearch(r, s);
            case "tag_list":
                return Res.xml(library(r, s, type));
            case "rcm_index":
            case "rcm_recommend":
            case "more_songlist":
            case "template_area":
            case "auto_tag":
                return Res.zippedXml(library(r, s, type));
            case "sublist":   // QukuResult.QukuType.sublist, as UrlManager.getQukuUrl names it
            case "sub_list":
                String sub = subList(r, s);
                return Res.zippedXml(sub != null ? sub : songlistSongs(r, s));
            case "songlist_info":
                return Res.zippedXml(songlistSongs(r, s));
            case "fan_Home":
                return Res.zippedXml(programs(r, s));
            case "artist_music_list":
                return Res.zippedXml("album".equals(r.p("key")) ? albumSongsXml(r, s) : artistSongs(r, s));
            case "artist_album_list":
                return Res.zippedXml(artistAlbumsXml(r, s));
            case "album_info":
                return Res.zippedXml(albumSongsXml(r, s));
            case "billboard_info":
                return Res.zippedXml(billboard(r, s));
            default:
                return null;
        }
    }

    /**
     * The play or download address of a song or an audiobook chapter (rid), as the lines
     * DownloadMgr.parseAnti reads: format, bitrate, url (the server's own WAV of the bit rate "br"
     * asks, see Media.bitrate), sig. A chapter that needs VIP or a purchase gets no address.
     */
    private static Res convertUrl(Req r, Store s) {
        long rid = r.l("rid", 0);
        String rawRid = r.p("rid");
        if (rid == 0 && rawRid.startsWith("MUSIC_")) {
            rid = Long.parseLong(rawRid.substring(6).replaceAll("\\D.*$", "0"));
        }
        int seconds = Media.duration(s, rid);
        if (seconds <= 0) {
            return Res.text("res=-1\r\nmsg=no such track\r\n");
        }
        JSONObject chapter = s.chapter(rid);
        if (chapter != null && !s.chapterNeeds(chapter).isEmpty()) {
            return Res.text("res=-2\r\nmsg=not paid\r\n");
        }
        int kbps = Media.bitrate(r.p("br"));
        String url = Media.audioUrl(r, rid, kbps);
        if ("url".equals(r.p("response"))) {
            return Res.text(url);
        }
        return Res.text("format=wav\r\nbitrate=" + kbps + "\r\nurl=" + url + "\r\nsig=" + Long.toHexString(rid * 31 + seconds)
                + "\r\nduration=" + seconds + "\r\n");
    }

    /** AnchorDetailParser.parseAlbums: an artist's albums (an anchor's books), {"total","albumlist":[...]}. */
    private static Res artistAlbums(Req r, Store s) {
        long artistId = r.l("artistid", 0);
        JSONObject artist = s.artist(artistId);
        if (artist == null) {
            return Res.json(Json.obj("total", 0, "albumlist", new JSONArray()));
        }
        List<JSONObject> items = new ArrayList<>();
        if ("anchor".equals(artist.optString("kind"))) {
            for (JSONObject b : s.booksWhere("artistId", artistId)) {
                items.add(Json.obj("id", b.optLong("id"), "name", b.optString("name"), "artist", artist.optString("name"),
                        "artistid", artistId, "img", Media.pic(r, "book", b.optLong("id")), "info", b.optString("desc"),
                        "musiccnt", String.valueOf(Store.chapters(b).size()), "pub", b.optString("updated"),
                        "new", b.optInt("finished") == 0 ? "1" : "0", "company", "", "PAY", "free".equals(b.optString("pay")) ? 0 : 1,
                        "favcnt", 0, "listencnt", b.optLong("listens")));
            }
        } else {
            for (JSONObject a : s.albumsOf(artistId)) {
                long plays = 0;
                for (JSONObject song : s.songsWhere("albumId", a.optLong("id"))) {
                    plays += song.optLong("plays");
                }
                items.add(Json.obj("id", a.optLong("id"), "name", a.optString("name"), "artist", artist.optString("name"),
                        "artistid", artistId, "img", Media.pic(r, "album", a.optLong("id")), "info", a.optString("desc"),
                        "musiccnt", String.valueOf(s.songsWhere("albumId", a.optLong("id")).size()),
                        "pub", String.valueOf(a.optInt("year")), "new", "0", "company", a.optString("company"), "PAY", 0,
                        "favcnt", 0, "listencnt", plays));
            }
        }
        int rn = Math.max(1, r.i("rn", 20));
        int pn = Math.max(0, r.i("pn", 0));
        return Res.json(Json.obj("total", items.size(), "pn", pn, "rn", rn, "albumlist", Json.arr(Store.page(items, pn * rn, rn))));
    }

    /** SearchLyricDialog: songs matching songname/artist, each with its lyric file, {"list":[{id,name,artist,album,url}]}. */
    private static Res lyricSearch(Req r, Store s) {
        String name = r.p("songname");
        String artist = r.p("artist");
        JSONArray list = new JSONArray();
        for (JSONObject song : s.songs) {
            boolean byName = Store.matches(name, song.optString("name"));
            boolean byArtist = Store.matches(artist, s.artistName(song.optLong("artistId")));
            if (byName || (name.isEmpty() && byArtist)) {
                JSONObject album = s.album(song.optLong("albumId"));
                list.put(Json.obj("id", String.valueOf(song.optLong("id")), "name", song.optString("name"),
                        "artist", s.artistName(song.optLong("artistId")), "album", album == null ? "" : album.optString("name"),
                        "url", Media.lyricUrl(r, song.optLong("id"))));
            }
        }
        return Res.json(Json.obj("total", list.length(), "list", list));
    }

    // ------------------------------------------------------------------ library XML (OnlineParser)

    private static String attr(String name, Object value) {
        String v = String.valueOf(value);
        return " " + name + "=\"" + v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") + "\"";
    }

    static String musicTag(Req r, Store s, JSONObject song) {
        JSONObject album = s.album(song.optLong("albumId"));
        return "<music" + attr("rid", song.optLong("id")) + attr("name", song.optString("name"))
                + attr("artist", s.artistName(song.optLong("artistId"))) + attr("artistid", song.optLong("artistId"))
                + attr("album", album == null ? "" : album.optString("name")) + attr("albumid", song.optLong("albumId"))
                + attr("duration", song.optInt("duration")) + attr("format", "wav") + attr("res", "64kwav")
                + attr("hot", song.optLong("plays")) + attr("img", Media.pic(r, "album", song.optLong("albumId")))
                + attr("small_img", Media.pic(r, "album", song.optLong("albumId"))) + attr("pay_flag", 0)
                + attr("minfo", Media.minfo(song.optInt("duration"))) + "/>";
    }

    private static String songlistTag(Req r, Store s, JSONObject l) {
        JSONArray tags = new JSONArray();
        JSONArray t = l.optJSONArray("tags");
        for (int i = 0; t != null && i < t.length(); i++) {
            tags.put(Json.obj("name", t.optString(i), "id", String.valueOf(i + 1)));
        }
        long listens = 0;
        JSONArray songs = l.optJSONArray("songs");
        for (int i = 0; songs != null && i < songs.length(); i++) {
            JSONObject song = s.song(songs.optLong(i));
            listens += song == null ? 0 : song.optLong("plays");
        }
        return "<Songlist" + attr("id", l.optLong("id")) + attr("name", l.optString("name"))
                + attr("img", Media.pic(r, "list", l.optLong("id"))) + attr("small_img", Media.pic(r, "list", l.optLong("id")))
                + attr("desc", l.optString("desc")) + attr("digest", "8") + attr("listencnt", listens)
                + attr("favorcnt", 0) + attr("commentcnt", s.comments("list", l.optLong("id"), 0).size())
                + attr("tags", tags.toString()) + attr("lossless_mark", 0) + "/>";
    }

    private static String albumTag(Req r, Store s, JSONObject a) {
        return "<album" + attr("id", a.optLong("id")) + attr("name", a.optString("name"))
                + attr("artist", s.artistName(a.optLong("artistId"))) + attr("artist_id", a.optLong("artistId"))
                + attr("company", a.optString("company")) + attr("publish", a.optInt("year"))
                + attr("img", Media.pic(r, "album", a.optLong("id"))) + attr("small_img", Media.pic(r, "album", a.optLong("id")))
                + attr("digest", "13") + attr("desc", a.optString("desc")) + attr("pay_flag", 0) + "/>";
    }

    private static String artistTag(Req r, Store s, JSONObject a) {
        long id = a.optLong("id");
        return "<artist" + attr("id", id) + attr("name", a.optString("name")) + attr("img", Media.pic(r, "artist", id))
                + attr("small_img", Media.pic(r, "artist", id)) + attr("digest", "4")
                + attr("albumcnt", s.albumsOf(id).size()) + attr("musiccnt", s.songsWhere("artistId", id).size())
                + attr("followers", s.fans(id).size()) + "/>";
    }

    private static String section(String type, String name, int total, int start, List<String> items) {
        StringBuilder sb = new StringBuilder("<section").append(attr("type", type)).append(attr("name", name))
                .append(attr("label", name)).append(attr("total", total)).append(attr("start", start))
                .append(attr("count", items.size())).append(">");
        for (String item : items) {
            sb.append(item);
        }
        return sb.append("</section>").toString();
    }

    private static String root(String... sections) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
        for (String sec : sections) {
            sb.append(sec);
        }
        return sb.append("</root>").toString();
    }

    /**
     * The library's front pages: hot songs, song lists, new albums and artists, from the data; a
     * zone (template_area, id) lists its song lists of library.json.
     */
    private static String library(Req r, Store s, String type) throws Exception {
        int start = Math.max(0, r.i("start", 0));
        int count = r.i("count", 0) > 0 ? r.i("count", 0) : 30;
        List<JSONObject> all = s.songlists();
        if ("template_area".equals(type)) {
            JSONObject zone = LibraryApi.item(s, "zones", r.l("id", 0));
            JSONArray ids = zone == null ? new JSONArray() : zone.optJSONArray("songlists");
            all = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                all.add(s.songlist(ids.optLong(i)));
            }
        }
        List<String> lists = new ArrayList<>();
        for (JSONObject l : Store.page(all, start, count)) {
            lists.add(songlistTag(r, s, l));
        }
        if (!"rcm_index".equals(type) && !"rcm_recommend".equals(type)) {
            return root(section("list", "Song lists", all.size(), start, lists));
        }
        List<String> hot = new ArrayList<>();
        for (JSONObject song : Store.page(s.songsByPlays(), 0, 6)) {
            hot.add(musicTag(r, s, song));
        }
        List<String> albums = new ArrayList<>();
        for (JSONObject a : s.albums) {
            albums.add(albumTag(r, s, a));
        }
        List<String> singers = new ArrayList<>();
        for (JSONObject a : s.artists) {
            if ("singer".equals(a.optString("kind"))) {
                singers.add(artistTag(r, s, a));
            }
        }
        return root(section("square", "Song lists", lists.size(), 0, lists),
                section("music", "Hot songs", s.songs.size(), 0, hot),
                section("list", "Albums", albums.size(), 0, albums),
                section("artist_list", "Singers", singers.size(), 0, singers));
    }

    /**
     * The library's sub-lists that are no song lists (library.json): the radio page (digest 32,
     * its categories) and a category's stations (digest 5, id); the singers (digest 3: id 0 the
     * most followed, else a category's, a section an initial); an MV list (id of mvLists: the
     * songs' MVs, most played first). Null for any other list.
     */
    private static String subList(Req r, Store s) throws Exception {
        String digest = r.p("digest");
        long id = r.l("id", 0);
        List<String> items = new ArrayList<>();
        if ("32".equals(digest)) {
            for (JSONObject c : LibraryApi.items(s, "radioCategories")) {
                items.add("<list" + attr("id", c.optLong("id")) + attr("name", c.optString("name")) + attr("digest", "5") + "/>");
            }
            return root(section("list", "Radio", items.size(), 0, items));
        }
        JSONObject radios = LibraryApi.item(s, "radioCategories", id);
        if ("5".equals(digest) && radios != null) {
            JSONArray list = radios.optJSONArray("radios");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                items.add("<radio" + attr("id", o.optLong("id")) + attr("radio_id", o.optLong("id")) + attr("name", o.optString("name"))
                        + attr("desc", o.optString("desc")) + attr("img", Media.pic(r, "radio", o.optLong("id"))) + attr("digest", "9") + "/>");
            }
            return root(section("list", radios.optString("name"), items.size(), 0, items));
        }
        if ("3".equals(digest)) {
            return root(singers(r, s, id).toArray(new String[0]));
        }
        JSONObject mvList = LibraryApi.item(s, "mvLists", id);
        if (mvList == null) {
            return null;
        }
        JSONArray mvs = s.playData().optJSONArray("mvs");
        for (JSONObject song : s.songsByPlays()) {
            for (int i = 0; i < mvs.length(); i++) {
                if (mvs.optJSONObject(i).optLong("rid") == song.optLong("id")) {
                    String tag = musicTag(r, s, song);
                    items.add("<mv" + tag.substring("<music".length(), tag.length() - 2)
                            + attr("mvquality", mvs.optJSONObject(i).optJSONArray("qualities").join(",").replace("\"", "")) + "/>");
                }
            }
        }
        return root(section("mv", mvList.optString("name"), items.size(), r.i("start", 0), Store.page(items, r.i("start", 0), r.i("count", 0))));
    }

    /** The singers of category id of library.json (none for an unknown one), a section an initial; for id 0 the most followed. */
    private static List<String> singers(Req r, Store s, long id) throws Exception {
        List<JSONObject> singers = new ArrayList<>();
        JSONObject category = LibraryApi.item(s, "artistCategories", id);
        JSONArray ids = category == null ? new JSONArray() : category.optJSONArray("artists");
        for (int i = 0; i < ids.length(); i++) {
            singers.add(s.artist(ids.optLong(i)));
        }
        for (JSONObject a : id == 0 ? s.artists : new ArrayList<JSONObject>()) {
            if ("singer".equals(a.optString("kind"))) {
                singers.add(a);
            }
        }
        java.util.Collections.sort(singers, id == 0 ? (a, b) -> s.fans(b.optLong("id")).size() - s.fans(a.optLong("id")).size()
                : (a, b) -> a.optString("name").compareToIgnoreCase(b.optString("name")));
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < singers.size(); ) {
            String initial = id == 0 ? "Hot singers" : singers.get(i).optString("name").substring(0, 1).toUpperCase();
            List<String> items = new ArrayList<>();
            for (; i < singers.size() && (id == 0 || singers.get(i).optString("name").toUpperCase().startsWith(initial)); i++) {
                items.add(artistTag(r, s, singers.get(i)));
            }
            sections.add(section("list", initial, items.size(), 0, items));
        }
        return sections;
    }

    /** The pan-content (programs) home (fan_Home): the programs of library.json. */
    private static String programs(Req r, Store s) throws Exception {
        List<String> items = new ArrayList<>();
        for (JSONObject p : LibraryApi.items(s, "programs")) {
            items.add("<pancontent" + attr("id", p.optLong("id")) + attr("name", p.optString("name")) + attr("desc", p.optString("desc"))
                    + attr("img", Media.pic(r, "program", p.optLong("id"))) + attr("small_img", Media.pic(r, "program", p.optLong("id")))
                    + attr("digest", "37") + "/>");
        }
        return root(section("list", "Programs", items.size(), 0, items));
    }

    /** The songs of a song list (id), or of a chart (id), paged by start/count. */
    private static String songlistSongs(Req r, Store s) throws Exception {
        JSONObject l = s.songlist(r.l("id", 0));
        if (l == null && LibraryApi.item(s, "billboards", r.l("id", 0)) != null) {
            return billboard(r, s);
        }
        List<String> items = new ArrayList<>();
        int total = 0;
        if (l != null) {
            JSONArray ids = l.optJSONArray("songs");
            List<JSONObject> songs = new ArrayList<>();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject song = s.song(ids.optLong(i));
                if (song != null) {
                    songs.add(song);
                }
            }
            total = songs.size();
            for (JSONObject song : Store.page(songs, r.i("start", 0), r.i("count", 0))) {
                items.add(musicTag(r, s, song));
            }
        }
        return root(section("music", l == null ? "" : l.optString("name"), total, r.i("start", 0), items));
    }

    private static String artistSongs(Req r, Store s) {
        long id = r.l("id", 0);
        List<JSONObject> songs = s.songsWhere("artistId", id);
        List<String> items = new ArrayList<>();
        for (JSONObject song : Store.page(songs, r.i("start", 0), r.i("count", 0))) {
            items.add(musicTag(r, s, song));
        }
        return root(section("music", s.artistName(id), songs.size(), r.i("start", 0), items));
    }

    private static String artistAlbumsXml(Req r, Store s) {
        long id = r.l("artist_id", r.l("id", 0));
        List<JSONObject> albums = s.albumsOf(id);
        List<String> items = new ArrayList<>();
        for (JSONObject a : Store.page(albums, r.i("start", 0), r.i("count", 0))) {
            items.add(albumTag(r, s, a));
        }
        return root(section("list", s.artistName(id), albums.size(), r.i("start", 0), items));
    }

    private static String albumSongsXml(Req r, Store s) {
        JSONObject a = s.album(r.l("id", 0));
        List<JSONObject> songs = a == null ? new ArrayList<JSONObject>() : s.songsWhere("albumId", a.optLong("id"));
        List<String> items = new ArrayList<>();
        for (JSONObject song : Store.page(songs, r.i("start", 0), r.i("count", 0))) {
            items.add(musicTag(r, s, song));
        }
        return root(section("music", a == null ? "" : a.optString("name"), songs.size(), r.i("start", 0), items));
    }

    /** A chart (id, else the first): its songs in its order. */
    private static String billboard(Req r, Store s) throws Exception {
        JSONObject chart = LibraryApi.item(s, "billboards", r.l("id", 0));
        if (chart == null) {
            chart = LibraryApi.items(s, "billboards").get(0);
        }
        List<String> items = new ArrayList<>();
        List<JSONObject> songs = LibraryApi.chart(s, chart);
        for (JSONObject song : Store.page(songs, r.i("start", 0), r.i("count", 0))) {
            items.add(musicTag(r, s, song));
        }
        return root(section("music", chart.optString("name"), songs.size(), r.i("start", 0), items));
    }

    // ------------------------------------------------------------------ JSON headers

    /** LibraryBaseTabFragment + LibraryArtistTabFragment: {"big_pic","desc","likenum","fans":[{uid,upic,uname}]}. */
    private static Res artistHeader(Req r, Store s) {
        long id = r.l("id", 0);
        JSONObject a = s.artist(id);
        if (a == null) {
            return Res.json(Json.obj("result", "fail"));
        }
        JSONArray fans = new JSONArray();
        for (Long uid : s.fans(id)) {
            JSONObject u = s.user(uid);
            if (u != null) {
                fans.put(Json.obj("uid", String.valueOf(uid), "upic", Media.pic(r, "user", uid), "uname", u.optString("nick")));
            }
        }
        return Res.json(Json.obj("id", id, "name", a.optString("name"), "big_pic", Media.pic(r, "artist", id),
                "pic", Media.pic(r, "artist", id), "desc", a.optString("desc"), "country", a.optString("region"),
                "musicnum", s.songsWhere("artistId", id).size(), "albumnum", s.albumsOf(id).size(),
                "likenum", String.valueOf(fans.length()), "fans", fans));
    }

    /** LibraryBaseTabFragment: a song list's header, {"sl_data":{big_pic,...},"desc",...}. */
    private static Res songlistHeader(Req r, Store s) {
        JSONObject l = s.songlist(r.l("id", 0));
        if (l == null) {
            return Res.json(Json.obj("result", "fail"));
        }
        long id = l.optLong("id");
        JSONObject owner = s.user(l.optLong("uid"));
        JSONObject data = Json.obj("id", id, "name", l.optString("name"), "big_pic", Media.pic(r, "list", id),
                "pic", Media.pic(r, "list", id), "desc", l.optString("desc"), "uid", l.optLong("uid"),
                "uname", owner == null ? "" : owner.optString("nick"), "total", l.optJSONArray("songs").length(),
                "tags", l.optJSONArray("tags"));
        return Res.json(Json.obj("result", "ok", "desc", l.optString("desc"), "uid", l.optLong("uid"), "sl_data", data));
    }

    /** LibraryAlbumTabFragment: an album's header, {"big_pic","desc","name","artist"}. */
    private static Res albumHeader(Req r, Store s) {
        JSONObject a = s.album(r.l("id", 0));
        if (a == null) {
            return Res.json(Json.obj("result", "fail"));
        }
        long id = a.optLong("id");
        return Res.json(Json.obj("result", "ok", "id", id, "name", a.optString("name"), "big_pic", Media.pic(r, "album", id),
                "desc", a.optString("desc"), "artist", s.artistName(a.optLong("artistId")), "company", a.optString("company")));
    }

    /** LibraryBillboardTabFragment: a chart's header, {"bang_data":{big_pic,desc,name}}. */
    private static Res chartHeader(Req r, Store s) throws Exception {
        JSONObject chart = LibraryApi.item(s, "billboards", r.l("id", 0));
        if (chart == null) {
            return Res.json(Json.obj("result", "fail"));
        }
        long id = chart.optLong("id");
        return Res.json(Json.obj("result", "ok", "bang_data", Json.obj("id", id, "name", chart.optString("name"),
                "big_pic", Media.pic(r, "chart", id), "desc", chart.optString("desc"))));
    }

    /** NowPlayModel (read as GBK): the artist of song rid, {"artistName","artistPic","artistID","artistSongNum",...}. */
    private static Res artistOfSong(Req r, Store s) {
        JSONObject song = s.song(r.l("rid", 0));
        JSONObject a = song == null ? null : s.artist(song.optLong("artistId"));
        if (a == null) {
            return new Res(200, "application/json; charset=gbk", "{}".getBytes(java.nio.charset.Charset.forName("GBK")));
        }
        long id = a.optLong("id");
        JSONObject o = Json.obj("artistName", a.optString("name"), "artistPic", Media.pic(r, "artist", id),
                "artistID", String.valueOf(id), "artistSongNum", String.valueOf(s.songsWhere("artistId", id).size()),
                "artistAlbumNum", String.valueOf(s.albumsOf(id).size()), "artistMvNum", "0",
                "artistInfo", a.optString("desc"));
        return new Res(200, "application/json; charset=gbk", o.toString().getBytes(java.nio.charset.Charset.forName("GBK")));
    }

    /** An album's songs as the album info of the search server: {"name","total","musiclist":[...]}. */
    static Res albumSongs(Req r, Store s) {
        JSONObject a = s.album(r.l("albumid", 0));
        List<JSONObject> songs = s.songsWhere("albumId", a.optLong("id"));
        int rn = Math.max(1, r.i("rn", 100));
        int pn = Math.max(0, r.i("pn", 0));
        JSONArray list = new JSONArray();
        for (JSONObject song : Store.page(songs, pn * rn, rn)) {
            list.put(Json.obj("id", song.optLong("id"), "rid", song.optLong("id"), "musicrid", "MUSIC_" + song.optLong("id"),
                    "name", song.optString("name"), "artist", s.artistName(song.optLong("artistId")),
                    "artistid", song.optLong("artistId"), "album", a.optString("name"), "albumid", a.optLong("id"),
                    "duration", song.optInt("duration"), "img", Media.pic(r, "album", a.optLong("id")), "format", "wav"));
        }
        return Res.json(Json.obj("name", a.optString("name"), "albumName", a.optString("name"), "albumId", a.optLong("id"),
                "artist", s.artistName(a.optLong("artistId")), "pic", Media.pic(r, "album", a.optLong("id")),
                "info", a.optString("desc"), "total", songs.size(), "songnum", songs.size(), "musiclist", list));
    }

    // ------------------------------------------------------------------ follows and radio

    /**
     * Artist follows (AttentionHelper: click_like / cancel_like with sid = the artist; the request
     * carries the user's id but no session) and the followed artists (get_like_list,
     * ArtistAttentionParseUtil: {"total","artistlist":[...]}).
     */
    private static Res follows(Req r, Store s) {
        long uid = r.l("uid", 0);
        if (s.user(uid) == null) {
            return Res.json(Json.obj("result", "no such user", "total", 0, "artistlist", new JSONArray()));
        }
        String type = r.p("type");
        if ("get_like_list".equals(type)) {
            JSONArray list = new JSONArray();
            List<Long> ids = new ArrayList<>();
            for (Long id : s.followed(uid)) {
                if (s.artist(id) != null) {
                    ids.add(id);
                }
            }
            for (Long id : Store.page(ids, r.i("start", 0), r.i("count", 0))) {
                JSONObject a = s.artist(id);
                list.put(Json.obj("id", String.valueOf(id), "name", a.optString("name"), "img", Media.pic(r, "artist", id),
                        "small_img", Media.pic(r, "artist", id), "digest", "4", "followers", s.fans(id).size()));
            }
            return Res.json(Json.obj("result", "ok", "total", ids.size(), "artistlist", list));
        }
        long artist = r.l("sid", 0);
        if (s.artist(artist) == null) {
            return Res.json(Json.obj("result", "no such artist"));
        }
        s.follow(uid, artist, "click_like".equals(type));
        return Res.json(Json.obj("result", "ok", "total", s.fans(artist).size()));
    }

    /** The personal radio: songs after the one playing (mid), as a song list. */
    private static Res radio(Req r, Store s) {
        long current = r.l("mid", 0);
        List<JSONObject> songs = s.songsByPlays();
        int at = 0;
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).optLong("id") == current) {
                at = i + 1;
            }
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < Math.min(5, songs.size()); i++) {
            JSONObject song = songs.get((at + i) % songs.size());
            list.put(Json.obj("id", song.optLong("id"), "rid", song.optLong("id"), "name", song.optString("name"),
                    "artist", s.artistName(song.optLong("artistId")), "duration", song.optInt("duration"),
                    "album", s.album(song.optLong("albumId")) == null ? "" : s.album(song.optLong("albumId")).optString("name")));
        }
        return Res.json(Json.obj("result", "ok", "fid", r.i("fid", 0), "list", list));
    }
}
