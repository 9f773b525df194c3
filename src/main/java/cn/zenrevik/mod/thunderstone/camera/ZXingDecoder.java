/*
 * Decodes barcodes from an Android Bitmap or a ZXing LuminanceSource by making up to four ZXing
 * attempts that pair two binarizers with two hint sets, stopping at the first that yields a
 * result. The Bitmap entry points turn the pixels into an RGB luminance source, pick a QR-only or
 * a multi-format reader, and return the decoded text or an empty string; the LuminanceSource entry
 * point returns the raw Result or null.
 */
package cn.zenrevik.mod.thunderstone.camera;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public final class ZXingDecoder {
    /**
     * Decode Hints
     */
    private static final Map<DecodeHintType, Object> HINTS;
    private static final Map<DecodeHintType, Object> HINTS_PURE;

    static {
        HINTS = new EnumMap<>(DecodeHintType.class);
        HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
        // HINTS_PURE starts as a copy of HINTS, so the two maps differ only in PURE_BARCODE, and
        // HINTS itself never gets that flag.
        HINTS_PURE = new EnumMap<>(HINTS);
        HINTS_PURE.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
    }

    private ZXingDecoder() {
    }

    private static LuminanceSource buildLuminanceSource(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel: a 1000×800 bitmap needs 800,000 ints, about 3.2 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new RGBLuminanceSource(width, height, pixels);
    }

    /**
     * Tries HybridBinarizer with plain and then pure hints, then GlobalHistogramBinarizer in the
     * same order; exceptions ZXing throws when nothing is found are swallowed, so a failed attempt
     * just leaves result null and the next one runs.
     */
    private static Result decode(LuminanceSource source, Reader reader) {
        Result result = null;
        if (source != null && reader != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            // for case ordinary content code
            try {
                result = reader.decode(bitmap, HINTS);
            } catch (Exception e) {
            }
            if (result == null) {
                // for case pure content code
                try {
                    result = reader.decode(bitmap, HINTS_PURE);
                } catch (Exception e) {
                }
            }

            if (result == null) {
                // for case ordinary content code with the global histogram binarizer
                try {
                    bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                    result = reader.decode(bitmap, HINTS);
                } catch (Exception e) {
                }
            }

            if (result == null) {
                // for case pure content code with the global histogram binarizer
                try {
                    bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                    result = reader.decode(bitmap, HINTS_PURE);
                } catch (Exception e) {
                }
            }

            // reset runs after every decode, whether or not a code was found; each public method
            // also builds a new reader.
            reader.reset();
        }
        return result;
    }

    /**
     * Unlike the Bitmap variants, a miss or a null source gives null here rather than an empty
     * string.
     */
    public static Result decodeMultiFormat(LuminanceSource source) {
        return decode(source, new MultiFormatReader());
    }

    public static String decodeQrCode(Bitmap bitmap) {
        Result result = decode(buildLuminanceSource(bitmap), new QRCodeReader());
        return result == null ? "" : result.getText();
    }

    public static String decodeMultiFormat(Bitmap bitmap) {
        Result result = decode(buildLuminanceSource(bitmap), new MultiFormatReader());
        return result == null ? "" : result.getText();
    }
}
