/*
 * Builds a radio play list, hands it to the player control at once, then fills it from the radio
 * server's answer and starts playback at its first song. play creates the empty MusicListMem,
 * which IPlayControl.playRadio must accept before any request goes out. The network callback later
 * checks that the now-playing list is still this radio before it adds songs. parseSongs turns the
 * JSON answer into Music objects.
 */
package cn.zenrevik.mod.playcontrol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;

/**
 * Starts a radio: its list becomes the play list at once, its songs come from the radio server
 * (UrlManager.getRadioUrl) and the first of them plays.
 */
final class RadioPlayer {

    private RadioPlayer() {
    }

    /**
     * Returns false, with no request made, when the control refuses the radio list. True means
     * only that the list was accepted and the request started, not that a song plays. The callback
     * captures the same list object and fills it later.
     */
    static boolean play(final IPlayControl control, final int radioId, String name, final String psrc) {
        final MusicListMem list = new MusicListMem(ListType.LIST_RADIO);
        list.setRadioId(radioId);
        list.setName(name);
        list.setShowName(name);
        list.setRadioPsrc(psrc);
        if (!control.playRadio(list)) {
            return false;
        }
        SimpleNetworkUtil.request(UrlManager.getRadioUrl(radioId, 0, "", 0, 0),
                new SimpleNetworkUtil.SimpleNetworkListener() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        // parseSongs yields an empty list on bad JSON, so a malformed answer stops
                        // at the isEmpty check below.
                        List<Music> songs = parseSongs(jsonStr, psrc);
                        MusicList now = control.getNowPlayingList();
                        // Another list may have started meanwhile: then this radio stays silent.
                        if (songs.isEmpty() || now == null || now.getType() != ListType.LIST_RADIO
                                || now.getRadioId() != radioId) {
                            return;
                        }
                        // Songs go into the list object already registered through playRadio, and
                        // playback then starts at index 0.
                        list.addAll(songs);
                        control.play(list, 0);
                    }

                    // A failed request leaves the accepted radio list empty and nothing playing
                    // from it.
                    @Override
                    public void onFail(SimpleNetworkUtil.FailState failState) {
                    }
                });
        return true;
    }

    /** The songs of a radio server answer: {"list":[{"rid"|"id", "name", "artist", "album", "duration"}]}. */
    static List<Music> parseSongs(String json, String psrc) {
        List<Music> songs = new ArrayList<Music>();
        try {
            // optJSONArray gives null when "list" is missing or not an array, and the loop
            // condition then ends at once with no songs.
            JSONArray array = new JSONObject(json).optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                Music music = new Music();
                // "rid" wins when present; otherwise "id" is used, defaulting to 0. E.g. {"id":42}
                // gives rid 42, and {"name":"x"} gives 0 and is skipped below.
                music.rid = item.optLong("rid", item.optLong("id"));
                if (music.rid <= 0) {
                    continue;
                }
                music.name = item.optString("name");
                music.artist = item.optString("artist");
                music.album = item.optString("album");
                music.duration = item.optInt("duration");
                music.psrc = psrc;
                songs.add(music);
            }
        } catch (Exception e) {
            // Any parse failure also drops the songs gathered so far, so callers get all the songs
            // or none.
            songs.clear();
        }
        return songs;
    }
}
