package lib.core.base.image.loader;

import android.widget.ImageView;

/**
 * An image loader; ImageLoader.getInstance() is one.
 */
public interface IImageLoader {

    /** Shows the image at url in view with options (see ImageLoader for the accepted options). */
    void display(ImageView view, String url, Object options);
}
