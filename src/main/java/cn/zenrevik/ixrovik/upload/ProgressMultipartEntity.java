/*
 * Counts the bytes of a multipart body as it is sent and reports the running total to a listener.
 * writeTo wraps the output stream in a CountingStream, so every byte the base entity writes passes
 * one of its two write methods, which add to one total and then call the listener. Each writeTo
 * call makes a new stream, so the total restarts at zero; a null listener turns reporting off.
 */
package cn.zenrevik.ixrovik.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart body that reports the bytes written so far while it is sent.
 */
public class ProgressMultipartEntity extends MultipartEntity {

    /** Hears the running total of body bytes written. */
    public interface ProgressListener {
        void onProgress(long written);
    }

    private final ProgressListener listener;

    public ProgressMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset,
                                   ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(new CountingStream(out, listener));
    }

    private static final class CountingStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long written;

        CountingStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The range goes to the wrapped stream in one call, not byte by byte as
            // FilterOutputStream would.
            out.write(b, off, len);
            written += len;
            if (listener != null) {
                listener.onProgress(written);
            }
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            written++;
            if (listener != null) {
                listener.onProgress(written);
            }
        }
    }
}
