/*
 * Starts follow or unfollow requests. A logged-out user is sent to login and no request is made;
 * otherwise the follow URL is loaded and FollowCallback reports the outcome.
 */
package cn.zenrevik.ixrovik.ui.square.moment.request;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.core.mod.manager.UserManager;

public class FollowActions {

    /**
     * Wraps a bare user id as the target of a PersonalIdInfo so it goes through the same path as
     * callers that already hold one.
     */
    public static void followUser(boolean follow, long id, PsrcInfo from) {
        PersonalIdInfo idInfo = new PersonalIdInfo();
        idInfo.setToUserId(id);
        followOrUnfollow(follow,idInfo,from );
    }

    public static void followOrUnfollow(boolean follow, PersonalIdInfo info, PsrcInfo from) {
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN){
            LoginHelper.jumpToLogin(from);
            return;
        }
        String url = UrlManager.getFollowUrl(follow,info);

        DataLoader<Integer> loader = new DataLoader<>();
        loader.load(url,new FollowCallback(follow,info));
    }
}
