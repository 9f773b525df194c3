/*
 * Holds one image's display settings as plain public fields and builds them through
 * ImageOptionsBuilder, whose many setter names each forward to a single real setter. The builder
 * writes straight into one ImageOptions2 instance, creating a Fresco RoundingParams on the first
 * rounding or border call, and build returns that same instance. Placeholder and failure images
 * are each kept as either a resource id or a drawable, and setting one clears the other. copyFrom
 * lets a subclass take over every field of another instance.
 */
package app.core.base.image.option;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.Postprocessor;

import app.core.lib.image.util.BlurPostprocessor;

/**
 * How ImageLoader shows one image: placeholder and failure images, scale type, rounding, border,
 * requested size and post-processing. Every option type the loader takes (ImageOptions,
 * ImageLoadConfig, the ImageConfig family) is one of these.
 * <p>
 * roundingParams and postprocessor are public because some callers set them directly; the
 * builder fills them from the rounding and blur settings.
 */
public class ImageOptions2 implements ImageDisplayOptions, lib.common.core.image.options.ImageDisplayConfig {

    /** Radius of the blur applyBlur() asks for. */
    public static final int DEFAULT_BLUR_RADIUS = 25;

    /**
     * 0 means no resource; setPlaceholderDrawable sets it to 0 so that the drawable is the one
     * used.
     */
    public int placeholderRes;
    public Drawable placeholderDrawable;
    /**
     * Null leaves the placeholder's scale to the loader; applyDefaultStyle fills in CENTER_INSIDE
     * while it is unset.
     */
    public ScalingUtils.ScaleType placeholderScaleType;
    /**
     * Paired with failureDrawable the same way as the placeholder: 0 when a drawable was set last.
     */
    public int failureRes;
    public Drawable failureDrawable;
    public ScalingUtils.ScaleType failureScaleType;
    /**
     * Scale of the loaded image; applyDefaultStyle fills in CENTER_CROP while it is unset.
     */
    public ScalingUtils.ScaleType scaleType;
    /**
     * Null means neither rounding nor border; the builder's rounding() creates it on the first
     * rounding or border call.
     */
    public RoundingParams roundingParams;
    /**
     * Null means no post-processing; applyBlur and setPostProcessor each replace whatever is held
     * here.
     */
    public Postprocessor postprocessor;
    /** Requested decode size in pixels; 0 keeps the source size. */
    public int width;
    public int height;
    /** Width over height of the view; 0 leaves the view's size alone. */
    public float aspectRatio;
    /**
     * On by default, so animated images start once loaded unless a caller turns this off.
     */
    public boolean autoPlayAnimations = true;

    public ImageOptions2() {
    }

    /** Copies every setting of other. */
    protected void copyFrom(ImageOptions2 other) {
        // References are shared, not cloned: roundingParams, postprocessor and the drawables
        // become the same objects in both instances, so changing one through either instance
        // affects both.
        placeholderRes = other.placeholderRes;
        placeholderDrawable = other.placeholderDrawable;
        placeholderScaleType = other.placeholderScaleType;
        failureRes = other.failureRes;
        failureDrawable = other.failureDrawable;
        failureScaleType = other.failureScaleType;
        scaleType = other.scaleType;
        roundingParams = other.roundingParams;
        postprocessor = other.postprocessor;
        width = other.width;
        height = other.height;
        aspectRatio = other.aspectRatio;
        autoPlayAnimations = other.autoPlayAnimations;
    }

    public boolean isCircle() {
        // False both when no rounding was set and when only corner radii were, so a corner-rounded
        // image does not count as a circle.
        return roundingParams != null && roundingParams.getRoundAsCircle();
    }

    /**
     * Builder of ImageOptions2. The call sites use several names for each setting; each setting is
     * written once and its other names delegate to it.
     */
    public static class ImageOptionsBuilder {
        /**
         * The instance build returns; every setter changes it in place.
         */
        protected final ImageOptions2 options;

        public ImageOptionsBuilder() {
            this(new ImageOptions2());
        }

        /**
         * Lets a subclass builder write into an instance it supplies instead of a fresh one.
         */
        protected ImageOptionsBuilder(ImageOptions2 options) {
            this.options = options;
        }

        private RoundingParams rounding() {
            // Created lazily so options without rounding keep roundingParams null; all later
            // rounding and border calls then change this same object.
            if (options.roundingParams == null) {
                options.roundingParams = new RoundingParams();
            }
            return options.roundingParams;
        }

        // ------------------------------------------------ placeholder

        public ImageOptionsBuilder setPlaceholderImage(int resId) {
            options.placeholderRes = resId;
            // Clearing the drawable makes the last placeholder call win, whether it set a resource
            // or a drawable.
            options.placeholderDrawable = null;
            return this;
        }

