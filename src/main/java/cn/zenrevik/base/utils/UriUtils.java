package cn.zenrevik.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import core.app.base.image.model.ImageSize;
import cn.zenrevik.player.App;

import java.io.File;

/**
 * Uris of images: web urls, local files and app resources ("res:///id", as the image loader
 * reads them), and file paths behind picked content.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /** A web url or file path as a uri; a bare path becomes a file uri; null for empty text. */
    public static Uri parseUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith(File.separator)) {
            return Uri.fromFile(new File(url));
        }
        return Uri.parse(url);
    }

    public static Uri toUri(String url) {
        return parseUri(url);
    }

    public static Uri getFilePath(String url) {
        return parseUri(url);
    }

    public static Uri fileUri(String path) {
        return TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path));
    }

    public static Uri getResourceUri(int resId) {
        return new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
    }

    /** The uri of a drawable of the app by its name; null when there is none. */
    public static Uri resourceUri(String name) {
        Context ctx = App.getInstance();
        if (ctx == null || TextUtils.isEmpty(name)) {
            return null;
        }
        int id = ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
        return id == 0 ? null : getResourceUri(id);
    }

    /** The file path behind a file or media uri; null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (context == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String getPath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    /** An intent that lets the user pick one picture from the gallery. */
    public static Intent createPickImageIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /** The size to decode an image for a view: its laid-out size, else its layout size, else the screen. */
    public static ImageSize getImageSize(View view) {
        int w = 0;
        int h = 0;
        if (view != null) {
            w = view.getWidth();
            h = view.getHeight();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (w <= 0 && lp != null && lp.width > 0) {
                w = lp.width;
            }
            if (h <= 0 && lp != null && lp.height > 0) {
                h = lp.height;
            }
        }
        ImageSize size = new ImageSize();
        size.width = w > 0 ? w : DisplayUtils.screenWidth;
        size.height = h > 0 ? h : DisplayUtils.screenHeight;
        return size;
    }
}
