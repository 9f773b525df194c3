/*
 * Normalises loose inputs and runs them through Fresco along two paths. toOptions and toUri turn
 * option objects and strings into ImageOptions2 and Uri, and request builds the ImageRequest with
 * an optional resize and postprocessor. show either sets up a SimpleDraweeView's hierarchy and
 * controller or, for any other ImageView, falls back to fetchBitmap and sets the bitmap itself.
 * loadBitmap also ends in fetchBitmap, which copies the decoded bitmap and dispatches success,
 * failure and progress to whichever callback type it was given. The many public names only pick
 * one of these paths.
 */
package cn.zenrevik.ixrovik.ui.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import app.core.base.image.listener.BitmapLoadListener;
import app.core.base.image.option.ImageOptions2;
import app.core.media.image.impl.ImageLoaderImpl;
import cn.zenrevik.base.image.callback.BitmapLoadCallback;
import cn.zenrevik.base.image.callback.ImageLoadCallback;
import cn.zenrevik.base.image.listener.ImageLoadListener;
import cn.zenrevik.base.image.options.ImageOptions;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;
import lib.core.base.image.loader.IImageLoader;
import lib.core.kit.image.callback.ImageCallback;

/**
 * The app's image loader, on top of Fresco. Views are SimpleDraweeViews in most layouts: their
 * hierarchy gets the placeholder, failure image, scale type and rounding of the options and a
 * controller loads the image. Other ImageViews get the decoded bitmap. Bitmaps alone are fetched
 * with loadBitmap and handed to the callback on the main thread.
 * <p>
 * Options may be any of the option types (ImageOptions2 and its kinds, one of their builders) or
 * a preset number of ImageOptions; anything else, and null, shows the image plainly. Bitmap
 * callbacks may be a BitmapLoadListener, ImageLoadCallback, BitmapLoadCallback or ImageCallback.
 * <p>
 * The call sites use many names for the same operation; each is written once (display,
 * loadBitmap) and the other names delegate to it.
 */
public class ImageLoader implements IImageLoader {

    /**
     * Created on first getInstance; every static helper below goes through it.
     */
    private static ImageLoader instance;

    protected ImageLoader() {
    }

