package cn.zenrevik.ui.online.songlist.source;

import org.json.JSONObject;

/**
 * Where a song list page gets and changes its data: reading the loaded list, and collecting or
 * uncollecting it for the user.
 */
public interface ISonglistDataSource {
    void parseChildJsonData(JSONObject json, SonglistDataCallback callback);

    void onCollectedSongList(String sid);

    void onCancelCollection(String sid);
}
