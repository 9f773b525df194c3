/*
 * Sends the room's fans rank, read from the answer's data array, through SendNotice under the tab
 * matching the constructor's period type, or FAILED with a null list on a failed request or a
 * status other than 1.
 */
package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads the fans rank of the room for a period (this live, 30 days, this week). */
public class FansrankHandler extends BaseResultHandler {
    private final RoomDefine.RankType type;

    public FansrankHandler(RoomDefine.RankType type) {
        this.type = type;
    }

    @Override
    protected void handleError() {
        SendNotice.SendNotice_onFansRankLoaded(RankTypes.LoadResult.FAILED, tab(), null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            handleError();
            return;
        }
        SendNotice.SendNotice_onFansRankLoaded(RankTypes.LoadResult.SUCCESS, tab(), readAnchors(json, "data"));
    }

    private RankTypes.RankTab tab() {
        if (type == RoomDefine.RankType.WEEK) {
            return RankTypes.RankTab.WEEK;
        }
        // The thirty-day type is shown on the month tab.
        if (type == RoomDefine.RankType.THIRTY) {
            return RankTypes.RankTab.MONTH;
        }
        // Any other type, null included, falls to the current-live tab.
        return RankTypes.RankTab.CURRENT;
    }
}
