package cn.zenrevik.sing.ui.fragment.gallery;

/**
 * Fits a picture (or video frame) into a box, keeping its aspect ratio.
 */
public final class GallerySizeUtils {

    private GallerySizeUtils() {
    }

    /**
     * The size {width, height} of a width x height picture scaled to fit a boxWidth x boxHeight
     * box: inside it, or covering it when fill. A size of 0 gives the box itself.
     */
    public static int[] getFitSize(int width, int height, int boxWidth, int boxHeight, boolean fill) {
        if (width <= 0 || height <= 0 || boxWidth <= 0 || boxHeight <= 0) {
            return new int[]{Math.max(boxWidth, 0), Math.max(boxHeight, 0)};
        }
        float scaleW = boxWidth / (float) width;
        float scaleH = boxHeight / (float) height;
        float scale = fill ? Math.max(scaleW, scaleH) : Math.min(scaleW, scaleH);
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }
}
