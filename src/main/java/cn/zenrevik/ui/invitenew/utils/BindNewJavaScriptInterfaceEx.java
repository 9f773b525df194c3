/*
 * Receives JSON messages from a web page through the WebView bridge and turns each one into a
 * native action for the invite page. jsCallNative parses the message text and drops it if parsing
 * fails. It then hands the object to processJsonOnUIThread, which posts an ObserverTask to
 * ObserverManager and branches on the "action" field inside that task. Actions call JumperUtils or
 * OldBandNewUtils directly, reply to the page through nativeCallJavascript, or go through the
 * OldBandNewFragment in mFragment, which must be assigned before the page sends actions that use
 * it.
 */
package cn.zenrevik.ui.invitenew.utils;

import android.webkit.JavascriptInterface;

import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.PermissionResultListener;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.invitenew.OldBandNewFragment;
import cn.zenrevik.ui.invitenew.OldBandNewUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

import org.json.JSONException;
import org.json.JSONObject;

public class BindNewJavaScriptInterfaceEx extends KwJavaScriptInterfaceEx {

    private static final String TAG = "BindNewJavaScriptInterfaceEx";

    public BindNewJavaScriptInterfaceEx(PermissionResultListener mPermissionResultListener) {
        super(mPermissionResultListener);
    }

    /**
     * Owning fragment, used by the device-info, SMS and follow actions, so whoever creates this
     * bridge has to set it first.
     */
    public OldBandNewFragment mFragment;
    /**
     * Recipient and text of the last send_phone_message request, kept after the call returns.
     */
    public String mToPhone;
    public String mToText;

    /**
     * Opens a page URL in an in-app web fragment tagged with the OLD_BIND_NEW source, but only
     * once the WifiLimitHelper dialog's connect callback fires; a missing url or title is passed
     * on as an empty string by optString.
     */
    void openNewWebPage(JSONObject objson) {
        final String url = objson.optString("url");
        final String title = objson.optString("title");
        objson.optString("pagetype");
        if (objson.has("page_function")) {
            objson.optString("page_function");
        }

        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

            @Override
            public void onClickConnnet() {
                JumperUtils.JumpToWebFragment(url, title, "OLD_BIND_NEW");
            }
        });
    }

    @Override
    @JavascriptInterface
    public void jsCallNative(String message) {
        // Android calls this on the WebView's JavaScript bridge thread, not the main thread, so it
        // only parses the text and hands off.
        Logger.e(TAG, "jsCallNative: " + message);
        JSONObject objson;
        try {
            objson = new JSONObject(message);
        } catch (JSONException e) {
            Logger.e(TAG, "jsCallNative Json格式错误 : " + e.getMessage());
            e.printStackTrace();
            // Any parse failure leaves objson null, so the message is dropped with nothing sent
            // back to the page.
            objson = null;
        } catch (Exception e) {
            objson = null;
        }
        if (objson != null) {
            processJsonOnUIThread(objson);
        }
    }

    @Override
    protected void processJsonOnUIThread(final JSONObject objson) {

        // All dispatch happens inside the posted task, so the branches below run when
        // ObserverManager runs the task, not when the page sends the message.
        ObserverManager.getInstance().post(new ObserverManager.ObserverTask() {
            @Override
            public void call() {
                String action = objson.optString("action");

                // The first three actions are matched case-sensitively and the rest with
                // equalsIgnoreCase, so "FS_QQHY" still matches but "GOTO_LOGIN_PAGE" does not.
                if ("control_get_deviceinfo".equals(action)) {
                    String devinfo = get_dev_info();
                    try {
                        boolean isPlaying = objson.optBoolean("notify_play_state");
                        setNotifyPlayState(isPlaying);

                        mFragment.checkPhoneState();

                        // Replies under the feedback_ardeviceinfo name; an exception from
                        // mFragment before this line skips the reply and is only logged.
                        nativeCallJavascript("feedback_ardeviceinfo", devinfo);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                } else if ("control_inapp_url".equals(action)) {
                    openNewWebPage(objson);
                } else if ("goto_login_page".equals(action)) {
                    JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE_BIND_NEW);

                    // setBangLoginCallBack is called only when the page supplies a callback key.
                    if (objson.has("callback")) {
                        String back = objson.optString("callback");
                        setBangLoginCallBack(back);
                    }
                } else if ("fs_weixinhy".equalsIgnoreCase(action)) {
                    String image = objson.optString("pic");
                    String title = objson.optString("title");
                    String text = objson.optString("text");
                    String postUrl = objson.optString("url");
                    OldBandNewUtils.shareWXFriend(postUrl, title, image, text);
                } else if ("fs_weixin".equalsIgnoreCase(action)) {
                    String image = objson.optString("pic");
                    String title = objson.optString("title");
                    String text = objson.optString("text");
                    String postUrl = objson.optString("url");
                    OldBandNewUtils.shareWXCycle(postUrl, title, image, text);
                } else if ("fs_qqhy".equalsIgnoreCase(action)) {
                    String image = objson.optString("pic");
                    String title = objson.optString("title");
                    String text = objson.optString("text");
                    String postUrl = objson.optString("url");
                    OldBandNewUtils.shareQQFriend(postUrl, title, image, text);
                } else if ("fs_qzone".equalsIgnoreCase(action)) {
                    String image = objson.optString("pic");
                    String title = objson.optString("title");
                    String text = objson.optString("text");
                    String postUrl = objson.optString("url");
                    OldBandNewUtils.shareQQZone(postUrl, title, image, text);
                } else if ("fs_sina".equalsIgnoreCase(action)) {
                    String image = objson.optString("pic");
                    String title = objson.optString("title");
                    String text = objson.optString("text");
                    String postUrl = objson.optString("url");
                    OldBandNewUtils.shareSina(postUrl, title, image, text);
                } else if ("read_phone_list".equalsIgnoreCase(action)) {

                } else if ("send_phone_message".equalsIgnoreCase(action)) {
                    mToPhone = objson.optString("phone");
                    mToText = objson.optString("text");
                    String postUrl = objson.optString("url");

                    // The message body is the text and the URL joined by one space: text "Join me"
                    // and url "u" give "Join me u", and with both keys absent the body is a single
                    // space.
                    mFragment.sent(mToPhone, mToText + " " + postUrl);
                } else if ("goto_bind_phone_page".equalsIgnoreCase(action)) {
                    try {
                        JumperUtils.jumpToBindPhone();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if ("follow_user".equalsIgnoreCase(action)) {
                    try {

                        String uid = objson.optString("uid");
                        // A missing uid is passed as an empty string; exceptions from the fragment
                        // are logged, not reported back to the page.
                        mFragment.updateFollowStatus(uid);

                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        });
    }
}
