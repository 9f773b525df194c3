package cn.zenrevik.ixrovik.upload;

/**
 * num is the running total of bytes written, not the size of the last write.
 */
public interface CustomMultipartEntity$ProgressListener {
  /**
   * 
   * @param num 已上传字节数
   */
  void transferred(long num);
}
