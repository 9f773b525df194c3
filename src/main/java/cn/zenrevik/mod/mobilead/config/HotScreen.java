/*
 * Holds the hot screen settings: a time in minutes and the levels used while playing and while not
 * playing. ScreenAdUtils compares elapsed minutes against time and treats a level of 0 as off.
 */
package cn.zenrevik.mod.mobilead.config;

public class HotScreen {
    public static final int LEVEL_KW = 3;
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_QQ = 1;
    public static final int LEVEL_QQ_KW = 2;
    private int noPlayLevel;
    private int playLevel;
    private int time;

    public int getNoPlayLevel() {
        return this.noPlayLevel;
    }

    public int getPlayLevel() {
        return this.playLevel;
    }

    public int getTime() {
        return this.time;
    }

    public void setNoPlayLevel(int noPlayLevel) {
        this.noPlayLevel = noPlayLevel;
    }

    public void setPlayLevel(int playLevel) {
        this.playLevel = playLevel;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
