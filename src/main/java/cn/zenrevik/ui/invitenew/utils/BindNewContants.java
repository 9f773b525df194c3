/*
 * Integer source codes that BindNewUtil.sendLog compares against to decide which entry click gets
 * logged.
 */
package cn.zenrevik.ui.invitenew.utils;

public class BindNewContants {
    public static final int INDEX_SRC_BANNER = 1;
    public static final int INDEX_SRC_MESSAGE_CENTER = 4;
    public static final int INDEX_SRC_MINE = 2;
    public static final int INDEX_SRC_SIDER_BAR = 3;
}
