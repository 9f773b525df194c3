package cn.zenrevik.base.utils;

import cn.zenrevik.player.App;

/**
 * Same checks as {@link AssertUtils}, and one that the app is set up.
 */
public final class Asserts {

    private Asserts() {
    }

    public static void check(boolean condition, String message) {
        AssertUtils.check(condition, message);
    }

    /** The application object must exist before this code runs. */
    public static void ensureInit() {
        AssertUtils.check(App.getInstance() != null, "App not created yet");
    }
}
