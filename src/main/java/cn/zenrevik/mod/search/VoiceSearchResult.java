/*
 * A plain mutable holder for one voice search answer. VoiceResultJsonParser builds it with four
 * empty strings and then sets each field, so its results hold strings rather than null.
 */
package cn.zenrevik.mod.search;

/**
 * What voice search understood: the spoken text, the keywords, and the song and artist it names.
 */
public class VoiceSearchResult {
    private String content;
    private String key;
    private String song;
    private String artist;

    /**
     * This constructor leaves every field null, unlike the instance the parser returns.
     */
    public VoiceSearchResult() {
    }

    public VoiceSearchResult(String content, String key, String song, String artist) {
        this.content = content;
        this.key = key;
        this.song = song;
        this.artist = artist;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
