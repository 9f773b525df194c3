/*
 * Reports the gifts the user owns through SendNotice_onStoreGiftListLoad.
 */
package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads the gifts the user owns (the gift store). */
public class StoreGiftListHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onStoreGiftListLoad(RoomDefine.RequestStatus.FAILED, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            handleError();
            return;
        }
        // Parsing of the gifts array is shared with GiftListHandler.readGifts; a non-ok answer
        // instead sends FAILED with null.
        SendNotice.SendNotice_onStoreGiftListLoad(RoomDefine.RequestStatus.SUCCESS, GiftListHandler.readGifts(json.optJSONArray("gifts")));
    }
}
