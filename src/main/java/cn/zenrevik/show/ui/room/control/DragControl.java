package cn.zenrevik.show.ui.room.control;

/**
 * Dragging the video of a landscape room.
 */
public final class DragControl {

    /** Hears the drag view of a landscape room. */
    public interface LandscapeDragListener {
        /** The drag view is shown (true) or hidden. */
        void onDragViewShown(boolean shown);

        /** An H5 dialog over the room is shown (true) or hidden. */
        void onH5DialogShown(boolean shown);
    }

    private DragControl() {
    }
}
