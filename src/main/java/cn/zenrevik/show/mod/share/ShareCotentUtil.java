/*
 * Builds a ShareInfoResult for a room from its anchor and room fields, preferring anchor data and
 * falling back to room data.
 */
package cn.zenrevik.show.mod.share;

import android.content.Context;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.ShareInfoResult;

/** What a room is shared as: its title, text, picture and link. */
public class ShareCotentUtil {

    /** The page a shared room opens. */
    public static final String SHARE_PAGE = "http://jx.music.example/MusicLive/share.html?rid=";

    public ShareInfoResult initShareInfo(RoomInfo room, Context context) {
        ShareInfoResult info = new ShareInfoResult();
        // A null room yields an empty result with no title, content, picture or URL set.
        if (room == null) {
            return info;
        }
        AnchorInfo anchor = room.getAnchor();
        // A null or empty nickname falls back to the room name; e.g. nickname "A" gives the title
        // "A的直播间", and no name at all gives "的直播间".
        String name = anchor != null && anchor.getNickname() != null && anchor.getNickname().length() > 0
                ? anchor.getNickname() : room.getName();
        info.setTitle((name != null ? name : "") + "的直播间");
        info.setContent(room.getTitle() != null ? room.getTitle() : info.getTitle());
        info.setPic(anchor != null && anchor.getPic() != null ? anchor.getPic() : room.getLogo());
        // The room id is appended to SHARE_PAGE, so room 123 shares the page ending in
        // "share.html?rid=123".
        info.setUrl(SHARE_PAGE + room.getRoomId());
        return info;
    }
}
