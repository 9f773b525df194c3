// The live-show user-info observer (IUserInfoObserver).
package cn.zenrevik.a.d;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.show.base.bean.ConsumeInfo;
import cn.zenrevik.show.base.bean.FollowSingerList;
import cn.zenrevik.show.base.bean.GetSysNoticeInfo;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.MoneyInfo;
import cn.zenrevik.show.base.bean.PressentInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.XCEventBean;

/**
 * Results of the live-show user requests (own info, gifts, photos, notices, bills...), sent on
 * ObserverType.OBSERVER_USERINFOSHOW. {@link cn.zenrevik.a.d.a.UserInfoObserverAdapter} does nothing for each.
 */
public interface IUserInfoObserver {

    /**
     * This and onOutloginFinish are the only finish methods without a msg string, so when one of
     * them fails, a listener has only the success flag to go on.
     */
    void IUserInfoObserver_onLoginFinish(boolean success, UserPageInfo user);

    void IUserInfoObserver_onOutloginFinish(boolean success, LoginInfo loginInfo);

    void IUserInfoObserver_onSignFinish(boolean success, LoginInfo loginInfo, String msg);

    void IUserInfoObserver_onMyInfoFinish(boolean success, UserPageInfo user, String msg);

    /**
     * It has the same parameters as onMyInfoFinish, and the two differ only by which method is
     * called, so a listener that tells its own info from another user's must rely on that.
     */
    void IUserInfoObserver_onGetUserInfoFinish(boolean success, UserPageInfo user, String msg);

    void IUserInfoObserver_onGetUserPhotoInfoFinish(boolean success, List<String> photos, String msg);

    void IUserInfoObserver_onUpdateNickNameFinish(boolean success, String nickName, String msg);

    void IUserInfoObserver_onUpdateOnlineStatusFinish(boolean success, int onlineStatus, String msg);

    void IUserInfoObserver_onUpdateCallBackFinish(boolean success, Bitmap pic, String url, String msg);

    /**
     * coin arrives as a String, as in the bullet-screen and pay results, so any arithmetic on it
     * needs a parse first; giftId ties the result to the gift that was sent.
     */
    void IUserInfoObserver_onSendGiftFinish(boolean success, String coin, String msg, String giftId);

    void IUserInfoObserver_onSendBulletScreenFinish(boolean success, String coin, String msg);

    void IUserInfoObserver_onPayFinish(boolean success, String coin, String msg);

    /**
     * There is no success flag here: a single GifInfo is handed over as it is.
     */
    void IUserInfoObserver_onUpdateGiftStore(GifInfo gift);

    /**
     * Kick, chat blacklist and room admin share the shape (success, status, msg), so one helper
     * can handle all three.
     */
    void IUserInfoObserver_onKickUserFinish(boolean success, boolean status, String msg);

    void IUserInfoObserver_onOpChatBlackListFinish(boolean success, boolean status, String msg);

    void IUserInfoObserver_onOpRoomAdminFinish(boolean success, boolean status, String msg);

    void IUserInfoObserver_onGetConsumeDataFinish(boolean success, List<ConsumeInfo> list, String msg);

    void IUserInfoObserver_onGetMoneyDataFinish(boolean success, List<MoneyInfo> list, String msg);

    void IUserInfoObserver_onGetPressentDataFinish(boolean success, List<PressentInfo> list, String msg);

    void IUserInfoObserver_onGetSysNoticeListDataFinish(boolean success, List<GetSysNoticeInfo> list, String msg);

    void IUserInfoObserver_onDeleteSysNoticeDataFinish(boolean success, GetSysNoticeInfo notice, String msg);

    /**
     * Here and in the two event results below, msg comes before the data rather than last, so take
     * care when matching arguments by position.
     */
    void IUserInfoObserver_FollowLiveRecord(boolean success, String msg, FollowSingerList singers);

    void IUserInfoObserver_OnEventDataFinish(boolean success, String msg, List<XCEventBean> events);

    void IUserInfoObserver_OnOperaEventDataFinish(boolean success, String msg, String eventId);

    /**
     * There is no flag or message, and the parameter is an ArrayList rather than a List, matching
     * IRoomEventObserver_Plume.
     */
    void IUserInfoObserver_Plume(ArrayList<Plume> plumes);
}
