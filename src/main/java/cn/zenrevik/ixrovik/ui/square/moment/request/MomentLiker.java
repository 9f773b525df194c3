/*
 * Sends a like request for a moment and copies the server's resulting like state back into the
 * same MomentItem. It then reports that item to OBSERVER_MOMENT observers and, if the item ended
 * up liked, fires the task_like user event.
 */
package cn.zenrevik.ixrovik.ui.square.moment.request;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.ixrovik.utils.UserEventSender;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.messages.ObserverCenter.ObserverCallback;
import cn.zenrevik.core.message.ObserverType;
import lib.core.service.observer.MomentObserver;
import app.core.mod.manager.UserManager;

import org.json.JSONObject;

public class MomentLiker {

    public static void likeMoment(final MomentItem item, PsrcInfo from) {
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN){
            LoginHelper.jumpToLogin(from);
            return;
        }
        // The URL carries only the moment id; whether the item ends up liked is read from the
        // response rather than decided here.
        final String url = UrlManager.getMomentLikeUrl(item.getMomentId());
        DataLoader<MomentItem> loader = new DataLoader<>();
        loader.load(url, new JsonCallback<MomentItem>() {
            @Override
            public MomentItem onParse(String response) throws Exception {
                // Parsing changes the caller's item in place before onSuccess runs. For data
                // {"hasLike":1,"likes":12} the item becomes liked with a count of 12, while a
                // reply without a data object leaves the item untouched and yields null.
                JSONObject jsonObject = new JSONObject(response).optJSONObject("data");
                if (jsonObject != null) {
                    item.setLiked(jsonObject.optInt("hasLike") == 1);
                    item.setLikeCount(jsonObject.optInt("likes"));
                    return item;
                }
                return null;
            }

            @Override
            public void onSuccess(MomentItem momentItem) {
                super.onSuccess(momentItem);
                // A null result, from a missing data object, stops here so observers are not
                // called.
                if (momentItem == null)
                    return;
                if (momentItem.isLiked()) {
                    UserEventSender.send("task_like");
                }

                ObserverCenter.getInstance().dispatch(ObserverType.OBSERVER_MOMENT, new ObserverCallback<MomentObserver>() {
                    @Override
                    public void call() {
                        ob.onMomentLiked(momentItem);
                    }
                });
            }
        });
    }
}
