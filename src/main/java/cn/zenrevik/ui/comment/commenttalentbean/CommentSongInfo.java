/*
 * Holds one song of the comment ranking as plain fields with getters and setters, and can build a
 * Music from itself. The adapters show its rank, name, artist, picture and comment count, and
 * match its rid against the playing track.
 */
package cn.zenrevik.ui.comment.commenttalentbean;

import cn.zenrevik.base.bean.Music;

/**
 * A song of the comment billboard: the song, its place and how many comments it has.
 */
public class CommentSongInfo {
    private int rank;
    /**
     * Compared with the playing track's rid; a value of 0 or less never counts as playing.
     */
    private long rid;
    private String name;
    private String artist;
    private String album;
    private String picUrl;
    private long commentCount;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    /** The song, ready to play. */
    public Music toMusic() {
        // Builds a new Music on each call from rid, name, artist, album and picture; rank and
        // comment count are not carried over.
        Music music = new Music();
        music.rid = rid;
        music.name = name;
        music.artist = artist;
        music.album = album;
        music.imageUrl = picUrl;
        return music;
    }
}
