// The request URLs of the audiobook (long audio) video ads.
package cn.zenrevik.base.utils;

import cn.zenrevik.mod.mobilead.AdUrlManagerUtils;
import cn.zenrevik.mod.mobilead.KuwoAdUrl;

/**
 * URLs of the long-audio ad requests, on the mobile ad host with the common ad parameters.
 */
public final class LongAudioAdUrls {

    private LongAudioAdUrls() {
    }

    /** The ad configuration (period, skip offset, whether to request ads) of an ad position. */
    public static String getAdConfigUrl(String adPosId) {
        return AdUrlManagerUtils.buildMobileAdUrl(KuwoAdUrl.AdUrlDef.MOBILEAD_URL.getSafeUrl(),
                "&type=long_audio_ad_config&posid=" + StringUtils.encode(StringUtils.nullToEmpty(adPosId)));
    }

    /** The ad settings of an audiobook (white list, limits) for one of its chapters. */
    public static String getAlbumConfigUrl(int chapterId, int albumId) {
        return AdUrlManagerUtils.buildMobileAdUrl(KuwoAdUrl.AdUrlDef.MOBILEAD_URL.getSafeUrl(),
                "&type=long_audio_album_config&chapterid=" + chapterId + "&albumid=" + albumId);
    }
}
