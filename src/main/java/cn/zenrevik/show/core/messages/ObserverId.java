package cn.zenrevik.show.core.messages;

import cn.zenrevik.core.message.ObserverType;

/**
 * The channels of the app's message centre that the live-show host activity listens on. They
 * are the app's own {@link ObserverType} values, so the plug-in and the app meet on them.
 */
public final class ObserverId {

    public static final ObserverType OBSERVER_APP = ObserverType.OBSERVER_APP;
    public static final ObserverType OBSERVER_USERINFO = ObserverType.OBSERVER_USERINFO;
    public static final ObserverType OBSERVER_USERPIC = ObserverType.OBSERVER_USERPIC;

    private ObserverId() {
    }
}
