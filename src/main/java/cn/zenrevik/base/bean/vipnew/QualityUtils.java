package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.mine.vipnew.QualityCheckItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The play quality the user chose ("music_quality_when_play", a DownloadProxy.Quality ordinal)
 * and conversions between download qualities, song qualities and bit rates. MusicQuality's
 * ordinal plus one is the matching DownloadProxy.Quality ordinal.
 */
public final class QualityUtils {
    private static final String KEY_PLAY_QUALITY = "music_quality_when_play";
    private static final String[] NAMES = {"自动", "流畅品质", "高品质", "超品音质", "无损音质"};

    private QualityUtils() {
    }

    private static DownloadProxy.Quality quality(int ordinal) {
        DownloadProxy.Quality[] all = DownloadProxy.Quality.values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : DownloadProxy.Quality.Q_AUTO;
    }

    /** The play quality the user chose (automatic by default). */
    public static DownloadProxy.Quality getCurrentQuality() {
        return quality(ConfigStore.getInt("", KEY_PLAY_QUALITY, DownloadProxy.Quality.Q_AUTO.ordinal()));
    }

    /** After logging out: a chosen quality above high quality goes back to automatic. */
    public static void reset() {
        if (getCurrentQuality().ordinal() > DownloadProxy.Quality.Q_HIGH.ordinal()) {
            ConfigStore.setInt("", KEY_PLAY_QUALITY, DownloadProxy.Quality.Q_AUTO.ordinal(), false);
        }
    }

    /** The quality asked of the server for playing: the chosen one, or by network when automatic. */
    public static DownloadProxy.Quality getPlayQuality() {
        DownloadProxy.Quality chosen = getCurrentQuality();
        if (chosen == DownloadProxy.Quality.Q_AUTO) {
            return NetworkStateUtil.isWifi() ? DownloadProxy.Quality.Q_HIGH : DownloadProxy.Quality.Q_LOW;
        }
        return chosen;
    }

    /** The quality (ordinal) to play music at: the best it has that is not above the wanted one. */
    public static int getPlayQuality(Music music) {
        int wanted = getPlayQuality().ordinal();
        if (music == null) {
            return wanted;
        }
        int best = 0;
        for (MusicQuality q : MusicQuality.values()) {
            int ordinal = q.ordinal() + 1;
            if (ordinal <= wanted && music.hasQuality(q)) {
                best = ordinal;
            }
        }
        return best > 0 ? best : DownloadProxy.Quality.Q_LOW.ordinal();
    }

    /** The quality (ordinal) music is played at. */
    public static int getQuality(Music music) {
        return getPlayQuality(music);
    }

    public static DownloadProxy.Quality getMusicQuality(Music music) {
        return quality(getQuality(music));
    }

    /** Songs are cached at the quality they are played at. */
    public static DownloadProxy.Quality getCacheQuality() {
        return getPlayQuality();
    }

    /** The song quality of a download quality; automatic and video qualities give the lowest. */
    public static MusicQuality convertQuality(DownloadProxy.Quality quality) {
        int i = quality == null ? 0 : quality.ordinal() - 1;
        MusicQuality[] all = MusicQuality.values();
        return i >= 0 && i < all.length ? all[i] : MusicQuality.FLUENT;
    }

    public static MusicQuality toMusicQuality(DownloadProxy.Quality quality) {
        return convertQuality(quality);
    }

    public static MusicQuality getDefaultQuality() {
        return convertQuality(getPlayQuality());
    }

    /** The download quality of a stream's bit rate in kbit/s. */
    public static DownloadProxy.Quality fromBitrate(int bitrate) {
        if (bitrate <= 64) {
            return DownloadProxy.Quality.Q_LOW;
        } else if (bitrate <= 192) {
            return DownloadProxy.Quality.Q_HIGH;
        } else if (bitrate <= 320) {
            return DownloadProxy.Quality.Q_PERFECT;
        }
        return DownloadProxy.Quality.Q_LOSSLESS;
    }

    /** One row per quality the song offers, the one it plays at checked. */
    public static List<QualityCheckItem> getQualityItems(Music music) {
        List<QualityCheckItem> items = new ArrayList<>();
        int current = getQuality(music);
        if (music != null) {
            for (MusicQuality q : MusicQuality.values()) {
                NetResource res = music.getResource(q);
                if (res != null) {
                    items.add(item(q.ordinal() + 1, String.valueOf(res.size), current));
                }
            }
        }
        if (items.isEmpty()) {
            items.add(item(current, "", current));
        }
        return items;
    }

    private static QualityCheckItem item(int ordinal, String size, int current) {
        QualityCheckItem item = new QualityCheckItem();
        item.mId = ordinal;
        item.ordinal = ordinal;
        item.mName = ordinal >= 0 && ordinal < NAMES.length ? NAMES[ordinal] : "";
        item.mSize = size;
        item.isChecked = ordinal == current;
        return item;
    }
}
