/*
 * Builds the chat's view data for a room: its id and audience count, the anchor's id, name and
 * picture, and whether the current account owns the room or appears in the room manager's list.
 * The account id comes from LiveManager's user manager.
 */
package cn.zenrevik.show.mod.viewdata;

import android.content.Context;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.mod.audience.AudienceViewData;
import cn.zenrevik.show.mod.f.AudienceInfo;

/** Builds what a room's chat shows the viewer, from the room entered and the account. */
public class AudienceViewBuilder {

    public AudienceViewData build(RoomInfo room, Context context) {
        // The AudienceInfo built below is returned as the AudienceViewData asked for.
        return buildAudienceInfo(room, context);
    }

    /** The chat's view of the room. */
    public AudienceInfo buildAudienceInfo(RoomInfo room, Context context) {
        AudienceInfo data = new AudienceInfo();
        // A null room gives an empty AudienceInfo rather than null.
        if (room == null) {
            return data;
        }
        data.roomId = room.getRoomId();
        data.audienceCount = room.getAudienceCount();
        AnchorInfo anchor = room.getAnchor();
        String me = LiveManager.getUserMgr().getUid();
        if (anchor != null) {
            data.anchorId = anchor.getId();
            // A null or empty nickname falls back to the anchor's name.
            data.anchorName = anchor.getNickname() != null && anchor.getNickname().length() > 0
                    ? anchor.getNickname() : anchor.getName();
            data.anchorPic = anchor.getPic();
            // A null or empty account id is never the owner, even against an empty anchor id.
            data.isOwner = me != null && me.length() > 0 && me.equals(anchor.getId());
        }
        // The manager check runs even when there is no anchor, and a null account id matches no
        // manager.
        for (AnchorInfo admin : LiveManager.getRoomMgr().getManagerList()) {
            if (me != null && me.equals(admin.getId())) {
                data.isAdmin = true;
            }
        }
        return data;
    }
}
