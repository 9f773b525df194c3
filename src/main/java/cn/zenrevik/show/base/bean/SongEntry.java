package cn.zenrevik.show.base.bean;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * A song request of a room: the song, who asked for it, who pays and its state.
 */
public class SongEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String artist;
    public String fromUid;
    public String fromName;
    public String payUid;
    public String state;

    /** Reads a song request from its chat message; null for no object. */
    public static SongEntry parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        SongEntry entry = new SongEntry();
        entry.id = json.optString("id", "");
        entry.name = json.optString("name", json.optString("song", ""));
        entry.artist = json.optString("artist", "");
        entry.fromUid = json.optString("fuid", json.optString("fromuid", ""));
        entry.fromName = json.optString("fname", "");
        entry.payUid = json.optString("payuid", "");
        entry.state = json.optString("state", "");
        return entry;
    }
}
