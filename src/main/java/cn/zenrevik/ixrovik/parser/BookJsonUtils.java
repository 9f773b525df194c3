/*
 * Reads the audiobook server's JSON into the app's beans: parseList walks an array and hands each
 * object to a JsonParser2, parseChapterList then fills a chapter's gaps from the enclosing answer,
 * and each read method maps one object to one new bean. Every field goes through str, lng, integer
 * or dbl, which try a list of keys in order and fall back to "" or 0, so a missing field gives a
 * default rather than an exception. Many beans keep one value under several field names, and the
 * read methods copy the value read once into all of them. readBook and readRecent share fillBook,
 * and readRecent then overwrites part of what it set.
 */
package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.bean.AdvertBean;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.BookMenuBean;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the lists of the audiobook answers, and reads books, chapters, categories, adverts, book
 * menus and listening records from their JSON objects.
 *
 * <p>The answers name one field in more than one way (the old service writes "Id", "Name",
 * "Img"; the newer api and the web pages write "id", "name", "imgUrl" or "albumImg"): each field
 * is read under every name it comes by, the first present one wins.
 */
public final class BookJsonUtils {

    private BookJsonUtils() {
    }

    // ------------------------------------------------------------------ lists

    /**
     * The items of the array under key, each parsed by parser; items that are no object or fail
     * to parse are skipped. An empty list when json or the array is missing.
     */
    public static <T> List<T> parseList(JSONObject json, String key, JsonParser2<T> parser) {
        List<T> list = new ArrayList<>();
        // A null json or key gives no array, as does a key whose value is not an array, so the
        // caller gets an empty, modifiable list instead of null.
        JSONArray array = json == null || key == null ? null : json.optJSONArray(key);
        if (array == null || parser == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for a number, a string or a null entry, so such entries are
            // passed over without calling the parser; for [ {..}, 3, {..} ] two items are parsed.
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // One throwing item does not stop the loop, and a null from the parser is left out
            // too, so the list can be shorter than the array.
            try {
                T t = parser.parse(item);
                if (t != null) {
                    list.add(t);
                }
            } catch (Exception e) {
                // a broken item is left out
            }
        }
        return list;
    }

    /** The chapters under key; chapters with no book name take the one of the answer. */
    public static List<ChapterBean> parseChapterList(JSONObject json, String key, JsonParser2<ChapterBean> parser) {
        List<ChapterBean> list = parseList(json, key, parser);
        // The answer's own book name and id, read once for all chapters; a null json or absent
        // keys give "" and 0.
        String album = str(json, "albumName", "album", "name");
        long albumId = lng(json, "albumId", "albumid", "bookId");
        for (int i = 0; i < list.size(); i++) {
            ChapterBean c = list.get(i);
            // Chapter values win: only an empty bookName takes the answer's name, and an empty
            // albumName then copies bookName after that fill.
            if (empty(c.bookName)) {
                c.bookName = album;
            }
            if (empty(c.albumName)) {
                c.albumName = c.bookName;
            }
            // Ids follow the same order: bookId falls back to the answer's id, then albumId to
            // bookId, so a chapter with bookId 7 and albumId 0 ends with albumId 7.
            if (c.bookId == 0) {
                c.bookId = albumId;
            }
            if (c.albumId == 0) {
                c.albumId = c.bookId;
            }
            // An index of 0 counts as unset and becomes the position in the list, counted after
            // skipped items; a chapter at position 3 with no index gets 3, the first keeps 0.
            // track and trackNo are not touched here.
            c.index = c.index == 0 ? i : c.index;
        }
        return list;
    }

    /**
     * Another name for parseChapterList, with the same arguments and result.
     */
    public static List<ChapterBean> parseChapters(JSONObject json, String key, JsonParser2<ChapterBean> parser) {
        return parseChapterList(json, key, parser);
    }

    // ------------------------------------------------------------------ items

    /** A book (album). */
    public static BookBean readBook(JSONObject json) {
        BookBean b = new BookBean();
        fillBook(b, json);
        return b;
    }

