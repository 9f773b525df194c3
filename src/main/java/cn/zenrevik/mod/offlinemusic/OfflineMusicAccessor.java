/*
 * Fetches a recommended song list over HTTP and turns the JSON reply into Music objects.
 * readFromNet builds the request URL from the device id and, when one is stored, a user id. It
 * performs a GET bounded by TIMEOUT and hands the body to analysis, which walks a JSON array and
 * passes each element to parseMusic. A null result means no songs, and the optional netState array
 * tells callers whether the request itself failed.
 */
package cn.zenrevik.mod.offlinemusic;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.player.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineMusicAccessor {

    /**
     * Passed to HttpRequest.setTimeout for the GET in readFromNet.
     */
    public static final long TIMEOUT = 15000;

    /**
     * The devid parameter is always present; uid is added only when the stored HistoryUserId is
     * non-zero, so a stored 12345 gives "...?devid=<id>&uid=12345".
     */
    private String buildUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://rcm.music-service.example/rec.s");
        sb.append("?devid=");
        sb.append(AppInfo2.getAppUid());

        int uid = AppConfigStore.getInt(MainActivity.getInstance(), "HistoryUserId", 0);
        if (uid != 0) {
            sb.append("&uid=");
            sb.append(uid);
        }

        return sb.toString();
    }

    /**
     * netState is an optional out parameter: slot 0 is reset to 0 here and set to 1 only when the
     * reply is missing, unsuccessful or has no body. A successful reply that parses to no songs
     * also returns null but leaves 0, so callers can tell a network failure from an empty list.
     */
    public List<Music> readFromNet(int[] netState) {

        if (netState != null && netState.length > 0) {
            netState[0] = 0;
        }

        String url = buildUrl();

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        HttpRequest request = new HttpRequest();
        request.setTimeout(TIMEOUT);
        HttpResult result = request.get(url);
        if (result != null && result.isSuccess() && result.content != null) {
            return analysis(result.content);
        }
        if (netState != null && netState.length > 0) {
            netState[0] = 1;
        }
        return null;
    }

    /**
     * The bytes are decoded with the platform default charset, and a top-level JSON array is
     * expected.
     */
    public List<Music> analysis(byte[] content) {
        if (content == null) {
            return null;
        }

        String strContent = null;
        try {
            strContent = new String(content);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (TextUtils.isEmpty(strContent)) {
            return null;
        }
        List<Music> list = new ArrayList<Music>();
        try {
            JSONObject jsonObject;
            JSONArray jsonArray = new JSONArray(strContent);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                Music obj = parseMusic(jsonObject);
                if (obj != null) {
                    list.add(obj);
                }
            }
        } catch (JSONException e) {

        }
        // An empty list becomes null, so callers only need to test for null.
        if (list.isEmpty()) {
            return null;
        } else {
            return list;
        }
    }

    /**
     * A musicrid of -1 drops the entry. A missing key after musicrid prints the exception but
     * still returns the partly filled Music.
     */
    public Music parseMusic(JSONObject js) {
        if (js == null) {
            return null;
        }

        Music ms = new Music();
        try {
            ms.rid = js.getLong("musicrid");
            if (ms.rid == -1) {
                return null;
            }

            // Only &quot; is unescaped; other entities pass through unchanged.
            ms.name = js.getString("name").replaceAll("&quot;", "\"");
            ms.artist = js.getString("artist").replaceAll("&quot;", "\"");
            ms.album = js.getString("album").replaceAll("&quot;", "\"");
            ms.formats = js.getString("formats").replaceAll("&quot;", "\"");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ms;
    }

}
