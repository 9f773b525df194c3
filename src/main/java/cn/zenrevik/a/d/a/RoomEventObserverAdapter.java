// The adapter of the live-room input event observer.
package cn.zenrevik.a.d.a;

import java.util.ArrayList;

import cn.zenrevik.a.d.IRoomEventObserver;
import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.show.base.bean.UserInfo;

/**
 * Live-room input event observer that does nothing: override the events you need.
 */
public class RoomEventObserverAdapter implements IRoomEventObserver {

    @Override
    public void IRoomEventObserver_PubChat(UserInfo user) {
    }

    @Override
    public void IRoomEventObserver_PriChat(UserInfo user) {
    }

    @Override
    public void IRoomEventObserver_Archive(UserInfo user) {
    }

    @Override
    public void IRoomEventObserver_Gifts(UserInfo user, int giftType) {
    }

    @Override
    public void IRoomEventObserver_GiftClose() {
    }

    @Override
    public void IRoomEventObserver_Plume(ArrayList<Plume> plumes) {
    }
}