    static void fillBook(BookBean b, JSONObject json) {
        // The first key present gives the id, and id and albumId copy it so the three agree; with
        // none of the keys all are 0.
        b.bookId = lng(json, "Id", "id", "bookId", "BookId", "albumId", "albumid", "Rid");
        b.id = b.bookId;
        b.albumId = b.bookId;
        b.name = str(json, "Name", "name", "bookName", "albumName", "title", "Title");
        b.title = b.name;
        b.subTitle = str(json, "SubTitle", "subTitle", "subtitle", "Intro");
        b.subtitle = b.subTitle;
        b.artist = str(json, "Artist", "artist", "artistName", "Author", "author", "announcer");
        b.author = str(json, "Author", "author", "Artist", "artist");
        b.announcer = str(json, "Announcer", "announcer", "Artist", "artist");
        // Keys are tried in this order, so "Img" wins over "imgUrl" when an object carries both,
        // and the one value feeds four cover fields.
        b.imgUrl = str(json, "Img", "img", "imgUrl", "pic", "albumImg", "coverImg", "cover", "Pic");
        b.coverUrl = b.imgUrl;
        b.cover = b.imgUrl;
        b.coverImg = b.imgUrl;
        b.summary = str(json, "Summary", "summary", "Desc", "desc", "description");
        b.tag = str(json, "Tag", "tag", "Tags", "tags");
        b.tagName = b.tag;
        b.rankValue = str(json, "RankValue", "rankValue", "Value", "value");
        b.lastUpdateTime = str(json, "UpdateTime", "updateTime", "Update", "lastUpdateTime");
        b.type = integer(json, "Type", "type");
        // bookType falls back to the same Type keys as type, so the two match unless BookType or
        // bookType is present.
        b.bookType = integer(json, "BookType", "bookType", "Type", "type");
        b.dataType = integer(json, "DataType", "dataType");
        b.pid = integer(json, "Pid", "pid");
        b.exclusive = integer(json, "Exclusive", "exclusive");
        b.markType = integer(json, "Over", "over", "MarkType", "markType");
        // songNum, musicNum and total are read only when no count key before them is present; the
        // value then fills three fields.
        b.episodeCount = integer(json, "Count", "ChapterCount", "chapterCount", "songNum", "musicNum", "total");
        b.chapterCount = b.episodeCount;
        b.musicNum = b.episodeCount;
        b.newEpisodeCount = integer(json, "NewCount", "newCount", "updateNum");
        b.listenCount = lng(json, "ListenCnt", "Listen", "listenCount", "playCnt", "playCount", "HotValue");
        b.score = (float) dbl(json, "Score", "score");
        b.scoreCount = integer(json, "ScoreCnt", "scoreCnt", "scoreCount");
        b.userCount = b.scoreCount;
        b.cnt = integer(json, "Cnt", "cnt");
        b.fileType = integer(json, "FileType", "fileType");
        b.source = str(json, "Source", "source");
        b.psrc = str(json, "psrc", "Psrc");
    }

