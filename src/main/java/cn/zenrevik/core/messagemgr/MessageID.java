package cn.zenrevik.core.messagemgr;

import cn.zenrevik.core.message.ObserverType;

/**
 * The message channels as the settings screens name them: the same channels as
 * {@link ObserverType}.
 */
public final class MessageID {

    public static final ObserverType OBSERVER_USERINFO = ObserverType.OBSERVER_USERINFO;
    public static final ObserverType OBSERVER_VIP = ObserverType.OBSERVER_VIP;
    public static final ObserverType OBSERVER_CONF = ObserverType.OBSERVER_CONF;
    public static final ObserverType OBSERVER_PERSONALIZED = ObserverType.OBSERVER_PERSONALIZED;

    private MessageID() {
    }
}
