/*
 * Part of the local server (see LocalServer): the playback servers: MV play and download addresses
 * (mobi.s "convert_mv_url2", read as "key=value" lines by MVCacheMgrImpl and MVAntistealing), the
 * MV files (/mv/<rid>_<quality>.mp4: the song's generated audio), the danmaku server (danmu.s:
 * lists, posts and a chapter's count, kept in memory), the earphone burn-in songs
 * (m.music.example/burn/api), and the HiFi CD server (cd.music.example/cd/: album detail read by
 * DownloadCDHelper.parseCDAlbum, the per-user download limit read by DownloadCDManager, and the
 * album files: one WAV image and its CUE sheet per disc). MVs, CD prices and burn-in songs come
 * from data/play.json; a CD with a price is not served to anyone. Also the short-video feed
 * (video.music.example/ktheater/api/v1/videos, data/play.json "shortVideos") and its likes (like/<id>).
 */
package localserver;

import cn.zenrevik.base.utils.crypt.CryptoUtils;
import cn.zenrevik.video.parse.JsonParser2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/** Answers the requests of the playback servers: MVs, danmaku, burn-in songs, CD albums and downloads. */
final class PlayApi {

    private PlayApi() {
    }

    /** The answer to r, or null when r is not one of these endpoints. */
    static Res handle(Req r, Store s) throws Exception {
        if (r.at("mobi.s") && "convert_mv_url2".equals(r.p("type"))) {
            return mvUrl(r, s);
        }
        if (r.path.startsWith("/mv/") && r.path.endsWith(".mp4")) {
            return mvFile(r, s);
        }
        if (r.hostIs("cd.music.example") && r.path.startsWith("/cd/")) {
            return cd(r, s, r.path.substring(4));
        }
        if (r.hostIs("m.music.example") && r.at("/burn/api") && "getmusiclist".equals(r.p("cmd"))) {
            return burnSongs(r, s);
        }
        if (r.at("/danmu.s")) {
            return danmaku(r, s);
        }
        if (r.hostIs("video.music.example") && r.at("/ktheater/api/v1/videos")) {
            return shortVideos(r, s);
        }
        if (r.hostIs("video.music.example") && r.path.startsWith("/ktheater/api/v1/like/")) {
            return likeVideo(r, s, Long.parseLong(r.path.substring("/ktheater/api/v1/like/".length())));
        }
        if (r.at("basedata.s") && "get_ts_danmu_cnt".equals(r.p("type"))) {
            // the audiobook chapters' count: the chat danmaku namespace of the audiobook play page
            return Res.json(Json.obj("code", 200, "data", Json.obj("danmu_cnt", s.danmaku("tsaudio/" + r.p("rid")).size())));
        }
        return null;
    }

    // ------------------------------------------------------------------ burn-in

