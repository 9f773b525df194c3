package app.vip.charge;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;

/**
 * Which pay popup goes with a charge: its PopId and the song or album it is about, for the pay
 * logs.
 */
public final class PayRuleHelper {

    /** A pay popup: its id (a PopId name) and the resource it is about. */
    public static class PopupInfo {
        public String popId;
        /** "song" or "album". */
        public String relType;
        /** Song rid or album id. */
        public String relId;
    }

    private PayRuleHelper() {
    }

    /** The popup offering the VIP (open, upgrade or renew) for the songs. */
    public static PopupInfo getVipPopupInfo(List<Music> musics, PayConstants.UsageKind usage,
                                            PayConstants.PayAction action) {
        String what;
        if (action == PayConstants.PayAction.UPGRADE_VIP) {
            what = "UPGRADE_VIP";
        } else if (action == PayConstants.PayAction.RENEW_VIP) {
            what = "RENEW_VIP";
        } else {
            what = "OPEN_VIP";
        }
        return build(musics, usage, what);
    }

    /** The popup selling the song (one song) or the songs (several). */
    public static PopupInfo getPayPopupInfo(List<Music> musics, PayConstants.UsageKind usage) {
        String what;
        if (musics != null && musics.size() == 1) {
            String[] rel = getRelInfo(musics.get(0), usage);
            what = "album".equals(rel[0]) ? "ALBUM" : "SONG";
        } else {
            what = "BUY";
        }
        return build(musics, usage, what);
    }

    /** The popup of a PopId ordinal counted from 1; null for an unknown id. */
    public static PopupInfo getPopupInfoById(long id) {
        PayConstants.PopId[] ids = PayConstants.PopId.values();
        if (id <= 0 || id > ids.length) {
            return null;
        }
        PopupInfo info = new PopupInfo();
        info.popId = ids[(int) id - 1].name();
        info.relType = "";
        info.relId = "";
        return info;
    }

    /** {type, id}: {"album", album id} for a song sold with its album, else {"song", rid}. */
    public static String[] getRelInfo(Music music, PayConstants.UsageKind usage) {
        if (music == null) {
            return new String[]{"song", ""};
        }
        MusicAuthResult result = null;
        if (music.authInfo != null) {
            result = usage == PayConstants.UsageKind.DOWNLOAD
                    ? music.authInfo.getDownloadAuthResult(null)
                    : music.authInfo.getPlayAuthResult(null);
        }
        if (result != null && (result.chargeType == PayConstants.FeeState.ALBUM
                || result.chargeType == PayConstants.FeeState.ALBUM_VIP) && result.albumId > 0) {
            return new String[]{"album", String.valueOf(result.albumId)};
        }
        return new String[]{"song", String.valueOf(music.rid)};
    }

    private static PopupInfo build(List<Music> musics, PayConstants.UsageKind usage, String what) {
        boolean single = musics != null && musics.size() == 1;
        String prefix = usage == PayConstants.UsageKind.DOWNLOAD ? "DOWNLOAD_" : "PLAY_";
        String name = prefix + (single ? "SINGLE_" : "BATCH_") + what;
        PopupInfo info = new PopupInfo();
        info.popId = exists(name) ? name : prefix + (single ? "SINGLE_SONG" : "BATCH_BUY");
        if (musics != null && !musics.isEmpty()) {
            String[] rel = getRelInfo(musics.get(0), usage);
            info.relType = rel[0];
            info.relId = rel[1];
        } else {
            info.relType = "";
            info.relId = "";
        }
        return info;
    }

    private static boolean exists(String popId) {
        for (PayConstants.PopId id : PayConstants.PopId.values()) {
            if (id.name().equals(popId)) {
                return true;
            }
        }
        return false;
    }
}
