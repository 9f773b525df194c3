/*
 * Wraps a multipart request body so that writing it reports progress: writeTo passes the target
 * stream through a CountingOutputStream, which forwards every byte to the real stream and then
 * calls the ProgressListener with the running total written so far.
 */
package cn.zenrevik.ixrovik.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultipartEntity extends MultipartEntity {
  private final ProgressListener listener;

  public CustomMultipartEntity(final ProgressListener listener) {
    super();
    this.listener = listener;
  }

  public CustomMultipartEntity(final HttpMultipartMode mode,
      final ProgressListener listener) {
    super(mode);
    this.listener = listener;
  }

  public CustomMultipartEntity(final HttpMultipartMode mode,
      final String boundary, final Charset charset,
      final ProgressListener listener) {
    super(mode, boundary, charset);
    this.listener = listener;
  }

  @Override
  public void writeTo(final OutputStream outstream) throws IOException {
    // A new counter is made on each call, so a second writeTo starts again from zero instead of
    // adding to the earlier total.
    super.writeTo(new CountingOutputStream(outstream, this.listener));
  }

  public interface ProgressListener {
    /**
     * 
     * @param num 已上传字节数
     */
    void transferred(long num);
  }

  public static class CountingOutputStream extends FilterOutputStream {

    private final ProgressListener listener;
    private long transferred;

    public CountingOutputStream(final OutputStream out,
        final ProgressListener listener) {
      super(out);
      this.listener = listener;
      this.transferred = 0;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
      // Forwarding the whole range in one call replaces FilterOutputStream's default byte-by-byte
      // loop, and FilterOutputStream.write(byte[]) routes here, so each byte is counted once.
      out.write(b, off, len);
      this.transferred += len;
      this.listener.transferred(this.transferred);
    }

    @Override
    public void write(int b) throws IOException {
      out.write(b);
      this.transferred++;
      this.listener.transferred(this.transferred);
    }
  }
}
