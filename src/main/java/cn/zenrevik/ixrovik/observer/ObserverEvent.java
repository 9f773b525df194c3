package cn.zenrevik.ixrovik.observer;

import cn.zenrevik.core.message.ObserverType;

/**
 * The message channels as the older audiobook app names them: the same channels as
 * {@link ObserverType}.
 */
public final class ObserverEvent {

    public static final ObserverType OBSERVER_APP = ObserverType.OBSERVER_APP;
    public static final ObserverType OBSERVER_PLAYLIST = ObserverType.OBSERVER_PLAYLIST;

    private ObserverEvent() {
    }
}
