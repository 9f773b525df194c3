/*
 * Detects a paired earphone of one brand and walks the user through claiming a bonus: a login
 * prompt, a server check, then serial-number entry and a result web page. Startup and Bluetooth
 * connection broadcasts rescan bonded devices into mFiilAddress, and showDialog() then either
 * queries the server (logged in) or offers a login prompt (logged out). Both HTTP requests report
 * back to this singleton's IHttpNotifyFinish, which tells them apart by the innerType value in the
 * URL. The state kept across steps is the stored receive flag, the last-dismiss timestamp that
 * throttles prompts, and mForseLogin, which marks a query started right after a login.
 */
package cn.zenrevik.mod.fiil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.mod.dialog.DialogListManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.online.library.LibraryListFragment;
import cn.zenrevik.ui.userinfo.LoginKuwoFragment;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.web.WebFragment;

import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance listens for every request it starts, so IHttpNotifyFinish must route each response
 * by its URL rather than by the request object.
 */
public class FiilEarphoneManager implements HttpNotifyListener {
    /**
     * These values match the literals used elsewhere: the 10000 ms retry delay and the dialog type
     * numbers 1 to 4 taken by showDialog(int).
     */
    public static final int TIME_DELAY = 10000;
    public static final int TYPE_RECEIVE = 2;
    public static final int TYPE_INPUT_SN = 3;
    public static final int TYPE_SUCCESS = 4;
    public static final int TYPE_LOGIN = 1;

    /**
     * Read directly by the static inner observer and receiver classes and by IHttpNotifyFinish, so
     * it must be created before they fire.
     */
    public static FiilEarphoneManager sInstance;
    private InternalUserInfoMgrObserver mUserInfoMgrObserver;

    private FiilEarphoneReceiver mReceiver;
    /**
     * Assigned only when a rescan finds a matching bonded device; a rescan that finds nothing
     * leaves any earlier address in place.
     */
    private String mFiilAddress;
    private boolean mFiilUser;
    /**
     * Arms the one-time song-list tip (type 4); showDialog(4) consumes it by setting it back to
     * false.
     */
    private boolean mShowTip;
    /**
     * Kept so a successful serial-number response can dismiss the open dialog; the dismiss
     * listener resets it to null.
     */
    private KwDialog mDialog;
    /**
     * True while a query started by a completed login is pending; it makes failures show toasts
     * and success open the serial dialog directly, and each handled outcome resets it.
     */
    private boolean mForseLogin;

    /**
     * The bonded-device scan runs once here, so getFiilAddress has a value as soon as the
     * singleton exists.
     */
    private FiilEarphoneManager() {
        initFiilAddress();
    }

    public static FiilEarphoneManager getInstance() {
        if (sInstance == null) {
            synchronized (FiilEarphoneManager.class) {
                if (sInstance == null) {
                    sInstance = new FiilEarphoneManager();
                }
            }
        }
        return sInstance;
    }

    public String getFiilAddress() {
        return mFiilAddress;
    }

    public boolean isFiilUser() {
        return mFiilUser;
    }

    /**
     * Public callers always leave the song-list tip armed; only the server path in
     * IHttpNotifyFinish marks the user without a tip.
     */
    public void setFiilUser(boolean fiilUser) {
        setFiilUser(fiilUser, true);
    }

    public boolean isForseLogin() {
        return mForseLogin;
    }

