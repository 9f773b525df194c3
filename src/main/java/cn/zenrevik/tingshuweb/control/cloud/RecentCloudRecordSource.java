/*
 * Each upload builds a JSON object from the current user's params plus a "plays" array, encodes it
 * as a "params=" form body and hands it to CloudLogSender, but only while
 * "key_cloud_is_show_elect" is true. Additions go to the append URL with full records; deletions
 * go to the delete URL with album ids only. Local changes through IxrovikDbManager notify playlist
 * observers when the database reports a change. fetchCloudRecords posts a query and parses the
 * reply for its callback, and shouldSync limits how often a sync time counts as new.
 */
package cn.zenrevik.tingshuweb.control.cloud;

import android.util.Base64;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.database.IxrovikDbManager;
import cn.zenrevik.ixrovik.parser.BookJsonUtils;
import cn.zenrevik.ixrovik.observer.PlaylistObserver;
import cn.zenrevik.ixrovik.net.ApiRequest;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.ixrovik.api.BookRequest;
import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

/**
 * Syncs recent play history between IxrovikDbManager and the cloud. Uploads go through
 * CloudLogSender, so a failed upload is stored and retried rather than reported back.
 */
public class RecentCloudRecordSource extends ControlsHider<RecentBean> {

    /**
     * Set together with instance in getInstance; all local reads and writes go through it.
     */
    private static IxrovikDbManager localDb;
    private static RecentCloudRecordSource instance;

    private RecentCloudRecordSource() {

    }

    @NonNull
    private static JSONObject toAlbumJson(RecentBean bean) throws JSONException {
        JSONObject album = new JSONObject();
        if (bean != null) {
            album.put("albumId", bean.albumId);
        }
        return album;
    }

    @NonNull
    private static JSONObject toProgressJson(RecentBean bean) throws JSONException {
        JSONObject progress = new JSONObject();
        if (bean != null) {
            progress.put("albumId", bean.albumId);
            progress.put("songId", bean.songId);
            progress.put("currentTime", bean.currentTime);
            progress.put("lastAccessTime", bean.lastAccessTime);
        }
        return progress;
    }

    @NonNull
    private static JSONObject toRecordJson(RecentBean bean) throws JSONException {
        JSONObject record = new JSONObject();
        if (bean != null) {
            record.put("albumId", bean.albumId);
            record.put("artistName", bean.artistName);
            record.put("name", bean.albumName);
            record.put("songId", bean.songId);
            record.put("songName", bean.songName);
            record.put("coverImg", bean.coverImg);
            record.put("duration", bean.duration);
            // 播放进度相关
            record.put("currentTime", bean.currentTime);
            record.put("lastAccessTime", bean.lastAccessTime);
            record.put("isNew", bean.isNew);
        }
        return record;
    }

    @NonNull
    private static JSONObject buildCurrentUserParams() throws JSONException {
        // On fallback, the id comes from key_cloud_last_uid, which CloudSyncController writes on
        // login; with nothing stored it stays 0.
        int userId1 = UserManager.getUserInfoMgr().getCurrentUserId();
        if (userId1 == 0) {    // 发送退出登录时，uid被清0
            userId1 = ConfigStore.getInt("ixrovik_setting", "key_cloud_last_uid", userId1);
        }
        final int userId = userId1;
        String sessionId = UserManager.getUserInfoMgr().getUserInfo().getSessionId();
        return buildBaseParams(userId, sessionId);
    }

