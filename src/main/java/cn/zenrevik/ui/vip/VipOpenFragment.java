/*
 * Hosts VIP web pages in a VipOpenWebView and answers the native calls those pages make. The type
 * set before the view is created picks the first page, and genPageUrl builds each URL from the
 * current user and VIP info. In onStCallNative the web page can close the fragment, start login or
 * registration, switch to payment pages 6 or 7, or ask to receive a VIP. A receive goes out as an
 * HTTP request from handleVipCallback, and its result comes back in IHttpNotifyFinish, which on
 * "1" syncs VIP info and loads success page 5. The isSend flag stops a second receive request from
 * starting while one is still outstanding.
 */
package cn.zenrevik.ui.vip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.VipOpenWebView;
import cn.zenrevik.base.uilib.WebActionListener;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.crypto.DigestUtils;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;

import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.vip.VipManager;

public class VipOpenFragment extends BaseFragment implements HttpNotifyListener {
    private final static String TAG = "VipOpenFragment";
    /**
     * Page type for the first load, read only in onCreateView. Values 1 to 10 map to URLs in
     * genPageUrl, and any other value yields null.
     */
    private int type;
    private VipOpenWebView webView;
    /**
     * True from the moment a receive request is sent until IHttpNotifyFailed or IHttpNotifyFinish
     * runs. While it is set, handleVipCallback returns at once.
     */
    private boolean isSend = false;
    /**
     * Both managers are fetched when the fragment is constructed. genPageUrl returns null if
     * userInfoMgr is null.
     */
    private IUserInfoMgr userInfoMgr = UserManager.getUserInfoMgr();
    private VipManager vipMgr = UserManager.getVipManager();

    /**
     * Source info passed on to the login and register flows.
     */
    private PsrcInfo mPsrcInfo;


    /**
     * Stores psrcInfo in the fragment arguments under the same key that onCreate reads, so it
     * survives fragment recreation.
     */
    public static VipOpenFragment newInstance(PsrcInfo psrcInfo) {
        VipOpenFragment f = new VipOpenFragment();
        Bundle args = new Bundle();
        args.putSerializable("", psrcInfo);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPsrcInfo = (PsrcInfo) args.getSerializable("");
        }
        // Runs whether or not the arguments held a value.
        mPsrcInfo = PsrcUtils.ensure(mPsrcInfo, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View openview = inflater.inflate(R.layout.vip_open, container, false);
        webView = (VipOpenWebView) openview.findViewById(R.id.openvipwebiew);
        // Loads the first page and installs the web listener. It needs webView to be assigned on
        // the line above.
        init(type);
        return openview;
    }

    @Override
    public void Resume() {
        super.Resume();
    }