    /** The loader; it is an ImageLoaderImpl, which is also a FrescoImageLoader. */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            // The concrete subclass is what callers receive, so overrides there apply to every
            // entry point.
            instance = new ImageLoaderImpl();
        }
        return instance;
    }

    public static ImageLoader getLoader() {
        return getInstance();
    }

    // ---------------------------------------------------------------- conversions

    /** The options described by options, or null for plain display. */
    public static ImageOptions2 toOptions(Object options) {
        // Options already built are used as they are.
        if (options instanceof ImageOptions2) {
            return (ImageOptions2) options;
        }
        // A builder is built on each call, so each display gets fresh options.
        if (options instanceof ImageOptions2.ImageOptionsBuilder) {
            return ((ImageOptions2.ImageOptionsBuilder) options).build();
        }
        // A number selects a preset through ImageOptions.create.
        if (options instanceof Integer) {
            return ImageOptions.create((Integer) options);
        }
        // null, or any other type, means plain display without hierarchy changes.
        return null;
    }

    /** The uri of a url, a local path or a uri string; null when empty. */
    public static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A path starting with a slash becomes a file uri.
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url));
        }
        if (url.startsWith("//")) {
            return Uri.parse("http:" + url);
        }
        // Anything else, such as http or res strings, is parsed as given.
        return Uri.parse(url);
    }

    /** The uri of an app drawable. */
    public static Uri toUri(int resId) {
        // Fresco's res scheme, so app drawables go through the same request path as network
        // images.
        return Uri.parse("res:///" + resId);
    }

    private static ImageRequest request(Uri uri, ImageOptions2 options) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (options != null) {
            // Resizing needs both sides; for example width 200 with height 0 decodes at full size.
            if (options.width > 0 && options.height > 0) {
                builder.setResizeOptions(new ResizeOptions(options.width, options.height));
            }
            if (options.postprocessor != null) {
                builder.setPostprocessor(options.postprocessor);
            }
        }
        return builder.build();
    }

    // ---------------------------------------------------------------- showing in a view

    /**
     * Shows the image at uri in view with options. listener, if any, hears the result of a
     * SimpleDraweeView load.
     */
    public void show(ImageView view, Uri uri, ImageOptions2 options, final ImageLoadListener listener) {
        if (view == null) {
            return;
        }
        // Views that are not drawee views cannot take a controller, so they get the bitmap path.
        if (!(view instanceof SimpleDraweeView)) {
            showInPlainView(view, uri, options);
            return;
        }
        SimpleDraweeView drawee = (SimpleDraweeView) view;
        // Applied before the uri check, so an empty url still shows the configured placeholder or
        // failure image.
        applyHierarchy(drawee, options);
        if (uri == null) {
            // Clearing the controller stops any earlier load from filling the view; the listener
            // then hears the failure synchronously.
            drawee.setController(null);
            if (listener != null) {
                listener.onFailure(new IllegalArgumentException("empty image url"));
            }
            return;
        }
        // Passing the old controller lets Fresco reuse it instead of building a new one;
        // animations play by default when no options are given.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request(uri, options))
                .setOldController(drawee.getController())
                .setAutoPlayAnimations(options == null || options.autoPlayAnimations)
                .setControllerListener(listener == null ? null : new BaseControllerListener<ImageInfo>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Called once the final image is set, with the animatable for animated
                        // images.
                        listener.onSuccess(imageInfo, animatable);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        listener.onFailure(throwable);
                    }
                })
                .build();
        drawee.setController(controller);
    }

    private void applyHierarchy(SimpleDraweeView view, ImageOptions2 options) {
        // Without options the hierarchy is left untouched, so settings from an earlier call on the
        // same view remain.
        if (options == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // A drawable takes precedence over a resource id; the scale type is applied only when one
        // is set.
        if (options.placeholderDrawable != null) {
            if (options.placeholderScaleType != null) {
                hierarchy.setPlaceholderImage(options.placeholderDrawable, options.placeholderScaleType);
            } else {
                hierarchy.setPlaceholderImage(options.placeholderDrawable);
            }
        } else if (options.placeholderRes != 0) {
            if (options.placeholderScaleType != null) {
                hierarchy.setPlaceholderImage(options.placeholderRes, options.placeholderScaleType);
            } else {
                hierarchy.setPlaceholderImage(options.placeholderRes);
            }
        }
        // Same precedence for the failure image: drawable first, then resource id.
        if (options.failureDrawable != null) {
            if (options.failureScaleType != null) {
                hierarchy.setFailureImage(options.failureDrawable, options.failureScaleType);
            } else {
                hierarchy.setFailureImage(options.failureDrawable);
            }
        } else if (options.failureRes != 0) {
            if (options.failureScaleType != null) {
                hierarchy.setFailureImage(options.failureRes, options.failureScaleType);
            } else {
                hierarchy.setFailureImage(options.failureRes);
            }
        }
        if (options.scaleType != null) {
            hierarchy.setActualImageScaleType(options.scaleType);
        }
        if (options.roundingParams != null) {
            hierarchy.setRoundingParams(options.roundingParams);
        }
        // Aspect ratio is applied only when positive; 0 leaves the view's size alone.
        if (options.aspectRatio > 0) {
            view.setAspectRatio(options.aspectRatio);
        }
    }

    private void showInPlainView(final ImageView view, Uri uri, final ImageOptions2 options) {
        // Here a placeholder resource is checked before a drawable, the reverse of
        // applyHierarchy's order.
        if (options != null && options.placeholderRes != 0) {
            view.setImageResource(options.placeholderRes);
        } else if (options != null && options.placeholderDrawable != null) {
            view.setImageDrawable(options.placeholderDrawable);
        }
        if (uri == null) {
            return;
        }
        // Runs on the main thread, so the view can be set directly in both callbacks.
        fetchBitmap(uri, options, new BitmapLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Only a failure resource is shown; otherwise the placeholder stays.
                if (options != null && options.failureRes != 0) {
                    view.setImageResource(options.failureRes);
                }
            }
        });
    }

    /**
     * Main string entry point; most url-based names below end here.
     */
    public void display(ImageView view, String url, Object options) {
        show(view, toUri(url), toOptions(options), null);
    }

    public void display(ImageView view, String url) {
        display(view, url, null);
    }

    /** Shows an app drawable through the same hierarchy settings. */
    public void display(ImageView view, int resId, Object options) {
        // Resources take the drawee path too, so placeholder and rounding options apply to them.
        show(view, toUri(resId), toOptions(options), null);
    }

    public void displayImage(ImageView view, String url) {
        display(view, url, null);
    }

    public void displayImage(ImageView view, String url, Object options) {
        display(view, url, options);
    }

    public void displayWithOptions(ImageView view, String url, Object options) {
        display(view, url, options);
    }

    public void displayPlain(ImageView view, String url) {
        display(view, url, null);
    }

    public void displayResource(ImageView view, int resId) {
        display(view, resId, null);
    }

    /**
     * The only url-and-options form among these that forwards a result listener.
     */
    public void displayWithCallback(ImageView view, String url, Object options, ImageLoadListener listener) {
        show(view, toUri(url), toOptions(options), listener);
    }

    public void load(ImageView view, String url) {
        display(view, url, null);
    }

    public void load(ImageView view, String url, Object options) {
        display(view, url, options);
    }

    public void load(ImageView view, int resId, Object options) {
        display(view, resId, options);
    }

    /**
     * Takes a ready uri, so it skips toUri.
     */
    public void load(ImageView view, Uri uri, Object options) {
        show(view, uri, toOptions(options), null);
    }

    public void load(ImageView view, Uri uri, Object options, ImageLoadListener listener) {
        show(view, uri, toOptions(options), listener);
    }

    public void loadUri(ImageView view, Uri uri, Object options, ImageLoadListener listener) {
        show(view, uri, toOptions(options), listener);
    }

    public void loadImage(ImageView view, String url) {
        display(view, url, null);
    }

    public void loadImage(ImageView view, String url, Object options) {
        display(view, url, options);
    }

    public void loadImage(ImageView view, String url, Object options, ImageLoadListener listener) {
        show(view, toUri(url), toOptions(options), listener);
    }

    public void loadImageWithConfig(ImageView view, String url, Object options) {
        display(view, url, options);
    }

    public void loadImageWithOptions(ImageView view, String url, Object options) {
        display(view, url, options);
    }

    public void loadWithListener(ImageView view, String url, Object options, ImageLoadListener listener) {
        show(view, toUri(url), toOptions(options), listener);
    }

    public void loadWithCallback(ImageView view, String url, Object options, ImageLoadListener listener) {
        show(view, toUri(url), toOptions(options), listener);
    }

    public void loadUrl(ImageView view, String url, Object options) {
        display(view, url, options);
    }

    public void loadUrl(ImageView view, String url, Object options, ImageLoadListener listener) {
        show(view, toUri(url), toOptions(options), listener);
    }

    public void loadResource(ImageView view, int resId, Object options) {
        display(view, resId, options);
    }

    /** Shows an app drawable. */
    public static void loadResource(ImageView view, int resId) {
        // Static form of display with a resource id and no options.
        getInstance().display(view, resId, null);
    }

    /** Shows the drawable resId as the whole content of view, with no image to load. */
    public void showDefault(ImageView view, int resId) {
        // Clearing the controller drops any pending image, so only the placeholder layer shows
        // resId.
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setController(null);
            ((SimpleDraweeView) view).getHierarchy().setPlaceholderImage(resId);
        } else if (view != null) {
            view.setImageResource(resId);
        }
    }

    // ---------------------------------------------------------------- static helpers (url first)

    public static void load(String url, ImageView view) {
        getInstance().display(view, url, null);
    }

    public static void load(String url, ImageView view, Object options) {
        getInstance().display(view, url, options);
    }

    /** Shows url with corners of radiusDp. */
    public static void load(String url, ImageView view, int radiusDp) {
        // Each call builds new rounded options with the default square image as placeholder and
        // failure image.
        getInstance().display(view, url, roundedOptions(radiusDp));
    }

    public static void loadImage(String url, ImageView view, Object options) {
        getInstance().display(view, url, options);
    }

    public static void loadImage(String url, ImageView view, int radiusDp) {
        getInstance().display(view, url, roundedOptions(radiusDp));
    }

    public static void display(String url, ImageView view) {
        getInstance().display(view, url, null);
    }

    public static void display(String url, ImageView view, Object options) {
        getInstance().display(view, url, options);
    }

    /** Book cover in a list. */
    public static void loadCover(String url, ImageView view) {
        // Cover style: the default square image as placeholder and on failure, no rounding.
        getInstance().display(view, url, coverOptions());
    }

    public static void loadListCover(String url, ImageView view) {
        loadCover(url, view);
    }

    public static void loadFavoriteCover(String url, ImageView view) {
        loadCover(url, view);
    }

    /** Preset styles of the audiobook pages: 2 is a banner, every other value a book cover. */
    public static ImageOptions2 getOptions(int type) {
        // Any other type, including 0 and negative values, gets the cover options.
        if (type == 2) {
            return ImageOptions.create(ImageOptions.TYPE_BANNER);
        }
        return coverOptions();
    }

    private static ImageOptions2 coverOptions() {
        return new ImageOptions2.ImageOptionsBuilder()
                .setPlaceholderImage(R.drawable.ixrovik_default_square_img)
                .setFailureImage(R.drawable.ixrovik_default_square_img)
                .build();
    }

    /**
     * The radius is converted from dp to pixels before it reaches the rounding settings.
     */
    private static ImageOptions2 roundedOptions(int radiusDp) {
        return new ImageOptions2.ImageOptionsBuilder()
                .setCornerRadius(DensityUtils.dip2px(radiusDp))
                .setPlaceholderImage(R.drawable.ixrovik_default_square_img)
                .setFailureImage(R.drawable.ixrovik_default_square_img)
                .build();
    }

    // ---------------------------------------------------------------- bitmaps

    /**
     * Fetches the decoded image at uri, resized to width x height when both are positive, and
     * hands a copy of the bitmap to callback on the main thread.
     */
    public void loadBitmap(Uri uri, int width, int height, Object callback) {
        // A null uri, including an empty url, fails synchronously on the calling thread rather
        // than on the main thread.
        if (uri == null) {
            deliverFailure(callback, new IllegalArgumentException("empty image url"));
            return;
        }
        // Fresh options carry only the size; 0 for either side means no resize.
        ImageOptions2 options = new ImageOptions2();
        options.width = width;
        options.height = height;
        fetchBitmap(uri, options, callback);
    }

    public void loadBitmap(String url, int width, int height, Object callback) {
        loadBitmap(toUri(url), width, height, callback);
    }

    public void loadBitmap(String url, Object callback) {
        loadBitmap(toUri(url), 0, 0, callback);
    }

    public void loadBitmapByUrl(String url, Object callback) {
        loadBitmap(toUri(url), 0, 0, callback);
    }

    public void loadImage(String url, Object callback) {
        loadBitmap(toUri(url), 0, 0, callback);
    }

    public void loadImage(String url, int width, int height, Object callback) {
        loadBitmap(toUri(url), width, height, callback);
    }

    public void load(String url, int width, int height, Object callback) {
        loadBitmap(toUri(url), width, height, callback);
    }

    public void loadScaledBitmap(String url, int width, int height, Object callback) {
        loadBitmap(toUri(url), width, height, callback);
    }

    public void downloadImage(String url, int width, int height, Object callback) {
        loadBitmap(toUri(url), width, height, callback);
    }

    private void fetchBitmap(Uri uri, ImageOptions2 options, final Object callback) {
        // No caller context is passed to the pipeline.
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(request(uri, options), null);
        // UiThreadImmediateExecutorService runs the callbacks on the main thread, directly when
        // already there.
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The subscriber reports null when the decoded image is not a static bitmap, which
                // is turned into a failure.
                if (bitmap == null) {
                    deliverFailure(callback, new IllegalStateException("image is not a bitmap"));
                    return;
                }
                // The pipeline recycles its bitmap after this call; the callback keeps a copy.
                Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                // An immutable copy in the source config, or ARGB_8888 when that is unknown.
                deliverBitmap(callback, bitmap.copy(config, false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // The pipeline's failure cause is passed on as it is.
                deliverFailure(callback, dataSource.getFailureCause());
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Progress values go through unchanged.
                deliverProgress(callback, dataSource.getProgress());
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    @SuppressWarnings("unchecked")
    private static void deliverBitmap(Object callback, Bitmap bitmap) {
        // Checked in this order and only the first match is called, so a callback implementing
        // several types hears only one; an unknown type or null hears nothing.
        if (callback instanceof BitmapLoadListener) {
            ((BitmapLoadListener) callback).onSuccess(bitmap);
        } else if (callback instanceof ImageLoadCallback) {
            ((ImageLoadCallback) callback).onLoaded(bitmap);
        } else if (callback instanceof BitmapLoadCallback) {
            ((BitmapLoadCallback) callback).onSuccess(bitmap);
        } else if (callback instanceof ImageCallback) {
            ((ImageCallback<Bitmap>) callback).onSuccess(bitmap);
        }
    }

    /**
     * Same order and first-match rule as deliverBitmap.
     */
    private static void deliverFailure(Object callback, Throwable throwable) {
        if (callback instanceof BitmapLoadListener) {
            ((BitmapLoadListener) callback).onFailure(throwable);
        } else if (callback instanceof ImageLoadCallback) {
            ((ImageLoadCallback) callback).onFailure(throwable);
        } else if (callback instanceof BitmapLoadCallback) {
            ((BitmapLoadCallback) callback).onFailure(throwable);
        } else if (callback instanceof ImageCallback) {
            ((ImageCallback<?>) callback).onFailure(throwable);
        }
    }

    /**
     * Only these two callback types receive progress; the others hear just the result.
     */
    private static void deliverProgress(Object callback, float progress) {
        if (callback instanceof BitmapLoadListener) {
            ((BitmapLoadListener) callback).onProgress(progress);
        } else if (callback instanceof ImageCallback) {
            ((ImageCallback<?>) callback).onProgress(progress);
        }
    }
}
