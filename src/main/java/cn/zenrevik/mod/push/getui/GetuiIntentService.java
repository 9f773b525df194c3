/*
 * Handles callbacks from the Getui push SDK as its intent service. A transmitted message only
 * starts PushService with a "from=getui" extra, and a new client id binds the current user alias.
 * The helpers below parse a JSON payload into a PushMsgBody and post it as a notification.
 * parseData sets isNormalPush, which sendNotification later reads, so it must run first on the
 * same instance. The window from 07:30 to 23:00 today decides whether notifications are sent or
 * only vibrate. setValidTime turns the configured hours into an SDK silent period.
 */
package cn.zenrevik.mod.push.getui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.ServiceUtils;
import cn.zenrevik.base.utils.UserUtils;
import cn.zenrevik.mod.push.PushHandler;
import cn.zenrevik.mod.push.PushLog;
import cn.zenrevik.mod.push.PushMsgBody;
import cn.zenrevik.mod.push.PushService;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.ui.utils.NotificationUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiIntentService extends GTIntentService {

    private static final int toShowActionId = 90002;
    private static final int receiveActionId = 90001;

    /**
     * This is shared state between parseData, which writes it, and sendNotification, which uses it
     * to tag the intent and pick the log channel.
     */
    private boolean isNormalPush = true;
    private String mExtra = "";

    public GetuiIntentService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int i) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        try {
            // The message payload is not read here. Any failure to start the service is printed
            // and swallowed, so the SDK callback never throws.
            Intent it = new Intent(context, PushService.class);
            it.putExtra("from", "getui");
            ServiceUtils.startService(context, it);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设备、用户绑定
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {

        String alias = UserUtils.getAlias();

        // The alias is bound again each time the SDK reports a client id.
        PushManager.getInstance().bindAlias(context, alias);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage msg) {
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    public static boolean isSendNotification(PushMsgBody msgBody) {
        Date startTime = getNewTime("07:30");
        Date endTime = getNewTime("23:00");
        Date nowTime = new Date();

        if (startTime != null && endTime != null) {
            // The window is inclusive at both ends. At 22:59 the result is true, at 23:01 it is
            // false, and it is false whenever either bound fails to parse.
            return !(nowTime.before(startTime) || nowTime.after(endTime));
        }

        return false;
    }

    private boolean isOnlyVibrate(Context context) {
        if (context == null) {
            return false;
        }
// 手机静音的时候 不发出声音
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A null manager skips the ringer check and falls through to the time check.
        if (manager != null && manager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            return true;
        }

        Date startTime = getNewTime("07:30");
        Date endTime = getNewTime("23:00");
        Date nowTime = new Date();

        if (startTime != null && endTime != null) {
            // This is the complement of isSendNotification's window. At 06:00 the result is true,
            // so the notification only vibrates.
            return (nowTime.before(startTime) || nowTime.after(endTime));
        }

        return false;
    }

    /**
     * Builds today's date at the given time. It formats now as "yyyy-MM-dd HH:mm", swaps in the
     * new time, and parses the result back, so seconds are zero. Empty input or a parse failure
     * returns null.
     */
    private static Date getNewTime(String time) {

        if (TextUtils.isEmpty(time)) {
            return null;
        }

        try {
            SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String time2 = ss.format(new Date());
            // The date part uses hyphens, so the first h:m match is the time part.
            Date date = ss.parse(time2.replaceFirst("\\d{1,2}:\\d{1,2}", time));
            return date;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showNotification(Context context, String from, GTTransmitMessage msg) {
    }

    private void sendNotification(Context context, PushMsgBody msgBody) {
        Intent mIntent = new Intent(context, EntryActivity.class);
        mIntent.putExtra("cn.zenrevik.player.PushHandler", true);
        mIntent.putExtra("PushHandler.pushid", msgBody.getmMsgID());
        mIntent.putExtra("PushHandler.ispush", true);
        mIntent.putExtra("PushHandler.type", msgBody.getmType());
        mIntent.putExtra("PushHandler.title", msgBody.getmTitle());
        mIntent.putExtra("PushHandler.text", msgBody.getmText());
        mIntent.putExtra("PushHandler.content", msgBody.getmContent());

        if (isNormalPush) {
            mIntent.putExtra("PushHandler.pushsrc", "GETUI");
        } else {
            mIntent.putExtra("PushHandler.pushsrc", "GETUI_USER");
        }
        // The push id serves as the request code, so different pushes get separate PendingIntents.
        // FLAG_UPDATE_CURRENT refreshes the extras for a repeated id.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, NotificationUtils.getPushId(msgBody), mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtils.notifyPushMsg(context, mPendingIntent, msgBody, isOnlyVibrate(context), null);
        // If the check throws, this stays true and a shown event is logged.
        boolean isNotificationOpen = true;
        try {
            isNotificationOpen = PushHandler.isNotificationEnabled(context);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        // The notification has already been posted. The enabled check only chooses between a
        // "cannot_show" and a "show" event, logged through PushLog for normal pushes and
        // PushGetuiUtils for user pushes.
        if (isNormalPush) {
            if (!isNotificationOpen) {
                PushLog.sendPushLog("gt_pass_cannot_show", 0, msgBody.getmMsgID(), null);
            } else {
                PushLog.sendPushLog(context, "gt_pass_show", 0, msgBody.getmMsgID(), null);
            }
        } else {
            if (!isNotificationOpen) {
                PushGetuiUtils.sendLog(context, "gt_pass_cannot_show", msgBody.getmMsgID());
            } else {
                PushGetuiUtils.sendLog(context, "gt_pass_show", msgBody.getmMsgID());
            }
        }
    }

    private PushMsgBody parseData(String data) throws JSONException, ParseException {

        JSONObject jsonObj = new JSONObject(data);

        String isUserPush = jsonObj.optString("userPush");
        if ("1".equals(isUserPush)) {
            isNormalPush = false;
        } else {
            isNormalPush = true;
        }
        if (!isNormalPush) {
            mExtra = jsonObj.optString("statBack");
        } else {
            mExtra = "";
        }
        // This is stored on every parse, so a normal push overwrites an earlier user push's value
        // with "".
        ConfigStore.setString("", "getui_user_push", mExtra, false);
        long mMsgID = jsonObj.optLong("id");
        int mType = jsonObj.optInt("type");
        String mTitle = jsonObj.optString("title");
        String mText = jsonObj.optString("text");
        String mContent = "";
        String mNtitle = "";
        String mPic = "";

        int uiType = 1;
        // Always 1; no payload key changes it.
        int pushType = 1;
        String centrePic = "";

        if (jsonObj.has("ntitle")) {
            mNtitle = jsonObj.optString("ntitle");
        }
        if (jsonObj.has("pic")) {
            mPic = jsonObj.optString("pic");
        }
        if (jsonObj.has("uitype")) {
            uiType = jsonObj.optInt("uitype", 1);
        }

        if (jsonObj.has("centrePic")) {
            centrePic = jsonObj.optString("centrePic");
        }

        // Type -1 carries cancelId, the listed types carry url, and 5 and 15 keep empty content.
        // Any other type becomes -100; for example, type 7 yields -100.
        switch (mType) {
            case -1:
                mContent = jsonObj.optString("cancelId");
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 12:
            case 13:
            case 14:
            case 19:
            case 102:
                mContent = jsonObj.optString("url");
                break;
            case 5:
            case 15:
                break;
            default:
                mType = -100;
        }
        // Missing keys give 0 for p and "" for t and e.
        int mPriority = jsonObj.optInt("p");
        String pushTime = jsonObj.optString("t");
        String endTime = jsonObj.optString("e");

        PushMsgBody msgbody = new PushMsgBody();

        msgbody.setmMsgID(mMsgID);
        msgbody.setmType(mType);
        msgbody.setmTitle(mTitle);
        msgbody.setmText(mText);
        msgbody.setmContent(mContent);
        msgbody.setmPriority(mPriority);
        msgbody.setmPic(mPic);
        msgbody.setmNtitle(mNtitle);
        msgbody.setUiType(uiType);
        msgbody.setPushType(pushType);
        msgbody.setmCenterPic(centrePic);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Times use yyyyMMddHHmmss. An empty value leaves the field unset, and a malformed value
        // throws ParseException to the caller.
        if (pushTime.length() > 0) {
            Date push_time = sdf.parse(pushTime);
            msgbody.setmPushTime(push_time);
        }
        if (endTime.length() > 0) {
            Date end_time = sdf.parse(endTime);
            msgbody.setmEndTime(end_time);
        }

        return msgbody;
    }

    /**
     * 开启push
     */
    private void setPushOnOrOff() {
        // Unset config counts as push enabled.
        boolean isNeedOpenPush = ConfigStore.getBoolean("", "need_push_msg", true);

        if (isNeedOpenPush) {
            setValidTime(App.getInstance().getApplicationContext());
        }
    }

    /**
     * 设置有效时间（静默时间）
     */
    private void setValidTime(Context context) {
        String start = ConfigStore.getString("", "push_msg_start_time", null);
        String end = ConfigStore.getString("", "push_msg_end_time ", null);
        if (TextUtils.isEmpty(start)) {
            start = "07:30";
        }

        if (TextUtils.isEmpty(end)) {
            end = "23:00";
        }
        String[] startSplit = start.split(":");
        String[] endSplit = end.split(":");
        // Both values must split into exactly two digit-only parts. Otherwise no silent time is
        // set.
        if (startSplit.length == 2 && endSplit.length == 2
                && (TextUtils.isDigitsOnly(startSplit[0])
                && TextUtils.isDigitsOnly(startSplit[1])
                && TextUtils.isDigitsOnly(endSplit[0])
                && TextUtils.isDigitsOnly(endSplit[1]))) {
            int startHour = Integer.parseInt(startSplit[0]);
            int endHour = Integer.parseInt(endSplit[0]);
            //end<start的情况 设置起始到第二天的start 是否大于24
            int duration = startHour + 24 - endHour;
            if (duration >= 24) {
                return;
            }
            // The SDK receives the begin hour and the duration in hours.
            PushManager.getInstance().setSilentTime(context, endHour, duration);
        }
    }
}
