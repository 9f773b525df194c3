/*
 * Builds a RoomConfig from the room-config answer and reports it, wrapped in HttpResultData,
 * through SendNotice_onRoomConfigLoad. A failed request reports null instead of a wrapper. In
 * handleResult the wrapper always carries the answer's status and message, and its config field c
 * is set only when isOk holds.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.Banner;
import cn.zenrevik.show.base.bean.LiveGame;
import cn.zenrevik.show.base.bean.RoomConfig;
import cn.zenrevik.show.base.bean.VideoH5;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the config of a room: its activity video, focus banner and games. */
public class RoomConfigHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onRoomConfigLoad(null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        HttpResultData<RoomConfig> data = new HttpResultData<RoomConfig>();
        // Status is 0 when absent; a and b are filled before the isOk check, so an error answer
        // still delivers its message while c stays null.
        data.a = json.optInt("status", 0);
        data.b = message(json);
        if (isOk(json)) {
            RoomConfig config = new RoomConfig();
            // Each section is optional: a missing video, focus or game object leaves that config
            // field untouched.
            JSONObject video = json.optJSONObject("video");
            if (video != null) {
                config.video = new VideoH5();
                config.video.setShowUrl(decode(video.optString("showurl", "")));
                config.video.setJumpUrl(decode(video.optString("jumpurl", "")));
                config.video.setJumpTitle(decode(video.optString("jumptitle", "")));
                // Start and end times are copied as given, 0 when absent.
                config.video.startTm = video.optLong("starttm", 0L);
                config.video.endTm = video.optLong("endtm", 0L);
            }
            JSONObject focus = json.optJSONObject("focus");
            if (focus != null) {
                config.focus = readBanner(focus);
                // pic holds the same Banner object as focus, so a change through one shows through
                // the other.
                config.pic = config.focus;
            }
            JSONArray games = json.optJSONArray("game");
            if (games != null) {
                config.game = new ArrayList<LiveGame>();
                for (int i = 0; i < games.length(); i++) {
                    JSONObject item = games.optJSONObject(i);
                    // Entries that are not objects are skipped rather than failing the config.
                    if (item == null) {
                        continue;
                    }
                    LiveGame game = new LiveGame();
                    game.setType(item.optString("type", ""));
                    game.setName(decode(item.optString("name", "")));
                    game.setPic(decode(item.optString("pic", "")));
                    game.setUrl(decode(item.optString("url", "")));
                    config.game.add(game);
                }
            }
            data.c = config;
        }
        SendNotice.SendNotice_onRoomConfigLoad(data);
    }

    /**
     * Missing fields become type 0 or decoded empty strings; the "content" value is stored in the
     * field centent.
     */
    private static Banner readBanner(JSONObject item) {
        Banner banner = new Banner();
        banner.type = item.optInt("type", 0);
        banner.addr = decode(item.optString("addr", ""));
        banner.centent = decode(item.optString("content", ""));
        banner.pic = decode(item.optString("pic", ""));
        return banner;
    }
}
