/*
 * Sends a family top list read from the answer's data array through SendNotice, under a category
 * chosen from the constructor's type; a failed request or a status other than 1 sends FAILED with
 * a null list.
 */
package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads a top list of the family: of fans or of singers. */
public class FamilyTopRankHandler extends BaseResultHandler {
    private final RoomDefine.FamilyTopRankType type;

    public FamilyTopRankHandler(RoomDefine.FamilyTopRankType type) {
        this.type = type;
    }

    @Override
    protected void handleError() {
        SendNotice.SendNotice_onRankLoaded(RankTypes.LoadResult.FAILED, category(), null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            handleError();
            return;
        }
        SendNotice.SendNotice_onRankLoaded(RankTypes.LoadResult.SUCCESS, category(), readAnchors(json, "data"));
    }

    private RankTypes.RankCategory category() {
        // Only the SINGER type maps to the singer category; every other type, null included, maps
        // to fans.
        return type == RoomDefine.FamilyTopRankType.SINGER ? RankTypes.RankCategory.SINGER : RankTypes.RankCategory.FANS;
    }
}
