/*
 * Forwards every call to the shared ImageLoader singleton. INSTANCE holds no state of its own, so
 * getInstance().display and getLoader both reach the same loader.
 */
package app.image;

import android.widget.ImageView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import lib.core.base.image.loader.IImageLoader;

/**
 * Entry to the app's image loader, as the square pages name it.
 */
public final class ImageManager {

    private static final ImageManager INSTANCE = new ImageManager();

    private ImageManager() {
    }

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public static IImageLoader getLoader() {
        return ImageLoader.getInstance();
    }

    public void display(ImageView view, String url, Object options) {
        ImageLoader.getInstance().display(view, url, options);
    }
}
