package cn.zenrevik.ixrovik.overlay;

/**
 * Whether the older audiobook screen shows its overlay (the guide over the page).
 */
public final class OverlayManager {

    private static final OverlayManager INSTANCE = new OverlayManager();

    private volatile boolean visible;

    private OverlayManager() {
    }

    public static OverlayManager getInstance() {
        return INSTANCE;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
