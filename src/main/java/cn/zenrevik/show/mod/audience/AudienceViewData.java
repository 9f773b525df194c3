package cn.zenrevik.show.mod.audience;

/**
 * What a room's chat shows a viewer: the room and its anchor, whether the viewer is the anchor
 * or an admin, and the audience count.
 */
public class AudienceViewData {

    public String roomId;
    public String anchorId;
    public String anchorName;
    public String anchorPic;
    public String audienceCount;
    /** The viewer is the room's anchor. */
    public boolean isOwner;
    /** The viewer is an admin of the room. */
    public boolean isAdmin;
}
