// The adapter of the live-show user-info observer.
package cn.zenrevik.a.d.a;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.a.d.IUserInfoObserver;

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
 * Live-show user-info observer that does nothing: override the results you need.
 */
public class UserInfoObserverAdapter implements IUserInfoObserver {

    @Override
    public void IUserInfoObserver_onLoginFinish(boolean success, UserPageInfo user) {
    }

    @Override
    public void IUserInfoObserver_onOutloginFinish(boolean success, LoginInfo loginInfo) {
    }

    @Override
    public void IUserInfoObserver_onSignFinish(boolean success, LoginInfo loginInfo, String msg) {
    }

    @Override
    public void IUserInfoObserver_onMyInfoFinish(boolean success, UserPageInfo user, String msg) {
    }

    @Override
    public void IUserInfoObserver_onGetUserInfoFinish(boolean success, UserPageInfo user, String msg) {
    }

    @Override
    public void IUserInfoObserver_onGetUserPhotoInfoFinish(boolean success, List<String> photos, String msg) {
    }

    @Override
    public void IUserInfoObserver_onUpdateNickNameFinish(boolean success, String nickName, String msg) {
    }

    @Override
    public void IUserInfoObserver_onUpdateOnlineStatusFinish(boolean success, int onlineStatus, String msg) {
    }

    /**
     * The empty override keeps no reference to the Bitmap, so ignoring this result holds none of
     * its memory.
     */
    @Override
    public void IUserInfoObserver_onUpdateCallBackFinish(boolean success, Bitmap pic, String url, String msg) {
    }

    /**
     * Gift, bullet-screen and pay results come on three separate methods that all start with
     * (success, coin, msg), so a subclass that wants all three must override each.
     */
    @Override
    public void IUserInfoObserver_onSendGiftFinish(boolean success, String coin, String msg, String giftId) {
    }

    @Override
    public void IUserInfoObserver_onSendBulletScreenFinish(boolean success, String coin, String msg) {
    }

    @Override
    public void IUserInfoObserver_onPayFinish(boolean success, String coin, String msg) {
    }

    @Override
    public void IUserInfoObserver_onUpdateGiftStore(GifInfo gift) {
    }

    /**
     * Overriding only one of the kick, blacklist and admin results leaves the other two silently
     * ignored.
     */
    @Override
    public void IUserInfoObserver_onKickUserFinish(boolean success, boolean status, String msg) {
    }

    @Override
    public void IUserInfoObserver_onOpChatBlackListFinish(boolean success, boolean status, String msg) {
    }

    @Override
    public void IUserInfoObserver_onOpRoomAdminFinish(boolean success, boolean status, String msg) {
    }

    /**
     * onGetConsumeData, onGetMoneyData, onGetPressentData and onGetSysNoticeListData each hand
     * over a List, and no code here checks it for null, so an override should do so before reading
     * it.
     */
    @Override
    public void IUserInfoObserver_onGetConsumeDataFinish(boolean success, List<ConsumeInfo> list, String msg) {
    }

    @Override
    public void IUserInfoObserver_onGetMoneyDataFinish(boolean success, List<MoneyInfo> list, String msg) {
    }

    @Override
    public void IUserInfoObserver_onGetPressentDataFinish(boolean success, List<PressentInfo> list, String msg) {
    }

    @Override
    public void IUserInfoObserver_onGetSysNoticeListDataFinish(boolean success, List<GetSysNoticeInfo> list, String msg) {
    }

    @Override
    public void IUserInfoObserver_onDeleteSysNoticeDataFinish(boolean success, GetSysNoticeInfo notice, String msg) {
    }

    /**
     * Unlike the other finish results, msg here comes before the data argument, and the same holds
     * for the two event results after it.
     */
    @Override
    public void IUserInfoObserver_FollowLiveRecord(boolean success, String msg, FollowSingerList singers) {
    }

    @Override
    public void IUserInfoObserver_OnEventDataFinish(boolean success, String msg, List<XCEventBean> events) {
    }

    @Override
    public void IUserInfoObserver_OnOperaEventDataFinish(boolean success, String msg, String eventId) {
    }

    /**
     * Overriding this method does not cover IRoomEventObserver_Plume, which has the same ArrayList
     * parameter but belongs to a different interface.
     */
    @Override
    public void IUserInfoObserver_Plume(ArrayList<Plume> plumes) {
    }
}
