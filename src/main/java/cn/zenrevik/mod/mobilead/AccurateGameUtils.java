package cn.zenrevik.mod.mobilead;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import lib.app.core.observers.IRecomGameAdObserver;

/**
 * The game ads of the partner game network ("HSY") in the library lists. An ad keeps its
 * exposure report URL in the artist name field and its click report URL in the artist id field.
 * The ad list is asked for on a network thread and handed to the
 * {@link IRecomGameAdObserver} observers on the main thread.
 */
public final class AccurateGameUtils {

    /** Stands for the click time in a game's download URL. */
    private static final String CLICK_TIME_MACRO = "__CLICK_TIME__";

    private static final AccurateGameUtils INSTANCE = new AccurateGameUtils();

    private volatile boolean brush;

    private AccurateGameUtils() {
    }

    public static AccurateGameUtils getInstance() {
        return INSTANCE;
    }

    /** Test mode: the server is asked for its test ("brushing") games. */
    public void setBrush(boolean brush) {
        this.brush = brush;
    }

    /** Asks for the game ads; a non-empty list reaches the observers. */
    public void getBrushingGame() {
        final String url = AdUrlManagerUtils.buildMobileAdUrl(
                KuwoAdUrl.AdUrlDef.BUSINESS_EXTENSIONAD_URL.getSafeUrl(),
                "&type=hsy_game" + (brush ? "&brush=1" : ""));
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                final List<AdHsyInfo> games = parseGames(HttpRequest.fetchString(url));
                if (games.isEmpty()) {
                    return;
                }
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_RecomGameAdObserver,
                        new ObserverCenter.ObserverCallback<IRecomGameAdObserver>() {
                            @Override
                            public void call() {
                                ob.IRecomGameAdObserver_onBrushRequestSuccess(games);
                            }
                        });
            }
        });
    }

    /**
     * A JSON array of games (app_name, description, res_url, download_url, pv_url, cv_url and
     * the list position loc_id); an entry lacking a value is left out.
     */
    static List<AdHsyInfo> parseGames(String json) {
        List<AdHsyInfo> games = new ArrayList<AdHsyInfo>();
        if (TextUtils.isEmpty(json)) {
            return games;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String name = item.optString("app_name");
                String desc = item.optString("description");
                String pic = item.optString("res_url");
                String download = item.optString("download_url");
                String pv = item.optString("pv_url");
                String cv = item.optString("cv_url");
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(pic)
                        || TextUtils.isEmpty(download) || TextUtils.isEmpty(pv) || TextUtils.isEmpty(cv)) {
                    continue;
                }
                AdHsyInfo game = new AdHsyInfo();
                game.setName(name);
                game.setDescription(desc);
                game.setImageUrl(pic);
                game.setUrl(download);
                game.setArtistName(pv);
                game.setArtistId(cv);
                game.setLocalId(item.optString("loc_id"));
                games.add(game);
            }
        } catch (Exception e) {
            games.clear();
        }
        return games;
    }

    /** Reports the game's exposure once: later calls for the same game send nothing. */
    public void sendShowLog(AdHsyInfo game) {
        if (game == null || game.isShown()) {
            return;
        }
        game.setShown(true);
        report(game.getArtistName());
    }

    /** Reports a click on the game. */
    public void sendClickLog(AdHsyInfo game) {
        if (game != null) {
            report(game.getArtistId());
        }
    }

    /** The download URL with the click time (ms) put in for its click-time placeholder. */
    public String convertToSecHandUrl(String url) {
        if (url == null) {
            return null;
        }
        return url.replace(CLICK_TIME_MACRO, String.valueOf(System.currentTimeMillis()));
    }

    private static void report(String url) {
        if (!TextUtils.isEmpty(url)) {
            new HttpRequest().asyncGet(url, null);
        }
    }
}
