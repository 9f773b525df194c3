package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads the fans rank of a phone-camera room; from names where the request came from. */
public class FansrankMobHandler extends BaseResultHandler {
    private final String from;

    public FansrankMobHandler(String from) {
        this.from = from;
    }

    @Override
    protected void handleError() {
        SendNotice.SendNotice_onFansRankLoaded(RankTypes.LoadResult.FAILED, RankTypes.RankTab.CURRENT, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            handleError();
            return;
        }
        SendNotice.SendNotice_onFansRankLoaded(RankTypes.LoadResult.SUCCESS, RankTypes.RankTab.CURRENT, readAnchors(json, "data"));
    }
}
