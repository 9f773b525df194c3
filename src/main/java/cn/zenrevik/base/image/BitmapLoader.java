/*
 * Decodes bitmaps from a file path or a contact's photo stream in two passes: the first reads only
 * the image size, SampleSizeCalculator turns that size and the wanted width and height into a
 * sample size, and the second decodes the pixels with it. Each loader returns null on null input
 * or when the size pass finds no image, so callers only ever get a decoded bitmap or null.
 */
package cn.zenrevik.base.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

import app.core.base.config.SampleSizeCalculator;

/**
 * Decodes bitmaps near a wanted size, from files and from contacts.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /** The file at path decoded to about width x height (never smaller); null if unreadable. */
    public static Bitmap loadBitmap(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeFile fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or non-image file leaves the size at zero or below, so this stops before the
        // full decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = SampleSizeCalculator.calculateInSampleSize(options, width, height);
        // Must be reset, or the second decode would again return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The photo of the contact at contactUri decoded to about width x height, or null. */
    public static Bitmap loadContactPhoto(Uri contactUri, ContentResolver resolver, int width, int height) {
        if (contactUri == null || resolver == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!decode(contactUri, resolver, options)) {
            return null;
        }
        options.inSampleSize = SampleSizeCalculator.calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // The stream is opened a second time because decode closed the first after consuming it
        // for the size pass. A null stream here yields null.
        try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri)) {
            return in != null ? BitmapFactory.decodeStream(in, null, options) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Runs the bounds-only pass for the contact photo and reports whether it found a usable size;
     * a missing photo stream, an IOException or an unreadable header all give false.
     */
    private static boolean decode(Uri contactUri, ContentResolver resolver, BitmapFactory.Options options) {
        try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri)) {
            if (in == null) {
                return false;
            }
            BitmapFactory.decodeStream(in, null, options);
            // With inJustDecodeBounds set, decodeStream returns no bitmap, so success is judged
            // only by the size it wrote into options.
            return options.outWidth > 0 && options.outHeight > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /** True on Android 3.0 (Honeycomb) and later. */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
