// App switches that AppInfo2 does not hold.
package cn.zenrevik.base.utils;

/**
 * Switches and constant values of this build that the live-show entrance and the long-audio ads
 * read; the version, channel and state of the app are in {@link AppInfo2}.
 */
public final class AppSwitches {

    /** Channel sent when the show opens from the splash ad. */
    public static String splashShowChannel = "show_kaiping";

    /** Channel sent when the show opens from its desktop shortcut. */
    public static String deskShowChannel = "show_desk";

    /** The show runs inside the full app, so its banners may open every kind of page. */
    public static boolean showInFullApp = true;

    /** Video ads may be played before audiobook chapters. */
    public static boolean longAudioAdEnabled = true;

    private AppSwitches() {
    }
}