        public ImageOptionsBuilder setPlaceholderImage(int resId, ScalingUtils.ScaleType scaleType) {
            // The scale type is stored before delegating; the one-argument form leaves an earlier
            // placeholder scale type in place.
            options.placeholderScaleType = scaleType;
            return setPlaceholderImage(resId);
        }

        public ImageOptionsBuilder setPlaceholderDrawable(Drawable drawable) {
            options.placeholderDrawable = drawable;
            // Zeroing the resource id marks the drawable as the placeholder to use.
            options.placeholderRes = 0;
            return this;
        }

        public ImageOptionsBuilder setPlaceholder(int resId) {
            return setPlaceholderImage(resId);
        }

        public ImageOptionsBuilder setPlaceholder(int resId, ScalingUtils.ScaleType scaleType) {
            return setPlaceholderImage(resId, scaleType);
        }

        public ImageOptionsBuilder setPlaceholderWithScaleType(int resId, ScalingUtils.ScaleType scaleType) {
            return setPlaceholderImage(resId, scaleType);
        }

        public ImageOptionsBuilder placeholderImage(int resId) {
            return setPlaceholderImage(resId);
        }

        public ImageOptionsBuilder placeholder(int resId) {
            return setPlaceholderImage(resId);
        }

        public ImageOptionsBuilder placeholder(int resId, ScalingUtils.ScaleType scaleType) {
            return setPlaceholderImage(resId, scaleType);
        }

        public ImageOptionsBuilder setLoadingImage(int resId) {
            return setPlaceholderImage(resId);
        }

        public ImageOptionsBuilder setLoadingImage(int resId, ScalingUtils.ScaleType scaleType) {
            return setPlaceholderImage(resId, scaleType);
        }

        public ImageOptionsBuilder loadingImage(int resId) {
            return setPlaceholderImage(resId);
        }

        public ImageOptionsBuilder setLoadingRes(int resId) {
            return setPlaceholderImage(resId);
        }

        public ImageOptionsBuilder setLoadingResId(int resId) {
            return setPlaceholderImage(resId);
        }

        public ImageOptionsBuilder setDefaultImage(int resId) {
            return setPlaceholderImage(resId);
        }

        // ------------------------------------------------ failure

        public ImageOptionsBuilder setFailureImage(int resId) {
            options.failureRes = resId;
            // Same rule as the placeholder: the last failure call decides between resource and
            // drawable.
            options.failureDrawable = null;
            return this;
        }

        public ImageOptionsBuilder setFailureImage(int resId, ScalingUtils.ScaleType scaleType) {
            // As with the placeholder, only this overload touches failureScaleType.
            options.failureScaleType = scaleType;
            return setFailureImage(resId);
        }

        public ImageOptionsBuilder setFailureDrawable(Drawable drawable) {
            options.failureDrawable = drawable;
            options.failureRes = 0;
            return this;
        }

        public ImageOptionsBuilder failureImage(int resId) {
            return setFailureImage(resId);
        }

        public ImageOptionsBuilder failure(int resId) {
            return setFailureImage(resId);
        }

        public ImageOptionsBuilder failure(int resId, ScalingUtils.ScaleType scaleType) {
            return setFailureImage(resId, scaleType);
        }

        public ImageOptionsBuilder setErrorImage(int resId) {
            return setFailureImage(resId);
        }

        public ImageOptionsBuilder errorImage(int resId) {
            return setFailureImage(resId);
        }

        public ImageOptionsBuilder setErrorResId(int resId) {
            return setFailureImage(resId);
        }

        public ImageOptionsBuilder setFailureRes(int resId) {
            return setFailureImage(resId);
        }

        public ImageOptionsBuilder setFallbackImage(int resId) {
            return setFailureImage(resId);
        }

        // ------------------------------------------------ scale type

        public ImageOptionsBuilder setScaleType(ScalingUtils.ScaleType scaleType) {
            // Null clears it, after which applyDefaultStyle would set CENTER_CROP again.
            options.scaleType = scaleType;
            return this;
        }

        public ImageOptionsBuilder scaleType(ScalingUtils.ScaleType scaleType) {
            return setScaleType(scaleType);
        }

        public ImageOptionsBuilder setActualScaleType(ScalingUtils.ScaleType scaleType) {
            return setScaleType(scaleType);
        }

        public ImageOptionsBuilder setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
            return setScaleType(scaleType);
        }

        public ImageOptionsBuilder setImageScaleType(ScalingUtils.ScaleType scaleType) {
            return setScaleType(scaleType);
        }

