package app.vip.charge;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

/**
 * Query parameters of the VIP and pay pages: what the user wants to do, with which songs or
 * albums, and where the page was opened from.
 */
public final class PayUrlBuilder {

    private PayUrlBuilder() {
    }

    /** Opening (or upgrading, renewing) the VIP for the songs. */
    public static String buildVipParams(List<Music> musics, PayConstants.UsageKind usage,
                                        PayConstants.PayAction action, String psrc) {
        StringBuilder sb = base(usage, action, psrc);
        appendRids(sb, musics);
        return sb.toString();
    }

    public static String buildRenewParams(List<Music> musics, PayConstants.UsageKind usage, String psrc) {
        return buildVipParams(musics, usage, PayConstants.PayAction.RENEW_VIP, psrc);
    }

    /** Buying the songs one by one. */
    public static String buildPayParams(List<Music> musics, PayConstants.UsageKind usage, String psrc) {
        return buildVipParams(musics, usage, PayConstants.PayAction.PAY, psrc);
    }

    /** Buying whole albums. */
    public static String buildAlbumPayParams(List<AlbumInfo> albums, String psrc) {
        StringBuilder sb = base(PayConstants.UsageKind.PLAY, PayConstants.PayAction.ALBUM, psrc);
        StringBuilder ids = new StringBuilder();
        if (albums != null) {
            for (AlbumInfo album : albums) {
                if (album == null) {
                    continue;
                }
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(album.getId());
            }
        }
        sb.append("&albumids=").append(ids);
        return sb.toString();
    }

    private static StringBuilder base(PayConstants.UsageKind usage, PayConstants.PayAction action, String psrc) {
        StringBuilder sb = new StringBuilder();
        sb.append("fromsrc=").append(encode(psrc));
        sb.append("&usage=").append(usage == PayConstants.UsageKind.DOWNLOAD ? "download" : "play");
        sb.append("&action=").append(action == null ? "" : action.name());
        return sb;
    }

    private static void appendRids(StringBuilder sb, List<Music> musics) {
        sb.append("&rids=");
        if (musics == null) {
            return;
        }
        boolean first = true;
        for (Music music : musics) {
            if (music == null || music.rid <= 0) {
                continue;
            }
            if (!first) {
                sb.append(',');
            }
            sb.append(music.rid);
            first = false;
        }
    }

    private static String encode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