    @NonNull
    public static JSONObject buildBaseParams(int userId, String sessionId) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("appuid", AppInfo2.getAppUid());
        params.put("version", "9.1.8.1");
        params.put("deviceId", DisplayUtils.deviceId);
        params.put("time", System.currentTimeMillis());
        return params;
    }

    public static RecentCloudRecordSource getInstance() {
        // Also rebuilds when localDb is null, so the two are always created as a pair.
        if (instance == null || localDb == null) {
            instance = new RecentCloudRecordSource();
            localDb = IxrovikDbManager.getInstance();
        }
        return instance;
    }

    /**
     * Drops the request entirely while the upload flag is false; nothing is saved for later. The
     * JSON is Base64-encoded without line breaks, then URL-encoded so '+', '/' and '=' survive the
     * form body. The content is never empty, so CloudLogSender sends it as a POST.
     */
    private static void postParams(ApiRequest request, String params) {
        if (!ConfigStore.getBoolean("ixrovik_setting", "key_cloud_is_show_elect", false)) {
            return;
        }
        String content = "params=" + URLEncoder.encode(Base64.encodeToString(params.getBytes(), Base64.NO_WRAP));
        CloudLogSender.getInstance().sendLog(request.getUrl(), content);
    }

    public final void syncAll() {
        // Called before clearRecent, since it builds its list of album ids from the local records.
        uploadAllRecords();
        if (localDb.clearRecent()) {
            notifyPlaylistChanged();
        }
    }

    public final void uploadAfterDelete(long id) {
        // The upload reads the row by id, so it has to run before removeRecent deletes it.
        uploadRecordById(id);
        if (localDb.removeRecent(id)) {
            notifyPlaylistChanged();
        }
    }


    public final void uploadAfterUpdate(long id, boolean notify) {
        uploadRecordById(id);
        if (localDb.removeRecent(id)) {
            if (notify)
                notifyPlaylistChanged();
        }
    }

    public final boolean saveRecord(RecentBean bean) {
        // uploadRecord stamps bean.lastAccessTime with the current time first, so the row saved
        // next carries the same value; when not logged in, no stamp is made.
        uploadRecord(bean);
        if (localDb.saveRecent(bean, false)) {
            notifyPlaylistChanged();
            return true;
        }
        return false;
    }

    /**
     * @param bean 单个
     */
    @Override
    public void uploadRecord(RecentBean bean) {
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGIN || bean == null) {
            return;
        }
        try {
            JSONObject params = buildCurrentUserParams();
            // Seconds, not milliseconds, so the value fits an int: 1700000000123 ms becomes
            // 1700000000.
            bean.lastAccessTime = (int) (System.currentTimeMillis() / 1000);
            JSONObject record = toRecordJson(bean);
            JSONArray plays = new JSONArray();
            plays.put(record);
            params.put("plays", plays);
            postParams(IxrovikUrls.getCloudAppend(), params.toString());
        } catch (Exception e) {
        }
    }

    @Override
    void saveLocal(RecentBean bean) {
        localDb.saveRecent(bean, true);
    }

    @Override
    public void clearLocal() {
        localDb.clearRecent();
    }

    @Override
    public void uploadLocalRecords() {
        // All local records go in one append request; an empty or null list sends nothing.
        List<RecentBean> localRecords = getLocalRecords();
        if (localRecords == null || localRecords.size() == 0) {
            return;
        }
        try {
            JSONObject params = buildCurrentUserParams();
            JSONArray plays = new JSONArray();
            for (RecentBean bean : localRecords) {
                JSONObject record = toRecordJson(bean);
                plays.put(record);
            }
            params.put("plays", plays);
            postParams(IxrovikUrls.getCloudAppend(), params.toString());
        } catch (Exception e) {
        }
    }

    @Override
    public final List<RecentBean> getLocalRecords() {
        return localDb.getRecentList();
    }

    @Override
    public void fetchCloudRecords(boolean direct, DataCallback<RecentBean> callback) {
        ApiRequest r = IxrovikUrls.getCurrentUserQuery();
        try {
            JSONObject params = buildCurrentUserParams();
            // "rn" is set to 10000 in the query params.
            params.put("rn", 10000);
            // Same encoding as postParams, but posted directly through BookRequest, so the upload
            // flag does not apply here.
            String content = "params=" + URLEncoder.encode(Base64.encodeToString(params.toString().getBytes(), Base64.NO_WRAP));
            AppLogger.logMessage("cloudLogRec", "\nquery Recent url:" + r.getUrl() + "\n ");
            BookRequest.post(r, content.getBytes(), new BookRequest.JsonCallback() {
                @Override
                public void onFail(String error) {
                    super.onFail(error);
                    callback.onFailed();
                }

                @Override
                public void onSuccess(JSONObject json, boolean isCache) {
                    AppLogger.logMessage("cloudLogRec", "\nquery Success isCache=" + isCache + "\nRecent json:" + json + "\n ");
                    // onFailed is called when the reply has no "data" object or that object has no
                    // nested "data"; a missing lastAccessTime reads as 0.
                    JSONObject data = json.optJSONObject("data");
                    if (data == null) {
                        callback.onFailed();
                        return;
                    }
                    if (!data.has("data")) {
                        callback.onFailed();
                        return;
                    }
                    final int lastAccessTime = data.optInt("lastAccessTime");
                    List<RecentBean> list = BookJsonUtils.parseList(data, "data", JsonParser2.createRecentParser());
                    callback.onLoaded(list, lastAccessTime);
                }
            }, !direct, false, false);
        } catch (Exception ignore) {
        }
    }

    /**
     * @param id 单个
     */
    @Override
    public void uploadRecordById(long id) {
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGIN) {
            return;
        }
        // A missing row gives an empty object inside plays.
        RecentBean recent = localDb.getRecent(id);
        try {
            JSONObject params = buildCurrentUserParams();
            JSONArray plays = new JSONArray();
            JSONObject album = toAlbumJson(recent);
            plays.put(album);
            params.put("plays", plays);
            postParams(IxrovikUrls.getCloudDelete(), params.toString());
        } catch (Exception e) {
        }
    }

    @Override
    public void uploadAllRecords() {
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGIN) {
            return;
        }
        // Sends the album ids of all local records to the delete URL; a load failure or empty list
        // sends nothing.
        loadLocalRecords(new DataCallback<RecentBean>() {
            @Override
            public void onLoaded(List<RecentBean> records, int lastAccessTime) {
                if (records == null || records.size() == 0) {
                    return;
                }
                try {
                    JSONObject params = buildCurrentUserParams();
                    JSONArray plays = new JSONArray();

                    for (RecentBean bean : records) {
                        JSONObject album = toAlbumJson(bean);
                        plays.put(album);
                    }
                    params.put("plays", plays);
                    postParams(IxrovikUrls.getCloudDelete(), params.toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    protected int getLastSyncTime() {
        // 0 means no sync time has been saved yet.
        return ConfigStore.getInt("ixrovik_setting", "key_cloud_recent_last_time", 0);
    }

    @Override
    protected void notifyPlaylistChanged() {
        AppLogger.logMessage("cloudLogRec", "sendBroadcast\n ");
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYLIST, new ObserverCenter.ObserverCallback<PlaylistObserver>() {
            @Override
            public void call() {
                ob.onListChanged(1);
            }
        });
    }

    @Override
    protected boolean shouldSync(int syncTime) {
        int lastTime = getLastSyncTime();
        if (lastTime == 0) {
            saveSyncTime("key_cloud_recent_last_time", syncTime);
            return true;
        } else {
            int interval = Math.abs((syncTime - lastTime));
            boolean shouldSync = interval > 2;
            if (shouldSync) {
                saveSyncTime("key_cloud_recent_last_time", syncTime);
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean isSyncEnabled() {
        return true;
    }
}
