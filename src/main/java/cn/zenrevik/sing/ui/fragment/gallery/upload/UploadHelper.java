/*
 * Sends POST requests on a network worker thread and hands the outcome to callbacks on the main
 * thread through one shared Handler. Both upload paths open their connection with open(), write a
 * body, then read the reply with answer(). answer() turns any non-2xx status into an IOException,
 * so the status reaches the error callback. The text path url-encodes a single name=value pair.
 * The multipart path writes each form field, then each file between boundary lines, and posts
 * progress after every buffer it sends; a connection that was opened is disconnected in finally.
 */
package cn.zenrevik.sing.ui.fragment.gallery.upload;

import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.ThreadUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Uploads to the app's servers: files with form fields as multipart/form-data, or one text
 * field (a Base64 picture) as a form post. Answers come back on the main thread.
 */
public final class UploadHelper {
    /**
     * The single instance; only the text upload is an instance method, so only it needs this,
     * while the multipart upload is static.
     */
    private static final UploadHelper INSTANCE = new UploadHelper();
    /**
     * Used both as the connect timeout and as the read timeout: 30 seconds each.
     */
    private static final int TIMEOUT_MS = 30000;
    /**
     * Bound to the main looper, so every success, error and progress callback runs on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Told the server's answer of a text upload, or why it failed. */
    public interface UploadCallback {
        void onSuccess(String json);

        void onError(String msg);
    }

    private UploadHelper() {
    }

    public static UploadHelper getInstance() {
        return INSTANCE;
    }

    /** Posts field=data (url-encoded) to url. */
    public void upload(final String field, final String data, final String url, final UploadCallback callback) {
        // Runs on the network pool, so a caller on the UI thread does not block on the request.
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Name and value are both UTF-8 url-encoded, and null data is sent as an empty
                    // value: field "pic" with data null gives the body "pic=".
                    byte[] body = (URLEncoder.encode(field, "UTF-8") + "=" + URLEncoder.encode(data == null ? "" : data, "UTF-8"))
                            .getBytes(StandardCharsets.UTF_8);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    // Closing the stream ends the request body before the response is read.
                    out.close();
                    final String answer = answer(conn);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(answer);
                            }
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // The exception's message, e.g. "HTTP 500" when answer() rejects
                                // the status.
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /** Posts the fields and the files (fileFields[i] names files[i]) as multipart/form-data. */
    public static void upload(final String url, final List<NameValue> fields, final List<String> fileFields,
                              final List<File> files, final UploadListener.Callback callback) {
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // The boundary must not occur inside the body; the current time makes it
                    // differ from one request to the next.
                    String boundary = "----kw" + System.currentTimeMillis();
                    conn = open(url);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    // Chunked streaming sends the body as it is written instead of buffering every
                    // file in memory; 0 picks the default chunk size.
                    conn.setChunkedStreamingMode(0);
                    // The sum of the file lengths, used only for progress; null entries add 0.
                    long total = 0;
                    if (files != null) {
                        for (File f : files) {
                            total += f == null ? 0 : f.length();
                        }
                    }
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    if (fields != null) {
                        for (NameValue nv : fields) {
                            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + nv.getName()
                                    + "\"\r\n\r\n" + nv.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    long sent = 0;
                    // Null entries and entries that are not regular files are skipped, but i still
                    // advances, so fileFields stay paired with files by position.
                    for (int i = 0; files != null && i < files.size(); i++) {
                        File f = files.get(i);
                        if (f == null || !f.isFile()) {
                            continue;
                        }
                        // A missing name falls back to "file" plus the index: the third file, with
                        // only two names given, becomes "file2".
                        String name = fileFields != null && i < fileFields.size() ? fileFields.get(i) : "file" + i;
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
                                + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                                .getBytes(StandardCharsets.UTF_8));
                        InputStream in = new FileInputStream(f);
                        try {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                                // sent keeps growing across all files, so progress is the share of
                                // the whole upload, not of the current file.
                                sent += n;
                                // Posted after every read of up to 8192 bytes: files of 10000 and
                                // 6000 bytes give a total of 16000 and 51.2 percent after the
                                // first read.
                                progress(callback, i, sent, total);
                            }
                        } finally {
                            // The file is closed even when writing to the server throws.
                            IoUtils.closeQuietly(in);
                        }
                        // Each file part ends with CRLF before the next boundary line.
                        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                    }
                    // The closing boundary, with two trailing dashes, ends the multipart body.
                    out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                    out.close();
                    final String answer = answer(conn);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(answer);
                            }
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFail(e.getMessage());
                            }
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Builds each progress event on the main thread. A total of 0 (no files, or only empty ones)
     * reports 100 percent instead of dividing by zero. The int total is capped at
     * Integer.MAX_VALUE, so above that size it shows the cap while the long argument keeps the
     * full size.
     */
    private static void progress(final UploadListener.Callback callback, final int index, final long sent,
                                 final long total) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                float percent = total > 0 ? sent * 100f / total : 100f;
                callback.onProgress((int) Math.min(total, Integer.MAX_VALUE), index, percent, sent, total);
            }
        });
    }

    /**
     * Every request here is a POST with output on and caching off; callers then set their own
     * Content-Type.
     */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        return conn;
    }

    /** The answer text of a 2xx response; otherwise an IOException with the status. */
    private static String answer(HttpURLConnection conn) throws IOException {
        // Any status outside 200 to 299, e.g. 404, throws IOException("HTTP 404"), which the
        // callers pass on to onError or onFail.
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code);
        }
        InputStream in = conn.getInputStream();
        try {
            String text = IoUtils.readString(in, "UTF-8");
            // A null text becomes "", so onSuccess never receives null.
            return text == null ? "" : text;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
