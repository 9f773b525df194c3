package cn.zenrevik.show.base.image;

import android.widget.ImageView;

/**
 * How a live page shows a picture: its default picture, size in dp, circle crop and scale.
 */
public class ImageOptions {

    /** Shown while loading and when the load fails. */
    public int defaultRes;
    /** Size to decode at, in dp; 0 for the view's size. */
    public int width;
    public int height;
    public boolean roundAsCircle;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public static ImageOptions create(int defaultRes) {
        ImageOptions options = new ImageOptions();
        options.defaultRes = defaultRes;
        return options;
    }
}
