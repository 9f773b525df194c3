package cn.zenrevik.show.ui.room.control;

/**
 * The web layer that plays the H5 gift animations of a room.
 */
public interface H5GiftControl {

    /** Whether the animation page has loaded. */
    boolean isAvailable();

    /** Switches the animations on or off. */
    void toggleAnimator();

    boolean isAnimatorOpen();

    /** Stops the animation on screen. */
    void clearGiftAnimation();

    /** Lets go of the web page. */
    void release();

    /** The room changed: animations of the old room stop. */
    default void reset() {
        clearGiftAnimation();
    }
}
