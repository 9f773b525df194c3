/*
 * Shows dialogs over the main activity that let the user search for lyrics or artist pictures of
 * the playing song, and pick one lyric from a list of results. show() builds two text fields and
 * fills them from the now-playing music. For a lyric search, the search button sends a request
 * through SimpleNetworkUtil. The JSON reply is parsed into LyricsListItem objects, and lyrics
 * observers are notified asynchronously with a status and that list. For a picture search, an
 * artist picture URL is handed to the lyrics manager instead. showLyricList() passes the chosen
 * item to resetLyrics.
 */
package cn.zenrevik.ui.nowplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import core.app.mod.observer.LyricObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches lyrics or artist pictures for the playing song by a name and artist the user may edit,
 * and lets the user pick among several lyrics found.
 */
public final class SearchLyricDialog {

    public enum SearchType {
        LYRIC,
        IMAGE
    }

    /**
     * The instance is created eagerly and has no fields, so sharing it carries no state from one
     * call to the next.
     */
    private static final SearchLyricDialog INSTANCE = new SearchLyricDialog();

    private SearchLyricDialog() {
    }

    public static SearchLyricDialog getInstance() {
        return INSTANCE;
    }

    /** Asks for the song name and artist, filled from the playing song, and searches. */
    public void show(final SearchType type) {
        Activity activity = MainActivity.getInstance();
        // Nothing is shown without a live activity, because the dialog needs a window to attach
        // to.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        final EditText name = new EditText(activity);
        name.setHint("歌曲名");
        final EditText artist = new EditText(activity);
        artist.setHint("歌手");
        // When nothing is playing, both fields stay empty and show only their hints.
        if (music != null) {
            name.setText(music.name);
            artist.setText(music.artist);
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(name);
        content.addView(artist);
        new AlertDialog.Builder(activity)
                .setTitle(type == SearchType.LYRIC ? "搜索歌词" : "搜索歌手图片")
                .setView(content)
                .setPositiveButton("搜索", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed so stray spaces do not reach the URL; empty fields
                        // are still sent, since nothing blocks a search with blanks.
                        String songName = name.getText().toString().trim();
                        String artistName = artist.getText().toString().trim();
                        if (type == SearchType.LYRIC) {
                            searchLyrics(songName, artistName);
                        } else {
                            // A picture search uses only the artist field; the song name field is
                            // ignored.
                            UserManager.getLyricsMgr().requestArtistBigPicList(
                                    UrlManager.getWbArtistPicUrl(null, artistName));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Lets the user pick one of several lyrics found; the choice becomes the song's lyrics. */
    public void showLyricList(final List<LyricsDefine.LyricsListItem> items) {
        Activity activity = MainActivity.getInstance();
        // A null or empty result list shows no chooser at all.
        if (activity == null || activity.isFinishing() || items == null || items.isEmpty()) {
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            LyricsDefine.LyricsListItem item = items.get(i);
            // A row is labelled "title - artist", e.g. "A - B", or just "A" when the artist is
            // null or empty.
            names[i] = item.title + (item.artist == null || item.artist.isEmpty() ? "" : " - " + item.artist);
        }
        new AlertDialog.Builder(activity)
                .setTitle("选择歌词")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The names array was filled in the same order as items, so the tapped row
                        // index picks the matching item.
                        UserManager.getLyricsMgr().resetLyrics(items.get(which));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Asks the lyrics server and tells the lyrics observers what it found. */
    private void searchLyrics(String songName, String artist) {
        SimpleNetworkUtil.request(UrlManager.getLyricSearchUrl(songName, artist),
                new SimpleNetworkUtil.SimpleNetworkListener() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        // parse never returns null, so a reply with no results still reports
                        // SUCCESS with an empty list, while a failure passes null.
                        notifySearch(LyricsDefine.DownloadStatus.SUCCESS, parse(jsonStr));
                    }

                    @Override
                    public void onFail(SimpleNetworkUtil.FailState failState) {
                        notifySearch(LyricsDefine.DownloadStatus.FAILED, null);
                    }
                });
    }

    /** The results: a JSON array, or an object holding it as "list", of {id,name,artist,album,url}. */
    private static List<LyricsDefine.LyricsListItem> parse(String json) {
        List<LyricsDefine.LyricsListItem> items = new ArrayList<>();
        try {
            String text = json == null ? "" : json.trim();
            // A leading "[" means the reply is read as an array. Anything else is read as an
            // object and its "list" key is taken; if the key is absent, array is null and the loop
            // adds nothing. A null reply becomes "" and throws at new JSONObject, which gives an
            // empty list.
            JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Array entries that are not objects are skipped.
                if (o == null) {
                    continue;
                }
                LyricsDefine.LyricsListItem item = new LyricsDefine.LyricsListItem();
                // optString gives "" for a missing key, so each field is non-null.
                item.id = o.optString("id");
                // "name" is used first and "title" only when "name" is absent, e.g. {"title":"X"}
                // gives title "X".
                item.title = o.optString("name", o.optString("title"));
                item.artist = o.optString("artist");
                item.album = o.optString("album");
                item.url = o.optString("url");
                items.add(item);
            }
        } catch (JSONException e) {
            // not a result list: nothing found
        }
        // Only the constructors above can throw, and they do so before any item is added, so a bad
        // reply yields an empty list.
        return items;
    }

    private static void notifySearch(final LyricsDefine.DownloadStatus status,
                                     final List<LyricsDefine.LyricsListItem> items) {
        // Delivery goes through ObserverCenter asynchronously to the OBSERVER_LYRICS observers.
        // The parameters are final because the anonymous callback captures them.
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LYRICS,
                new ObserverCenter.ObserverCallback<LyricObserver>() {
                    @Override
                    public void call() {
                        ob.ILyricObserver_SearchList(status, items);
                    }
                });
    }
}