    /**
     * Does nothing if a receiver is already held or there is no MainActivity, so repeated calls
     * register at most one receiver; the action string is
     * BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.
     */
    public void registerFiilEarphone() {
        if (mReceiver == null && MainActivity.getInstance() != null) {
            mReceiver = new FiilEarphoneReceiver();
            IntentFilter filter = new IntentFilter("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
            MainActivity.getInstance().registerReceiver(mReceiver, filter);
        }
    }

    /**
     * The reference is cleared on success or on a RuntimeException, so registerFiilEarphone can
     * register again; any other Throwable is swallowed and the reference is kept.
     */
    public void unregisterFiilEarphone() {
        if (mReceiver != null && MainActivity.getInstance() != null) {
            try {
                MainActivity.getInstance().unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (RuntimeException e) {
                mReceiver = null;
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Non-forced entry point: a negative server answer stays silent and the serial dialog is
     * reached only through the type 2 prompt.
     */
    public void showDialog() {
        this.showDialog(false);
    }

    /**
     * Gates only on having found a matching paired device, not on login or prior receipt.
     */
    public boolean canReceiveFiilBag() {
        return !TextUtils.isEmpty(this.mFiilAddress);
    }

    /**
     * Returns false for users already marked as received or when DialogListManager blocks it;
     * otherwise it allows a prompt when no dismissal was ever stored, or when more than 7 whole
     * days have passed since the last one.
     */
    public boolean canShowDialog() {
        if (this.mFiilUser) {
            return false;
        } else if (!DialogListManager.getInstance().needShowImmediately(2)) {
            return false;
        } else {
            long now = System.currentTimeMillis();
            long lastTime = ConfigStore.getLongValue("", "key.pref.FIIL_RECEIVED_TIME", now);
            // The default equals now only when the key is absent, so an equal value means no
            // dialog was ever dismissed.
            if (lastTime == now) {
                return true;
            } else {
                // Integer division counts whole days: 8.5 days gives 8, which is over 7 and shows;
                // exactly 7 days gives 7 and does not.
                long dayDelta = (now - lastTime) / 86400000L;
                return dayDelta > 7L;
            }
        }
    }

    /**
     * The flag is set before the asynchronous call and read when the response arrives;
     * innerType=login in the URL is what IHttpNotifyFinish matches to pick the login branch.
     */
    private void judgeReceivedByNet(int uid, String uuid, String fiiladdress, boolean forse) {
        HttpRequest request = new HttpRequest();
        String url = "http://vip.music.example/vip/v2/userbase/fiil?op=guf&uid=" + uid + "" + uuid + "&fiilKey=" + fiiladdress + "&innerType=" + "login";
        mForseLogin = forse;
        request.asyncGet(url, this);
    }

    /**
     * A logged-in user (uid above 0) always goes to the server check, ignoring canShowDialog here;
     * IHttpNotifyFinish applies it later unless the call is forced. A logged-out user gets the
     * type 1 login prompt only when canShowDialog allows it.
     */
    public void showDialog(final boolean forse) {
        int uid = 0;
        String uuid = "";
        boolean canClick = false;
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        if (userInfo != null && userInfo.getUid() > 0) {
            uid = userInfo.getUid();
            uuid = userInfo.getSessionId();
            canClick = true;
        }

        if (canClick) {
            judgeReceivedByNet(uid, uuid, getFiilAddress(), forse);
        } else if (canShowDialog()) {
            int loginPage = ConfigStore.getIntValue("appconfig", "login_type_page", 0);
            String lastLoginType = ConfigStore.getStringValue("", "login_last_type", "");
            int loginCount = loginPage != 1 && TextUtils.isEmpty(lastLoginType)
                    ? FragmentNavigator.getInstance().countFragments(LoginKuwoFragment.class)
                    : FragmentNavigator.getInstance().countFragments(LoginKuwoFragment.class);
            // While a login page is on screen, the prompt is retried after 10 seconds through the
            // non-forced showDialog(), repeating until no login fragment remains.
            if (loginCount > 0) {
                ObserverCenter.getInstance().postDelayed(10000, new ObserverCenter.Task() {
                    public void call() {
                        FiilEarphoneManager.this.showDialog();
                    }
                });
                return;
            }
            this.showDialog(1);
        }
    }

    /**
     * Persists the flag so initFiilAddress can restore it on the next start; showTip decides
     * whether the song-list tip may appear.
     */
    private void setFiilUser(boolean receive, boolean showTip) {
        mFiilUser = receive;
        mShowTip = showTip;
        ConfigStore.setBoolValue("", "key.pref.FIIL_RECEIVED", receive, false);
    }

    /**
     * 弹提示框
     */
    public void showDialog(final int type) {
        // The type 4 tip shows at most once per arming by setFiilUser(..., true); later calls
        // return before any dialog is built.
        if (type == 4) {
            if (!mShowTip) {
                return;
            } else {
                mShowTip = false;
            }
        }

        // Dialogs need the main activity as context; without one nothing is shown and no timestamp
        // is written.
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        mDialog = new KwDialog(activity, R.style.AlertDialog);
        mDialog.setShowType(2);
        if (type == 1) {
            mDialog.setTitle(R.string.fiil_receive_free_title);
            mDialog.setMessage(R.string.fiil_receive_free_without_login_content);
        } else if (type == 2) {
            mDialog.setTitle(R.string.fiil_receive_free_title);
            mDialog.setMessage(R.string.fiil_receive_free_login_content);
        } else if (type == 4) {
            mDialog.setTitle(R.string.fiil_listen_songlist_title);
            mDialog.setMessage(R.string.fiil_listen_songlist_content);
        } else if (type == 3) {
            // Type 3 replaces the dialog's content with the serial-number layout and wires its own
            // buttons, so it gets no title, message or standard buttons.
            showInputSNDialog(mDialog);
        }

        if (type == 1) {
            mDialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
                public void onClick(View v) {
                    // A single observer is created lazily and reused; it detaches and clears this
                    // field itself after the first login callback.
                    if (mUserInfoMgrObserver == null) {
                        mUserInfoMgrObserver = new InternalUserInfoMgrObserver();
                    }

                    ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_USERINFO, mUserInfoMgrObserver);
                    LoginHelper.startLogin(UserInfo.LOGIN_ENTRY, PsrcUtils.makePsrcInfo("", -1));
                }
            });
        } else if (type == 2) {
            mDialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
                public void onClick(View v) {
                    // The serial dialog is built 500 ms later as a new KwDialog, and that call
                    // overwrites mDialog with it.
                    ObserverCenter.getInstance().postDelayed(500, new ObserverCenter.Task() {
                        public void call() {
                            FiilEarphoneManager.this.showDialog(3);
                        }
                    });
                }
            });
        } else if (type == 4) {
            mDialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
                public void onClick(View v) {
                    // Describes a song-list category item with the "more_songlist" subtitle,
                    // passed to LibraryListFragment to open the list page.
                    BaseQukuItemList item = new BaseQukuItemList();
                    item.setName("");
                    item.setDigest("0");
                    item.setSubtitle("more_songlist");
                    LibraryListFragment fragment = LibraryListFragment.newInstance("fiil耳机--->更多歌单", false, item);
                    FragmentNavigator.getInstance().showSubFrag(fragment);
                }
            });
        }

        // The serial-number layout has its own cancel button, so only the other types get the
        // standard cancel.
        if (type != 3) {
            mDialog.setCancelBtn(R.string.alert_cancel, null);
        }
        mDialog.setDiaConDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal of any type stores the time, which restarts canShowDialog's
                // 7-day window.
                ConfigStore.setLongValue("", "key.pref.FIIL_RECEIVED_TIME", System.currentTimeMillis(), false);
                mDialog = null;
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.isRealShowNow();
    }

    /**
     * Wires the serial layout's buttons directly; a successful submission closes the dialog only
     * through the network response.
     */
    private void showInputSNDialog(final KwDialog kwDialog) {
        kwDialog.setCanceledOnTouchOutside(false);
        kwDialog.setContentView(R.layout.dialog_fiil_sn);
        // 输入SN框
        final EditText etSn = (EditText) kwDialog.findViewById(R.id.etSN);
        Button okBtn = (Button) kwDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String sn = etSn.getText().toString();
                // Blank input is ignored and the dialog stays open for another try.
                if (TextUtils.isEmpty(sn)) {
                    return;
                }
                etSn.clearFocus();
                UIUtils.hideKeyboard(etSn);
                dealSN(sn);
            }
        });

        // 取消框
        Button btnCancel = (Button) kwDialog.findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                kwDialog.dismiss();
            }
        });
    }

    /**
     * Sends the entered serial with the user id (0 when not logged in), the paired address and a
     * signature built from the same uid and serial; the response goes to IHttpNotifyFinish.
     */
    private void dealSN(String sn) {
        int uid = 0;
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        if (userInfo != null) {
            if (userInfo.getUid() > 0) {
                uid = userInfo.getUid();
            }
        }

        HttpRequest request = new HttpRequest();
        Map<String, String> params = new HashMap<String, String>();
        params.put("oper", "addmem");
        params.put("partner", "");
        params.put("sign", signFiil(uid, sn));
        params.put("userid", Integer.toString(uid));
        params.put("", sn);
        DateFormatter df = new DateFormatter();
        String date = df.toDateTimeString();
        // Only spaces in the timestamp are percent-encoded here, giving a form like "date%20time"
        // in the query.
        date = date.replaceAll(" ", "%20");
        params.put("reqdate", date);
        params.put("bdaddr", mFiilAddress);
        params.put("type", "1");
        params.put("innerType", "");
        request.asyncGet(HttpUtils.buildUrl("http://valueadded.partner.example/music.fiil", params), this);
    }

    /**
     * Builds a key string from a prefix, uid, serial and "2015", applies three character
     * substitutions, then hex-encodes its digest. For example, uid 12 with serial A6 gives
     * "fiil12A62015", then "fiil1FA6F015", then "fiil1FA6F15", and finally "fiil1FAlF15".
     */
    private String signFiil(int uid, String sn) {
        String[] table = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "", "", "", "", ""};
        StringBuffer buffer = new StringBuffer();
        buffer.append("fiil");
        buffer.append("");
        buffer.append("");
        buffer.append(uid);
        buffer.append(sn);
        buffer.append("2015");
        String key = buffer.toString();
        key = key.replace('2', 'F');
        key = key.replaceAll("0", "");
        key = key.replace('6', 'l');

        try {
            MessageDigest messagedigest = MessageDigest.getInstance("");
            buffer.delete(0, buffer.length());
            // hex-encode the digest using the lookup table
            for (byte b : messagedigest.digest(key.getBytes())) {
                // Converts the signed byte to 0..255 before splitting it into high and low
                // nibbles; for example -1 becomes 255, giving table indexes 15 and 15, and 26
                // gives indexes 1 and 10.
                int p = b < 0 ? b + 256 : b;
                buffer.append(table[p / 16] + table[p % 16]);
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            // If the digest algorithm is unavailable, the request is still sent, carrying an empty
            // signature.
            return "";
        }
    }

    /**
     * The start, progress and failure callbacks do nothing; all handling happens in
     * IHttpNotifyFinish.
     */
    public void IHttpNotifyStart(final HttpRequest request, int size, final HttpResult result) {
    }

    public void IHttpNotifyProgress(final HttpRequest request, int size, int totalSize, byte[] data, int offset) {
    }

    /**
     * A missing or failed result is treated the same as an empty body; a non-empty body is parsed
     * as JSON and routed by the innerType marker in the request URL.
     */
    public void IHttpNotifyFinish(final HttpRequest request, final HttpResult result) {
        String response = null;
        if (result != null && result.isOk()) {
            response = result.dataToString();
        }

        // With no usable response, a toast appears only for a forced login query or a serial
        // request; background checks fail silently.
        if (TextUtils.isEmpty(response)) {
            if (mForseLogin) {
                ToastUtils.showToast(R.string.fiil_fail_receive);
                this.mForseLogin = false;
            } else if (result.url.contains("innerType=sn")) {
                ToastUtils.showToast(R.string.fiil_fail_receive);
            }

        } else {
            try {
                JSONObject object = new JSONObject(response);
                if (result.url.contains("innerType=login")) {
                    if (object.has("data") && object.has("meta")) {
                        // "data" holds a boolean as a string; true means the bonus can still be
                        // claimed, and false means the server reports it was already received.
                        boolean canReceive = Boolean.parseBoolean(object.getString("data"));
                        JSONObject metaObj = object.getJSONObject("meta");
                        if (metaObj.getInt("code") == 200) {
                            if (canReceive) {
                                if (mForseLogin) {
                                    showDialog(3);
                                    this.mForseLogin = false;
                                } else if (canShowDialog()) {
                                    showDialog(2);
                                }
                            } else {
                                // Marks the user as received without arming the song-list tip, so
                                // later canShowDialog calls return false.
                                sInstance.setFiilUser(true, false);
                                if (mForseLogin) {
                                    ToastUtils.showToast(R.string.fiil_receive_already);
                                    this.mForseLogin = false;
                                }
                            }
                        } else if (mForseLogin) {
                            ToastUtils.showToast(R.string.fiil_fail_receive);
                            this.mForseLogin = false;
                        }
                    }
                } else if (result.url.contains("innerType=sn")) {
                    // Serial responses carry "code" and "desc" at the top level, unlike the login
                    // query's "meta" object.
                    if (object.getInt("code") == 200) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        WebFragment fragment = new WebFragment();
                        fragment.setUrl("http://vip.music.example/vip/added/mobile/serial/index.html");
                        fragment.setTitleEx("");
                        fragment.setPagePsrc("");
                        fragment.useLoading = true;
                        // The incrementing static index gives each opened web page a distinct
                        // fragment tag, so repeated successes open separate pages.
                        FragmentNavigator.getInstance().showSubFragWithOptions(fragment, (new FragmentOptions.Builder()).setTag(WebFragment.class.getName() + WebFragment.fTagIndex++).build());
                    } else {
                        ToastUtils.showToastText(object.getString("desc"));
                    }
                }
            } catch (JSONException e) {
                // A malformed body is only logged, and a pending mForseLogin stays set until the
                // next handled response.
                e.printStackTrace();
            }

        }
    }

    public void IHttpNotifyFailed(final HttpRequest request, final HttpResult result) {
    }

    /**
     * Returns early, with no change, when Bluetooth is absent, off, or blocked by a
     * SecurityException; otherwise the first matching bonded device's address wins.
     */
    private void initFiilAddress() {
        BluetoothAdapter adapter;
        try {
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled()) {
                return;
            }
        } catch (SecurityException e) {
            return;
        }

        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices != null && devices.size() > 0) {
            for (BluetoothDevice device : devices) {
                String address = device.getAddress();
                if (this.isFiilEarphone(address)) {
                    // 12 is BluetoothDevice.BOND_BONDED, so only fully bonded devices are taken.
                    if (device.getBondState() == 12) {
                        mFiilAddress = address;
                        break;
                    }
                }
            }

            // The stored receive flag is restored only when the bonded set is non-empty; otherwise
            // mFiilUser keeps its current value.
            mFiilUser = ConfigStore.getBoolValue("", "key.pref.FIIL_RECEIVED", false);
        }
    }

    /**
     * Accepts a non-null, non-blank address that starts with the string passed to indexOf.
     */
    private boolean isFiilEarphone(String address) {
        return address != null && !"".equals(address.trim()) && address.indexOf("") == 0;
    }

    /**
     * One-shot: the observer detaches on the first login callback, whatever its outcome, and a
     * successful login with a known address triggers the forced query.
     */
    private static class InternalUserInfoMgrObserver extends UserInfoObserver {
        private InternalUserInfoMgrObserver() {
        }

        public void IUserInfoMgrObserver_OnLogin(boolean isLogin, String id, String pic) {
            ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_USERINFO, this);
            if (sInstance != null) {
                sInstance.mUserInfoMgrObserver = null;
                if (isLogin) {
                    if (!TextUtils.isEmpty(sInstance.mFiilAddress)) {
                        sInstance.showDialog(true);
                    }
                }
            }
        }
    }

    /**
     * Each connection-state broadcast rescans bonded devices; once an address is known, it offers
     * the dialog and unregisters itself, so the flow runs once per registration.
     */
    private static class FiilEarphoneReceiver extends BroadcastReceiver {
        private FiilEarphoneReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (sInstance != null) {
                sInstance.initFiilAddress();
                if (!TextUtils.isEmpty(sInstance.mFiilAddress)) {
                    sInstance.showDialog();
                    sInstance.unregisterFiilEarphone();
                }
            }

        }
    }
}
