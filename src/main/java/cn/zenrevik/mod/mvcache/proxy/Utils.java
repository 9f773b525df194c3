package cn.zenrevik.mod.mvcache.proxy;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of the MV cache proxy, and the K-sing code scanner's pieces (nested classes).
 */
public class Utils {
    private static final int MAX_REDIRECTS = 5;
    private static final int TIMEOUT = 10 * 1000;

    /**
     * The url a video url finally leads to after the server's redirects (up to five); the url
     * itself when it does not redirect, null when the server cannot be reached.
     */
    public static String getRedirectUrl(String url) {
        String current = url;
        try {
            for (int i = 0; i < MAX_REDIRECTS; i++) {
                HttpURLConnection conn = (HttpURLConnection) new URL(current).openConnection();
                try {
                    conn.setInstanceFollowRedirects(false);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("HEAD");
                    int code = conn.getResponseCode();
                    String location = conn.getHeaderField("Location");
                    if (code < 300 || code >= 400 || location == null) {
                        return current;
                    }
                    current = new URL(new URL(current), location).toString();
                } finally {
                    conn.disconnect();
                }
            }
            return current;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // ---- K-sing code scanner ----

    /** Kinds of app QR codes, named by their "type" parameter (compared case-insensitively). */
    public enum QrCodeType {
        SONGLIST,
        ALBUM,
        TEMPLATE_AREA,
        SINGLE,
        CD
    }

    /** Told what the code scanner read. */
    public interface ScanResultListener {
        /** A code was read; may be called on any thread. */
        void onScanResult(com.google.zxing.Result result);

        /** Nothing could be read. */
        void onFail();
    }

    /** Files and parameters of the code scanner. */
    public static final class QrFileUtils {

        /** Folder where QR-code pictures are saved, ending with a separator. */
        public static final String saveDir = cn.zenrevik.base.utils.AppPathProvider.getPath(
                cn.zenrevik.base.utils.AppPathProvider.IMAGE_SAVE);

        private QrFileUtils() {
        }

        /** The value of parameter name in the query of url (URL-encoded as it stands); null when absent. */
        public static String getParam(String url, String name) {
            if (url == null || name == null) {
                return null;
            }
            int start = url.indexOf('?');
            String query = start >= 0 ? url.substring(start + 1) : url;
            int hash = query.indexOf('#');
            if (hash >= 0) {
                query = query.substring(0, hash);
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq >= 0 ? pair.substring(0, eq) : pair;
                if (name.equals(key)) {
                    return eq >= 0 ? pair.substring(eq + 1) : "";
                }
            }
            return null;
        }

        /**
         * Saves bitmap as "id.png" in saveDir and tells the media scanner; false when it could
         * not be written.
         */
        public static boolean saveToGallery(android.app.Activity activity, android.graphics.Bitmap bitmap, int id)
                throws IOException {
            if (bitmap == null) {
                return false;
            }
            java.io.File file = new java.io.File(saveDir, id + ".png");
            java.io.FileOutputStream out = new java.io.FileOutputStream(file);
            boolean written;
            try {
                written = bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            if (written && activity != null) {
                activity.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        android.net.Uri.fromFile(file)));
            }
            return written;
        }

        /**
         * Reads the code in the picture at path (scaled down to at most 1024 pixels a side) and
         * hands it to listener; null when the picture holds none.
         */
        public static com.google.zxing.Result decodeImageFile(String path, ScanResultListener listener) {
            android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(path, bounds);
            int sample = 1;
            while (bounds.outWidth / sample > 1024 || bounds.outHeight / sample > 1024) {
                sample *= 2;
            }
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inSampleSize = sample;
            android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            com.google.zxing.Result result = cn.zenrevik.mod.thunderstone.camera.ZXingDecoder.decodeMultiFormat(
                    new com.google.zxing.RGBLuminanceSource(width, height, pixels));
            if (result != null && listener != null) {
                listener.onScanResult(result);
            }
            return result;
        }
    }

    /** The frame of the code scanner: darkens all but the scanning square and sweeps a line over it. */
    public static class KsingViewFinderView extends android.view.View {
        private static final long FRAME_DELAY_MS = 40L;
        private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        private final android.graphics.Rect frame = new android.graphics.Rect();
        private int lineOffset;

        public KsingViewFinderView(android.content.Context context) {
            this(context, null);
        }

        public KsingViewFinderView(android.content.Context context, android.util.AttributeSet attrs) {
            super(context, attrs);
        }

        /** Draws the frame anew (a new preview round started). */
        public void refresh() {
            lineOffset = 0;
            invalidate();
        }

        @Override
        protected void onDraw(android.graphics.Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            if (width == 0 || height == 0) {
                return;
            }
            int side = Math.min(width, height) * 3 / 5;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            frame.set(left, top, left + side, top + side);
            paint.setStyle(android.graphics.Paint.Style.FILL);
            paint.setColor(0x60000000);
            canvas.drawRect(0, 0, width, frame.top, paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
            canvas.drawRect(0, frame.bottom, width, height, paint);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(0xFFFFFFFF);
            canvas.drawRect(frame, paint);
            paint.setStyle(android.graphics.Paint.Style.FILL);
            paint.setColor(0xFF31C27C);
            int y = frame.top + lineOffset;
            canvas.drawRect(frame.left + 4, y, frame.right - 4, y + 4, paint);
            lineOffset = (lineOffset + 6) % Math.max(1, side - 4);
            postInvalidateDelayed(FRAME_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
