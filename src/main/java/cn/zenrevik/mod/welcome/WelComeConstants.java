package cn.zenrevik.mod.welcome;

import cn.zenrevik.base.utils.AppPathProvider;

import java.io.File;

/**
 * The splash picture now in use, which sharing reuses: the downloaded one (its file and url) or
 * the app's default one.
 */
public final class WelComeConstants {
    /** Where the default splash picture is copied for sharing. */
    public static final String PIC_DEFAULT_FILE_PATH = AppPathProvider.getPath(AppPathProvider.TEMP) + "welcome_default.jpg";
    /** The splash picture shown is the default one. */
    public static boolean isDefaultPic = true;
    /** The file of the downloaded splash picture in use, or null. */
    public static File CUR_PIC_FILE;
    /** The url of the downloaded splash picture in use, or "". */
    public static String CURPIC_URL = "";

    private WelComeConstants() {
    }
}
