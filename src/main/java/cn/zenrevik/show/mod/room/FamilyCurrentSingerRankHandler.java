/*
 * Sends the family room's singer rank, read from the answer's data array, through SendNotice under
 * the SINGER category, or FAILED with a null list when the request fails or the status is not 1.
 */
package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads the rank of the singers of the current family room. */
public class FamilyCurrentSingerRankHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onRankLoaded(RankTypes.LoadResult.FAILED, RankTypes.RankCategory.SINGER, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            handleError();
            return;
        }
        SendNotice.SendNotice_onRankLoaded(RankTypes.LoadResult.SUCCESS, RankTypes.RankCategory.SINGER, readAnchors(json, "data"));
    }
}
