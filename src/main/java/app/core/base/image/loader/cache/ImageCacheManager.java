package app.core.base.image.loader.cache;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

import cn.zenrevik.base.image.listener.ImageLoadListener;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

/**
 * Sets up the image pipeline (Fresco) at start-up and answers questions about its disk cache:
 * whether an image is there and which file holds it. The display helpers go to ImageLoader.
 */
public final class ImageCacheManager {

    private static final ImageCacheManager INSTANCE = new ImageCacheManager();

    private ImageCacheManager() {
    }

    public static ImageCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Initialises Fresco once, with the application context. The build ships none of Fresco's native
     * libraries, so the pipeline keeps its memory in Java buffers and transcodes in Java.
     */
    public void init(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            Context app = context.getApplicationContext();
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(app)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                    .build();
            Fresco.initialize(app, config, null, false);
        }
    }

    /** The disk cache file of the encoded image at uri, or null when it is not cached. */
    public File getCacheFile(Uri uri) {
        if (uri == null || !Fresco.hasBeenInitialized()) {
            return null;
        }
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
        ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
        BinaryResource resource = factory.getMainFileCache().getResource(key);
        if (resource == null) {
            resource = factory.getSmallImageFileCache().getResource(key);
        }
        if (resource instanceof FileBinaryResource) {
            return ((FileBinaryResource) resource).getFile();
        }
        return null;
    }

    /** Path of the cached file of uri, or null. */
    public String getCachePath(Uri uri) {
        File file = getCacheFile(uri);
        return file != null ? file.getAbsolutePath() : null;
    }

    public String getCachedFilePath(Uri uri) {
        return getCachePath(uri);
    }

    public boolean isCached(Uri uri) {
        File file = getCacheFile(uri);
        return file != null && file.exists();
    }

    public boolean isInDiskCache(Uri uri) {
        return isCached(uri);
    }

    public void displayImage(ImageView view, String url, Object options) {
        ImageLoader.getInstance().display(view, url, options);
    }

    public void display(ImageView view, String url, Object options) {
        ImageLoader.getInstance().display(view, url, options);
    }

    public void loadImage(ImageView view, String url, Object options) {
        ImageLoader.getInstance().display(view, url, options);
    }

    /** Shows an animated image (GIF/WebP), playing it once loaded. */
    public void loadGif(ImageView view, String url, Object options, ImageLoadListener listener) {
        ImageLoader.getInstance().loadImage(view, url, options, listener);
    }

    public void loadBitmap(String url, Object callback) {
        ImageLoader.getInstance().loadBitmap(url, callback);
    }
}
