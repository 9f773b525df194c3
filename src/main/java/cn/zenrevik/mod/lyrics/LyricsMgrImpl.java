/*
 * Tracks the lyrics and cover shown for the playing song. A play event leads to downloadLyrics,
 * which reuses lyrics cached by song rid or else searches, fetches and parses them on
 * ObserverCenter's async runner. showLyrics then caches the result and, in a posted task, swaps it
 * in only if that song still plays, updating searchStatus and notifying lyric observers. Covers go
 * through loadHeadPic, where headPicUrl records the latest request so an older, slower download
 * cannot replace a newer cover.
 */
package cn.zenrevik.mod.lyrics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import core.app.mod.observer.LyricObserver;
import lib.main.core.observers.ext.PlayMessageObserver;

/**
 * Keeps the lyrics and the cover of the playing content. Covers are loaded on a background
 * thread; the OBSERVER_PLAY_MESSAGE observers hear when one is ready. When a song starts, its
 * lyrics are found on the lyric server (the result of the song's id, else the first), downloaded,
 * parsed and kept by song id; the OBSERVER_LYRICS observers hear of each change.
 */
public class LyricsMgrImpl implements ILyricsMgr {

    private volatile Bitmap headPic;
    /** The cover asked for last; only its download may become headPic. */
    private volatile String headPicUrl;
    /**
     * Set to null by downloadLyrics for the playing song and by release; otherwise replaced only
     * in the task that showLyrics posts.
     */
    private volatile ILyrics lyrics;
    /**
     * Becomes SEARCHING when a fetch for the playing song starts, and SUCCESS or FAIL when its
     * result is applied; resetLyrics sets FAIL itself when it has nothing to fetch.
     */
    private volatile LyricsDefine.LyricsSearchStatus searchStatus = LyricsDefine.LyricsSearchStatus.INITIALIZATION;
    private volatile boolean backgroundPicShown = true;
    private volatile int searchBackPicCount;
    private volatile int textSize;
    /** Lyrics loaded so far, by song id. */
    private final Map<Long, ILyrics> cache = new ConcurrentHashMap<>();

