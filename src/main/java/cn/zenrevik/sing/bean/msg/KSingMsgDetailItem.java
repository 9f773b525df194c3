package cn.zenrevik.sing.bean.msg;

import java.util.HashMap;
import java.util.Map;

/**
 * One message of the message centre about a picture-flow post: the post, the work (song) it
 * belongs to, and the users the message names, by their role in it.
 */
public class KSingMsgDetailItem {
    /** Role of the user who wrote the post. */
    public static final int ROLE_POSTER = 3;

    private String picFlowId;
    private String picFlowDesc;
    private String picFlowSmallUrl;
    private String picFlowUrl;
    private int picFlowReadNo;
    private int picFlowLikeNo;
    private boolean picFlowIsMylike;
    /** Publish time in seconds. */
    private long picFlowPubTime;

    private String worksId;
    private String worksName;
    private String worksAlbum;
    private String worksArtist;
    private String worksImgUrl;
    private String worksMusicFormat;
    private String worksMusicAudioId;
    private String worksMusicChargeType;

    private String messageUserIcon;
    private final Map<Integer, String> userIds = new HashMap<Integer, String>();
    private final Map<Integer, String> userNames = new HashMap<Integer, String>();

    public String getPicFlowId() {
        return picFlowId;
    }

    public String getPicFlowDesc() {
        return picFlowDesc;
    }

    public String getPicFlowSmallUrl() {
        return picFlowSmallUrl;
    }

    public String getPicFlowUrl() {
        return picFlowUrl;
    }

    public int getPicFlowReadNo() {
        return picFlowReadNo;
    }

    public int getPicFlowLikeNo() {
        return picFlowLikeNo;
    }

    public boolean getPicFlowIsMylike() {
        return picFlowIsMylike;
    }

    public long getPicFlowPubTime() {
        return picFlowPubTime;
    }

    /** Sets the post the message is about. */
    public void setPicFlow(String id, String desc, String smallUrl, String url, int readNo, int likeNo,
                           boolean isMyLike, long pubTimeSeconds) {
        picFlowId = id;
        picFlowDesc = desc;
        picFlowSmallUrl = smallUrl;
        picFlowUrl = url;
        picFlowReadNo = readNo;
        picFlowLikeNo = likeNo;
        picFlowIsMylike = isMyLike;
        picFlowPubTime = pubTimeSeconds;
    }

    public String getWorksId() {
        return worksId;
    }

    public String getWorksName() {
        return worksName;
    }

    public String getWorksAlbum() {
        return worksAlbum;
    }

    public String getWorksArtist() {
        return worksArtist;
    }

    public String getWorksImgUrl() {
        return worksImgUrl;
    }

    public String getWorksMusicFormat() {
        return worksMusicFormat;
    }

    public String getWorksMusicAudioId() {
        return worksMusicAudioId;
    }

    public String getWorksMusicChargeType() {
        return worksMusicChargeType;
    }

    /** Sets the work (song) the post belongs to. */
    public void setWorks(String id, String name, String album, String artist, String imgUrl, String format,
                         String audioId, String chargeType) {
        worksId = id;
        worksName = name;
        worksAlbum = album;
        worksArtist = artist;
        worksImgUrl = imgUrl;
        worksMusicFormat = format;
        worksMusicAudioId = audioId;
        worksMusicChargeType = chargeType;
    }

    /** Id of the user with the given role in the message; null when it names none. */
    public String getMessageUserId(int role) {
        return userIds.get(role);
    }

    public String getMessageUserName(int role) {
        return userNames.get(role);
    }

    public void setMessageUser(int role, String id, String name) {
        userIds.put(role, id);
        userNames.put(role, name);
    }

    /** Head picture of the user who sent the message. */
    public String getMessageUserIcon() {
        return messageUserIcon;
    }

    public void setMessageUserIcon(String messageUserIcon) {
        this.messageUserIcon = messageUserIcon;
    }
}
