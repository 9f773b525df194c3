/*
 * Plain mutable holder with no checks: each field keeps Java's default, null or 0, until its
 * setter runs, and setters store what they are given.
 */
package cn.zenrevik.ixrovik.ui.square.moment.detail;

import java.util.List;

/**
 * A moment being reported: the moment, its author, its text and pictures, and the album or
 * chapter it shares. It is sent as JSON in the report request.
 */
public class MomentReport {
    /**
     * The moment id is kept as text, while loginUid and the shared ids are numbers.
     */
    private String dynamicId;
    private String content;
    /**
     * The caller's list itself is kept, so later changes to it show in the report.
     */
    private List<String> images;
    private long loginUid;
    /**
     * userImg, userName and nickName are stored separately; nothing here derives one from another.
     */
    private String userImg;
    private String userName;
    private String nickName;
    /**
     * albumId and songId stay 0 unless their setters run.
     */
    private long albumId;
    private long songId;

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public long getLoginUid() {
        return loginUid;
    }

    public void setLoginUid(long loginUid) {
        this.loginUid = loginUid;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }
}
