package cn.zenrevik.base.utils;

/**
 * The app's folders by type (see {@link AppPathProvider}).
 */
public final class DirUtils {

    private DirUtils() {
    }

    public static String getDir(int type) {
        return AppPathProvider.getPath(type);
    }

    public static String getDirectory(int type) {
        return AppPathProvider.getPath(type);
    }
}
