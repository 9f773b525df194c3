package cn.zenrevik.show.base.utils;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;

import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.image.callback.ImageLoadCallback;

/**
 * Image loading of the live pages, on the app's Fresco loader
 * ({@link cn.zenrevik.ixrovik.ui.utils.ImageLoader}). A default picture, where given, shows while
 * loading and when the load fails. Instances are held by list adapters for their lifetime.
 */
public class ImageLoader {

    /** Hears the load of one picture; uri is the picture's address. */
    public interface ImageLoadListener {
        void onSuccess(String uri, ImageInfo imageInfo, Animatable animatable);

        void onFailure(String uri, Throwable throwable);
    }

    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** Lets go of the page the loader was made for. */
    public void release() {
        context = null;
    }

    public static void load(SimpleDraweeView view, String url) {
        show(view, url, null, null);
    }

    /** Shows an app drawable. */
    public static void load(SimpleDraweeView view, int resId) {
        if (view != null) {
            view.setImageURI(cn.zenrevik.ixrovik.ui.utils.ImageLoader.toUri(resId));
        }
    }

    public static void load(SimpleDraweeView view, String url, int defaultRes) {
        show(view, url, defaults(defaultRes), null);
    }

    public static void load(SimpleDraweeView view, final String url, final ImageLoadListener listener) {
        show(view, url, null, listener);
    }

    public static void loadImage(SimpleDraweeView view, String url, int defaultRes) {
        load(view, url, defaultRes);
    }

    public static void displayImage(SimpleDraweeView view, String url) {
        load(view, url);
    }

    /** Shows an animated picture (GIF, WebP), playing it. */
    public static void loadAnimImage(SimpleDraweeView view, String url) {
        ImageOptions2 options = new ImageOptions2();
        options.autoPlayAnimations = true;
        show(view, url, options, null);
    }

    /** Shows the picture blurred: radius of the blur, iterations how often it is applied. */
    public static void loadBlurImage(SimpleDraweeView view, String url, int radius, int iterations) {
        if (view == null) {
            return;
        }
        ImageOptions2 options = new ImageOptions2();
        options.postprocessor = new BlurPostProcessor(radius, view.getContext(), iterations);
        show(view, url, options, null);
    }

    /** Takes the picture out of the view. */
    public static void clearImage(SimpleDraweeView view) {
        if (view != null) {
            view.setController(null);
        }
    }

    /** Fetches the decoded picture and hands it to callback on the main thread. */
    public static void loadBitmap(String url, ImageLoadCallback callback) {
        cn.zenrevik.ixrovik.ui.utils.ImageLoader.getInstance()
                .loadBitmap(cn.zenrevik.ixrovik.ui.utils.ImageLoader.toUri(url), 0, 0, callback);
    }

    private static ImageOptions2 defaults(int defaultRes) {
        return new ImageOptions2.ImageOptionsBuilder()
                .setPlaceholderImage(defaultRes)
                .setFailureImage(defaultRes)
                .build();
    }

    private static void show(ImageView view, final String url, ImageOptions2 options, final ImageLoadListener listener) {
        cn.zenrevik.ixrovik.ui.utils.ImageLoader.getInstance().show(view,
                cn.zenrevik.ixrovik.ui.utils.ImageLoader.toUri(url), options,
                listener == null ? null : new cn.zenrevik.base.image.listener.ImageLoadListener<Object>() {
                    @Override
                    public void onSuccess(Object imageInfo, Animatable animatable) {
                        listener.onSuccess(url, (ImageInfo) imageInfo, animatable);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        listener.onFailure(url, throwable);
                    }
                });
    }
}
