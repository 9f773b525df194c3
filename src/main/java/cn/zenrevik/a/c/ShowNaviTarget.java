// The other build's live-show navigation targets.
package cn.zenrevik.a.c;

/**
 * What a live-show navigation opens in its target activity.
 */
public enum ShowNaviTarget {
    /** A live room. */
    NAVI_SHOW_ROOM,
    /** A live room, opened from the desktop shortcut. */
    NAVI_SHOW_ROOM_FROM_DESK,
    /** A live room, opened from the splash ad. */
    NAVI_SHOW_ROOM_FROM_KAIPING,
    /** The photos of a user of a live room. */
    NAVI_SHOW_ROOM_PHOTO,
    /** Back to the live room after paying. */
    NAVI_SHOW_BACK_FROM_PAY,
    /** The charge (recharge) page of the main app. */
    NAVI_MAIN_CHARGE
}
