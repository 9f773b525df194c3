/*
 * A Fresco postprocessor that blurs the decoded bitmap in place with three box-blur passes, its
 * radius kept within 1 to 25. It names its cache key after the radius, so copies blurred at
 * different radii are cached apart.
 */
package app.core.lib.image.util;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Blurs a decoded image in place with an iterative box blur of the given radius.
 */
public class BlurPostprocessor extends BasePostprocessor {

    private static final int ITERATIONS = 3;
    private static final int MAX_RADIUS = 25;

    private final int radius;

    public BlurPostprocessor(int radius) {
        // A radius of 0 becomes 1, and 40 becomes 25.
        this.radius = Math.max(1, Math.min(MAX_RADIUS, radius));
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public void process(Bitmap bitmap) {
        IterativeBoxBlurFilter.boxBlurBitmapInPlace(bitmap, ITERATIONS, radius);
    }

    @Override
    public String getName() {
        return "BlurPostprocessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("blur:" + radius);
    }
}
