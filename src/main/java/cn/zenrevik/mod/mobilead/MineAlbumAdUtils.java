/*
 * Fetches the user's bought-album list on a network thread and hands the first album to a
 * listener, but only if it has both a name and an artist.
 */
package cn.zenrevik.mod.mobilead;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.parser.OnlineParser;

public class MineAlbumAdUtils {

    public static void getBoughtAlbumInfo(final GetBoughtAlbumInfoListener listener) {
        final String url = OnlineUrlUtils.getBuyedAlbumUrl("album", 0, 1, -1L);
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                BaseOnlineSection bos = OnlineParser.analysisVipBuyedAlbum(HttpRequest.fetchString(url));
                // The listener is called only on success and from the network thread. An empty
                // list, a null parse result or missing name or artist produces no callback at all,
                // so callers get no failure signal.
                if (bos != null && bos.getSize() != 0) {
                    AlbumInfo albumInfo = (AlbumInfo) bos.getItems().get(0);
                    if (albumInfo != null && !TextUtils.isEmpty(albumInfo.getName()) && !TextUtils.isEmpty(albumInfo.getArtist())) {
                        listener.onSuccess(albumInfo);
                    }
                }
            }
        });
    }

    /**
     * Single callback; there is no error method.
     */
    public interface GetBoughtAlbumInfoListener {
        void onSuccess(AlbumInfo albumInfo);
    }

}
