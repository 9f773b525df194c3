package cn.zenrevik.tingshuweb.util;

import app.ixrovik.api.IxrovikUrls;

/**
 * Addresses of audiobook pictures.
 */
public final class WebUrlUtils {

    private WebUrlUtils() {
    }

    /** A banner picture, by its file name; full addresses come back unchanged. */
    public static String buildImageUrl(String image) {
        if (image == null || image.contains("://")) {
            return image;
        }
        return IxrovikUrls.getImageUrlByType(image, "ad");
    }

    /** The cover picture of a book. */
    public static String buildCoverUrl(long bookId, String cover) {
        if (cover != null && cover.contains("://")) {
            return cover;
        }
        return IxrovikUrls.getImageUrl(bookId, cover);
    }
}
