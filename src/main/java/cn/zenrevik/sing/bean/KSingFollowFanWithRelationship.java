/*
 * Holds one follow relation in plain mutable fields: the follower's uid, name, nickname, picture
 * and gender, and the same five fields of the followed user under target names. Nothing is
 * computed or checked; each getter returns what its setter last stored, and a new object reads 0
 * for the numbers and null for the strings until they are set.
 */
package cn.zenrevik.sing.bean;

/**
 * A follow between two users: the follower (uid, name, picture, gender) and the followed user
 * (the target fields), so the follow and fan lists can update without reloading.
 */
public class KSingFollowFanWithRelationship {
    private int uid;
    private String name;
    private String nickname;
    private String pic;
    private int gender;
    /**
     * targetUid is a long while uid is an int, so a value given to setUid must fit in 32 bits, and
     * comparing uid with targetUid widens uid to long first.
     */
    private long targetUid;
    private String targetName;
    private String targetNickname;
    private String targetPic;
    private int targetGender;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(long targetUid) {
        this.targetUid = targetUid;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetNickname() {
        return targetNickname;
    }

    public void setTargetNickname(String targetNickname) {
        this.targetNickname = targetNickname;
    }

    public String getTargetPic() {
        return targetPic;
    }

    public void setTargetPic(String targetPic) {
        this.targetPic = targetPic;
    }

    public int getTargetGender() {
        return targetGender;
    }

    public void setTargetGender(int targetGender) {
        this.targetGender = targetGender;
    }
}