    /**
     * The songs of the burn-in music kinds asked ("0,1,2", play.json "burnTypes"), for a signed-in
     * user: {"status":200,"data":{"musicList":[{rid,name,artist,album}]}}.
     */
    private static Res burnSongs(Req r, Store s) throws Exception {
        if (s.sessionUser(r.p("sid")) != r.l("uid", -1)) {
            return Res.json(Json.obj("status", 401, "msg", "not signed in"));
        }
        JSONObject kinds = s.playData().optJSONObject("burnTypes");
        List<JSONObject> songs = new ArrayList<>();
        for (String kind : r.p("types").split(",")) {
            JSONArray ids = kinds.optJSONArray(kind.trim());
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject song = s.song(ids.optLong(i));
                JSONObject album = s.album(song.optLong("albumId"));
                songs.add(Json.obj("rid", song.optLong("id"), "name", song.optString("name"),
                        "artist", s.artistName(song.optLong("artistId")), "album", album == null ? "" : album.optString("name")));
            }
        }
        return Res.json(Json.obj("status", 200, "data", Json.obj("musicList", Json.arr(songs))));
    }

    // ------------------------------------------------------------------ short videos

    /**
     * A page ("page", from 1, 20 a page) of the immersive feed (play.json "shortVideos", each a
     * song's audio stream), read by JsonParser2.parseAudioStreams: {"code":200,"sig","list":[...]};
     * "video" is the audio address in the program's CryptoUtils encoding.
     */
    private static Res shortVideos(Req r, Store s) throws Exception {
        JSONArray all = s.playData().optJSONArray("shortVideos");
        int page = Math.max(1, r.i("page", 1));
        List<JSONObject> list = new ArrayList<>();
        for (int i = (page - 1) * 20; i < all.length() && i < page * 20; i++) {
            JSONObject v = all.optJSONObject(i);
            JSONObject song = s.song(v.optLong("songId"));
            list.add(Json.obj("id", v.optLong("id"), "name", song.optString("name"), "description", v.optString("description"),
                    "artistId", song.optLong("artistId"), "artistName", s.artistName(song.optLong("artistId")),
                    "cover", Media.pic(r, "song", song.optLong("id")), "duration", song.optInt("duration"),
                    "plays", song.optInt("plays"), "likes", v.optInt("likes"),
                    "video", CryptoUtils.encode(Media.audioUrl(r, song.optLong("id")), "utf-8", JsonParser2.SIGN_KEY)));
        }
        // one signed sequence per user: the program pages on while the signature stays the same
        return Res.json(Json.obj("code", 200, "sig", "feed-" + s.sessionUser(r.p("sid")), "list", Json.arr(list)));
    }

    /**
     * Likes a feed item for the signed-in user, or takes the like back when it is already given,
     * read by JsonParser2.parseLikeResult: {"code":0,"data":{"likes","iliked"}}; 401 when signed out.
     */
    private static Res likeVideo(Req r, Store s, long id) throws Exception {
        long user = s.sessionUser(r.p("sid"));
        if (user <= 0) {
            return Res.json(Json.obj("code", 401, "msg", "not signed in"));
        }
        String key = "video-like:" + id;
        s.mark(key, user, !s.marked(key, user));
        int likes = 0;
        JSONArray all = s.playData().optJSONArray("shortVideos");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optLong("id") == id) {
                likes = all.optJSONObject(i).optInt("likes");
            }
        }
        return Res.json(Json.obj("code", 0, "msg", "ok", "data", Json.obj("likes", likes + s.marks(key),
                "iliked", s.marked(key, user) ? 1 : 0)));
    }

    // ------------------------------------------------------------------ danmaku

    /**
     * The danmaku server (ChatDanmakuParser): "show"/"show_some" list a target's danmaku from a
     * time (ms) on, 20 a page, with the next page's time; "put" posts one for the signed-in user.
     * An item: "d" = seconds,mode,size,colour,posted,pool,user id,danmaku id,hash,background colour;
     * "m" the text; "f" = like shown,like count.
     */
    private static Res danmaku(Req r, Store s) {
        List<JSONObject> list = s.danmaku(r.p("ns") + "/" + r.p("rid"));
        switch (r.p("type")) {
            case "show":
            case "show_some": {
                long from = r.l("time", 0);
                List<JSONObject> page = new ArrayList<>();
                long next = from;
                synchronized (s) {
                    List<JSONObject> sorted = new ArrayList<>(list);
                    java.util.Collections.sort(sorted, (a, b) -> Double.compare(a.optDouble("t"), b.optDouble("t")));
                    for (JSONObject d : sorted) {
                        long ms = (long) (d.optDouble("t") * 1000);
                        if (ms >= from && page.size() < 20) {
                            page.add(item(r, s, d));
                            next = ms + 1;
                        }
                    }
                }
                return Res.json(Json.obj("code", 200, "data", Json.arr(page), "nexttime", next));
            }
            case "put": {
                long uid = s.signedIn(r);
                String text = r.p("msg");
                if (uid <= 0) {
                    return Res.json(Json.obj("code", 401, "msg", "请先登录"));
                }
                if (text.isEmpty()) {
                    return Res.json(Json.obj("code", 400, "msg", "弹幕内容为空"));
                }
                JSONObject d = Json.obj("id", s.nextId(), "uid", uid, "t", Double.parseDouble(r.any("time", "0")),
                        "color", r.l("color", 0xffffff), "bgcolor", r.l("bgcolor", 0), "m", text, "posted", System.currentTimeMillis() / 1000);
                synchronized (s) {
                    list.add(d);
                }
                return Res.json(Json.obj("code", 200, "data", item(r, s, d)));
            }
            default:
                return null;
        }
    }

    private static JSONObject item(Req r, Store s, JSONObject d) {
        JSONObject user = s.user(d.optLong("uid"));
        return Json.obj("d", d.optDouble("t") + ",1,16," + d.optLong("color") + "," + d.optLong("posted") + ",0,"
                + d.optLong("uid") + "," + d.optLong("id") + "," + Integer.toHexString(d.optString("m").hashCode()) + ","
                + d.optLong("bgcolor"), "m", d.optString("m"), "f", "1,0",
                "nickname", user == null ? "" : user.optString("nick"), "userpic", Media.pic(r, "user", d.optLong("uid")));
    }

    // ------------------------------------------------------------------ MV

    /** The MV of a song (by rid or by vid), or null. */
    private static JSONObject mv(Store s, long rid, long vid) throws Exception {
        JSONArray mvs = s.playData().optJSONArray("mvs");
        for (int i = 0; i < mvs.length(); i++) {
            JSONObject mv = mvs.optJSONObject(i);
            if ((rid > 0 && mv.optLong("rid") == rid) || (vid > 0 && mv.optLong("vid") == vid)) {
                return mv;
            }
        }
        return null;
    }

    private static boolean offers(JSONObject mv, String quality) {
        return mv.optJSONArray("qualities").toString().contains("\"" + quality + "\"");
    }

    /** The address of an MV in the quality asked, as "key=value" lines; res=-1 when there is none. */
    private static Res mvUrl(Req r, Store s) throws Exception {
        JSONObject mv = mv(s, r.l("rid", 0), r.l("vid", 0));
        String quality = r.p("quality");
        if (mv == null || !offers(mv, quality)) {
            return Res.text("res=-1\r\nmsg=no such mv\r\n");
        }
        long rid = mv.optLong("rid");
        return Res.text("format=mp4\r\nbitrate=" + s.playData().optJSONObject("mvBitrates").optInt(quality)
                + "\r\nurl=" + r.base + "/mv/" + rid + "_" + quality + ".mp4\r\nsig=" + Long.toHexString(rid * 31 + quality.length())
                + "\r\n");
    }

    private static Res mvFile(Req r, Store s) throws Exception {
        String name = r.path.substring(4, r.path.length() - 4);
        int cut = name.indexOf('_');
        long rid = cut < 0 ? 0 : parse(name.substring(0, cut));
        JSONObject mv = mv(s, rid, 0);
        if (mv == null || !offers(mv, name.substring(cut + 1))) {
            return Res.error(404, "no mv " + name);
        }
        return new Res(200, "video/mp4", Media.wav(rid, Media.duration(s, rid)));
    }

    private static long parse(String n) {
        try {
            return Long.parseLong(n);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ CD

    private static Res cd(Req r, Store s, String op) throws Exception {
        JSONObject cd = cdOf(s, r.any("id", "aid"));
        switch (op) {
            case "detail":
                return cd == null ? Res.json(Json.obj("code", 404, "msg", "no such cd")) : Res.json(Json.obj("code", 200,
                        "data", cdDetail(r, s, cd)));
            case "get_download_limit":
            case "modify_download_limit": {
                long uid = s.claimedUser(r);
                if (uid <= 0 || cd == null) {
                    return Res.json(Json.obj("code", 400, "msg", "no user or cd"));
                }
                int used = s.cdDownloadsUsed(uid, "modify_download_limit".equals(op) ? r.i("type", 0) : 0);
                int limit = s.playData().optInt("cdDownloadLimit");
                return Res.json(Json.obj("LeftLoadNum", Math.max(0, limit - used), "Over", 0));
            }
            case "download":
                if (cd == null) {
                    return Res.error(404, "no such cd");
                }
                if (cd.optInt("price") > 0) {
                    return AccountApi.notPaid();
                }
                String file = r.p("file");
                JSONObject album = s.album(cd.optLong("albumId"));
                if (file.equals(discName(album) + ".wav")) {
                    return new Res(200, "audio/wav", discImage(s, album));
                }
                if (file.equals(discName(album) + ".cue")) {
                    return Res.text(cue(s, album));
                }
                return Res.error(404, "no such file " + file);
            default:
                return null;
        }
    }

    private static JSONObject cdOf(Store s, String id) throws Exception {
        JSONArray cds = s.playData().optJSONArray("cds");
        for (int i = 0; i < cds.length(); i++) {
            if (String.valueOf(cds.optJSONObject(i).optLong("albumId")).equals(id)) {
                return cds.optJSONObject(i);
            }
        }
        return null;
    }

    /** An album is one disc: its file names are "&lt;albumId&gt;-1.wav" and ".cue". */
    private static String discName(JSONObject album) {
        return album.optLong("id") + "-1";
    }

    private static int seconds(Store s, JSONObject album) {
        int total = 0;
        for (JSONObject song : s.songsWhere("albumId", album.optLong("id"))) {
            total += song.optInt("duration");
        }
        return total;
    }

    /** The disc's audio: one tone per album over the length of all its songs. */
    private static byte[] discImage(Store s, JSONObject album) {
        return Media.wav(album.optLong("id"), seconds(s, album));
    }

    /** The CUE sheet of the disc: a track per song at its start. */
    private static String cue(Store s, JSONObject album) {
        StringBuilder sb = new StringBuilder("TITLE \"" + album.optString("name") + "\"\nFILE \"" + discName(album)
                + ".wav\" WAVE\n");
        int at = 0;
        int n = 0;
        for (JSONObject song : s.songsWhere("albumId", album.optLong("id"))) {
            sb.append(String.format(java.util.Locale.ROOT, "  TRACK %02d AUDIO\n    TITLE \"%s\"\n    INDEX 01 %02d:%02d:00\n",
                    ++n, song.optString("name"), at / 60, at % 60));
            at += song.optInt("duration");
        }
        return sb.toString();
    }

    /** "crc,length" of a file, as parseCDAlbum reads a signature. */
    private static String sig(byte[] b) {
        CRC32 crc = new CRC32();
        crc.update(b);
        return crc.getValue() + "," + b.length;
    }

    /** The detail DownloadCDHelper.parseCDAlbum reads. */
    private static JSONObject cdDetail(Req r, Store s, JSONObject cd) {
        JSONObject album = s.album(cd.optLong("albumId"));
        long id = album.optLong("id");
        String artist = s.artistName(album.optLong("artistId"));
        byte[] image = discImage(s, album);
        byte[] cue = cue(s, album).getBytes(StandardCharsets.UTF_8);
        JSONObject disc = Json.obj(
                "cue", Json.obj("cuesig", sig(cue), "size", String.valueOf(cue.length), "filename", discName(album) + ".cue"),
                "cd", Json.obj("cdsig", sig(image), "size", String.valueOf(image.length), "filename", discName(album) + ".wav"));
        List<JSONObject> tags = new ArrayList<>();
        JSONArray tagNames = cd.optJSONArray("tags");
        for (int i = 0; tagNames != null && i < tagNames.length(); i++) {
            tags.add(Json.obj("tag_id", String.valueOf(id * 10 + i), "tag_name", tagNames.optString(i)));
        }
        List<JSONObject> songs = new ArrayList<>();
        int at = 0;
        for (JSONObject song : s.songsWhere("albumId", id)) {
            songs.add(Json.obj("sname", song.optString("name"), "sort", String.valueOf(songs.size() + 1),
                    "duration", String.valueOf(song.optInt("duration")), "location", "1", "artist_name", artist,
                    "stime", String.format(java.util.Locale.ROOT, "%02d:%02d:00", at / 60, at % 60)));
            at += song.optInt("duration");
        }
        return Json.obj("id", String.valueOf(id), "alname", album.optString("name"), "type", "cd", "format_type", "wav",
                "sampling_type", cd.optString("sampling"), "media_type", "1", "zip_type", "0", "channel_type", "2",
                "uploader_id", String.valueOf(album.optLong("artistId")), "uploader_name", artist,
                "intro", album.optString("desc"), "size", String.valueOf(image.length + cue.length),
                "pay_price", String.valueOf(cd.optInt("price")), "down_no", "0",
                "publish_time", album.optInt("year") + "-01-01", "artists", artist,
                "imgs", new JSONArray().put(Media.pic(r, "album", id)), "tags", Json.arr(tags),
                "resource", Json.obj("count", "1", "pic", Json.obj("url", Media.pic(r, "album", id)), "dist1", disc),
                "song", new JSONArray().put(Json.arr(songs)));
    }
}
