package app.core.media.image.impl;

import android.widget.ImageView;

import app.kw.base.image.loader.FrescoImageLoader;

/**
 * The instance ImageLoader.getInstance() returns.
 */
public class ImageLoaderImpl extends FrescoImageLoader {

    public ImageLoaderImpl() {
    }

    /** Shows a user picture. */
    public void displayAvatar(ImageView view, String url, Object options) {
        display(view, url, options);
    }

    /** Shows an image in a plain ImageView (or a drawee view). */
    public void displayImageView(ImageView view, String url, Object options) {
        display(view, url, options);
    }
}