        // ------------------------------------------------ rounding and border

        public ImageOptionsBuilder setCornerRadius(float radius) {
            // Clearing the circle flag first lets a corner radius replace an earlier asCircle; the
            // one radius applies to all four corners.
            rounding().setRoundAsCircle(false);
            rounding().setCornersRadius(radius);
            return this;
        }

        public ImageOptionsBuilder cornerRadius(float radius) {
            return setCornerRadius(radius);
        }

        public ImageOptionsBuilder setRoundRadius(float radius) {
            return setCornerRadius(radius);
        }

        public ImageOptionsBuilder roundedCornerRadius(float radius) {
            return setCornerRadius(radius);
        }

        public ImageOptionsBuilder setRoundedCornerRadius(float radius) {
            return setCornerRadius(radius);
        }

        public ImageOptionsBuilder setRoundingRadius(float radius) {
            return setCornerRadius(radius);
        }

        public ImageOptionsBuilder roundCorner(float radius) {
            return setCornerRadius(radius);
        }

        public ImageOptionsBuilder setRadius(float radius) {
            return setCornerRadius(radius);
        }

        /** Radii of the top-left, top-right, bottom-right and bottom-left corners. */
        public ImageOptionsBuilder setRoundedCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
            rounding().setRoundAsCircle(false);
            // The circle flag is cleared here too, so per-corner radii replace an earlier asCircle
            // just as a single radius does.
            rounding().setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
            return this;
        }

        public ImageOptionsBuilder asCircle() {
            // Only the circle flag changes; border settings made before or after this call stay on
            // the same RoundingParams.
            rounding().setRoundAsCircle(true);
            return this;
        }

        public ImageOptionsBuilder circle() {
            return asCircle();
        }

        public ImageOptionsBuilder setCircle() {
            return asCircle();
        }

        public ImageOptionsBuilder roundAsCircle() {
            return asCircle();
        }

        public ImageOptionsBuilder setBorder(float width, int color) {
            // RoundingParams takes the colour first and the width second, the reverse of this
            // method's parameters.
            rounding().setBorder(color, width);
            return this;
        }

        public ImageOptionsBuilder borderWidth(float width) {
            // Changes only the width; the border colour stays whatever the RoundingParams already
            // held.
            rounding().setBorderWidth(width);
            return this;
        }

        /** Rounded corners of radius with a border of width and color. */
        public ImageOptionsBuilder roundBorder(float radius, float width, int color) {
            // The corner radius is applied before the border; both go onto the same
            // RoundingParams, and the circle flag ends up cleared.
            setCornerRadius(radius);
            return setBorder(width, color);
        }

        // ------------------------------------------------ size

        public ImageOptionsBuilder setWidth(int width) {
            options.width = width;
            return this;
        }

        public ImageOptionsBuilder setHeight(int height) {
            options.height = height;
            return this;
        }

        public ImageOptionsBuilder width(int width) {
            return setWidth(width);
        }

        public ImageOptionsBuilder height(int height) {
            return setHeight(height);
        }

        public ImageOptionsBuilder setImageWidth(double width) {
            // The cast truncates toward zero, so 120.9 becomes 120 and anything below 1 becomes 0,
            // which keeps the source size.
            return setWidth((int) width);
        }

        public ImageOptionsBuilder setImageHeight(double height) {
            return setHeight((int) height);
        }

        public ImageOptionsBuilder setAspectRatio(float ratio) {
            // A square cover would use 1f; a 16:9 banner uses 16f/9f, about 1.78.
            options.aspectRatio = ratio;
            return this;
        }

        // ------------------------------------------------ processing

        public ImageOptionsBuilder setPostProcessor(Postprocessor postprocessor) {
            options.postprocessor = postprocessor;
            return this;
        }

        public ImageOptionsBuilder applyBlur() {
            // A new BlurPostprocessor is made on each call, so each built options object gets its
            // own, and it replaces any postprocessor set earlier.
            return setPostProcessor(new BlurPostprocessor(DEFAULT_BLUR_RADIUS));
        }

        /** Centre-crops the image and shows the placeholder centred, the common list style. */
        public ImageOptionsBuilder applyDefaultStyle() {
            // Only unset values are filled, so an explicit scale type wins whether it is set
            // before or after this call.
            if (options.scaleType == null) {
                options.scaleType = ScalingUtils.ScaleType.CENTER_CROP;
            }
            if (options.placeholderScaleType == null) {
                options.placeholderScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
            }
            return this;
        }

        public ImageOptions2 build() {
            // Returns the builder's own instance, not a copy: later builder calls change options
            // already handed out, so each set of options needs a new builder.
            return options;
        }
    }
}
