/*
 * One titled entry with a URL and an integer index.
 */
package cn.zenrevik.ixrovik.entity;

public class Track {
    public String title;
    public String url;
    public int index;
}
