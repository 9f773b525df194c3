package cn.zenrevik.sing.config;

/**
 * Switches of the K-sing features in this app.
 */
public final class SingSwitchConfig {

    /** Whether the story (audio story) works are shown; this app has no story feature. */
    public static boolean storyEnabled = false;

    private SingSwitchConfig() {
    }
}
