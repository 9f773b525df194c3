package cn.zenrevik.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents to pick a picture from the album or take one with the camera.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    public static Intent getAlbumIntent(Context context) {
        return UriUtils.createPickImageIntent(context);
    }

    /** The camera, writing its picture to path. */
    public static Intent getCameraIntent(Context context, String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (path != null) {
            Uri uri = FileUtils.getUriForFile(context, new File(path));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return UriUtils.getPathFromUri(context, uri);
    }
}
