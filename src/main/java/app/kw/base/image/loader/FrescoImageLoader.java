package app.kw.base.image.loader;

import android.widget.ImageView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

/**
 * The Fresco implementation of ImageLoader, as the square and CD pages name it.
 */
public class FrescoImageLoader extends ImageLoader {

    protected FrescoImageLoader() {
    }

    /** Shows an app drawable with the given options. */
    public void loadRes(ImageView view, int resId, Object options) {
        display(view, resId, options);
    }
}
