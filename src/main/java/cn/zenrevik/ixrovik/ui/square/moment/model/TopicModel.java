package cn.zenrevik.ixrovik.ui.square.moment.model;

import java.io.Serializable;

/**
 * A community topic. Its id and its title are each known under two names (id / topicId,
 * title / name); both names read and write the same value.
 */
public class TopicModel implements Serializable {
    private String id;
    private String title;
    private String operateImg;
    private String topicPic;
    private int pageViews;
    private int players;
    private boolean followed;
    private String landlordName;
    private String discussion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopicId() {
        return getId();
    }

    public void setTopicId(String topicId) {
        setId(topicId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return getTitle();
    }

    public void setName(String name) {
        setTitle(name);
    }

    public void setTopicName(String name) {
        setTitle(name);
    }

    /** The small tag image shown beside a hot topic. */
    public String getTagUrl() {
        return operateImg;
    }

    public void setOperateImg(String operateImg) {
        this.operateImg = operateImg;
    }

    public String getTopicPic() {
        return topicPic;
    }

    public void setTopicPic(String topicPic) {
        this.topicPic = topicPic;
    }

    public String getCoverUrl() {
        return getTopicPic();
    }

    public int getPageViews() {
        return pageViews;
    }

    public void setPageViews(int pageViews) {
        this.pageViews = pageViews;
    }

    public int getReadCount() {
        return getPageViews();
    }

    public int getPlayers() {
        return players;
    }

    public void setPlayers(int players) {
        this.players = players;
    }

    public int getMomentCount() {
        return getPlayers();
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getLandlordName() {
        return landlordName;
    }

    public void setLandlordName(String landlordName) {
        this.landlordName = landlordName;
    }

    public String getDiscussion() {
        return discussion;
    }

    public void setDiscussion(String discussion) {
        this.discussion = discussion;
    }
}
