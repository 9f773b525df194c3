/*
 * Turns the room's active-user rank answer into a ranked list of anchors and sends it, or a
 * failure, through SendNotice under the scope picked from the constructor's type. The list is one
 * page, and start is the number of entries before it.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.show.base.bean.AnchorInfo;
import java.util.ArrayList;
import org.json.JSONObject;

/** Reads the active-user rank of the room (week, month or all time). */
public class ActiveRankHandler extends BaseResultHandler {
    private final RoomDefine.ActiveRankType type;
    private final int start;

    public ActiveRankHandler(RoomDefine.ActiveRankType type, int start) {
        this.type = type;
        this.start = start;
    }

    @Override
    protected void handleError() {
        SendNotice.SendNotice_onRankListUpdated(RankTypes.RAND_ENTER.FAILED, scope(), null, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        // A status other than 1 is reported the same way as a failed request.
        if (!isOk(json)) {
            handleError();
            return;
        }
        ArrayList<AnchorInfo> list = readAnchors(json, "data");
        for (int i = 0; i < list.size(); i++) {
            // Ranks go on from start: with start 20 the first entry gets 21 and the second 22,
            // replacing any rank read from the item.
            list.get(i).setRank(start + i + 1);
        }
        SendNotice.SendNotice_onRankListUpdated(RankTypes.RAND_ENTER.SUCCESS, scope(), list, null);
    }

    private RankTypes.RankScope scope() {
        if (type == RoomDefine.ActiveRankType.WEEK) {
            return RankTypes.RankScope.WEEK;
        }
        if (type == RoomDefine.ActiveRankType.MONTH) {
            return RankTypes.RankScope.MONTH;
        }
        // Any other type, null included, maps to the all-time scope.
        return RankTypes.RankScope.ALL;
    }
}
