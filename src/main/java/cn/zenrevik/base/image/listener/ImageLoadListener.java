package cn.zenrevik.base.image.listener;

import android.graphics.drawable.Animatable;

/**
 * Result of showing an image in a view through ImageLoader. T is the image information the
 * loader reports (Fresco's ImageInfo); animatable is set for animated images.
 */
public interface ImageLoadListener<T> {

    void onSuccess(T imageInfo, Animatable animatable);

    void onFailure(Throwable throwable);
}
