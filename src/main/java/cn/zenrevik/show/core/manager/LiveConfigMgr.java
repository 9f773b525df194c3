package cn.zenrevik.show.core.manager;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.show.base.bean.CameraDataSource;
import cn.zenrevik.show.base.bean.CameraItem;
import cn.zenrevik.show.base.bean.RoomConfig;
import cn.zenrevik.show.base.bean.StreamInfo;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;

/**
 * The live config of the room being watched: its cameras and which features are open. The config
 * is asked of the server per room; the answer goes to the room manager's camera data and is told
 * to the given listener, or to the room's listeners when none is given.
 */
public final class LiveConfigMgr {

    private String roomId;

    LiveConfigMgr() {
    }

    /** Loads the live config of the room with the room config it has. */
    public void load(RoomConfig config, String roomId) {
        requestRoomConfig(null, config, roomId);
    }

    /** Asks the server for the room's live config; listener null tells the room's listeners. */
    public void requestRoomConfig(final RankDataListener listener, RoomConfig config, final String roomId) {
        synchronized (this) {
            this.roomId = roomId;
        }
        LiveRequest.get(AppConfig.buildUrl("getliveconfig", "rid", roomId), new LiveRequest.Callback() {
            @Override
            public void onResult(boolean ok, JSONObject json) {
                synchronized (LiveConfigMgr.this) {
                    if (roomId == null || !roomId.equals(LiveConfigMgr.this.roomId)) {
                        return; // cleared, or another room asked since
                    }
                }
                if (ok) {
                    LiveManager.getRoomMgr().setCameraDataSource(read(json));
                }
                if (listener != null) {
                    listener.onGetArtistRoomConfig();
                    listener.onArtistRoomConfig();
                    return;
                }
                ObserverCenter.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.EventTask<RankDataListener>() {
                    @Override
                    public void call() {
                        observer.onGetArtistRoomConfig();
                        observer.onArtistRoomConfig();
                    }
                });
            }
        });
    }

    /** Forgets the config: answers still on their way are dropped. */
    public synchronized void clear() {
        roomId = null;
        LiveManager.getRoomMgr().setCameraDataSource(null);
    }

    private static CameraDataSource read(JSONObject json) {
        CameraDataSource source = new CameraDataSource();
        source.setFansBase(json.optString("fansbase", ""));
        source.setActivityUrl(json.optString("activityurl", ""));
        source.setPlatformMask(json.optInt("platforms", 0));
        source.setSupportMask(json.optInt("support", 0));
        source.setMoreEnabled(json.optInt("more", 1) == 1);
        source.setGiftEnabled(json.optInt("gift", 1) == 1);
        source.setOrderSongEnabled(json.optInt("ordersong", 1) == 1);
        source.setPrivateChatEnabled(json.optInt("privatechat", 1) == 1);
        source.setPrivateGiftEnabled(json.optInt("privategift", 1) == 1);
        source.setPrivateMsgEnabled(json.optInt("privatemsg", 1) == 1);
        source.setShareEnabled(json.optInt("share", 1) == 1);
        source.setTrueLoveEnabled(json.optInt("truelove", 1) == 1);
        source.setShowAudience(json.optInt("audience", 1) == 1);
        source.setShowContribution(json.optInt("contribution", 1) == 1);
        source.setShowGuard(json.optInt("guard", 1) == 1);
        JSONArray cameras = json.optJSONArray("cameras");
        if (cameras != null) {
            for (int i = 0; i < cameras.length(); i++) {
                JSONObject item = cameras.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                StreamInfo stream = new StreamInfo();
                stream.setUrl(item.optString("url", ""));
                stream.setStreamName(item.optString("stream", ""));
                stream.setCdnType(item.optString("cdn", ""));
                stream.setOwnerId(item.optString("ownerid", ""));
                CameraItem camera = new CameraItem();
                camera.setName(item.optString("name", ""));
                camera.setStream(stream);
                camera.setSelected(i == 0);
                source.getCameraList().add(camera);
            }
        }
        return source;
    }
}
