package cn.zenrevik.show.ui.theheadlines;

/**
 * A headline of the live show: who bought it, what it says and until when it shows.
 */
public class HeadlineInfo {

    private String userId = "";
    private String nickname = "";
    private String pic = "";
    private String content = "";
    private long endTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** End of the headline in milliseconds since the epoch, 0 when unknown. */
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
