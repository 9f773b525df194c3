package cn.zenrevik.base.natives;

/**
 * Switch of the 3D surround effect the player applies to the next track.
 */
public final class NativeAudioEffect {
    private static final NativeAudioEffect INSTANCE = new NativeAudioEffect();

    private volatile boolean effectOn;

    private NativeAudioEffect() {
    }

    public static NativeAudioEffect getInstance() {
        return INSTANCE;
    }

    public void useEffect(boolean use) {
        effectOn = use;
    }

    public boolean isEffectOn() {
        return effectOn;
    }
}
