package lib.base.core.image;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

/**
 * Hands out the app's image loader.
 */
public final class ImageLoaderFactory {
    private ImageLoaderFactory() {
    }

    public static ImageLoader getLoader() {
        return ImageLoader.getInstance();
    }
}
