/*
 * Holds a spending record as plain string fields with get/set pairs, so nothing here parses or
 * checks them.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * One spending record of the show account.
 */
public class ConsumeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * The cnt and coin values stay text as received, so a caller that adds them up must parse them
     * and handle values that are empty or not numbers.
     */
    private String cnt;
    private String coin;
    private String time;
    private String receiver;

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

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}
