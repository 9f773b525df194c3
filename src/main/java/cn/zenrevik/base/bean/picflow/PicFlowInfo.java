package cn.zenrevik.base.bean.picflow;

import java.io.Serializable;

/**
 * One post of the picture flow (pictures users post to a song) or an ad placed in it.
 */
public class PicFlowInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The post id. */
    public String id;
    /** 0 a user post, 1 an announcement, 2 an ad. */
    public int type;
    public int flowType;
    public int showType;
    public int jumpType;
    /** The text of the post. */
    public String content;
    public String topic;
    public String remark;
    public String picUrl;
    public String smallUrl;
    public String picPath;
    public String userId;
    public String userName;
    public String userPic;
    public int userLevel;
    /** Milliseconds. */
    public long publishTime;
    public int likeCount;
    public int readCount;
    public int commentCount;
    public boolean isLiked;
    public boolean canDownload;
    public String downloadLabel;
    public boolean limitComment;
    public boolean isSpread;
    public String channel;
    public String source;
    /** The song the post belongs to. */
    public String musicId;
    public String beAckId;
    public String adUrl;
    public String adName;
    public String adText;
    public String adStatUrl;
    public String adShowId;
    public int adClickType;
    public int adJumpType;
    public boolean adClosable;
}
