package cn.zenrevik.mod.lyrics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import core.app.mod.observer.LyricObserver;
import lib.main.core.observers.ext.PlayMessageObserver;

/**
 * Keeps the lyrics and the cover of the playing content. Covers are loaded on a background
 * thread; the OBSERVER_PLAY_MESSAGE observers hear when one is ready. Lyrics come only from a
 * chosen search result, as no lyric server answers here.
 */
public class LyricsMgrImpl implements ILyricsMgr {

    private volatile Bitmap headPic;
    private volatile ILyrics lyrics;
    private volatile LyricsDefine.LyricsSearchStatus searchStatus = LyricsDefine.LyricsSearchStatus.INITIALIZATION;
    private volatile boolean backgroundPicShown = true;
    private volatile int searchBackPicCount;
    private volatile int textSize;

    @Override
    public void init() {
    }

    @Override
    public void release() {
        headPic = null;
        lyrics = null;
    }

    @Override
    public ILyrics getLyrics() {
        return lyrics;
    }

    @Override
    public ILyrics getExtLyrics() {
        return lyrics;
    }

    @Override
    public LyricsDefine.LyricsSearchStatus getLyricsSearchStatus() {
        return searchStatus;
    }

    @Override
    public void downloadLyrics(Music music) {
        if (music != null && lyrics == null) {
            searchStatus = LyricsDefine.LyricsSearchStatus.FAIL;
        }
    }

    @Override
    public void resetLyrics(LyricsDefine.LyricsListItem item) {
        searchStatus = item == null ? LyricsDefine.LyricsSearchStatus.FAIL : LyricsDefine.LyricsSearchStatus.SEARCHING;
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
        ObserverCenter.getInstance().runAsync(new ObserverCenter.Task() {
            @Override
            public void call() {
                Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                headPic = bitmap;
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAY_MESSAGE,
                        new ObserverCenter.ObserverCallback<PlayMessageObserver>() {
                            @Override
                            public void call() {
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
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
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
