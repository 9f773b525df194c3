package app.core.mod.navi;

/**
 * Where a cross-activity navigation goes.
 */
public enum NaviTarget {
    /** The main activity (root of the task). */
    NAVI_ROOT_ACTIVITY,
    /** The K-sing main page, shown in the main activity. */
    NAVI_KSING_MAIN,
    /** The stand-alone web activity. */
    NAVI_WEB_ACTIVITY
}
