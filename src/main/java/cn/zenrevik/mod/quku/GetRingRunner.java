/*
 * Looks up the ring tone cut of a song on the library server and reports it through a listener.
 * run fetches the ring url for the song's rid with a timeout of 10000, parses the answer into a
 * RootInfo tree, finds the first RingInfo in it and converts that into a Music. Every failure
 * along the way ends as a null result, including a missing song or rid, an error status or an
 * exception. When a listener is set, it is called once per run.
 */
package cn.zenrevik.mod.quku;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.RingInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.quku.parser.RootInfoParser;

/**
 * Asks the library server for the ring tone cut of a song. Run it on a network thread; the
 * listener hears the ring as a Music, or null when the song has none or the request failed.
 */
public class GetRingRunner implements Runnable {

    /** Hears the result of one request, on the thread that ran it. */
    public interface OnGetRingCompleteListener {
        void OnGetRingComplete(Music ring);
    }

    private static final int TIMEOUT = 10000;

    private final Music music;
    private final OnGetRingCompleteListener listener;

    public GetRingRunner(Music music, OnGetRingCompleteListener listener) {
        this.music = music;
        this.listener = listener;
    }

    @Override
    public void run() {
        Music ring = null;
        // A null song or a rid of 0 or less skips the request, but the listener still hears null.
        if (music != null && music.rid > 0) {
            try {
                HttpRequest request = new HttpRequest();
                request.setTimeout(TIMEOUT);
                HttpResult result = request.get(UrlManager.getMusicRingUrl(music.rid));
                if (result != null && result.isOk()) {
                    RootInfo root = new RootInfoParser().parse(result.dataToString());
                    RingInfo info = findRing(root);
                    if (info != null) {
                        ring = toMusic(info);
                    }
                }
            } catch (Exception e) {
                ring = null;
            }
        }
        if (listener != null) {
            // Called outside the try, so an exception thrown by the listener is not swallowed and
            // turned into null.
            listener.OnGetRingComplete(ring);
        }
    }

    /**
     * Depth-first in child order, so the first RingInfo at any depth wins: one inside the first
     * child list beats one placed directly under the root later on.
     */
    private static RingInfo findRing(BaseQukuItemList list) {
        if (list == null) {
            return null;
        }
        List<BaseQukuItem> children = list.getChildList();
        for (BaseQukuItem item : children) {
            if (item instanceof RingInfo) {
                return (RingInfo) item;
            }
            if (item instanceof BaseQukuItemList) {
                RingInfo found = findRing((BaseQukuItemList) item);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Music toMusic(RingInfo info) {
        long rid;
        try {
            // The ring id arrives as text; non-numeric text, or a value of 0 or less, means there
            // is no usable ring.
            rid = Long.parseLong(info.getRingId());
        } catch (NumberFormatException e) {
            return null;
        }
        if (rid <= 0) {
            return null;
        }
        Music ring = new Music();
        ring.rid = rid;
        // Ring fields that are missing fall back to the requested song's own name, artist and
        // album.
        ring.name = info.getName() != null ? info.getName() : music.name;
        ring.artist = info.getArtist() != null ? info.getArtist() : music.artist;
        ring.album = info.getAlbum() != null ? info.getAlbum() : music.album;
        return ring;
    }
}
