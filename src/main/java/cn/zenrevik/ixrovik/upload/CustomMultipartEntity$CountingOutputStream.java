package cn.zenrevik.ixrovik.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reports the running byte total after each write. The listener must not be null.
 */
public class CustomMultipartEntity$CountingOutputStream extends FilterOutputStream {

  private final CustomMultipartEntity$ProgressListener listener;
  private long transferred;

  public CustomMultipartEntity$CountingOutputStream(final OutputStream out,
      final CustomMultipartEntity$ProgressListener listener) {
    super(out);
    this.listener = listener;
    this.transferred = 0;
  }

  /**
   * Overridden so each block goes to the wrapped stream in one call, not byte by byte.
   */
  @Override
  public void write(byte[] b, int off, int len) throws IOException {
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
