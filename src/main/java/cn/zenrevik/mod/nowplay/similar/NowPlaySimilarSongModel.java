/*
 * Fetches recommendations related to a song and turns them into one flat list for the
 * similar-songs page. requestSimilarSong builds a URL from the song's rid, or from its name and
 * artist, then works on a network worker thread. There it either reads a cached response keyed by
 * that URL while the cache is still valid, or downloads and caches a fresh one. parseResponse maps
 * the JSON "playlist" and "music" arrays into typed sections, and packagingData flattens them
 * behind header items. The post helpers deliver the list or an ERROR_ code to the listener on the
 * main thread. The model keeps no state between calls, and init and release do nothing.
 */
package cn.zenrevik.mod.nowplay.similar;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;

import app.log.AppLogger;
import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.core.messages.ObserverCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：
 *  获取相似内容
 */

public class NowPlaySimilarSongModel implements INowPlaySimilarSongContract.INowPlaySimilarSongModel {

    private static final String TAG = "NowPlaySimilarSongModel";

    //缓存类型
    private static final String NOWPLAY_SIMILAR_CACHE_CATEGORY = "QUKU_CACHE";
    private static final int NOWPLAY_SIMILAR_CACHE_TIME = 1;//1天

    /**
     * Section type tags that parseResponse writes and packagingData matches without regard to
     * case.
     */
    private static final String TYPE_PLAYLIST_STR = "type_playlist_str";
    private static final String TYPE_MUSICLIST_STR = "type_musiclist_str";

    /**
     * Counts passed into the request URL for playlists and songs.
     */
    private static final int PLAYLIST_NUM = 3;
    private static final int MUSIC_NUM = 20;

    /**
     * Codes passed to onError: a missing result or non-OK response, an exception while parsing,
     * and an empty body.
     */
    public static final int ERROR_NETWORK = 0;
    public static final int ERROR_PARSER_FAILED = 1;
    public static final int ERROR_NULL = 2;

    /**
     * Gets results on the main thread, because both post helpers hop there before calling it.
     */
    public interface OnNowPlaySimilarSongLoadListener {
        void onSuccess(List<BaseQukuItem> data);
        void onError(int errcode);
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    /**
     * Returns null for a missing key or a JSON null instead of the fallback text optString would
     * give, so fields absent from the response stay null.
     */
    private String optString(JSONObject object,String key){
        if(object.isNull(key)){
            return null;
        }
        return object.optString(key);
    }

    /**
     * Flattens the parsed sections into display order: a playlist header, the playlists, a song
     * header, then the songs. An absent section gets no header, and if a type repeats, the last
     * such section wins. For example, 3 playlists and 20 songs give 25 items. A response with
     * neither array gives an empty list, which the presenter shows as the empty state.
     */
    private List<BaseQukuItem> packagingData(OnlineRootInfo rootInfo){
        BaseOnlineSection playlist = null;
        BaseOnlineSection musiclist = null;
        for(BaseOnlineSection section : rootInfo.getOnlineSections()){
            String type = section.getSectionType();
            if(TYPE_PLAYLIST_STR.equalsIgnoreCase(type)){
                playlist = section;
            }else if(TYPE_MUSICLIST_STR.equalsIgnoreCase(type)){
                musiclist = section;
            }
        }
        List<BaseQukuItem> data = new ArrayList<>();
        if(playlist != null){
            BaseQukuItem playlistTitle = new BaseQukuItem();
            playlistTitle.setQukuItemType("TYPE_NOWPLAY_SIMILAR_SONGLIST");
            data.add(playlistTitle);
            data.addAll(playlist.getOnlineInfos());
        }
        if(musiclist != null){
            BaseQukuItem musicTitle = new BaseQukuItem();
            musicTitle.setQukuItemType("TYPE_NOWPLAY_SIMILAR_MUSICLIST");
            data.add(musicTitle);
            data.addAll(musiclist.getOnlineInfos());
        }
        return data;
    }

