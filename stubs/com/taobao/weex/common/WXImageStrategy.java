// Stand-in for the Weex SDK (com.taobao.weex.common.WXImageStrategy): how an image is loaded, and who hears
// when it is done.
package com.taobao.weex.common;

import android.widget.ImageView;

import java.util.Map;

public class WXImageStrategy {
    /** URL of the placeholder image. */
    public String placeHolder;
    /** Name of the built-in loading image ("banner", "album", "avatar", "circle", "nothing"). */
    public String loadingImage;

    private ImageListener imageListener;

    public ImageListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public interface ImageListener {

        void onImageFinish(String url, ImageView imageView, boolean result, Map extra);
    }
}
