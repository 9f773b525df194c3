/*
 * Holds one book review as parsed from JSON with fastjson, for a personal page's list. It exposes
 * view type 1007 to SquareItem lists and nests the author (UserBean) and the reviewed album with
 * its artist (ExtendsBean, AlbumBean, ArtistBean). The getters and setters map plain fields one to
 * one. The only renamed key is "extends", mapped onto extendsX.
 */
package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean;

import com.alibaba.fastjson.annotation.JSONField;

import cn.zenrevik.ixrovik.ui.square.SquareItem;

/**
 * A book review written by the user, as listed on a personal page: the review, its author and
 * the album reviewed (under the JSON key "extends").
 */
public class CommentInfoData implements SquareItem {

    /**
     * View type returned by getType, and so the value a SquareItem list uses to pick this row's
     * layout.
     */
    public static final int TYPE = 1007;

    /**
     * The review's id, kept as a string.
     */
    private String cid;
    private String content;
    private long create_time;
    private String album_score;
    private boolean isliked;
    /**
     * Defaults to true, so a review whose JSON has no show key stays visible.
     */
    private boolean show = true;
    private UserBean user;
    /**
     * "extends" is a Java keyword and cannot name a field, so the field is extendsX and the
     * JSONField annotations below map it to the key.
     */
    private ExtendsBean extendsX;

    @Override
    public int getType() {
        return TYPE;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Creation time in seconds. */
    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /** Score given to the album, out of 10. */
    public String getAlbum_score() {
        return album_score;
    }

    public void setAlbum_score(String album_score) {
        this.album_score = album_score;
    }

    public boolean isIsliked() {
        return isliked;
    }

    public void setIsliked(boolean isliked) {
        this.isliked = isliked;
    }

    /** Whether the review may be shown. */
    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Used when writing JSON; without it the key would come out as extendsX.
     */
    @JSONField(name = "extends")
    public ExtendsBean getExtendsX() {
        return extendsX;
    }

    /**
     * Used when reading JSON; without it the "extends" object would not be set and getExtendsX
     * would return null.
     */
    @JSONField(name = "extends")
    public void setExtendsX(ExtendsBean extendsX) {
        this.extendsX = extendsX;
    }

    /** The review's author. */
    public static class UserBean {

        private String user_id;
        private String nickname;
        private String head_pic;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }
    }

    /** What the review is about. */
    public static class ExtendsBean {

        private AlbumBean album;

        public AlbumBean getAlbum() {
            return album;
        }

        public void setAlbum(AlbumBean album) {
            this.album = album;
        }

        /** The album reviewed. */
        public static class AlbumBean {

            /**
             * The album's resource id, numeric here, unlike the string cid of the review.
             */
            private long rid;
            private String name;
            private String picurl;
            /**
             * A string like album_score, so it is shown as sent rather than computed with.
             */
            private String score;
            private ArtistBean artist;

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

            public String getPicurl() {
                return picurl;
            }

            public void setPicurl(String picurl) {
                this.picurl = picurl;
            }

            /** Album score, out of 10. */
            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public ArtistBean getArtist() {
                return artist;
            }

            public void setArtist(ArtistBean artist) {
                this.artist = artist;
            }

            /** The album's artist. */
            public static class ArtistBean {

                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
