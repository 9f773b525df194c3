package cn.zenrevik.show.a.d.a;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.core.observer.RoomInputEvent;

/** A {@link RoomInputEvent} observer whose callbacks do nothing; pages override the ones they need. */
public abstract class RoomInputObserver implements RoomInputEvent {

    @Override
    public void mentionUser(AnchorInfo user) {
    }

    @Override
    public void openPrivateChat(AnchorInfo user, int source) {
    }

    @Override
    public void onInputEvent(boolean open) {
    }
}
