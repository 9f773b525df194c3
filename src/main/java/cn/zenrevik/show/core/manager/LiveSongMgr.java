/*
 * Fetches three song lists for the current room over LiveRequest and passes each result to the
 * SongListObserver group through ObserverCenter. Each request builds its URL with the room id
 * taken from the room manager, parses the reply's "data" array on success, and reports ok, the
 * list or null, and the server's "statusdesc" text. The sung and selected requests share
 * readEntries, while the library request builds its SongItems inline.
 */
package cn.zenrevik.show.core.manager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.mod.observer.SongListObserver;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.SongEntry;
import cn.zenrevik.show.base.bean.SongItem;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;

/**
 * The song requests of the live room: the songs sung, the anchor's song library and the songs
 * asked for, told to the {@link SongListObserver}s on ObserverType.OBSERVER_SELECT_SONG.
 */
public final class LiveSongMgr {

    /**
     * Package-private, so only code in this manager package can create it.
     */
    LiveSongMgr() {
    }

    /** Loads a page of the songs the anchor has sung. */
    public void requestSungSongs(int page, int size) {
        LiveRequest.get(AppConfig.buildUrl("getsungsongs", "rid", roomId(), "page", String.valueOf(page),
                "size", String.valueOf(size)), new LiveRequest.Callback() {
            @Override
            public void onResult(final boolean ok, JSONObject json) {
                // On failure the list is null and the reply is never parsed, because readEntries
                // expects a non-null json.
                final ArrayList<SongEntry> songs = ok ? readEntries(json) : null;
                // The message is null only when no JSON came back; a reply without statusdesc
                // gives "".
                final String message = json != null ? json.optString("statusdesc", "") : null;
                notifySongs(new ObserverCenter.EventTask<SongListObserver>() {
                    @Override
                    public void call() {
                        observer.onSungSongsLoaded(ok, songs, message);
                    }
                });
            }
        });
    }

    /** Loads a page of the anchor's song library. */
    public void requestSongLibrary(int page) {
        LiveRequest.get(AppConfig.buildUrl("getsonglib", "rid", roomId(), "page", String.valueOf(page)),
                new LiveRequest.Callback() {
                    @Override
                    public void onResult(final boolean ok, JSONObject json) {
                        final ArrayList<SongItem> songs = new ArrayList<SongItem>();
                        // json is read only when ok; a failed reply leaves the list empty, and the
                        // notify below turns that into null.
                        JSONArray array = ok ? json.optJSONArray("data") : null;
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.optJSONObject(i);
                                // Elements that are not objects are skipped, so a data array of
                                // three items with one string yields two songs.
                                if (item == null) {
                                    continue;
                                }
                                SongItem song = new SongItem();
                                // Missing fields become empty strings, never null.
                                song.setId(item.optString("id", ""));
                                song.setName(item.optString("name", ""));
                                song.setArtist(item.optString("artist", ""));
                                songs.add(song);
                            }
                        }
                        final String message = json != null ? json.optString("statusdesc", "") : null;
                        notifySongs(new ObserverCenter.EventTask<SongListObserver>() {
                            @Override
                            public void call() {
                                // Hands over the list only on success, matching the null the other
                                // two requests report on failure.
                                observer.onArtistSongsLoaded(ok, ok ? songs : null, message);
                            }
                        });
                    }
                });
    }

    /** Loads the songs viewers asked for in the room. */
    public void requestSelectedSongs() {
        LiveRequest.get(AppConfig.buildUrl("getselectedsongs", "rid", roomId()), new LiveRequest.Callback() {
            @Override
            public void onResult(final boolean ok, JSONObject json) {
                final ArrayList<SongEntry> songs = ok ? readEntries(json) : null;
                final String message = json != null ? json.optString("statusdesc", "") : null;
                notifySongs(new ObserverCenter.EventTask<SongListObserver>() {
                    @Override
                    public void call() {
                        observer.onSelectedSongsLoaded(ok, songs, message);
                    }
                });
            }
        });
    }

    private static String roomId() {
        RoomInfo room = LiveManager.getRoomMgr().getCurrentRoom();
        // With no current room the requests still go out, carrying an empty rid.
        return room != null ? room.getRoomId() : "";
    }

    /**
     * Precondition: json is non-null, which holds because both callers call this only when ok is
     * true.
     */
    private static ArrayList<SongEntry> readEntries(JSONObject json) {
        ArrayList<SongEntry> songs = new ArrayList<SongEntry>();
        JSONArray array = json.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries that SongEntry.parse turns into null are dropped, so the list may be
                // shorter than the array.
                SongEntry entry = SongEntry.parse(array.optJSONObject(i));
                if (entry != null) {
                    songs.add(entry);
                }
            }
        }
        return songs;
    }

    private static void notifySongs(ObserverCenter.EventTask<SongListObserver> task) {
        // Every song result in this class is delivered to the OBSERVER_SELECT_SONG group.
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_SELECT_SONG, task);
    }
}
