/*
 * Plain serializable holder for one ranking entry; each field keeps its Java default (0 or null)
 * until its setter runs.
 */
package cn.zenrevik.base.bean.ranking;

import java.io.Serializable;

/**
 * An entry of the show ranking lists: the singer, owner, levels and nickname.
 */
public class RankInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long singerId;
    /**
     * The owner id is an int while the singer id is a long, so an owner id is limited to the int
     * range.
     */
    private int ownerId;
    private int richLevel;
    private int level;
    private String nickname;

    public long getSingerId() {
        return singerId;
    }

    public void setSingerId(long singerId) {
        this.singerId = singerId;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