    /** A chapter (a track of a book). */
    public static ChapterBean readChapter(JSONObject json) {
        ChapterBean c = new ChapterBean();
        // Rid keys come before the generic Id keys, so in an object with both the Rid value
        // becomes the chapter id and its three copies.
        c.rid = lng(json, "Rid", "rid", "Id", "id", "musicId", "musicrid", "songId", "MusicId");
        c.id = c.rid;
        c.musicId = c.rid;
        c.songId = c.rid;
        // chapterId is an int, so the long that lng reads is narrowed by the cast.
        c.chapterId = (int) lng(json, "ChapterId", "chapterId", "Cid", "cid");
        if (c.chapterId == 0) {
            // an answer that names no chapter id apart: the chapter's own id, by which danmaku are posted
            c.chapterId = (int) c.rid;
        }
        c.name = str(json, "Name", "name", "songName", "title", "Title");
        // name and title try the same keys in another order, so Name "A" with Title "B" gives name
        // A and title B.
        c.title = str(json, "Title", "title", "Name", "name", "songName");
        c.artist = str(json, "Artist", "artist", "artistName", "Announcer", "announcer");
        c.bookName = str(json, "Album", "album", "albumName", "bookName", "BookName");
        c.albumName = c.bookName;
        c.bookId = lng(json, "BookId", "bookId", "AlbumId", "albumId", "albumid");
        c.albumId = c.bookId;
        c.coverImg = str(json, "Img", "img", "pic", "albumImg", "coverImg", "albumpic", "Pic");
        c.coverUrl = c.coverImg;
        c.bookImgUrl = c.coverImg;
        c.duration = integer(json, "Duration", "duration", "Length");
        // 0 when no key is present, which parseChapterList then treats as unset.
        c.index = integer(json, "Index", "index", "Track", "track", "trackNo");
        c.track = c.index;
        c.trackNo = c.index;
        c.chapterPos = integer(json, "Pos", "pos", "chapterPos");
        c.score = (float) dbl(json, "Score", "score");
        c.cnt = integer(json, "Cnt", "cnt", "ScoreCnt");
        c.ratingScore = c.score;
        c.ratingCount = c.cnt;
        c.playCount = integer(json, "PlayCnt", "playCnt", "playCount", "Listen");
        c.recordTime = str(json, "RecordTime", "recordtime", "recordTime", "Create", "create");
        c.url = str(json, "Url", "url");
        c.resPath = str(json, "Res", "res", "resPath", "Path", "path");
        c.fileType = integer(json, "FileType", "fileType", "Format");
        c.songType = integer(json, "SongType", "songType");
        c.payType = integer(json, "PayType", "payType", "payFlag");
        c.endTime = lng(json, "EndTime", "endTime", "freeEndTime");
        return c;
    }

    /** A category (a tab or a cell of the category pages). */
    public static CategoryBean readCategory(JSONObject json) {
        CategoryBean c = new CategoryBean();
        c.id = integer(json, "Id", "id", "CatId", "catId");
        c.pid = integer(json, "Pid", "pid", "ParentId", "parentId");
        c.name = str(json, "Name", "name", "title", "Title");
        c.text = str(json, "Text", "text", "Tags", "tags", "desc");
        c.type = integer(json, "Type", "type");
        c.order = integer(json, "Order", "order", "Sort", "sort");
        c.img = str(json, "Img", "img", "Icon", "icon", "pic");
        c.iconUrl = c.img;
        // coverUrl prefers the Cover keys but falls back to the Img keys that img reads first, so
        // a category with only Img has both equal.
        c.coverUrl = str(json, "Cover", "cover", "coverUrl", "Img", "img");
        c.count = integer(json, "Count", "count", "BookCount", "bookCount");
        c.albumCount = c.count;
        c.extra = str(json, "Extra", "extra", "Url", "url");
        c.flag = integer(json, "Flag", "flag", "New", "isNew");
        c.state = integer(json, "State", "state", "Show", "show");
        return c;
    }

    /** An advert panel entry, shown between its start and end time. */
    public static AdvertBean readAdvert(JSONObject json) {
        AdvertBean a = new AdvertBean();
        // Start and end times are kept as the text the answer gives; nothing here compares them
        // with the clock.
        a.startTime = str(json, "StartTime", "startTime", "Start", "start");
        a.endTime = str(json, "EndTime", "endTime", "End", "end");
        a.imageUrl = str(json, "Img", "img", "imageUrl", "imgUrl", "pic");
        a.text = str(json, "Text", "text", "Name", "name");
        a.textColor = str(json, "TextColor", "textColor", "Color", "color");
        a.linkUrl = str(json, "Url", "url", "Link", "link", "linkUrl");
        a.linkTitle = str(json, "Title", "title", "linkTitle");
        return a;
    }

