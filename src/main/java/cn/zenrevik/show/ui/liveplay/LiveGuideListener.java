package cn.zenrevik.show.ui.liveplay;

/**
 * Buttons of the guide page shown over a room without a show. Override the ones you need;
 * closing means leaving the room, retrying means trying the room (or following the singer)
 * again.
 */
public abstract class LiveGuideListener {

    /** The close button. */
    public void onClose() {
        onExit();
    }

    /** The user leaves the room. */
    public void onExit() {
    }

    /** The retry button. */
    public void onRetry() {
    }

    /** The guide page went away without a choice. */
    public void onDismiss() {
    }
}
