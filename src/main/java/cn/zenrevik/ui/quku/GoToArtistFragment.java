/*
 * Finds a song's artist and opens the library artist page with a source tag built by psrc. A
 * positive artistId is used directly. Otherwise a song with a positive rid is looked up at a
 * UrlManager URL while the network is available, and the first parsed ArtistInfo is used. Every
 * other outcome ends in a toast.
 */
package cn.zenrevik.ui.quku;

import android.text.TextUtils;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ui.attention.ArtistAttentionParseUtil;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Opens the artist page of a song (from its options menu): directly when the song knows its
 * artist's id, else after asking the server which artist sings it.
 */
public class GoToArtistFragment {
    private final OnlineExtra extra;

    public GoToArtistFragment(OnlineExtra extra) {
        this.extra = extra;
    }

    private String psrc(Music music) {
        // The extra's psrc wins when it is non-empty, else the song's own is used, with null read
        // as empty. Song psrc "X" with no extra gives "X->查看歌手".
        String base = extra != null && !TextUtils.isEmpty(extra.getPsrc()) ? extra.getPsrc()
                : (music.psrc == null ? "" : music.psrc);
        return base + "->查看歌手";
    }

    public void searchArtistInfo(final Music music) {
        if (music == null) {
            return;
        }
        // The ArtistInfo is built from the song's own id and name, with no network call.
        if (music.artistId > 0) {
            ArtistInfo info = new ArtistInfo();
            info.setId(music.artistId);
            info.setName(music.artist);
            JumperUtils.jumpLibraryArtistFragment(psrc(music), info);
            return;
        }
        // A rid of zero or less cannot be looked up on the server, so only a toast is shown.
        if (music.rid <= 0) {
            ToastUtils.show("本地歌曲暂无歌手信息");
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络不可用，请稍后再试");
            return;
        }
        SimpleNetworkUtil.request(UrlManager.getSearchArtistInfoUrl(music.rid),
                new SimpleNetworkUtil.SimpleNetworkListener() {
                    @Override
                    public void onSuccess(String result) {
                        List<ArtistInfo> artists = ArtistAttentionParseUtil.parseArtistInfoList(result);
                        // Only the first parsed artist is used, and an empty list ends in a toast.
                        // This step relies on the parser returning a non-null list.
                        if (artists.isEmpty()) {
                            ToastUtils.show("未找到该歌手");
                            return;
                        }
                        JumperUtils.jumpLibraryArtistFragment(psrc(music), artists.get(0));
                    }

                    @Override
                    public void onFail(SimpleNetworkUtil.FailState failState) {
                        ToastUtils.show("获取歌手信息失败");
                    }
                });
    }
}
