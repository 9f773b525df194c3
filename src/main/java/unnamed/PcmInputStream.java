package unnamed;

import speech.recorder.common.RecorderConfig;

import java.io.InputStream;

import static java.lang.System.arraycopy;

/**
 * The unread tail of the last polled chunk stays in chunk, starting at position.
 */
public final class PcmInputStream extends InputStream {
  
  private PcmQueue queue;
  private int chunkSize;

  private byte[] singleByte = new byte[1];

  private int position;
  private byte[] chunk;

  private int available;

  public PcmInputStream(PcmQueue input) {
    this.queue = input;
    this.chunkSize = RecorderConfig.bufferSize;
    this.chunk = new byte[chunkSize];
    this.available = 0;
    this.position = 0;
  }

  @Override
  public final int read() {
    int n;
    do {
      n = read(singleByte, 0, 1);
    } while (n == 0);
    return n < 0 ? -1 : singleByte[0] & 0xFF;
  }
  
  @Override
  public final int read(byte buf[], int off, int len) {

    int total = 0;

    if(available >= len)
    {

      arraycopy(chunk, position, buf, off, len);

      position += len;
      available -= len;

      return len;
    }
    else
    {
      // Copy the 'available' bytes
      arraycopy(chunk, position, buf, off, available);

      off += available;
      total += available;

      // Use 0 or 1 chunk to complete len
      position = 0;
      available = 0;

      byte[] backlog;

      // Read the flag before polling so a chunk queued before finish is not missed
      boolean finished = queue.finished;
      backlog = (byte[]) queue.chunks.poll();

      // Chunk from the pcm queue?
      if (backlog != null)
      {

        // The whole chunk fits
        if(backlog.length + total < len)
        {
          arraycopy(backlog, 0, buf, off, backlog.length);

          off += backlog.length;
          total += backlog.length;
        }
        else  // keep the rest of the chunk for the next read
        {
          int needs = len - total;

          arraycopy(backlog, 0, buf, off, needs);

          total += needs;

          arraycopy(backlog, needs, chunk, 0, backlog.length - needs);

          position = 0;
          available = backlog.length - needs;

        }

      }
      else
      {

        // End of stream comes only when nothing was copied and the producer has finished.
        if (total == 0 && finished)
        {

          return -1;

        }

      }

    } // end else

    return total;
  }

}
