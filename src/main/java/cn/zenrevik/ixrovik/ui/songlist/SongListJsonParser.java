/*
 * Static helpers that turn server JSON into the song-list models: parseSongList reads header
 * fields under "data", parseChapters reads the "data.music" array into ChapterBeans, and
 * buildChapterList pairs those chapters with the header converted to a BookBean. Each method wraps
 * its work in a catch-all and returns null on any exception, so callers must treat null as failure
 * rather than as an empty result. formatDate shortens record times for display in the list
 * adapter.
 */
package cn.zenrevik.ixrovik.ui.songlist;

import android.text.TextUtils;

import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.ChapterList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListJsonParser {

    /**
     * Keeps the first ten characters and swaps dashes for slashes, so "yyyy-MM-dd hh:mm" becomes
     * "yyyy/MM/dd". Null or empty input returns null, and so does input shorter than ten
     * characters, because substring throws.
     */
    public static String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            String yyyyMMdd = date.substring(0, 10);
            return yyyyMMdd.replaceAll("-", "/");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing "music" array gives an empty list. Unparseable text or a missing "data" object
     * ends in the catch and gives null, and so does a non-object array element, which discards the
     * whole list.
     */
    public static List<ChapterBean> parseChapters(String json) {
        try {
            List<ChapterBean> list = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            JSONArray musicJsonArray = dataObject.optJSONArray("music");
            if (musicJsonArray == null) {
                return list;
            }
            for (int i = 0; i < musicJsonArray.length(); i++) {
                JSONObject musicJsonObject = musicJsonArray.optJSONObject(i);
                ChapterBean bean = new ChapterBean();
                bean.name = musicJsonObject.optString("name");
                bean.chapterId = (int) musicJsonObject.optLong("");
                bean.recordTime = musicJsonObject.optString("recordtime");
                bean.albumName = musicJsonObject.optString("album");
                bean.duration = musicJsonObject.optInt("duration");
                bean.playCount = musicJsonObject.optInt("");
                bean.albumId = musicJsonObject.optLong("albumid");
                bean.artist = musicJsonObject.optString("artist");
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public static ChapterList buildChapterList(SongListInfo2 songList, List<ChapterBean> list) {
        try {
            ChapterList chapterList = new ChapterList();
            chapterList.addAll(list);
            chapterList.setBook(songList.toBookBean());
            return chapterList;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Absent numeric keys read as 0 and absent strings as empty through the opt getters;
     * bindSongList later replaces a zero songListId with the id the fragment asked for.
     */
    public static SongListInfo2 parseSongList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            SongListInfo2 songList = new SongListInfo2();
            songList.desc = dataObject.optString("desc");
            songList.songListId = dataObject.optLong("songListId");
            songList.title = dataObject.optString("title");
            songList.subtitle = dataObject.optString("");
            songList.total = dataObject.optInt("total");
            songList.anchorId = dataObject.optLong("uid");
            songList.anchorName = dataObject.optString("uname");
            songList.coverUrl = dataObject.optString("upic");
            songList.playNum = dataObject.optLong("play_num");
            return songList;
        } catch (Exception e) {
            return null;
        }
    }

}