    private final PlayControlObserver playObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play() {
            // Reads the now-playing song at the moment of the event; nothing happens while nothing
            // plays.
            Music music = UserManager.getPlayControl().getNowPlayingMusic();
            if (music != null) {
                downloadLyrics(music);
            }
        }
    };

    @Override
    public void init() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAYCONTROL, playObserver);
        // made on first use, maybe while a song already plays
        playObserver.IPlayControlObserver_Play();
    }

    @Override
    public void release() {
        // Clearing the cache means lyrics are fetched again after a later init.
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAYCONTROL, playObserver);
        headPic = null;
        lyrics = null;
        cache.clear();
    }

    @Override
    public ILyrics getLyrics() {
        return lyrics;
    }

    @Override
    public ILyrics getExtLyrics() {
        // Returns the same held lyrics as getLyrics; whether they are line or word timed depends
        // on which parser fetch used.
        return lyrics;
    }

    @Override
    public LyricsDefine.LyricsSearchStatus getLyricsSearchStatus() {
        return searchStatus;
    }

    /** Finds, downloads and keeps the lyrics of music; those of the playing song become the lyrics shown. */
    @Override
    public void downloadLyrics(final Music music) {
        if (music == null) {
            return;
        }
        // A cache hit still goes through showLyrics, so the swap and observer notice happen as
        // after a download, only without the SEARCHING state.
        ILyrics cached = cache.get(music.rid);
        if (cached != null) {
            showLyrics(music, cached);
            return;
        }
        // Only a request for the playing song clears the shown lyrics and reports SEARCHING; a
        // request for another song just fills the cache.
        if (isPlaying(music)) {
            lyrics = null;
            searchStatus = LyricsDefine.LyricsSearchStatus.SEARCHING;
        }
        ObserverCenter.getInstance().runAsync(new ObserverCenter.Task() {
            @Override
            public void call() {
                String url = findLyricsUrl(music);
                // No url means no lyrics: showLyrics gets null and, if the song still plays, sets
                // FAIL.
                showLyrics(music, url == null ? null : fetch(url));
            }
        });
    }

    /** Downloads the chosen search result as the lyrics of the playing song. */
    @Override
    public void resetLyrics(final LyricsDefine.LyricsListItem item) {
        final Music music = UserManager.getPlayControl().getNowPlayingMusic();
        // The music is captured now, so if another song plays by the time the download ends, its
        // result is cached but not shown.
        if (item == null || TextUtils.isEmpty(item.url) || music == null) {
            searchStatus = LyricsDefine.LyricsSearchStatus.FAIL;
            return;
        }
        searchStatus = LyricsDefine.LyricsSearchStatus.SEARCHING;
        ObserverCenter.getInstance().runAsync(new ObserverCenter.Task() {
            @Override
            public void call() {
                showLyrics(music, fetch(item.url));
            }
        });
    }

    private static boolean isPlaying(Music music) {
        Music playing = UserManager.getPlayControl().getNowPlayingMusic();
        return playing != null && playing.rid == music.rid;
    }

    /** The lyric file of music on the lyric server: the result of its id, else the first result; null if none. */
    private static String findLyricsUrl(Music music) {
        try {
            JSONObject answer = new JSONObject(new HttpRequest().getString(
                    UrlManager.getLyricSearchUrl(music.name, music.artist), "utf-8"));
            JSONArray list = answer.optJSONArray("list");
            String first = null;
            // For rid 42 and results with ids 7 then 42, the loop returns the second url; when no
            // id matches, the first item's url is used.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                if (String.valueOf(music.rid).equals(item.optString("id"))) {
                    return item.optString("url");
                }
                if (first == null) {
                    first = item.optString("url");
                }
            }
            return TextUtils.isEmpty(first) ? null : first;
        } catch (Exception e) {
            // Network failures and malformed JSON both end as null, which callers treat as no
            // lyrics found.
            return null;
        }
    }

    /** The lyrics at url, parsed as LRC or LRCX by what the text holds; null when none. */
    private static ILyrics fetch(String url) {
        String text;
        try {
            text = new HttpRequest().getString(url, "utf-8");
        } catch (Exception e) {
            return null;
        }
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        LyricsProtocolImpl protocol = new LyricsProtocolImpl();
        protocol.analyzeLyrics(text);
        LyricsDefine.LyricsInfo info = protocol.getLyricsInfo();
        // The protocol step decides the format: LRCX text goes to the word-timing parser, any
        // other text to the line parser.
        ILyrics parsed = (info.lyricsType.isLRCX() ? new VerbatimLyricsParserImpl() : new LyricsParserImpl())
                .parseLyrics(info.lyricsData);
        // Lyrics with no sentences count as none, so the cache never holds empty lyrics and the
        // status becomes FAIL.
        return parsed.getAllSentences().isEmpty() ? null : parsed;
    }

    /** Keeps the loaded lyrics of music (null: none found); for the playing song, shows them and tells the observers. */
    private void showLyrics(final Music music, final ILyrics loaded) {
        if (loaded != null) {
            // Cached at once on the worker thread, even if the song changed, so going back to that
            // song later needs no download.
            cache.put(music.rid, loaded);
        }
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                // The song may have changed while the download ran; a result for a song no longer
                // playing stays cached but is not shown.
                if (!isPlaying(music)) {
                    return;
                }
                // The previous lyrics are kept before the swap so observers receive both old and
                // new.
                final ILyrics old = lyrics;
                lyrics = loaded;
                searchStatus = loaded != null ? LyricsDefine.LyricsSearchStatus.SUCCESS : LyricsDefine.LyricsSearchStatus.FAIL;
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LYRICS,
                        new ObserverCenter.ObserverCallback<LyricObserver>() {
                            @Override
                            public void call() {
                                ob.ILyricObserver_Lyrics(loaded != null ? LyricsDefine.DownloadStatus.SUCCESS
                                        : LyricsDefine.DownloadStatus.FAILED, old, loaded, true);
                            }
                        });
            }
        });
    }

    @Override
    public Bitmap getHeadPic() {
        return headPic;
    }

    @Override
    public void requestIxroVikHeadPic(String url) {
        loadHeadPic(url, false);
    }

    @Override
    public void requestCDHeadPic(String url) {
        loadHeadPic(url, true);
    }

    /**
     * Reads the artist's pictures, {"array":[{"url":...}...]}, and tells the OBSERVER_LYRICS
     * observers (SUCCESS with the urls, or FAILED).
     */
    @Override
    public void requestArtistBigPicList(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ObserverCenter.getInstance().runAsync(new ObserverCenter.Task() {
            @Override
            public void call() {
                final List<String> pics = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(new HttpRequest().getString(url, "utf-8")).getJSONArray("array");
                    for (int i = 0; i < array.length(); i++) {
                        String pic = array.getJSONObject(i).optString("url");
                        if (!TextUtils.isEmpty(pic)) {
                            pics.add(pic);
                        }
                    }
                } catch (Exception e) {
                    // Any failure drops urls already read, so observers get FAILED rather than a
                    // partial list.
                    pics.clear();
                }
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LYRICS,
                        new ObserverCenter.ObserverCallback<LyricObserver>() {
                            @Override
                            public void call() {
                                ob.ILyricObserver_ArtistPicList(pics.isEmpty() ? LyricsDefine.DownloadStatus.FAILED
                                        : LyricsDefine.DownloadStatus.SUCCESS, pics);
                            }
                        });
            }
        });
    }

    private void loadHeadPic(final String url, final boolean cd) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Recorded before the download starts, so it always names the most recent request.
        headPicUrl = url;
        ObserverCenter.getInstance().runAsync(new ObserverCenter.Task() {
            @Override
            public void call() {
                Bitmap bitmap = download(url);
                // A failed download leaves the previous cover in place and notifies no one.
                if (bitmap == null) {
                    return;
                }
                // Check and write share one lock: with requests A then B, an A download finishing
                // after B finds headPicUrl equal to B and is dropped.
                synchronized (LyricsMgrImpl.this) {
                    if (!url.equals(headPicUrl)) {
                        return;
                    }
                    headPic = bitmap;
                }
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAY_MESSAGE,
                        new ObserverCenter.ObserverCallback<PlayMessageObserver>() {
                            @Override
                            public void call() {
                                // The cd flag picks which observer method hears of the cover,
                                // matching requestCDHeadPic or requestIxroVikHeadPic.
                                if (cd) {
                                    ob.IPlayMessageObserver_GetCDHeadPic();
                                } else {
                                    ob.IPlayMessageObserver_GetIxrovikHeadPic();
                                }
                            }
                        });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each give up after 10 seconds, so a stalled server cannot hold the
            // worker indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream gives null for data it cannot decode, which callers treat as a
                // failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void showBackgroundPic() {
        backgroundPicShown = true;
    }

    @Override
    public void closeBackgroundPic() {
        backgroundPicShown = false;
    }

    @Override
    public void resetSearchBackPicCount() {
        searchBackPicCount = 0;
    }

    @Override
    public void setTextSize(int size) {
        textSize = size;
    }
}
