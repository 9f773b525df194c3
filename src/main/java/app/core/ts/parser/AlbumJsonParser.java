package app.core.ts.parser;

import cn.zenrevik.ixrovik.bean.BookBean;

import org.json.JSONObject;

/**
 * Reads an audiobook album as the web pages pass it: "albumId" (or "id"), "albumName" (or
 * "name"), "artist", "albumImg" (a url, possibly without scheme), "desc" and "dataType".
 */
public final class AlbumJsonParser {

    private static final AlbumJsonParser INSTANCE = new AlbumJsonParser();

    private AlbumJsonParser() {
    }

    public static AlbumJsonParser getInstance() {
        return INSTANCE;
    }

    /** The album of json; an album with id 0 when json is null or names none. */
    public BookBean parse(JSONObject json) {
        BookBean book = new BookBean();
        if (json == null) {
            return book;
        }
        long albumId = json.optLong("albumId", json.optLong("id"));
        book.id = albumId;
        book.bookId = albumId;
        book.name = json.optString("albumName", json.optString("name"));
        book.artist = json.optString("artist");
        String img = json.optString("albumImg", json.optString("img"));
        if (img.startsWith("//")) {
            img = "http:" + img;
        }
        book.imgUrl = img;
        book.summary = json.optString("desc");
        book.type = json.optInt("dataType", 1);
        return book;
    }
}
