package cn.zenrevik.ixrovik.shortaudio.utils;

import java.io.File;

import cn.zenrevik.base.utils.AppPathProvider;

/**
 * Where short audios are kept on the device.
 */
public final class ShortAudioPaths {

    private static final String FOLDER = "shortaudio";

    private ShortAudioPaths() {
    }

    /** The short-audio folder (created when missing), ending with a separator. */
    public static String getDir() {
        String root = AppPathProvider.getPath(AppPathProvider.DATA);
        if (!root.endsWith(File.separator)) {
            root += File.separator;
        }
        String dir = root + FOLDER + File.separator;
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dir;
    }
}
