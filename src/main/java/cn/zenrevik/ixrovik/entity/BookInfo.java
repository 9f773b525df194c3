/*
 * Plain record of a book file's identity, format, size and playback position and speed.
 */
package cn.zenrevik.ixrovik.entity;

public class BookInfo {
    public String name;
    public String path;
    public String md5;
    public String format;
    public long   size;
    public long   duration;
    public int    position;
    public float  speed;
}
