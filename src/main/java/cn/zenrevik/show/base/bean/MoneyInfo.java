/*
 * Holds a top-up record as five string fields with get/set pairs.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * One top-up record of the show account.
 */
public class MoneyInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * The money and coin fields are separate text values as received, and nothing here checks that
     * one matches the other or that either is a number.
     */
    private String money;
    private String coin;
    private String payType;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
