package cn.zenrevik.sing.ui.fragment.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the device's gallery and its photos, newest first.
 */
public class PhotoFolder {

    private final String name;
    private final List<PhotoItem> photos = new ArrayList<PhotoItem>();

    public PhotoFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    /** The first photo, shown as the folder's cover; null for an empty folder. */
    public PhotoItem getCover() {
        return photos.isEmpty() ? null : photos.get(0);
    }
}
