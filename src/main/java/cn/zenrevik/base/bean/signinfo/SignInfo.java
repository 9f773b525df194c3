/*
 * Serializable holder of the sign-in state; before its setters run, days is 0, signedToday is
 * false and reward is null, so an unfilled object reads as zero days and not signed today.
 */
package cn.zenrevik.base.bean.signinfo;

import java.io.Serializable;

/**
 * The sign-in state of the show account: days signed and whether signed today.
 */
public class SignInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int days;
    private boolean signedToday;
    private String reward;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public boolean isSignedToday() {
        return signedToday;
    }

    public void setSignedToday(boolean signedToday) {
        this.signedToday = signedToday;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

}
