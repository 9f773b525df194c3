package cn.zenrevik.jx.base.util;

import cn.zenrevik.base.utils.AppPathProvider;

/**
 * The app's folders by type (see AppPathProvider).
 */
public final class PathUtils {

    private PathUtils() {
    }

    public static String getDirPath(int type) {
        return AppPathProvider.getPath(type);
    }
}