    @Override
    public void requestSimilarSong(Music requestMusic, final OnNowPlaySimilarSongLoadListener listener) {
        String url = null;
        // A positive rid selects the rid-based URL. Otherwise the name and artist are sent as
        // well, with the rid string still included.
        if(requestMusic.rid > 0){
            url = UrlManager.getRcmPlaylistUrl(String.valueOf(requestMusic.rid), PLAYLIST_NUM, MUSIC_NUM);
        }else {
            url = UrlManager.getRcmSimilarPlaylistUrl(String.valueOf(requestMusic.rid), requestMusic.name,requestMusic.artist,
                    PLAYLIST_NUM, MUSIC_NUM);
        }
        // Copied to a final local so the worker Runnable can capture it.
        final String finalUrl = url;
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                //缓存未过期时读取本地缓存
                if (!CacheManager.getInstance().isOutOfTime(NOWPLAY_SIMILAR_CACHE_CATEGORY, finalUrl)) {
                    String result = CacheManager.getInstance().read(NOWPLAY_SIMILAR_CACHE_CATEGORY, finalUrl);
                    AppLogger.logMessage(TAG, "cache result :" + result);
                    // Any exception from parsing or packaging the cached text is reported as
                    // ERROR_PARSER_FAILED.
                    try {
                        OnlineRootInfo rootInfo = parseResponse(result);
                        postSuccessCallback(listener, packagingData(rootInfo));
                    } catch (Exception e) {
                        postErrorCallback(listener, ERROR_PARSER_FAILED);
                        e.printStackTrace();
                        return;
                    }
                } else {//缓存已过期或不存在,请求网络
                    // There are three outcomes. A null result or non-OK status gives
                    // ERROR_NETWORK, an empty body gives ERROR_NULL, and a body that parses is
                    // delivered and then cached under the same URL key.
                    HttpResult httpResult = new HttpRequest().get(finalUrl);
                    if (httpResult != null && httpResult.isOk()) {
                        AppLogger.logMessage(TAG, "net result :" + httpResult.getDataString());
                        if (!TextUtils.isEmpty(httpResult.getDataString())) {
                            try {
                                OnlineRootInfo rootInfo = parseResponse(httpResult.getDataString());
                                postSuccessCallback(listener, packagingData(rootInfo));
                                // Caching comes after a successful parse, so a body that fails to
                                // parse is never stored and the next request goes to the network
                                // again.
                                CacheManager.getInstance().cache(NOWPLAY_SIMILAR_CACHE_CATEGORY, 86400, 1,
                                        finalUrl, httpResult.getDataString());
                            } catch (Exception e) {
                                postErrorCallback(listener, ERROR_PARSER_FAILED);
                                e.printStackTrace();
                            }
                        } else {
                            postErrorCallback(listener, ERROR_NULL);
                        }
                    } else {
                        postErrorCallback(listener,ERROR_NETWORK);
                    }
                }
            }
        });
    }

    /**
     * Builds up to two sections: playlists from the "playlist" array and songs from the "music"
     * array; an absent or empty array adds no section. An entry that is not an object yields null
     * from optJSONObject, so the field reads throw, and requestSimilarSong reports that as a parse
     * failure.
     */
    private OnlineRootInfo parseResponse(String result) throws Exception{
        OnlineRootInfo rootInfo = new OnlineRootInfo();
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.optJSONArray("playlist");
        if(jsonArray != null && jsonArray.length() > 0){
            OnlineList onlineList = new OnlineList();
            onlineList.setSectionType(TYPE_PLAYLIST_STR);
            int length = jsonArray.length();
            for(int i = 0 ; i < length ; i++){
                JSONObject songListJsonObject = jsonArray.optJSONObject(i);
                SongListInfo songListInfo = new SongListInfo();
                songListInfo.setId(optString(songListJsonObject,"sourceid"));
                songListInfo.setName(optString(songListJsonObject,"name"));
                songListInfo.setImageUrl(optString(songListJsonObject,"pic"));
                songListInfo.setDisName(optString(songListJsonObject,"disname"));
                songListInfo.setDescription(optString(songListJsonObject,"info"));
                songListInfo.setDigest(optString(songListJsonObject,"digest"));
                songListInfo.setExtend(optString(songListJsonObject,"extend"));
                songListInfo.setIsNew(optString(songListJsonObject,"isnew"));
                songListInfo.setTotal(optString(songListJsonObject,"total"));
                String tag = optString(songListJsonObject,"tag");
                if(!TextUtils.isEmpty(tag)){
                    // Tags arrive joined by '#' and are shown joined by " / ", so "pop#rock"
                    // becomes "pop / rock".
                    tag = tag.replaceAll("#"," / ");
                }
                songListInfo.setTag(tag);
                onlineList.addOnlineInfo(songListInfo);
            }
            rootInfo.addSection(onlineList);
        }

        jsonArray = jsonObject.optJSONArray("music");
        if(jsonArray != null && jsonArray.length() > 0){
            OnlineMusic onlineMusic = new OnlineMusic();
            onlineMusic.setSectionType(TYPE_MUSICLIST_STR);
            int length = jsonArray.length();
            for(int i = 0 ; i < length ; i++){
                JSONObject musicJsonObject = jsonArray.optJSONObject(i);
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.setRid(musicJsonObject.optInt("musicrid"));
                musicInfo.setName(optString(musicJsonObject,"name"));
                musicInfo.setArtist(optString(musicJsonObject,"artist"));
                musicInfo.setAlbum(optString(musicJsonObject,"album"));
                musicInfo.setKmark(optString(musicJsonObject,"kmark"));
                musicInfo.setMinfo(optString(musicJsonObject,"minfo"));
                // A song is marked disabled unless "online" is exactly 1, so a missing field also
                // disables it.
                musicInfo.setDisable(musicJsonObject.optInt("online") != 1);
                // "pay" is read as a long and narrowed to int.
                musicInfo.setChargeType((int)musicJsonObject.optLong("pay"));
                musicInfo.setDuration(musicJsonObject.optInt("duration"));
                musicInfo.setFormat(optString(musicJsonObject,"formats"));
                musicInfo.setMvQuality(optString(musicJsonObject,"formats"));
                musicInfo.setHasMv(String.valueOf(musicJsonObject.optInt("hasmv")));
                musicInfo.setMinfo(optString(musicJsonObject,"minfo"));
                musicInfo.setShowtype(String.valueOf(musicJsonObject.optInt("copyright")));
                onlineMusic.addOnlineInfo(musicInfo);
            }
            rootInfo.addSection(onlineMusic);
        }
        return rootInfo;
    }

    /**
     * Both post helpers hop to the main thread and skip the call when the listener is null, so
     * listeners can update views directly.
     */
    private void postSuccessCallback(final OnNowPlaySimilarSongLoadListener listener,
                                     final List<BaseQukuItem> data){
        ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }
        });
    }

    private void postErrorCallback(final OnNowPlaySimilarSongLoadListener listener,
                                   final int code){
        ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (listener != null) {
                    listener.onError(code);
                }
            }
        });
    }
}
