/*
 * A single shared store, with synchronized access, of a colour and an enabled flag per player-bar
 * item id. An id that was never set reads as colour 0 and as disabled.
 */
package ext.media.image.info;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

/**
 * Colour and enabled state of the items of the player bar, set by the pages shown over it.
 */
public final class PlayerUtils {
    private static final PlayerUtils INSTANCE = new PlayerUtils();

    private final SparseIntArray colors = new SparseIntArray();
    private final SparseBooleanArray enabled = new SparseBooleanArray();

    private PlayerUtils() {
    }

    public static PlayerUtils getInstance() {
        return INSTANCE;
    }

    /**
     * A later call for the same id replaces the earlier value.
     */
    public synchronized void setItemColor(int itemId, int color) {
        colors.put(itemId, color);
    }

    public synchronized int getItemColor(int itemId) {
        return colors.get(itemId, 0);
    }

    public synchronized void setItemEnabled(int itemId, boolean isEnabled) {
        enabled.put(itemId, isEnabled);
    }

    public synchronized boolean isItemEnabled(int itemId) {
        return enabled.get(itemId, false);
    }
}
