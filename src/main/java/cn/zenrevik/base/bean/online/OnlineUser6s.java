package cn.zenrevik.base.bean.online;

import java.util.List;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * A section of up to six users (collectors of a list ...), with the total count of users.
 */
public class OnlineUser6s extends BaseOnlineSection {

    private int count;
    /** Kind of users shown; 1 for collectors. */
    private int userType;
    private String title;
    private String text;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getUserType() {
        return userType;
    }

    public void setType(int userType) {
        this.userType = userType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The users of the section. */
    public List<BaseQukuItem> getList() {
        return getOnlineInfos();
    }
}
