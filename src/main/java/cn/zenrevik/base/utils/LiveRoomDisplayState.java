// The display state of the live room; the screen size is in DisplayUtils.
package cn.zenrevik.base.utils;

/**
 * Display state the live-room controls share.
 */
public final class LiveRoomDisplayState {

    /** The live room is shown full screen; set while its room controller is up. */
    public static boolean fullScreen;

    private LiveRoomDisplayState() {
    }
}
