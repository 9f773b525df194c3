package cn.zenrevik.ui.mine.manager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.UrlManager;

/**
 * Reports the user's local songs (name, artist, album, duration) to the music service after a
 * scan, so it can match them to its library and recommend from them. Runs on a network thread.
 */
public class SendLocalDataRunner implements Runnable {
    /** Songs reported at most, per scan. */
    private static final int MAX_SONGS = 500;

    private final List<Music> musics;

    public SendLocalDataRunner(List<Music> musics) {
        this.musics = musics != null ? new ArrayList<Music>(musics) : new ArrayList<Music>();
    }

    /** The report: a JSON array of the songs. */
    String buildBody() {
        JSONArray array = new JSONArray();
        int count = 0;
        for (Music music : musics) {
            if (music == null || count >= MAX_SONGS) {
                continue;
            }
            try {
                JSONObject item = new JSONObject();
                item.put("name", music.name);
                item.put("artist", music.artist);
                item.put("album", music.album);
                item.put("duration", music.duration);
                array.put(item);
                count++;
            } catch (Exception e) {
                // skip a song that cannot be written
            }
        }
        return array.toString();
    }

    @Override
    public void run() {
        if (musics.isEmpty()) {
            return;
        }
        StringBuilder params = UrlManager.getBaseParams();
        params.append("type=upload_local_music");
        String url = UrlManager.encodeWithHost(params.toString().getBytes());
        HttpRequest request = new HttpRequest();
        request.setTimeout(15000L);
        try {
            request.post(url, buildBody().getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            request.post(url, buildBody().getBytes());
        }
    }
}
