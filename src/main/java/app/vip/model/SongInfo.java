/*
 * Plain mutable holder for one song's text details and a boolean flag, with one getter and one
 * setter per field and no checks.
 */
package app.vip.model;

public class SongInfo {
    private String name;
    private String author;
    private String cover;
    private String album;
    private String url;
    private String lyric;
    /**
     * Size and quality are kept as strings; nothing here parses or validates them.
     */
    private String size;
    private String quality;
    /**
     * Defaults to false until setFlag is called.
     */
    private boolean flag;

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getAlbum() {
        return album;
    }

    public String getQuality() {
        return quality;
    }

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getLyric() {
        return lyric;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }
}
