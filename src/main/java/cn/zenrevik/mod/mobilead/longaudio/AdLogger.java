/*
 * Builds ad analytics events and uploads them in batches, retrying when an upload fails. log and
 * its wrappers turn a LogModel into an Event through the Builder. logEvent posts that event to
 * ObserverCenter, where addEvent appends it to the shared mEvents list. The first event after an
 * idle period schedules one delayed flush, guarded by isTiming. The flush copies and clears the
 * list and hands the copy to sendLog, which serializes it with buildParams and POSTs it, calling
 * itself with a smaller count on each failure. sendExpLog is a separate one-shot exposure report
 * that does not go through the batch.
 */
package cn.zenrevik.mod.mobilead.longaudio;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdWrapper;
import cn.zenrevik.ixrovik.bean.ChapterBean;

import com.qq.e.comm.managers.status.SDKStatus;
import com.norratra.ad.TMEAds;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import app.ixrovik.charge.JsBridge;
import app.core.vip.charge.ChargeSwitch;
import cn.zenrevik.base.log.StatReporter;
import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdLogger {
    public static final String EVENT_CHANCE_AFTER_FILTER = "ad_chance_after_filter";
    public static final String EVENT_CHANCE_BEFORE_FILTER = "ad_chance_before_filter";
    public static final String EVENT_CLICK = "ad_click";
    public static final String EVENT_CONTINUE_BUTTON_CLICK = "ad_continue_button_click";
    public static final String EVENT_CONTINUE_GUIDE_APPEAR = "ad_continue_guide_appear";
    public static final String EVENT_CONTINUE_GUIDE_CLOSE = "ad_continue_guide_close";
    public static final String EVENT_CUT_SONG_DURING_AD = "cut_song_during_ad";
    public static final String EVENT_EXPOSE = "ad_expose";
    public static final String EVENT_GET_REWARD_SUCCESS = "ad_get_reward_success";
    public static final String EVENT_LOAD_SUCCESS = "ad_load_success";
    public static final String EVENT_REST_SCREEN_DURING_AD = "rest_screen_during_ad";
    public static final String EVENT_REWARD_BUTTON_CLICK = "ad_reward_button_click";
    public static final String EVENT_REWARD_ENTRANCE_CLOSE = "ad_reward_entrance_close";
    public static final String EVENT_REWARD_ENTRANCE_PV = "ad_reward_entrance_pv";
    public static final String EVENT_REWARD_GET_REWARD = "ad_reward_get_reward";
    public static final String EVENT_REWARD_VIDEO_CLOSE = "ad_reward_video_close";
    public static final String EVENT_REWARD_VIDEO_COMPLETE = "ad_reward_video_complete";
    public static final String EVENT_REWARD_VIDEO_START = "ad_reward_video_start";
    public static final String EVENT_SHOW = "ad_show";
    public static final String EVENT_SHOW_FAIL = "ad_show_fail";
    public static final String EVENT_SKIP = "ad_skip";
    public static final String EVENT_START_LOAD = "ad_start_load";
    public static final String EVENT_UNLOCKED_AUDIO_PLAY_START = "unlocked_audio_play_start";
    /**
     * Checked only in logEvent. When false, every event is dropped before it reaches the queue.
     */
    private static boolean LOG_ENABLE = true;
    private static final int RETRY_TIME = 5;
    private static final String TAG = "AdLogger";
    private static final int TIMER_INTERVAL = 5000;
    /**
     * True while a delayed flush is pending, so later events join that flush instead of scheduling
     * another timer.
     */
    private static boolean isTiming;
    /**
     * Events waiting for the next flush. It is written by addEvent and read and cleared by the
     * delayed task, both of which run as ObserverCenter tasks.
     */
    private static List<Event> mEvents = new ArrayList();

    /**
     * One analytics record. The constructor is private, so instances come only from newBuilder,
     * and the fields map one to one onto the JSON built in eventsToJsonArray.
     */
    public static class Event {
        public static final String CALLER_TARGET_AMS = "amssdk";
        public static final String CALLER_TARGET_TME = "tmesdk";
        public static final int CONTEXT_TYPE_LONGAUDIO = 1;
        public static final int CONTEXT_TYPE_SONG = 2;
        public static final int CONTEXT_TYPE_UNKNOWN = 0;
        public static final String NEXT_TIMES_AFTER_FIRST = "after_first";
        public static final String NEXT_TIMES_FIRST = "first";
        public static final String PLATFORM_PANGLE = "PANGLE";
        public static final String PLATFORM_TENCENTAD = "tencentad";
        public static final String PLATFORM_TMEAD = "tmead";
        private String adNextTimes;
        private String audience_musicId;
        private String caller_source;
        private String caller_target;
        private long context_aid;
        private int context_price;
        private long context_rid;
        private int context_type;
        private String placement_id;
        private String placement_platform;
        private int specificationType;
        private long timestamp;
        private String traceId;
        private String type;

        /**
         * Mutates a single Event in place. build returns that same instance, so put calls made
         * after build still change it.
         */
        public static class Builder {
            private Event mEvent;

            private Builder(Event event) {
                this.mEvent = event;
            }

            public Event build() {
                return this.mEvent;
            }

            public Builder putAlbumId(long albumId) {
                this.mEvent.context_aid = albumId;
                return this;
            }

            public Builder putCallerTarget(String target) {
                this.mEvent.caller_target = target;
                return this;
            }

            public Builder putContextType(int contextType) {
                this.mEvent.context_type = contextType;
                return this;
            }

            public Builder putEvent(String eventType) {
                this.mEvent.type = eventType;
                return this;
            }

            public Builder putIsFirstAd(boolean isFirstAd) {
                // Stored as the string "first" or "after_first", which is what the upload carries
                // in adNextTimes.
                this.mEvent.adNextTimes = isFirstAd ? Event.NEXT_TIMES_FIRST : Event.NEXT_TIMES_AFTER_FIRST;
                return this;
            }

            public Builder putMusicId(long musicId) {
                this.mEvent.context_rid = musicId;
                return this;
            }

            public Builder putPlacementId(String placementId) {
                this.mEvent.placement_id = placementId;
                return this;
            }

            public Builder putPlatform(String platform) {
                this.mEvent.placement_platform = platform;
                return this;
            }

            public Builder putPrice(int price) {
                this.mEvent.context_price = price;
                return this;
            }

            public Builder putSpecificationType(int specificationType) {
                this.mEvent.specificationType = specificationType;
                return this;
            }

            public Builder putTraceId(String traceId) {
                this.mEvent.traceId = traceId;
                return this;
            }

            // The uid is reported in the audience "musicId" slot.
            public Builder putUid(String uid) {
                this.mEvent.audience_musicId = uid;
                return this;
            }
        }

        /**
         * The timestamp is taken when the event is built, not when it is uploaded. So an event
         * built at 0 ms and flushed at 5000 ms still reports its build time. The audience value
         * stays "0" unless putUid replaces it.
         */
        private Event() {
            this.timestamp = System.currentTimeMillis();
            this.placement_platform = "tencentad";
            this.caller_source = "app";
            this.audience_musicId = "0";
        }

        public static Builder newBuilder() {
            return new Builder(new Event());
        }
    }

    /**
     * Only the constructors set postId, traceId and adType. Callers fill albumId, musicId and
     * isFirstAd afterwards, and they stay 0 or false if left unset.
     */
    public static class LogModel {
        public long albumId;
        public boolean isFirstAd;
        public long musicId;
        public String postId;
        public String traceId;
        public String adType = "tencentad";

        public LogModel(AdPostId adPostId, String traceId) {
            // A null adPostId gives an empty placement id rather than a null one.
            this.postId = adPostId != null ? adPostId.adSdkPostId : "";
            this.traceId = traceId;
        }

        public LogModel(String postId, String traceId, String adType) {
            this.postId = postId;
            this.traceId = traceId;
            this.adType = adType;
        }
    }

    // Collects events and uploads them in one batch after a short delay.
    private static void addEvent(Event event) {
        mEvents.add(event);
        if (isTiming) {
            return;
        }
        isTiming = true;
        // The first event after idle starts a 5000 ms timer. For example, events added at 0 ms and
        // 3000 ms both go out in the flush at 5000 ms, and an event at 6000 ms starts a new timer.
        ObserverCenter.getInstance().postDelayed(5000, new ObserverCenter.Task2() {
            @Override
            public void call() {
                // Cleared before any send, so an event arriving while this batch uploads schedules
                // a fresh flush.
                AdLogger.isTiming = false;
                // When there is no network at flush time, the batch is discarded instead of being
                // kept for later.
                if (!NetworkStateUtil.isAvailable()) {
                    AdLogger.mEvents.clear();
                    return;
                }
                // A copy is passed because mEvents is cleared on the next line. Retries in sendLog
                // keep using the copy.
                AdLogger.sendLog(5, new ArrayList(AdLogger.mEvents));
                AdLogger.mEvents.clear();
            }
        });
    }

    /**
     * Returns null for a null or empty list, otherwise JSON with device, app and event sections.
     * If building throws, the exception is printed and whatever was filled so far is still
     * returned as a string.
     */
    private static String buildParams(List<Event> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        JSONObject params = new JSONObject();
        try {
            JSONObject device = new JSONObject();
            device.putOpt("os", "android");
            device.putOpt("connectionType", getConnectionType());
            params.putOpt("device", device);
            JSONObject appInfo = new JSONObject();
            appInfo.putOpt("packageName", "com.example.audiobooks");
            appInfo.putOpt("version", String.valueOf(9181));
            JSONArray adSdks = new JSONArray();
            JSONObject amsSdk = new JSONObject();
            amsSdk.putOpt("name", "amssdk");
            amsSdk.putOpt("version", SDKStatus.getIntegrationSDKVersion());
            adSdks.put(amsSdk);
            JSONObject tmeSdk = new JSONObject();
            tmeSdk.putOpt("name", "tmesdk");
            tmeSdk.putOpt("version", TMEAds.getVersionName());
            adSdks.put(tmeSdk);
            appInfo.putOpt("adSdk", adSdks);
            params.putOpt("app", appInfo);
            params.putOpt("event", eventsToJsonArray(list));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    public static LogModel createLogModel(AdPostId adPostId, @Nullable AdWrapper<?> adWrapper) {
        String traceId = adWrapper == null ? "" : adWrapper.traceId;
        LogModel logModel = new LogModel(adPostId != null ? adPostId.adSdkPostId : "", traceId, "tencentad");
        logModel.isFirstAd = adWrapper != null && adWrapper.isFirstAd;
        return logModel;
    }

    /**
     * Null entries are skipped. putOpt omits a key whose value is null, so an unset placement id,
     * caller target, trace id or adNextTimes is left out of the item. placement_id is written
     * under both placement and ad. Album and content ids are sent as strings, while price and type
     * stay numeric.
     */
    private static JSONArray eventsToJsonArray(List<Event> list) throws Exception {
        if (list == null || list.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (Event event : list) {
            if (event != null) {
                JSONObject item = new JSONObject();
                item.putOpt("type", event.type);
                item.putOpt("timestamp", event.timestamp);
                JSONObject placement = new JSONObject();
                placement.putOpt("platform", event.placement_platform);
                placement.putOpt("id", event.placement_id);
                item.putOpt("placement", placement);
                JSONObject ad = new JSONObject();
                ad.putOpt("id", event.placement_id);
                ad.putOpt("specificationType", event.specificationType);
                item.putOpt("ad", ad);
                JSONObject caller = new JSONObject();
                caller.putOpt("source", event.caller_source);
                caller.putOpt("target", event.caller_target);
                item.putOpt("caller", caller);
                JSONObject audience = new JSONObject();
                audience.putOpt("musicId", event.audience_musicId);
                item.putOpt("audience", audience);
                item.putOpt("traceid", event.traceId);
                JSONObject context = new JSONObject();
                context.putOpt("type", event.context_type);
                JSONObject content = new JSONObject();
                content.putOpt("albumId", String.valueOf(event.context_aid));
                content.putOpt("id", String.valueOf(event.context_rid));
                content.putOpt("price", event.context_price);
                context.putOpt("content", content);
                item.putOpt("context", context);
                item.putOpt("adNextTimes", event.adNextTimes);
                array.put(item);
            }
        }
        return array;
    }

    private static String getConnectionType() {
        String networkType = NetworkStateUtil.getNetworkTypeName();
        // Only WIFI, 2G, 3G and 4G map to a named type. Any other name, including null, reports
        // "unknown".
        return "WIFI".equals(networkType) ? "wifi" : "2G".equals(networkType) ? "2g" : "3G".equals(networkType) ? "3g" : "4G".equals(networkType) ? "4g" : "unknown";
    }

    public static String getPlatform(String adSource) {
        // Matching ignores case: "tme" gives "tmead", "Ams" gives "tencentad", and an unknown or
        // null source gives an empty string.
        return "TME".equalsIgnoreCase(adSource) ? Event.PLATFORM_TMEAD : "AMS".equalsIgnoreCase(adSource) ? Event.PLATFORM_TENCENTAD : "PANGLE".equalsIgnoreCase(adSource) ? Event.PLATFORM_PANGLE : "";
    }

    /**
     * An empty event type or a true shouldSkipAdLog stops everything, including the StatReporter
     * call. Context type is always 1 and caller target always tmesdk, whatever adType holds. With
     * withUid, the login_uid setting fills the audience slot, falling back to "0".
     */
    public static void log(String eventType, boolean withUid, @NonNull LogModel logModel) {
        if (TextUtils.isEmpty(eventType) || ChargeSwitch.shouldSkipAdLog()) {
            return;
        }
        String adType = logModel.adType;
        Event.Builder builder = Event.newBuilder().putEvent(eventType).putPlacementId(logModel.postId).putIsFirstAd(logModel.isFirstAd).putPlatform(adType).putTraceId(logModel.traceId).putCallerTarget(Event.CALLER_TARGET_TME);
        // Returns the same builder, so contextBuilder and builder name one object.
        Event.Builder contextBuilder = builder.putContextType(1);
        contextBuilder.putAlbumId(logModel.albumId).putMusicId(logModel.musicId);
        if (withUid) {
            contextBuilder.putUid(ConfigStore.getString("", "login_uid", "0"));
        }
        logEvent(contextBuilder.build());
        // Runs at once on the calling thread, independent of the delayed batch upload.
        StatReporter.logAdEvent(eventType, logModel.postId, logModel.traceId, logModel.albumId, logModel.musicId);
    }

    public static void logAdClick(@NonNull LogModel logModel) {
        log(EVENT_CLICK, true, logModel);
    }

    /**
     * A null event is ignored. Queuing is posted so that addEvent, and through it mEvents and
     * isTiming, is touched only from ObserverCenter tasks.
     */
    public static void logEvent(final Event event) {
        if (!LOG_ENABLE || event == null) {
            return;
        }
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                AdLogger.addEvent(event);
            }
        });
    }

    public static void logExposed(@NonNull LogModel logModel) {
        log(EVENT_EXPOSE, true, logModel);
    }

    /**
     * The request and load-success events go out without the uid, so their audience value stays
     * "0". Click, expose, show, skip and unlock-play events include it.
     */
    public static void logRequest(@NonNull LogModel logModel) {
        log(EVENT_START_LOAD, false, logModel);
    }

    public static void logRequestResult(@NonNull LogModel logModel) {
        log(EVENT_LOAD_SUCCESS, false, logModel);
    }

    public static void logShow(@NonNull LogModel logModel) {
        log(EVENT_SHOW, true, logModel);
    }

    public static void logSkip(@NonNull LogModel logModel) {
        log("ad_skip", true, logModel);
    }

    /**
     * Needs a non-empty trace id on the chapter and a non-null post id, otherwise nothing is
     * logged. musicId comes from the chapter's rid, and isFirstAd stays false.
     */
    public static void logUnlockPlayStart(AdPostId adPostId, long albumId, ChapterBean chapterBean) {
        if (chapterBean == null || TextUtils.isEmpty(chapterBean.getTraceId()) || adPostId == null) {
            return;
        }
        LogModel logModel = new LogModel(adPostId, chapterBean.getTraceId());
        logModel.albumId = albumId;
        logModel.musicId = chapterBean.rid;
        log("unlocked_audio_play_start", true, logModel);
    }

    /**
     * Sends one NTS_EXP item carrying LOC 0, DTYPE -1, the charge book's packId and a fixed NAME
     * label. It does nothing when there is no play charge bean or charge book, and any exception
     * is only printed.
     */
    public static void sendExpLog() {
        try {
            JsBridge playChargeBean = UserManager.getPlayChargeMgr().getPlayChargeBean();
            if (playChargeBean == null || playChargeBean.chargeBook == null) {
                return;
            }
            JSONArray array = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("LOC", 0);
            item.put("DTYPE", -1);
            item.put("ID", playChargeBean.chargeBook.packId);
            item.put("NAME", "开通会员免广告");
            array.put(item);
            StatReporter.send(new StatReporter.Builder("NTS_EXP").setPos(-1).setPsrc("播放页").setPageName("播放页").putExtra("EXP", array.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The count falls by one per failed attempt, and the method returns once it goes below 0.
     * Starting from 5, attempts run at 5, 4, 3, 2, 1 and 0, so up to six POSTs are made.
     */
    private static void sendLog(final int retryTime, final List<Event> events) {
        AppLogger.logToDebugFile("AdLogger", "sendLog start, retryTime: " + retryTime);
        if (retryTime < 0) {
            return;
        }
        String params = buildParams(events);
        // A batch that serializes to nothing is neither sent nor retried.
        if (params == null || TextUtils.isEmpty(params)) {
            return;
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.addHeader("Content-Type", "application/json; charset=utf-8");
        String url = UrlManager.getAdStatsUrl();
        AppLogger.logToDebugFile("AdLogger", "sendLog, retryTime = " + retryTime + ", url:" + url + "\nparams:" + params);
        final int nextRetryTime = retryTime - 1;
        httpRequest.asyncPost(url, new HttpNotifyListener() {
            @Override
            public void IHttpNotifyFailed(HttpRequest request, HttpResult result) {
                AppLogger.logToDebugFile("AdLogger", "onLogFailed, code = " + result.code);
                AdLogger.sendLog(nextRetryTime, events);
            }

            @Override
            public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
                AppLogger.logToDebugFile("AdLogger", "onLogFinish");
                // A missing or non-OK HTTP result counts as a failure and retries with the reduced
                // count.
                if (result == null || !result.isOk()) {
                    AdLogger.sendLog(nextRetryTime, events);
                    return;
                }
                String response = result.dataToString();
                AppLogger.logToDebugFile("AdLogger", "result:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    jsonObject.optString("message");
                    // A body without a code field reads as 0 and counts as success. Any other
                    // code, or a body that does not parse, triggers a retry.
                    if (code != 0) {
                        AdLogger.sendLog(nextRetryTime, events);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AdLogger.sendLog(nextRetryTime, events);
                }
            }

            @Override
            public void IHttpNotifyProgress(HttpRequest request, int total, int current, byte[] data, int length) {
            }

            @Override
            public void IHttpNotifyStart(HttpRequest request, int total, HttpResult result) {
            }
        }, params.getBytes());
    }
}
