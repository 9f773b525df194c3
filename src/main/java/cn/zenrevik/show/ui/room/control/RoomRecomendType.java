package cn.zenrevik.show.ui.room.control;

/**
 * Kinds of rooms the room menu recommends.
 */
public final class RoomRecomendType {

    /** Video rooms. */
    public static final int video = 1;
    /** Audio rooms. */
    public static final int audio = 2;

    private RoomRecomendType() {
    }
}
