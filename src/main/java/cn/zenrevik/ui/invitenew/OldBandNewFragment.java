/*
 * A web page fragment for inviting friends that adds a JavaScript bridge to its WebView and pushes
 * native events to the page through it. onCreate registers login and phone-binding observers,
 * which onDestroy detaches. View creation adds the bridge and checks phone binding, whose result
 * flows through mBindListener to refresh the page's login flag and send device info.
 * updateFollowStatus sends a follow request over HTTP behind a wait dialog, then either hands the
 * followed uid to the page or records a failure event. Contact helpers filter friend lists and
 * serialize them to JSON for the page.
 */
package cn.zenrevik.ui.invitenew;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.core.messages.ObserverIds;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.core.observers.adapters.BindPhoneObserverAdapter;
import cn.zenrevik.core.observers.adapters.UserInfoLogoutObserver;
import cn.zenrevik.core.observers.BindPhoneObserver;
import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.ErrorInfo;
import cn.zenrevik.base.log.ExceptionLogger;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.PermissionResultListener;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.section.KSingFriend;
import cn.zenrevik.sing.utils.DialogUtils;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpClient.RequestCallback;
import cn.zenrevik.sing.utils.ActivityLoginHelper;
import cn.zenrevik.sing.utils.ActivityLoginHelper.BindListener;
import cn.zenrevik.sing.ui.urls.FollowUrlBuilder;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.invitenew.utils.BindNewJavaScriptInterfaceEx;
import cn.zenrevik.ui.utils.LoginJumperUtils;
import cn.zenrevik.ui.web.WebFragment;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldBandNewFragment extends WebFragment implements View.OnClickListener, PermissionResultListener {

    public static final String TAG = "";
    public UserInfo userInfo;

    /**
     * Dialog for showProcess and hideProcess, created lazily; it is separate from mProgressDialog,
     * which only the follow request uses.
     */
    private ProgressDialog ProgressDialog;

    /**
     * Created in init and used by every observer and callback that calls into the page.
     */
    private BindNewJavaScriptInterfaceEx jsInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer fields are already set here, because field initializers run when the
        // fragment is constructed.
        ObserverManager.getInstance().attachMessage(ObserverIds.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.getInstance().attachMessage(ObserverIds.OBSERVER_BAND_PHONE, phoneObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Without a WebView neither init nor the phone check runs, so jsInterface stays null.
        if (getFragmentWebView() != null) {
            init();
            checkPhoneState();
        }

        return view;
    }

    private void init() {

        jsInterface = new BindNewJavaScriptInterfaceEx(this);
        jsInterface.mFragment = this;
        getFragmentWebView().addJavascriptInterface(jsInterface, "KuwoInterface");

    }

    /**
     * A bound phone calls the listener at once with true; otherwise the listener goes to
     * checkBindPhone, which reports later. Either way mBindListener is what updates the page.
     */
    public void checkPhoneState() {

        if (ActivityLoginHelper.isPhoneBound()) {
            if (null != mBindListener) {
                mBindListener.onBind(true);
            }
        } else {
            ActivityLoginHelper.checkBindPhone(mBindListener);
        }
    }

    private void uploadDeviceInfo() {
        // Reads the device info string from the bridge and passes it to the page's
        // feedback_ardeviceinfo callback.
        String info = jsInterface.get_dev_info();
        jsInterface.nativeCallJavascript("feedback_ardeviceinfo", info);
    }

    /**
     * Removes from friends every entry whose number equals a number in phoneFriends, plus the
     * user's own bound number. Empty numbers never match. Example: friends A:111, B:222, C:333,
     * phoneFriends X:222, own phone 333, leaves only A.
     */
    private void filterFriends(List<KSingFriend> phoneFriends, List<KSingFriend> friends) {

        if (friends == null || friends.size() <= 0) {
            return;
        }

        // An empty phoneFriends also returns early, so in that case the own number is not removed
        // either.
        if (phoneFriends == null || phoneFriends.size() <= 0) {
            return;
        }

        // Stays empty when no phone is bound, which skips the own-number check below.
        String myPhone = "";

        if (ActivityLoginHelper.isPhoneBound()) {
            myPhone = (UserBindInfoBean.getInstance()).getPhoneNum();
        }

        Iterator<KSingFriend> iterator = friends.iterator();
        while (iterator.hasNext()) {
            KSingFriend friend = iterator.next();
            // an element may be removed from the iterator only once
            boolean removed = false;
            int size = phoneFriends.size();
            for (int j = 0; j < size; j++) {
                KSingFriend phoneFriend = phoneFriends.get(j);
                if (TextUtils.isEmpty(friend.phoneNum) || TextUtils.isEmpty(phoneFriend.phoneNum)) {
                    continue;
                }
                if (friend.phoneNum.equals(phoneFriend.phoneNum)) {
                    // Removing through the iterator keeps the loop over friends valid; break moves
                    // on to the next friend.
                    iterator.remove();
                    removed = true;
                    break;
                }
            }

            // The removed guard is needed because a second iterator.remove() on the same element
            // throws IllegalStateException.
            if (!removed && !TextUtils.isEmpty(myPhone) && !TextUtils.isEmpty(friend.phoneNum)) {
                if (myPhone.equals(friend.phoneNum)) {
                    iterator.remove();
                }
            }
        }
    }


    /**
     * Sends {"result":[{"name":...,"phone":...}]} to back_read_phone_list. JSONObject.put with a
     * null value drops that key. Any exception is logged and the page receives nothing.
     */
    private void showContacts(List<KSingFriend> friends) {

        try {
            JSONObject data = new JSONObject();
            JSONArray array = new JSONArray();

            for (int i = 0; i < friends.size(); i++) {
                KSingFriend friend = friends.get(i);
                JSONObject obj = new JSONObject();
                obj.put("name", friend.showName);
                obj.put("phone", friend.phoneNum);
                array.put(obj);
            }

            data.put("result", array);

            jsInterface.nativeCallJavascript("back_read_phone_list", data.toString());

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }


    public void sent(String arg1, String arg2) {
    }

    /**
     * errorCode 0 refreshes the login flag, sends device info and calls back_goto_bind_phone_page,
     * with bridge exceptions ignored. errorCode 1 shows the server message as a toast, and other
     * codes do nothing.
     */
    private BindPhoneObserver phoneObserver = new BindPhoneObserverAdapter() {

        @Override
        public void IBandPhoneResult(int errorCode, String strMsg, String phone) {
            if (0 == errorCode) {
                try {
                    jsInterface.refreshWebLoginMsg("1");
                    uploadDeviceInfo();
                    jsInterface.nativeCallJavascript("back_goto_bind_phone_page", "");
                } catch (Exception e) {
                }
            } else if (1 == errorCode) {
                ToastUtils.showToast(strMsg);
            }
        }
    };

    /**
     * A successful login sets the page flag to "1" and checks phone binding again, which can start
     * the bind flow; a failed one sets "0".
     */
    private UserInfoLogoutObserver userInfoObserver = new UserInfoLogoutObserver() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean arg0, String arg1, String arg2) {
            if (arg0) {
                jsInterface.refreshWebLoginMsg("1");
                checkPhoneState();
            } else {
                jsInterface.refreshWebLoginMsg("0");
            }
        }

    };

    /**
     * Device info is sent whether or not a phone is bound; the login flag is set only when one is.
     */
    private BindListener mBindListener = new BindListener() {
        @Override
        public void onBind(boolean isBind) {
            if (isBind) {
                jsInterface.refreshWebLoginMsg("1");
            }
            uploadDeviceInfo();
        }
    };

    @Override
    public void onClick(View v) {
    }


    /**
     * Created on the first follow request and reused by later ones.
     */
    private ProgressDialog mProgressDialog;

    /**
     * 请求，添加关注
     */
    public void updateFollowStatus(final String uid) {

        if (!isFragmentAlive()) {
            return;
        }

        // A user who is not logged in is sent to login with a toast, and no request is made.
        if (AppCoreManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            LoginJumperUtils.jumpToLoginWithToast(UserInfo.LOGIN_SOURCE_FOLLOW, R.string.login_to_attention);
            return;
        }

        final UserInfo userInfo = AppCoreManager.getUserInfoMgr().getUserInfo();

        // A non-numeric uid throws NumberFormatException here, before any dialog is shown.
        final long wUid = Long.parseLong(uid);

        // The URL carries the current user's uid and session, the target uid, and the action
        // "follow".
        final String getUrl = FollowUrlBuilder.buildFollowUrl(userInfo.getUid() + "", userInfo.getSessionId(), uid + "", "follow");

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }

        DialogUtils.showDialog(mProgressDialog,  true, getActivity().getResources().getString(R.string.wait));

        HttpClient.asyncGet(
                getUrl,
                new RequestCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // The dialog is dismissed before the alive check, so it closes even if the
                        // fragment has gone.
                        DialogUtils.dismissDialog(mProgressDialog);


                        if (!isFragmentAlive()) {
                            return;
                        }

                        try {
                            JSONObject obj = new JSONObject(s);

                            // A missing or non-integer status throws JSONException, which ends in
                            // the failure event.
                            int ret = obj.getInt("status");

                            // Only status 200 tells the page, as {"uid":<number>}; any other
                            // status only records the failure event.
                            if (ret == 200) {
                                JSONObject data0 = new JSONObject();
                                data0.put("uid", wUid);
                                jsInterface.nativeCallJavascript("back_follow_user", data0.toString());

                            } else {
                                sendFollowCancelFail("follow");
                            }
                        } catch (JSONException e) {
                            sendFollowCancelFail("follow");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        // The failure event is recorded first, then the dialog is dismissed.
                        sendFollowCancelFail("follow");
                        DialogUtils.dismissDialog(mProgressDialog);
                    }
                });
    }

    /**
     * Sends one statistics event key with a label chosen by the action, "follow" or "cancel"; any
     * other value sends nothing.
     */
    private void sendFollowCancelFail(String follow) {
        if ("follow".equals(follow)) {
            StatisticsUtils.sendEvent(MainActivity.getInstance(),"PersonalCenterFollowCancelFail", "关注失败");
        } else if ("cancel".equals(follow)) {
            StatisticsUtils.sendEvent(MainActivity.getInstance(),"PersonalCenterFollowCancelFail", "取关失败");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 判断当前界面是否是活动状态
     */
    private boolean isFragmentAlive() {
        // True only when an activity exists, is not finishing, and the fragment is not detached.
        return (getActivity() != null ) && !getActivity().isFinishing() && !isDetached();
    }

    /**
     * If constructing the dialog throws, the field stays null and nothing is shown; the next call
     * tries to create it again. Touching outside does not close it.
     */
    protected final void showProcess(String message) {
        if (ProgressDialog == null) {
            try {
                ProgressDialog = new ProgressDialog(getActivity());
            } catch (Exception e) {
                ProgressDialog = null;
                e.printStackTrace();
            }
        }
        if (null != ProgressDialog) {
            ProgressDialog.setMessage(message);
            ProgressDialog.setCanceledOnTouchOutside(false);
            ProgressDialog.show();
        }

    }

    protected final void hideProcess() {
        if (null != ProgressDialog) {
            // cancel also dismisses the dialog; the instance is kept for reuse by the next
            // showProcess.
            ProgressDialog.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the attach calls in onCreate so the manager no longer holds this fragment's
        // observers.
        ObserverManager.getInstance().detachMessage(ObserverIds.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.getInstance().detachMessage(ObserverIds.OBSERVER_BAND_PHONE, phoneObserver);
        super.onDestroy();
    }
}
