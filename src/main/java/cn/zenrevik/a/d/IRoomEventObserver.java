// The live-room input event observer (IRoomEventObserver).
package cn.zenrevik.a.d;

import java.util.ArrayList;

import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.show.base.bean.UserInfo;

/**
 * What the room's users ask of the input area (chat, private chat, profile, gifts, feathers), sent on
 * ObserverType.OBSERVER_ROOM_INPUT_EVENT. {@link cn.zenrevik.a.d.a.RoomEventObserverAdapter} does nothing for each.
 */
public interface IRoomEventObserver {
    void IRoomEventObserver_PubChat(UserInfo user);

    void IRoomEventObserver_PriChat(UserInfo user);

    void IRoomEventObserver_Archive(UserInfo user);

    void IRoomEventObserver_Gifts(UserInfo user, int giftType);

    void IRoomEventObserver_GiftClose();

    void IRoomEventObserver_Plume(ArrayList<Plume> plumes);
}
