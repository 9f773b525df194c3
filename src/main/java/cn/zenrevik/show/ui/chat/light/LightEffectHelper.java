package cn.zenrevik.show.ui.chat.light;

/**
 * Prepares the light-up effect when a room opens.
 */
public final class LightEffectHelper {

    private LightEffectHelper() {
    }

    /** Starts the room with fresh heart pictures. */
    public static void init() {
        LightHelper.clear();
    }
}
