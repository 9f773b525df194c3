/*
 * Deletes a moment by id. After confirming a logged-in user it loads the delete URL, and on a 200
 * code it shows a toast and passes the id to OBSERVER_MOMENT observers through onMomentDeleted.
 */
package cn.zenrevik.ixrovik.ui.square.moment.request;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.messages.ObserverCenter.ObserverCallback;
import cn.zenrevik.core.message.ObserverType;
import lib.core.service.observer.MomentObserver;
import app.core.mod.manager.UserManager;

import org.json.JSONObject;

public class MomentDeleter {

    public static void deleteMoment(final long momentId, PsrcInfo from) {
        // A missing user info object and a not-logged-in status both count as logged out and lead
        // to the login screen without any request.
        if (UserManager.getUserInfoMgr().getUserInfo() == null || UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN){
            LoginHelper.jumpToLogin(from);
            return;
        }
        String url = UrlManager.getDeleteMomentUrl(momentId);
        DataLoader<Integer> loader = new DataLoader<>();
        loader.load(url, new JsonCallback<Integer>(){
            @Override
            public Integer onParse(String response) throws Exception {
                JSONObject jsonObject = new JSONObject(response);
                return jsonObject.optInt("code",-1);
            }

            @Override
            public void onSuccess(Integer integer) {
                // Any code other than 200, including -1 when the code is absent, returns silently
                // with no toast and no observer call. Transport failures are not overridden here,
                // so they get JsonCallback's default handling.
                if (integer != 200){
                    return;
                }
                ToastUtils.show("删除成功");

                ObserverCenter.getInstance().dispatch(ObserverType.OBSERVER_MOMENT, new ObserverCallback<MomentObserver>() {
                    @Override
                    public void call() {
                        ob.onMomentDeleted(momentId);
                    }
                });
            }
        });
    }
}
