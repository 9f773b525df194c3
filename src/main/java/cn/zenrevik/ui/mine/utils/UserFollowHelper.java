/*
 * Sends follow or unfollow requests for one target user from a fragment and keeps the local
 * follow_relation flag in step with the server's answer. alertFollowStatus checks login, builds
 * the request URL from the logged-in user's uid and token plus the action derived from
 * follow_relation, optionally shows a progress dialog, then issues the HTTP request. On a status
 * of 200 it reports success to the OnFollowRequestReturn callback, shows a toast, flips
 * follow_relation and posts a relationship-changed message through ObserverCenter; other statuses
 * and network failures go to onFail. Results are dropped once the fragment's activity is gone or
 * finishing, or the fragment is detached.
 */
package cn.zenrevik.ui.mine.utils;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.sing.bean.KSingFollowFanWithRelationship;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.LoginJumperUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.KSingUserInfoObserver;
import app.user.social.HttpRequestHelper;
import core.app.ksing.util.ProgressDialogUtils;
import app.user.social.SocialUtils;
import app.ksing.url.KsingUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户关注工具类。只能用于Fragment，因为需要使用Fragment的生命周期判断
 */
public class UserFollowHelper {

    /**
     * 取消关注
     */
    public static final String FOLLOW_CANCEL_ACTION_CANCEL = "cancel";
    /**
     * 关注
     */
    public static final String FOLLOW_CANCEL_ACTION_FOLLOW = "follow";

    /**
     * 关注或者取消关注回调
     */
    private OnFollowRequestReturn onFollowRequestReturn;
    /**
     * 被关注的用户
     */
    private UserInfo userInfo;
    /**
     * 当前关注的关系
     */
    private boolean follow_relation = false; //true 是已关注  false  未关注
    /**
     * Created on the first request that asks for progress and reused by every later request from
     * this helper.
     */
    private ProgressDialog mProgressDialog;
    private final Fragment fragment;
    /**
     * Taken once from fragment.getActivity() in the constructor; used for the dialog, the wait
     * string and the error toast.
     */
    private Context context;

    /**
     * follow_relation must match the current relation, because it decides whether the next request
     * follows or cancels.
     */
    public UserFollowHelper(Fragment fragment, UserInfo userInfo, boolean follow_relation, OnFollowRequestReturn onFollowRequestReturn) {
        this.onFollowRequestReturn = onFollowRequestReturn;
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.userInfo = userInfo;
        this.follow_relation = follow_relation;
    }

    /**
     * Returns true when the user is logged out, after sending them to the login page with a toast,
     * so a true result means callers must stop.
     */
    private boolean checkLogin() {
        int loginStatus = UserManager.getUserInfoManager().getLoginStatus();
        if (loginStatus == UserInfo.STATUS_LOGGED_OUT) {// 如果没有登录
            LoginJumperUtils.jumpToLoginWithToast(UserInfo.LOGIN_FROM_ATTENTION, R.string.login_to_attention,null);
            return true;
        }
        return false;
    }

    private String getAction() {
        // Example: follow_relation true gives "cancel", false gives "follow"; the result depends
        // on the flag at the moment of the call.
        return follow_relation ? FOLLOW_CANCEL_ACTION_CANCEL : FOLLOW_CANCEL_ACTION_FOLLOW;
    }

    private boolean isFragmentAlive() {
        // All three checks must pass; the HTTP callbacks arrive later and may land after the user
        // has left the screen.
        return fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.isDetached();
    }

    /**
     * 关注或者取消关注
     */
    public void alertFollowStatus(long mId) {
        // Uses fromType -1 and always shows the progress dialog.
        alertFollowStatus(mId, -1, true);
    }

    public boolean isFollow_relation() {
        return follow_relation;
    }

    /**
     * Lets the owner resync the flag when the relation changes elsewhere.
     */
    public void setFollow_relation(boolean follow_relation) {
        this.follow_relation = follow_relation;
    }

    public void alertFollowStatus(final long mId, final boolean showProgress) {
        alertFollowStatus(mId, -1, showProgress);
    }

    private void notifyOtherFragmentRelationshipChanged(final int myUid, final long targetUid, final boolean followOrCancel) {
        // The target's name, gender and picture come from the stored userInfo; when it is null no
        // message is posted.
        if (userInfo != null) {
            notifyOtherFragmentRelationshipChanged(userInfo, myUid, targetUid, followOrCancel);
        }
    }

    /**
     * 发送关注关系变化的消息通知
     *
     * @param info
     * @param myUid
     * @param targetUid
     */
    public static void notifyOtherFragmentRelationshipChanged(UserInfo info, final int myUid, final long targetUid, final boolean followOrCancel) {
        if (info != null) {
            // Combines the logged-in user's picture, gender, name and nickname with myUid, and the
            // target's profile from info with targetUid.
            final KSingFollowFanWithRelationship followFan = new KSingFollowFanWithRelationship();
            followFan.setUid(myUid);
            UserInfo userInfo = UserManager.getUserInfoManager().getUserInfo();
            followFan.setPic(userInfo.getPic());
            followFan.setGender(userInfo.getGender());
            followFan.setName(userInfo.getName());
            followFan.setNickname(userInfo.getNickname());
            followFan.setTargetUid(targetUid);
            followFan.setTargetGender(info.getGender());
            followFan.setTargetName(info.getName());
            followFan.setTargetNickname(info.getNickname());
            followFan.setTargetPic(info.getPic());
            // The posted callback hands both uids, the new relation flag and followFan to
            // onRelationshipChanged.
            ObserverCenter.getInstance().post(ObserverType.OBSERVER_KSINGUSERINFO, new ObserverCenter.ObserverCallback<KSingUserInfoObserver>() {
                @Override
                public void call() {
                    ob.onRelationshipChanged(myUid, targetUid, followOrCancel, followFan);
                }
            });
        }
    }

