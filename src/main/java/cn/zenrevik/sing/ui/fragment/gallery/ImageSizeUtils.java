package cn.zenrevik.sing.ui.fragment.gallery;

/**
 * Sizes of pictures shown in a box.
 */
public final class ImageSizeUtils {

    private ImageSizeUtils() {
    }

    /** As {@link GallerySizeUtils#getFitSize}. */
    public static int[] fitSize(int width, int height, int boxWidth, int boxHeight, boolean fill) {
        return GallerySizeUtils.getFitSize(width, height, boxWidth, boxHeight, fill);
    }
}
