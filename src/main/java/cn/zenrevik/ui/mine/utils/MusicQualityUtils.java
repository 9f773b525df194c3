package cn.zenrevik.ui.mine.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.vipnew.QualityUtils;

import java.util.Locale;

/**
 * Fills in the qualities a song offers from its format list (e.g. "AAC48;MP3128;MP3H;ALFLAC")
 * when only one quality is known yet.
 */
public class MusicQualityUtils {

    /** Told on the main thread whether the song now offers more than one quality. */
    public interface CheckMusicQualityListener {
        void onSuccess();

        void onFailed();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Adds a resource for every quality named in the format list that the song does not have
     * yet.
     *
     * @param music    the song
     * @param formats  the format list to read; null reads the song's own formats and res info
     * @param listener told the result, may be null
     */
    public void fetchMusicQuality(Music music, String formats, final CheckMusicQualityListener listener) {
        boolean ok = false;
        if (music != null) {
            String list = formats;
            if (TextUtils.isEmpty(list)) {
                list = music.formats;
            }
            if (TextUtils.isEmpty(list)) {
                list = music.resInfo;
            }
            addResources(music, list);
            ok = countQualities(music) > 1;
        }
        final boolean success = ok;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        listener.onSuccess();
                    } else {
                        listener.onFailed();
                    }
                }
            });
        }
    }

    private static void addResources(Music music, String list) {
        if (TextUtils.isEmpty(list)) {
            return;
        }
        for (String token : list.split("[;|,]")) {
            String t = token.trim().toUpperCase(Locale.US);
            int bitrate = bitrateOf(t);
            if (bitrate <= 0) {
                continue;
            }
            MusicQuality quality = QualityUtils.convertQuality(QualityUtils.fromBitrate(bitrate));
            if (music.hasQuality(quality)) {
                continue;
            }
            NetResource res = new NetResource();
            res.quality = quality;
            res.bitrate = bitrate;
            music.addResource(res);
        }
    }

    /** The bit rate in kbit/s a format name stands for; 0 for video and unknown formats. */
    static int bitrateOf(String format) {
        if (format.isEmpty() || format.startsWith("MP4") || format.startsWith("MV") || format.startsWith("MKV")) {
            return 0;
        }
        if (format.contains("FLAC") || format.contains("APE") || format.equals("AL")) {
            return 1000;
        }
        if (format.equals("MP3H")) {
            return 320;
        }
        StringBuilder digits = new StringBuilder();
        int start = format.startsWith("MP3") ? 3 : 0;
        for (int i = start; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            } else if (digits.length() > 0) {
                break;
            }
        }
        if (digits.length() == 0 || digits.length() > 5) {
            return 0;
        }
        return Integer.parseInt(digits.toString());
    }

    private static int countQualities(Music music) {
        int n = 0;
        for (MusicQuality q : MusicQuality.values()) {
            if (music.hasQuality(q)) {
                n++;
            }
        }
        return n;
    }
}
