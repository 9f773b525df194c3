package cn.zenrevik.ixrovik.upload;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that reports how many body bytes have been written so far while it is sent.
 */
public class CustomMultipartEntity extends MultipartEntity {
  private final CustomMultipartEntity$ProgressListener listener;

  public CustomMultipartEntity(final CustomMultipartEntity$ProgressListener listener) {
    super();
    this.listener = listener;
  }

  public CustomMultipartEntity(final HttpMultipartMode mode,
      final CustomMultipartEntity$ProgressListener listener) {
    super(mode);
    this.listener = listener;
  }

  public CustomMultipartEntity(final HttpMultipartMode mode,
      final String boundary, final Charset charset,
      final CustomMultipartEntity$ProgressListener listener) {
    super(mode, boundary, charset);
    this.listener = listener;
  }

  /**
   * A new counter wraps each send, so every call to writeTo counts from zero.
   */
  @Override
  public void writeTo(final OutputStream outstream) throws IOException {
    super.writeTo(new CustomMultipartEntity$CountingOutputStream(outstream, this.listener));
  }

}
