/*
 * Mutable holder for one downloadable book's name, source, cover, save path and progress counters.
 */
package cn.zenrevik.ixrovik.entity;

public class BookDownload {
    public String name;
    public String url;
    public String coverUrl;
    public String savePath;
    public int total;
    public int progress;

    public boolean selected;
    
    private static final long serialVersionUID = 1L;
}
