package cn.zenrevik.show.core.observer;

import cn.zenrevik.show.base.bean.AnchorInfo;

/** Requests to a room's input bar, sent on {@code ObserverType.OBSERVER_ROOM_INPUT_EVENT}. */
public interface RoomInputEvent {

    /** Puts "@user" in the input. */
    void mentionUser(AnchorInfo user);

    /** Opens a private chat with the user; source names where it was asked from. */
    void openPrivateChat(AnchorInfo user, int source);

    /** The input was opened (true) or closed. */
    void onInputEvent(boolean open);
}
