/*
 * Handles the server reply to a follow or unfollow request. It shows a toast for the outcome and
 * notifies OBSERVER_ATTENTION observers with the same follow flag and PersonalIdInfo that started
 * the request.
 */
package cn.zenrevik.ixrovik.ui.square.moment.request;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.messages.ObserverCenter.ObserverCallback;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.AttentionObserver;

import org.json.JSONObject;

class FollowCallback extends JsonCallback<Integer> {
    final boolean follow;
    final PersonalIdInfo info;

    FollowCallback(boolean follow, PersonalIdInfo info) {
        this.follow = follow;
        this.info = info;
    }

    @Override
    public Integer onParse(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        // Only the response code is kept; a reply without a code yields -1, which onSuccess treats
        // like any other non-200 code.
        return jsonObject.optInt("code",-1);
    }

    @Override
    public void onSuccess(Integer integer) {
        // A non-200 code shows the failure toast but, unlike onFailed, dispatches nothing to
        // observers.
        if (integer != 200){
            if (follow) ToastUtils.show("关注失败");
            else ToastUtils.show("取消关注失败");
            return;
        }
        if (follow) ToastUtils.show("关注成功");
        else ToastUtils.show("取消关注成功");
        ObserverCenter.getInstance().dispatch(ObserverType.OBSERVER_ATTENTION, new ObserverCallback<AttentionObserver>() {
            @Override
            public void call() {
                ob.onAttentionSuccess(follow,info);
            }
        });
    }

    @Override
    public void onFailed(int errorCode) {
        // Transport failures both show the failure toast and call onAttentionFailed on observers
        // with the original flag and info.
        if (follow) ToastUtils.show("关注失败");
        else ToastUtils.show("取消关注失败");
        ObserverCenter.getInstance().dispatch(ObserverType.OBSERVER_ATTENTION, new ObserverCallback<AttentionObserver>() {
            @Override
            public void call() {
                ob.onAttentionFailed(follow,info);
            }
        });
    }
}
