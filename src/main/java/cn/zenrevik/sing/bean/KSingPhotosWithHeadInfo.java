package cn.zenrevik.sing.bean;

import java.util.List;

/**
 * A page of a user's album: the photos, the id of the photo used as head picture and the number
 * of photos the album holds in all.
 */
public class KSingPhotosWithHeadInfo {
    public List<KSingPhoto> photos;
    /** Id of the photo shown as head picture; -1 for none. */
    public long headerId = -1;
    public int totalNum;
}
