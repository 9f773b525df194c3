package cn.zenrevik.mod.comment.bean;

import cn.zenrevik.base.bean.TalentInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.module.album.comment.bean.CommentBean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One comment: who wrote it, its text and pictures, likes, and the replies under it. Comments
 * on audiobook albums also carry the album (rid) and the comment and parent comment the
 * request is about.
 */
public class CommentInfo implements Serializable, MultiItemEntity, CommentBean {
    private static final long serialVersionUID = 1L;

    /** List item types: a comment, and a reply shown with the comment it answers. */
    public static final int ITEM_TYPE_COMMENT = 10010;
    public static final int ITEM_TYPE_REPLY = 10011;

    /** Album comments: the album, the comment and its parent. */
    public long rid;
    public CommentBean comment;
    public CommentBean parentComment;

    private long id;
    private String digest;
    private String sid;
    private long u_id;
    private String u_name;
    private String u_pic;
    private String frameUrl;
    private String pendantId;
    private String msg;
    private long time;
    private int likeNum;
    private boolean is_like;
    private int commentType;
    private int state;
    private boolean musician;
    private String commentImgBigUrl;
    private String commentImgSmallUrl;
    private int vipType = -1;
    private int vipNormalType = -1;
    private int vipLuxuryType = -1;
    private int yearType;
    private TalentInfo talentInfo;
    private long parentCommentId;
    private long repliedCommentId;
    private CommentInfo replyComment;
    private List<CommentInfo> childComment = new ArrayList<CommentInfo>();
    private int childCommentCount;
    private boolean hideSpliter;
    /** Album evaluations: the score given, 0 to 10. */
    private float score;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The kind of thing commented on (song, MV, song list ...). */
    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    /** The id of the thing commented on. */
    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public long getU_id() {
        return u_id;
    }

    public void setU_id(long u_id) {
        this.u_id = u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getU_pic() {
        return u_pic;
    }

    public void setU_pic(String u_pic) {
        this.u_pic = u_pic;
    }

    public String getFrameUrl() {
        return frameUrl;
    }

    public void setFrameUrl(String frameUrl) {
        this.frameUrl = frameUrl;
    }

    public String getPendantId() {
        return pendantId;
    }

    public void setPendantId(String pendantId) {
        this.pendantId = pendantId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** The text, as album comment pages name it. */
    @Override
    public String getContent() {
        return msg;
    }

    /** The author as a user: id, name and picture. */
    @Override
    public UserInfo getUser() {
        UserInfo user = new UserInfo();
        user.setUid((int) u_id);
        user.setUserName(u_name);
        user.setNickName(u_name);
        user.setHeadPic(u_pic);
        return user;
    }

    @Override
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /** When it was written, as the server sends it. */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = Math.max(0, likeNum);
    }

    /** Whether the current user likes it. */
    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean isLiked() {
        return isIs_like();
    }

    /** 1 for a hot comment, 2 for a chosen ("god") comment, 0 otherwise. */
    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Written by the song's musician. */
    public boolean isMusician() {
        return musician;
    }

    public void setMusician(boolean musician) {
        this.musician = musician;
    }

    public String getCommentImgBigUrl() {
        return commentImgBigUrl;
    }

    public void setCommentImgBigUrl(String commentImgBigUrl) {
        this.commentImgBigUrl = commentImgBigUrl;
    }

    public String getCommentImgSmallUrl() {
        return commentImgSmallUrl;
    }

    public void setCommentImgSmallUrl(String commentImgSmallUrl) {
        this.commentImgSmallUrl = commentImgSmallUrl;
    }

    /** -1 when the writer's VIP kind is unknown. */
    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public int getVipNormalType() {
        return vipNormalType;
    }

    public void setVipNormalType(int vipNormalType) {
        this.vipNormalType = vipNormalType;
    }

    public int getVipLuxuryType() {
        return vipLuxuryType;
    }

    public void setVipLuxuryType(int vipLuxuryType) {
        this.vipLuxuryType = vipLuxuryType;
    }

    public int getYearType() {
        return yearType;
    }

    public void setYearType(int yearType) {
        this.yearType = yearType;
    }

    public TalentInfo getTalentInfo() {
        return talentInfo;
    }

    public void setTalentInfo(TalentInfo talentInfo) {
        this.talentInfo = talentInfo;
    }

    public long getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(long parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public long getRepliedCommentId() {
        return repliedCommentId;
    }

    public void setRepliedCommentId(long repliedCommentId) {
        this.repliedCommentId = repliedCommentId;
    }

    /** The comment this one answers, or null. */
    public CommentInfo getReplyComment() {
        return replyComment;
    }

    public void setReplyComment(CommentInfo replyComment) {
        this.replyComment = replyComment;
    }

    /** The replies under this comment; the live list. */
    public List<CommentInfo> getChildComment() {
        return childComment;
    }

    public void setChildComment(List<CommentInfo> childComment) {
        this.childComment = childComment == null ? new ArrayList<CommentInfo>() : childComment;
    }

    /** All replies, also those not loaded. */
    public int getChildCommentCount() {
        return childCommentCount;
    }

    public void setChildCommentCount(int childCommentCount) {
        this.childCommentCount = Math.max(0, childCommentCount);
    }

    @Override
    public int getItemType() {
        return replyComment != null ? ITEM_TYPE_REPLY : ITEM_TYPE_COMMENT;
    }

    /** Whether the list hides the divider under this comment. */
    public boolean isHideSpliter() {
        return hideSpliter;
    }

    public void setHideSpliter(boolean hideSpliter) {
        this.hideSpliter = hideSpliter;
    }
}
