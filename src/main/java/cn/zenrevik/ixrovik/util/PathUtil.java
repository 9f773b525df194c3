package cn.zenrevik.ixrovik.util;

/**
 * The app's folders by type number.
 */
public final class PathUtil {

    private PathUtil() {
    }

    public static String getDirPath(int type) {
        return SdcardUtil.getDir(type);
    }
}
