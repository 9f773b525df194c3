/*
 * Holds one received-gift record as five strings: id, name, cnt, sender and time. The plain
 * getters and setters make no checks, so each field reads back null until its setter runs. The
 * fixed serialVersionUID lets a record be stored or passed whole.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * One gift-received record of the show account.
 */
public class PressentInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * Kept as the text that was set, with no parsing, so a caller needing a number must convert it
     * and handle null.
     */
    private String cnt;
    private String sender;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
