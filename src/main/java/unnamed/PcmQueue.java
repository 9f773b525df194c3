/*
 * Lock-free chunk queue that a writer fills and `PcmInputStream` polls, with a volatile end flag.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class PcmQueue {

  volatile boolean finished = false;
  ConcurrentLinkedQueue chunks = new ConcurrentLinkedQueue();
  
  public final void finish() {
    finished = true;
  }
  
  final public void write(byte[] buf) {
    chunks.add(buf);
  }

}
