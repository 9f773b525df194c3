package cn.zenrevik.show.ui.room.control;

/**
 * Kinds of rooms the room menu recommends. The name is what the recommend request sends.
 */
public enum RoomRecomendType {
    /** Video rooms. */
    video,
    /** Audio rooms. */
    audio
}
