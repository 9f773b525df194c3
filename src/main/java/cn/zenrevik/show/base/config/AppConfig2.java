package cn.zenrevik.show.base.config;

/** Which live features the host app has: its app and channel ids and the optional panels. */
public final class AppConfig2 {

    /** The app id of the music app. */
    public static final int APP_ID = 601;

    /** Whether the gift panel shows gifts. */
    public static boolean isGiftEnabled = true;
    /** Whether room headers show the headline. */
    public static boolean headlineEnabled = true;
    /** Whether a room closes the keyboard a few seconds after it opened. */
    public static boolean hideKeyboardOnEnter = true;

    private AppConfig2() {
    }

    public static int getAppId() {
        return APP_ID;
    }

    /** The pay channel: the app id. */
    public static int getChannelId() {
        return APP_ID;
    }
}
