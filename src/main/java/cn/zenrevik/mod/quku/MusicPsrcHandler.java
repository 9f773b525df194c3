package cn.zenrevik.mod.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.MusicPsrc;
import cn.zenrevik.base.config.ConfigStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the source path each downloaded song came from, by rid.
 */
public final class MusicPsrcHandler {
    private static final String SECTION = "music_psrc";
    private static final char SEPARATOR = '\n';

    private MusicPsrcHandler() {
    }

    /** Stores psrc for rid with today's date. */
    public static void save(int rid, String psrc) {
        if (rid <= 0 || TextUtils.isEmpty(psrc)) {
            return;
        }
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        ConfigStore.setString(SECTION, String.valueOf(rid), psrc + SEPARATOR + date, false);
    }

    /** The stored source of rid, or null when none was stored. */
    public static MusicPsrc load(int rid) {
        String value = ConfigStore.getString(SECTION, String.valueOf(rid), null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        MusicPsrc musicPsrc = new MusicPsrc();
        int split = value.lastIndexOf(SEPARATOR);
        musicPsrc.psrc = split < 0 ? value : value.substring(0, split);
        musicPsrc.date = split < 0 ? "" : value.substring(split + 1);
        return musicPsrc;
    }
}
