package cn.zenrevik.ixrovik;

/**
 * The page hosting the audio-live singer lists (one per fragment id): it follows their tab row
 * and background colour so its own header matches.
 */
public interface IxrovikPlayer {

    /** The list's pinned tab row was shown or hidden. */
    void setTabVisible(int fragmentId, boolean visible);

    /** The list's view is gone; forget its state. */
    void release(int fragmentId);

    /** Background colour of one page of the list. */
    void setColor(int fragmentId, int index, int color);

    /** The list's pager is being dragged from page index by offset (-1..1). */
    void setOffset(int fragmentId, int index, float offset);

    /** The list's pager settled on page index. */
    void setPage(int fragmentId, int index);

    /** Drops the colour blended while dragging. */
    void resetColor(int fragmentId);
}