    /** A book menu (a list of books made by an editor). */
    public static BookMenuBean readBookMenu(JSONObject json) {
        BookMenuBean m = new BookMenuBean();
        m.id = lng(json, "Id", "id");
        m.name = str(json, "Name", "name", "Title", "title");
        m.title = m.name;
        m.description = str(json, "Desc", "desc", "Description", "description", "Summary", "summary");
        m.desc = m.description;
        m.coverUrl = str(json, "Img", "img", "imgUrl", "Cover", "cover", "pic");
        m.imgUrl = m.coverUrl;
        m.bookCount = integer(json, "Count", "count", "BookCount", "bookCount");
        m.source = str(json, "Source", "source");
        return m;
    }

    /** A listening record, as the cloud history keeps it (the fields the app uploads). */
    public static RecentBean readRecent(JSONObject json) {
        RecentBean r = new RecentBean();
        // fillBook fills the book fields from the same object first; the lines below overwrite
        // name, title, artist and imgUrl trying lower-case keys first, so with both Name and name
        // present the name value wins here.
        fillBook(r, json);
        r.albumName = str(json, "name", "albumName", "Name");
        r.name = r.albumName;
        r.title = r.albumName;
        r.artistName = str(json, "artistName", "artist", "Artist");
        r.artist = r.artistName;
        // One song id, from songId, rid or musicId, fills five fields.
        r.songId = lng(json, "songId", "rid", "musicId");
        r.rid = r.songId;
        r.musicRid = r.songId;
        r.mLastRid = r.songId;
        r.lastChapterId = r.songId;
        r.songName = str(json, "songName", "musicName", "chapterTitle");
        r.musicName = r.songName;
        r.chapterTitle = r.songName;
        r.mLastChapterName = r.songName;
        r.coverImg = str(json, "coverImg", "img", "imgUrl", "albumImg");
        r.imgUrl = r.coverImg;
        r.duration = integer(json, "duration");
        r.mLastDuration = r.duration;
        // mLastProgress is an int copy of currentTime, narrowed by the cast.
        r.currentTime = lng(json, "currentTime", "progress");
        r.playPosition = r.currentTime;
        r.mLastProgress = (int) r.currentTime;
        r.lastAccessTime = lng(json, "lastAccessTime", "accessTime");
        r.accessTime = r.lastAccessTime;
        r.isNew = integer(json, "isNew");
        return r;
    }

    // ------------------------------------------------------------------ fields

    private static boolean empty(String s) {
        // Treats null and "" alike.
        return s == null || s.length() == 0;
    }

    /** The first present, non-null field of keys as text; "" when none is. */
    static String str(JSONObject json, String... keys) {
        // A key present with a JSON null is passed over and the next key tried; a present
        // non-string value such as 12 comes back as its text "12".
        if (json == null) {
            return "";
        }
        for (String k : keys) {
            if (json.has(k) && !json.isNull(k)) {
                return json.optString(k, "");
            }
        }
        return "";
    }

    /**
     * The first present key whose value reads as a number, a numeric string such as "42" included;
     * 0 when no key does.
     */
    static long lng(JSONObject json, String... keys) {
        if (json == null) {
            return 0;
        }
        for (String k : keys) {
            if (json.has(k) && !json.isNull(k)) {
                // Long.MIN_VALUE marks a value optLong could not read, such as "abc", and sends
                // the loop on to the next key; a stored value equal to Long.MIN_VALUE is passed
                // over the same way.
                long v = json.optLong(k, Long.MIN_VALUE);
                if (v != Long.MIN_VALUE) {
                    return v;
                }
            }
        }
        return 0;
    }

    static int integer(JSONObject json, String... keys) {
        // Narrows the long from lng, so a value outside the int range wraps.
        return (int) lng(json, keys);
    }

    static double dbl(JSONObject json, String... keys) {
        if (json == null) {
            return 0;
        }
        for (String k : keys) {
            if (json.has(k) && !json.isNull(k)) {
                // NaN marks a value optDouble could not read and sends the loop on to the next
                // key; 0 comes back when no key gives a number.
                double v = json.optDouble(k, Double.NaN);
                if (!Double.isNaN(v)) {
                    return v;
                }
            }
        }
        return 0;
    }
}
