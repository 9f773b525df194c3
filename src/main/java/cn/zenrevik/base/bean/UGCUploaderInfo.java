package cn.zenrevik.base.bean;

/**
 * Who uploaded a song: the uploader's id, nickname, avatar, and the time and address of the
 * upload.
 */
public class UGCUploaderInfo {
    private long uid;
    private String nickname;
    private String userHead;
    private String ip;
    private String time;
    private int total;

    public long getUid() {
        return uid;
    }

    public void setUploadUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getIp() {
        return ip;
    }

    public void setUploadIp(String ip) {
        this.ip = ip;
    }

    public String getTime() {
        return time;
    }

    public void setUploadTime(String time) {
        this.time = time;
    }

    /** The number of uploads of the list the uploader came with. */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