    private void init(int type) {

        loadPage(type);
        // Native function names are compared case-insensitively. Branches that touch the UI post
        // their work to ObserverCenter's main executor instead of running it in the callback.
        webView.setWebActionListener(new WebActionListener() {
            @Override
            public boolean onStCallNative(final String func, final String paras) {
                // Steps back through the web history first, and only pops the fragment when there
                // is no page left to go back to.
                if (func.equalsIgnoreCase("goback")) {
                    if (!onKeyDownBack()) {
                        ObserverCenter.getMainExecutor().post(new ObserverCenter.Task() {
                            @Override
                            public void call() {
                                FragmentNavigator.getInstance().back();
                            }
                        });
                    }
                } else if (func.equalsIgnoreCase("logout_web") || func.equalsIgnoreCase("no_login") || func.equalsIgnoreCase("trade_fail")
                        || func.equalsIgnoreCase("receive_vip_fail") || func.equalsIgnoreCase("receive_vip_para_error") || func.equalsIgnoreCase("receive_vip_sign_error")) {
                    // Logout, not-logged-in, trade failure and receive error signals all close the
                    // fragment without showing a message.
                    ObserverCenter.getMainExecutor().post(new ObserverCenter.Task() {
                        @Override
                        public void call() {
                            FragmentNavigator.getInstance().back();
                        }
                    });
                } else if (func.equalsIgnoreCase("receiveVip") || func.equalsIgnoreCase("receiveSeniorVip")) {
                    // Receiving requires login. A logged-out user is sent to login with the VIP
                    // source and mPsrcInfo, otherwise handleVipCallback sends the request.
                    if (userInfoMgr.getLoginStatus() == UserInfo.NOT_LOGIN) {
                        AppLogger.printTagged(TAG, "user not login");
                        ObserverCenter.getMainExecutor().post(new ObserverCenter.Task() {
                            @Override
                            public void call() {
                                LoginHelper.login(UserInfo.LOGIN_SOURCE_VIP, mPsrcInfo);
                            }
                        });
                    } else {
                        handleVipCallback(func);
                    }
                } else if (func.equalsIgnoreCase("openStVIP")) {
                    if (userInfoMgr.getLoginStatus() == UserInfo.NOT_LOGIN) {
                        AppLogger.printTagged(TAG, "user not login");
                        ObserverCenter.getMainExecutor().post(new ObserverCenter.Task() {
                            @Override
                            public void call() {
                                LoginHelper.login(UserInfo.LOGIN_SOURCE_VIP, mPsrcInfo);
                            }
                        });
                    } else {
                        VipInfo vipInfo = userInfoMgr.getVipInfo();
                        // A VIP of type 2 with an expire value of 0 or less gets the toast, and
                        // page 6 is not loaded.
                        if (vipInfo.getType() == 2 && vipInfo.getExpire() <= 0) {
                            ToastUtils.showToast("您已经是至尊VIP");
                        } else {
                            ObserverCenter.getMainExecutor().post(new ObserverCenter.Task() {
                                @Override
                                public void call() {
                                    loadPage(6);
                                    webView.requestFocus();
                                }
                            });
                        }
                    }
                } else if (func.equalsIgnoreCase("openVIP")) {
                    if (userInfoMgr.getLoginStatus() == UserInfo.NOT_LOGIN) {
                        AppLogger.printTagged(TAG, "user not login");
                        ObserverCenter.getMainExecutor().post(new ObserverCenter.Task() {
                            @Override
                            public void call() {
                                LoginHelper.login(UserInfo.LOGIN_SOURCE_VIP, mPsrcInfo);
                            }
                        });
                    } else {
                        // openVIP only checks login, then loads page 7 and gives the web view
                        // focus so key input reaches it.
                        ObserverCenter.getMainExecutor().post(new ObserverCenter.Task() {
                            @Override
                            public void call() {
                                loadPage(7);
                                webView.requestFocus();
                            }
                        });
                    }
                } else if (func.equalsIgnoreCase("receive_vip_succ") || func.equalsIgnoreCase("receive_seniorVip_succ")) {
                    // Success signals from the receive pages close the fragment.
                    ObserverCenter.getMainExecutor().post(new ObserverCenter.Task() {
                        @Override
                        public void call() {
                            FragmentNavigator.getInstance().back();
                        }
                    });
                } else if (func.equalsIgnoreCase("registerFromExpire") || func.equalsIgnoreCase("registerFromGoOnPay")) {
                    ObserverCenter.getMainExecutor().post(new ObserverCenter.Task() {
                        @Override
                        public void call() {
                            LoginHelper.register(mPsrcInfo);
                        }
                    });
                } else if (func.equalsIgnoreCase("toastMsg")) {
                    // An empty paras string shows no toast.
                    if (!paras.equals("")) ToastUtils.showToast(paras);
                } else if (func.equalsIgnoreCase("trade_succ")) {
                    // The sync runs in the background and does not hold up the close that is
                    // posted right after it.
                    doSyncThread();
                    ObserverCenter.getMainExecutor().post(new ObserverCenter.Task() {
                        @Override
                        public void call() {
                            FragmentNavigator.getInstance().back();
                        }
                    });
                }

                // Every call is logged and reported as handled, including function names that no
                // branch matches.
                AppLogger.logToDebugFile(TAG, paras);
                return true;
            }
        });
    }

