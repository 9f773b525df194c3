package cn.zenrevik.sing.ui.fragment.gallery;

/**
 * A photo picked from the device's gallery (to publish or upload).
 */
public class PhotoItem extends GalleryItem {

    private static final long serialVersionUID = 1L;

    public PhotoItem() {
    }

    /** A copy of other. */
    public PhotoItem(PhotoItem other) {
        super(other);
    }
}
