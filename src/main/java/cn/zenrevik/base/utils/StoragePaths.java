package cn.zenrevik.base.utils;

/**
 * The app's folders by type (see {@link AppPathProvider}).
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    public static String getDir(int type) {
        return AppPathProvider.getPath(type);
    }
}