    /**
     * Retries syncVipInfo on a NET thread until it returns true or has run three times. For
     * example, fail, fail, succeed ends with i at 3 and ret true, so nothing is logged.
     */
    private void doSyncThread() {
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                boolean ret = false;
                int i = 0;
                do {
                    ret = vipMgr.syncVipInfo(userInfoMgr);
                    ++i;
                } while (!ret && i < 3);
                if (!ret) {
                    AppLogger.printTagged(TAG, "sync Balance fail");
                }
            }
        });
    }

    /**
     * Builds the URL for the given type and loads it into webView. It must only be called after
     * onCreateView has assigned webView.
     */
    public void loadPage(int type) {
        String url = genPageUrl(type);
        if (url == null || !url.startsWith("http")) {
            AppLogger.printTagged(TAG, "load vip page fail, url is not correct, type&url:" + type + url);
        }
        webView.loadUrl(url);
    }

    /**
     * Returns null when the manager, the user info or the VIP info is missing, when the type is
     * outside 1 to 10, or for type 2 when "vip_present" is false.
     */
    private String genPageUrl(int type) {
        if (userInfoMgr == null) return null;
        UserInfo uInfo = userInfoMgr.getUserInfo();
        VipInfo vInfo = userInfoMgr.getVipInfo();
        if (!(uInfo == null || vInfo == null)) {
            String uid = String.valueOf(uInfo.getUid());
            String sid = uInfo.getSid();
            String uname = uInfo.getUname();
            // The nickname is used when the user name is empty.
            if (TextUtils.isEmpty(uname)) uname = uInfo.getNickname();
            String viptype;
            // viptype is sent as "-1" when expire is 15000 or more, otherwise as the VIP type,
            // while vipexpire always carries the raw value. For example, type 1 with expire 20000
            // gives viptype "-1" and vipexpire "20000".
            if (vInfo.getExpire() >= 15000) {
                viptype = "-1";
            } else {
                viptype = String.valueOf(vInfo.getType());
            }
            String vipexpire = String.valueOf(vInfo.getExpire());

            String urlStr = null;
            String sign;
            String deviceId;

            switch (type) {
                case 1:
                    deviceId = DisplayUtils.DEVICE_ID;
                    // The sign is the hex MD5 of "1" + uid + deviceId, so uid 42 hashes the string
                    // "142" followed by the device id. Types 8, 9 and 10 build it the same way,
                    // and "1" is also the value sent as from.
                    sign = StringUtils.toHex(DigestUtils.md5("1" + uid + deviceId + ""));
                    // Every query value here is URL-encoded.
                    urlStr = String.format("https://vip.media.example/vip/android/goOnPay.jsp?uid=%s&sid=%s&uname=%s&viptype=%s&vipexpire=%s&from=%s&&deviceid=%s&sign=%s", StringUtils.urlEncode(uid), StringUtils.urlEncode(sid), StringUtils.urlEncode(uname), StringUtils.urlEncode(String.valueOf(viptype)), StringUtils.urlEncode(String.valueOf(vipexpire)), StringUtils.urlEncode("1"), StringUtils.urlEncode(deviceId), StringUtils.urlEncode(sign));
                    break;
                case 2:
                    if (ConfigStore.getBoolean("vip", "vip_present", true)) {
                        urlStr = String.format("https://vip.media.example/vip/android/receive.jsp?uid=%s&sid=%s&uname=%s&viptype=%s&vipexpire=%s", StringUtils.urlEncode(uid), StringUtils.urlEncode(sid), StringUtils.urlEncode(uname), StringUtils.urlEncode(viptype), StringUtils.urlEncode(vipexpire));
                    }
                    break;
                case 3:
                // Types 3 and 4 build the same payment URL, with focus set to "2".
                case 4:
                    urlStr = String.format("https://vip.media.example/vip/android/pay.jsp?uid=%s&sid=%s&uname=%s&viptype=%s&vipexpire=%s&focus=%s&src=%s", StringUtils.urlEncode(uid), StringUtils.urlEncode(sid), StringUtils.urlEncode(uname), StringUtils.urlEncode(viptype), StringUtils.urlEncode(vipexpire), StringUtils.urlEncode("2"), StringUtils.urlEncode(""));
                    break;
                case 5:
                    urlStr = String.format("https://vip.media.example/vip/android/receiveSucc.jsp?uid=%s&sid=%s&uname=%s&viptype=%s&vipexpire=%s", StringUtils.urlEncode(uid), StringUtils.urlEncode(sid), StringUtils.urlEncode(uname), StringUtils.urlEncode(viptype), StringUtils.urlEncode(vipexpire));
                    break;
                case 6:
                    urlStr = String.format("https://vip.media.example/vip/android/stAliPay.jsp?uid=%s&sid=%s&uname=%s&viptype=%s&vipexpire=%s", StringUtils.urlEncode(uid), StringUtils.urlEncode(sid), StringUtils.urlEncode(uname), StringUtils.urlEncode(viptype), StringUtils.urlEncode(vipexpire));
                    break;
                case 7:
                    urlStr = String.format("https://vip.media.example/vip/android/aliPay.jsp?uid=%s&sid=%s&uname=%s&viptype=%s&vipexpire=%s", StringUtils.urlEncode(uid), StringUtils.urlEncode(sid), StringUtils.urlEncode(uname), StringUtils.urlEncode(viptype), StringUtils.urlEncode(vipexpire));
                    break;
                case 8:
                    deviceId = DisplayUtils.DEVICE_ID;
                    sign = StringUtils.toHex(DigestUtils.md5("1" + uid + deviceId + ""));
                    urlStr = String.format("https://vip.media.example/vip/android/receiveVipExpire.jsp?uid=%s&sid=%s&uname=%s&viptype=%s&vipexpire=%s&from=%s&deviceid=%s&sign=%s", StringUtils.urlEncode(uid), StringUtils.urlEncode(sid), StringUtils.urlEncode(uname), StringUtils.urlEncode(viptype), StringUtils.urlEncode(vipexpire), StringUtils.urlEncode("1"), StringUtils.urlEncode(deviceId), StringUtils.urlEncode(sign));
                    break;
                case 9:
                    deviceId = DisplayUtils.DEVICE_ID;
                    sign = StringUtils.toHex(DigestUtils.md5("1" + uid + deviceId + ""));
                    // Types 9 and 10 are the request URLs that handleVipCallback sends. They
                    // insert uid, deviceId and sign without URL encoding and pass from as the
                    // integer 1.
                    urlStr = String.format("https://pay.media.example/pay/st/presentVip?from=%s&uid=%s&deviceid=%s&sign=%s", Integer.valueOf(1), uid, deviceId, sign);
                    break;
                case 10:
                    deviceId = DisplayUtils.DEVICE_ID;
                    sign = StringUtils.toHex(DigestUtils.md5("1" + uid + deviceId + ""));
                    urlStr = String.format("https://pay.media.example/pay_T/st/presentSeniorVip?from=%s&uid=%s&deviceid=%s&sign=%s", Integer.valueOf(1), uid, deviceId, sign);
                    break;
                default:
                    break;
            }

            return urlStr;
        } else {
            AppLogger.logToDebugFile(TAG, "get UserInfo and VipInfo failed or user not login");
            return null;
        }
    }

    /**
     * receiveVip maps to URL type 9 and receiveSeniorVip to type 10. Any other name, or a URL that
     * fails to build, only logs, and isSend stays false.
     */
    public void handleVipCallback(String func) {
        // 防止alert 两次
        if (isSend) return;
        String url = null;
        if (func.equalsIgnoreCase("receiveVip")) {
            url = genPageUrl(9);
        } else if (func.equalsIgnoreCase("receiveSeniorVip")) {
            url = genPageUrl(10);
        }
        if (url != null) {
            AppLogger.logToDebugFile(TAG, "begin handle url:" + url);
            // The flag is set before sending so that repeated taps return early until one of the
            // HTTP callbacks clears it. The request times out after 30 seconds and reports back to
            // this fragment.
            isSend = true;
            HttpRequest request = new HttpRequest();
            request.setTimeout(30000L);
            request.send(url, this);
        } else {
            AppLogger.logToDebugFile(TAG, "URL gen failed");
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return onKeyDownBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyDownBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    @Override
    public void IHttpNotifyStart(HttpRequest request, int size, HttpResult result) {
    }

    @Override
    public void IHttpNotifyProgress(HttpRequest request, int cur, int max, byte[] data, int isContinue) {
    }

    @Override
    public void IHttpNotifyFailed(HttpRequest request, HttpResult result) {
        // Clearing the flag lets the user try the receive again.
        AppLogger.printTagged(TAG, "http async get failed");
        isSend = false;
    }

    @Override
    public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
        // The flag is cleared before the result is checked, so any outcome allows a retry. A
        // result that is not a success does nothing further.
        isSend = false;
        if (result.isSuccess()) {
            String ret = result.getData();
            if (ret == null) return;
            // "1" syncs VIP info in the background and shows success page 5, while "9" shows the
            // already-received message. "7" and any other value both call showMessage with the
            // same fixed text.
            if ("1".equals(ret)) {

                doSyncThread();
                loadPage(5);
                return;
            } else if ("7".equals(ret)) {
                ToastUtils.showMessage("");
                return;
            } else if ("9".equals(ret)) {
                ToastUtils.showMessage("您已经领取过VIP");
                return;
            } else {
                ToastUtils.showMessage("");
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed and the field nulled, so onKeyDownBack's null check treats it
        // as gone from then on.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
