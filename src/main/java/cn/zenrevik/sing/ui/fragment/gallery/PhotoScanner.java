/*
 * Reads images from MediaStore, newest modified first. Each row becomes one PhotoItem that goes
 * into the all-photos folder and, when the row has a bucket name, into that bucket's folder. Both
 * folders hold the same instance. The LinkedHashMap keeps buckets in the order they first appear,
 * so the bucket with the newest photo comes right after the all-photos folder.
 */
package cn.zenrevik.sing.ui.fragment.gallery;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the photos of the device's gallery.
 */
public final class PhotoScanner {

    /** Name of the first folder, which holds every photo. */
    public static final String ALL_PHOTOS = "所有图片";

    private PhotoScanner() {
    }

    /**
     * The gallery's folders, newest photos first: "all photos" first, then one folder per album.
     * Empty when the gallery cannot be read (no permission, no context).
     */
    public static List<PhotoFolder> loadFolders(Context context) {
        List<PhotoFolder> result = new ArrayList<PhotoFolder>();
        if (context == null) {
            return result;
        }
        PhotoFolder all = new PhotoFolder(ALL_PHOTOS);
        Map<String, PhotoFolder> byBucket = new LinkedHashMap<String, PhotoFolder>();
        // Columns are read by index below, so their order matters: 0 is the path, 1 the bucket, 2
        // the width, 3 the height.
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // A null cursor skips the loop, and the result still holds the empty all-photos
            // folder.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path are dropped from every folder.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                PhotoItem photo = new PhotoItem();
                photo.setPath(path);
                photo.setWidth(cursor.getInt(2));
                photo.setHeight(cursor.getInt(3));
                all.getPhotos().add(photo);
                String bucket = cursor.getString(1);
                // Photos with no bucket name appear only in the all-photos folder.
                if (TextUtils.isEmpty(bucket)) {
                    continue;
                }
                PhotoFolder folder = byBucket.get(bucket);
                if (folder == null) {
                    folder = new PhotoFolder(bucket);
                    byBucket.put(bucket, folder);
                }
                folder.getPhotos().add(photo);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The all-photos folder is always first, even when it is empty.
        result.add(all);
        result.addAll(byBucket.values());
        return result;
    }
}
