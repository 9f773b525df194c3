/*
 * Prompts a logged-in user who paid through a temporary pay account to bind that account to their
 * own, and performs the merge when asked. Pay code sets persistent flags through setPaySongFlag or
 * setPayVipFlag. showBindDialogIfNeeded and scheduleBindDialog read those flags, plus daily-count
 * and debounce keys, to decide whether showBindDialog runs. Confirming the dialog either starts
 * login or sends the merge request on a network thread, and a successful reply reloads VIP info
 * and resets every stored key in clearTempPayState. All of this state lives in ConfigStore, so it
 * survives restarts and is shared with the code that writes temporary_pay_uid and
 * temporary_pay_sid.
 */
package app.vip.bind;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;

import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import app.log.AppLogger;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.vip.charge.MusicChargeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindKwAccountMgr {

    /**
     * Merge endpoint; buildMergeUrl appends its query parameters straight after this value with no
     * separator, so the configured URL must already end where a parameter can begin.
     */
    public static final String bindUrl = UrlConfig.UrlKeys.BIND_KW_ACCOUNT_URL.getUrl();

    private static BindKwAccountMgr instance = null;

    /**
     * Caller types for showBindDialogIfNeeded and showBindDialog: only TYPE_PAY gets the 30-second
     * debounce, TYPE_PAY and TYPE_PAY_VIP make the OK button start login, and the others make it
     * send the merge directly.
     */
    public static int TYPE_PAY = 1;
    public static int TYPE_PAY_VIP = 2;
    public static int TYPE_LOGIN = 3;
    public static int TYPE_RECEIVE_VIP = 4;


    /**
     * Lazily creates the single shared instance on first call and returns it afterwards.
     */
    public static BindKwAccountMgr getInstance() {
        if (instance == null) {
            instance = new BindKwAccountMgr();
        }
        return instance;

    }

    /**
     * Stores the song-purchase flag only when the user is online and a temporary pay user exists;
     * canShowBindDialog and isTempPayPending read this flag later.
     */
    public void setPaySongFlag() {
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_ONLINE) {
            return;
        }
        UserInfo tmpPayUser = MusicChargeUtils.getTemporaryPayUser();
        if (tmpPayUser == null) { //没有临时支付用户
            return;
        }
        AppLogger.logToDebugFile("tester", "setPaySongFlag");
        ConfigStore.setBoolean("", "temporary_pay_songs", true, false);
    }

    /**
     * Same guard as setPaySongFlag, but stores the VIP-purchase flag, which isTempPayPending
     * checks and canShowBindDialog may clear.
     */
    public void setPayVipFlag() {
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_ONLINE) {
            return;
        }
        UserInfo tmpPayUser = MusicChargeUtils.getTemporaryPayUser();
        if (tmpPayUser == null) { //没有临时支付用户
            return;
        }
        AppLogger.logToDebugFile("tester", "setPaySongFlag");
        ConfigStore.setBoolean("", "temporary_pay_vip", true, false);
    }

    /**
     * 延迟 5 秒检查是否需要弹出绑定弹窗
     */
    public void scheduleBindDialog() {
        // After 5000 ms this path shows the receive-VIP dialog without the login check,
        // canShowBindDialog or recordDialogShown, so it neither checks nor advances the daily
        // count.
        ObserverCenter.getInstance().postDelayed(5000, new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (isTempPayPending(TYPE_RECEIVE_VIP)) {
                    showBindDialog(TYPE_RECEIVE_VIP);
                }
            }
        });
    }

    /**
     * Shows the prompt only when the user is online, a TYPE_PAY call is outside its debounce
     * window, MainActivity exists and canShowBindDialog agrees; only a prompt that was actually
     * shown gets recorded.
     */
    public void showBindDialogIfNeeded(int caller_type) {
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_ONLINE) {
            return;
        }
        if (caller_type == TYPE_PAY) {
            long lastTime = ConfigStore.getLong("", "last_pay_bind_dialog_time", 0l);
            // 1000 * 30 is 30000 ms: a pay prompt recorded at time T blocks the next one until T +
            // 30000, while the default stored value 0 lets it through.
            if ((System.currentTimeMillis() - lastTime) < 1000 * 30) { //防抖,30s 内只出一次
                return;
            }
        }
        if (MainActivity.getInstance() == null) {
            return;
        }
        if (canShowBindDialog(caller_type)) {
            showBindDialog(caller_type);
            // Recording after showing advances the count that shouldShowDialogToday checks and,
            // for TYPE_PAY, sets the debounce time.
            recordDialogShown(caller_type);
        }
    }

    /**
     * Needs a temporary pay user plus one of two reasons: a pay trigger or a stored song purchase,
     * or else a VIP user or no network; either reason then defers to the daily limit. An online
     * non-VIP user with neither reason gets false, and the VIP and receive-VIP flags are cleared
     * as a side effect, leaving only the song flag for later isTempPayPending calls.
     */
    private boolean canShowBindDialog(int caller_type) {
        UserInfo tempPayUser = MusicChargeUtils.getTemporaryPayUser();
        if (tempPayUser == null) { //没有临时支付用户
            return false;
        } else {
            boolean paidSong = ConfigStore.getBoolean("", "temporary_pay_songs", false);
            if (caller_type == TYPE_PAY || (paidSong)) { //支付触发或付费过歌曲
                return shouldShowDialogToday();
            }
            if (MusicChargeUtils.isVipUser2() || !NetworkStateUtil.isAvailable()) { //会员或网络不可用
                return shouldShowDialogToday();
            }
            ConfigStore.setBoolean("", "temporary_pay_vip", false, false);
            ConfigStore.setBoolean("", "temporary_receive_vip", false, false);
            return false;
        }
    }

    /**
     * True only when the argument equals TYPE_RECEIVE_VIP, a temporary pay user exists and at
     * least one of the three stored flags is set; any other argument returns false.
     */
    private boolean isTempPayPending(int key_receive_vip) {
        UserInfo tempPayUser = MusicChargeUtils.getTemporaryPayUser();
        if (tempPayUser == null) { //没有临时支付用户
            return false;
        } else {
            boolean paidSong = ConfigStore.getBoolean("", "temporary_pay_songs", false);
            boolean paidVip = ConfigStore.getBoolean("", "temporary_pay_vip", false);
            boolean receiveVip = ConfigStore.getBoolean("", "temporary_receive_vip", false);
            if (paidSong || paidVip || receiveVip) {
                if (key_receive_vip == TYPE_RECEIVE_VIP) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Shows the TYPE_LOGIN variant at once, with no login, daily-limit or debounce check.
     */
    public void showProductBindDialog() {
        showBindDialog(TYPE_LOGIN);
    }

    /**
     * Builds a KwDialog on MainActivity and returns silently when no instance exists. Both
     * listeners hide the dialog first; the OK listener then starts login for TYPE_PAY and
     * TYPE_PAY_VIP and sends a merge with conflict mode 1 for every other type.
     */
    private void showBindDialog(final int type) {
        if (MainActivity.getInstance() == null) {
            return;
        }
        final KwDialog kwDialog = new KwDialog(MainActivity.getInstance(), R.style.AlertDialog);
        View.OnClickListener okListener;
        View.OnClickListener cancelListener;

        Resources resources = MainActivity.getInstance().getResources();
        okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kwDialog != null) {
                    kwDialog.hide();
                }
                if (type == TYPE_PAY || type == TYPE_PAY_VIP) {
                    LoginHelper.startLogin(UserInfo.LOGIN_FROM_BIND_ACCOUNT, null);
                } else {
                    requestMergeAccount(1);
                }
            }
        };
        cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kwDialog != null) {
                    kwDialog.hide();
                }
            }
        };
        if (type == TYPE_PAY) { //支付成功唤起
            kwDialog.setTitle(R.string.pay_bind_kw_account_title);
            kwDialog.setMessage(R.string.pay_bind_kw_account_desc);
            kwDialog.setOkBtn(buildButtonText(resources.getString(R.string.pay_bind_kw_account_ok), true), okListener);
            kwDialog.setCancelBtn(buildButtonText(resources.getString(R.string.pay_bind_kw_account_cancel), false), cancelListener);
        } else if (type == TYPE_LOGIN || type == TYPE_RECEIVE_VIP) {
            kwDialog.setTitle(R.string.login_bind_kw_account_title);
            // The format string takes two arguments: a fixed label and the current user's
            // nickname.
            String descMessage = resources.getString(R.string.bind_kw_account_desc, "产品", UserManager.getUserInfoMgr().getUserInfo().getNickName());
            kwDialog.setMessage(descMessage);
            kwDialog.setOkBtn(buildButtonText(resources.getString(R.string.bind_kw_account_ok), true), okListener);
            kwDialog.setCancelBtn(buildButtonText(resources.getString(R.string.bind_kw_account_cancel), false), cancelListener);
        } else {
            // Reached by TYPE_PAY_VIP and by any unknown type; the message argument depends on
            // whether the user is VIP right now.
            kwDialog.setTitle(R.string.login_bind_kw_account_title);
            boolean isVip = MusicChargeUtils.isVipUser2();
            String descMessage = resources.getString(R.string.start_bind_kw_account_desc, isVip ? "音乐包" : "歌曲");
            kwDialog.setMessage(descMessage);
            kwDialog.setOkBtn(buildButtonText(resources.getString(R.string.pay_bind_kw_account_ok), true), okListener);
            kwDialog.setCancelBtn(buildButtonText(resources.getString(R.string.bind_kw_account_cancel), false), cancelListener);
        }
        kwDialog.show();
    }

    /**
     * Puts one span over the whole text that sets only its colour: the highlight colour for OK
     * buttons and grey for cancel buttons.
     */
    private CharSequence buildButtonText(CharSequence text, boolean highLight) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        ColorStateList redColors = ColorStateList.valueOf(0xffffa000);
        ColorStateList blackColors = ColorStateList.valueOf(0xff666666);
        builder.append(text);
        if (highLight) {
            builder.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new TextAppearanceSpan(null, 0, 0, blackColors, null), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Sends the merge for the logged-in user and the temporary pay user, and returns before any
     * request when there is no temporary pay user. The HTTP call runs as a NET task: a failed or
     * null result shows nothing, an OK result with no body shows the failure toast, and any body
     * goes to handleMergeResponse on that same worker thread.
     */
    private void requestMergeAccount(int conflictMode) {
        //当前登录用户
        UserInfo currentUser = UserManager.getUserInfoMgr().getUserInfo();
        int uid = currentUser.getUid();
        String sid = currentUser.getSid();
        //临时支付用户
        UserInfo tempPayUser = MusicChargeUtils.getTemporaryPayUser();
        if (tempPayUser == null) {
            return;
        }
        int virtualUid = tempPayUser.getUid();
        String virtualSid = tempPayUser.getSid();
        final String url = buildMergeUrl(uid, sid, virtualUid, virtualSid, conflictMode);
        ThreadUtils.runTask(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpRequest().get(url);
                if (result != null && result.isOk()) {
                    String content = result.getDataString();
                    if (content == null) {
                        ToastUtils.show("绑定失败");
                        return;
                    }
                    handleMergeResponse(content);
                }
            }
        });
    }

    /**
     * Expects a JSON body whose meta member holds a code and whose data member holds a result;
     * optString turns each nested object back into JSON text, which is parsed again. Success needs
     * both code 200 and result SUCCESS, and malformed JSON is only printed, with no toast.
     */
    private void handleMergeResponse(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String metaString = jsonObject.optString("meta");
            JSONObject metaJson = new JSONObject(metaString);
            int code = metaJson.optInt("code");
            if (code != 200) {
                ToastUtils.show("绑定失败");
                return;
            }
            String dataString = jsonObject.optString("data");
            JSONObject dataJson = new JSONObject(dataString);
            String mergeResult = dataJson.optString("result");
            if ("SUCCESS".equals(mergeResult)) {
                ToastUtils.show("绑定成功");
                // The VIP reload with a 500 argument is posted through ObserverCenter, while the
                // temporary state is cleared right away on the current thread.
                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        MusicChargeUtils.loadVipInfoWithRetry(500);
                    }
                });
                clearTempPayState();
            } else {
                ToastUtils.show("绑定失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the temporary uid to -1 and its sid to empty, and clears the three purchase flags,
     * the daily date and count, and the pay debounce time, so a later payment starts from a fresh
     * count.
     */
    private void clearTempPayState() {
        ConfigStore.setInt("", "temporary_pay_uid", -1, false);
        ConfigStore.setString("", "temporary_pay_sid", "", false);
        //充值标记
        ConfigStore.setBoolean("", "temporary_pay_songs", false, false);
        ConfigStore.setBoolean("", "temporary_pay_vip", false, false);
        ConfigStore.setBoolean("", "temporary_receive_vip", false, false);
        //弹窗次数
        ConfigStore.setString("", "key_bind_kwaccount_dialog_show_date", "", false);
        ConfigStore.setInt("", "key_bind_kwaccount_dialog_show_times", 0, false);
        //防抖时间
        ConfigStore.setLong("", "last_pay_bind_dialog_time", 0, false);
    }

    /**
     * Values are appended as given. Example: uid 10, sid s1, virtual uid 20, virtual sid v2 and
     * mode 1 give bindUrl followed by
     * op=mergeVirtualUserToRealUser&uid=10&sid=s1&virtualUid=20&virtualSid=v2&isForceMerge=1.
     */
    private String buildMergeUrl(int uid, String sid, int virtualUid, String virtualSid, int conflictMode) {
        StringBuilder builder = new StringBuilder(bindUrl);
        builder.append("op=mergeVirtualUserToRealUser");
        builder.append("&uid=").append(uid);
        builder.append("&sid=").append(sid);
        builder.append("&virtualUid=").append(virtualUid);
        builder.append("&virtualSid=").append(virtualSid);
        builder.append("&isForceMerge=").append(conflictMode);
        return builder.toString();
    }

    /**
     * Allows at most three prompts per date string. A date that differs from the stored one resets
     * the count to 0 and returns true; on the same date, two recorded shows still return true and
     * three return false. This method only reads the count, and recordDialogShown increments it
     * and writes the date.
     */
    private boolean shouldShowDialogToday() {
        int howMuchOneDay = 3;
        String lastDate = ConfigStore.getString("", "key_bind_kwaccount_dialog_show_date", "");
        DateFormatter format = new DateFormatter();
        String currentDate = format.getDateString();
        if (!currentDate.equals(lastDate)) {
            ConfigStore.setInt("", "key_bind_kwaccount_dialog_show_times", 0, false);
            return true;
        }
        int realCount = ConfigStore.getInt("", "key_bind_kwaccount_dialog_show_times", 0);
        if (realCount >= howMuchOneDay) {
            return false;
        }
        return true;
    }

    /**
     * 记录次数统计
     */
    private void recordDialogShown(int type) {
        // Stores today's date and the incremented count, and for TYPE_PAY also the current time,
        // which drives the 30-second debounce in showBindDialogIfNeeded.
        DateFormatter format = new DateFormatter();
        ConfigStore.setString("", "key_bind_kwaccount_dialog_show_date", format.getDateString(), false);
        int count = ConfigStore.getInt("", "key_bind_kwaccount_dialog_show_times", 0);
        ConfigStore.setInt("", "key_bind_kwaccount_dialog_show_times", count + 1, false);
        if (type == TYPE_PAY) {
            ConfigStore.setLong("", "last_pay_bind_dialog_time", System.currentTimeMillis(), false);
        }
    }

}