    /**
     * 关注或者取消关注
     *
     * @param fromType 请求来源
     */
    public void alertFollowStatus(final long mId, int fromType, final boolean showProgress) {
        // Logged out: no URL, no dialog and no request.
        if (checkLogin()) {
            return;
        }
        final UserInfo user = UserManager.getUserInfoManager().getUserInfo();
        // mId is the target uid, sent as a string; fromType is passed through, -1 from the shorter
        // overloads.
        String request_url = KsingUrls.buildFollowUrl(String.valueOf(user.getUid()), user.getToken(),
                "" + mId, getAction(), fromType);
        if (showProgress) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
            }
            ProgressDialogUtils.show(mProgressDialog, true, context.getString(R.string.wait));
        }
        HttpRequestHelper.request(request_url, new HttpRequestHelper.HttpCallback() {
            @Override
            public void onFail(HttpResult httpResult) {
                // The dialog is dismissed before the liveness check so it never stays on screen
                // after the fragment is gone.
                if (showProgress) {
                    ProgressDialogUtils.dismiss(mProgressDialog);
                }
                if (!isFragmentAlive()) {
                    return;
                }
                // Example: a failure with no HttpResult reports -100, otherwise the result's code.
                onFollowRequestReturn.onFail(httpResult != null ? httpResult.code : -100);
                // follow_relation is still unchanged here, so the message names the action that
                // was attempted.
                String errorMsg = follow_relation ? "网络异常，取消关注失败" : "网络异常，关注失败";
                HttpRequestHelper.showErrorToast(context, errorMsg);
            }

            @Override
            public void onSuccess(String json) {
                if (showProgress) {
                    ProgressDialogUtils.dismiss(mProgressDialog);
                }
                try {
                    if (!isFragmentAlive()) {
                        return;
                    }
                    JSONObject parser = new JSONObject(json);
                    // Success is decided by the "status" field of the JSON body, not by the HTTP
                    // layer.
                    int rspCode = parser.getInt("status");
                    // Example: status 201 toasts that the relation already exists, then calls
                    // onFail(201) and leaves the flag as it was.
                    if (rspCode == 200) {
                        onFollowRequestReturn.onSuccess();
                        // getAction() is read before the flip below, so the toast matches the
                        // action that was sent.
                        showFollowMsg(getAction(), rspCode);
                        // Flipping makes the next alertFollowStatus call send the opposite action.
                        follow_relation = !follow_relation;
                        if (follow_relation) {
                            // The visit report is sent only when the new state is followed.
                            SocialUtils.sendVisitReport(mId);
                        }
                        notifyOtherFragmentRelationshipChanged(user.getUid(), mId, follow_relation);
                    } else {
                        showFollowMsg(getAction(), rspCode);
                        onFollowRequestReturn.onFail(rspCode);
                    }
                } catch (JSONException e) {
                }
            }

        });
    }

    /**
     * Picks a toast text from the action and status; cancel distinguishes only 200 and 201, follow
     * also 401, 402, 405 and 410; any other action string shows nothing.
     */
    public static void showFollowMsg(String action, int rspCode) {
        if (UserFollowHelper.FOLLOW_CANCEL_ACTION_CANCEL.equals(action)) {
            // 取消关注
            switch (rspCode) {
                case 200:
                    ToastUtils.show("取消关注成功");
                    break;
                case 201:
                    ToastUtils.show("已经取消关注过此人");
                    break;
                default:
                    ToastUtils.show("取消关注失败");
                    break;
            }
        } else if (UserFollowHelper.FOLLOW_CANCEL_ACTION_FOLLOW.equals(action)) {
            // 关注
            switch (rspCode) {
                case 200:
                    ToastUtils.show("关注成功");
                    break;
                case 201:
                    ToastUtils.show("已经关注过此人");
                    break;
                case 401:
                    ToastUtils.show("参数错误");
                    break;
                case 402:
                    ToastUtils.show("连接错误");
                    break;
                case 405:
                    ToastUtils.show("连接错误");
                    break;
                case 410:
                    ToastUtils.show("被关注的用户不存在");
                    break;
                default:
                    ToastUtils.show("关注失败");
                    break;
            }
        }
    }

    /**
     * onFail receives the JSON status, the HTTP result code, or -100 when there was no result.
     */
    public interface OnFollowRequestReturn {
        /**
         * 操作失败
         */
        void onFail(int errorCode);

        /**
         * 操作成功
         */
        void onSuccess();
    }

}
