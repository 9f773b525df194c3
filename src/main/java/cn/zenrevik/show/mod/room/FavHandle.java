/*
 * Turns the server's answer to a follow or unfollow into one SendNotice_onFavAndUnfavFinish call,
 * carrying the target id and request type given at construction so observers can match each result
 * to its request.
 */
package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads the answer to following (type 1) or unfollowing (type 2) a user. */
public class FavHandle extends BaseResultHandler {
    private final String targetId;
    private final int type;

    public FavHandle(String targetId, int type) {
        this.targetId = targetId;
        this.type = type;
    }

    @Override
    protected void handleError() {
        SendNotice.SendNotice_onFavAndUnfavFinish(RoomDefine.RequestStatus.FAILED, targetId, type, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        // The answer's message is passed on even when isOk fails; only handleError sends a null
        // message.
        SendNotice.SendNotice_onFavAndUnfavFinish(isOk(json) ? RoomDefine.RequestStatus.SUCCESS : RoomDefine.RequestStatus.FAILED,
                targetId, type, message(json));
    }
}
