/*
 * Turns the page-level ImageOptions into the loader's ImageOptions2 and hands the view, the url as
 * a Uri and the converted options to the shared ImageLoader. A null options object is passed on as
 * null, with no conversion.
 */
package cn.zenrevik.show.base.image;

import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.uilib.DensityUtils;

/** Shows pictures of the live pages with {@link ImageOptions}, on the app's image loader. */
public class ImageHelper {

    /** Shows url in view as options say. */
    public void display(SimpleDraweeView view, String url, ImageOptions options) {
        // A null view is dropped silently before any conversion or load starts.
        if (view == null) {
            return;
        }
        ImageOptions2 converted = null;
        if (options != null) {
            // The one defaultRes serves as both the placeholder and the failure image.
            converted = new ImageOptions2.ImageOptionsBuilder()
                    .setPlaceholderImage(options.defaultRes)
                    .setFailureImage(options.defaultRes)
                    .build();
            // Sizes are kept in dp on ImageOptions and turned into pixels only here.
            converted.width = DensityUtils.dip2px(options.width);
            converted.height = DensityUtils.dip2px(options.height);
            // Only circle cropping is carried over. Without roundAsCircle, the rounding params
            // stay as the builder built them.
            if (options.roundAsCircle) {
                converted.roundingParams = RoundingParams.asCircle();
            }
            converted.scaleType = scaleType(options.scaleType);
        }
        cn.zenrevik.ixrovik.ui.utils.ImageLoader.getInstance().show(view,
                cn.zenrevik.ixrovik.ui.utils.ImageLoader.toUri(url), converted, null);
    }

    /**
     * Maps Android's ScaleType onto the drawee ScaleType. Null stays null. Any type without a case
     * here, such as MATRIX, FIT_START or FIT_END, falls to CENTER_CROP.
     */
    private static ScalingUtils.ScaleType scaleType(ImageView.ScaleType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case FIT_CENTER:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            default:
                return ScalingUtils.ScaleType.CENTER_CROP;
        }
    }
}
