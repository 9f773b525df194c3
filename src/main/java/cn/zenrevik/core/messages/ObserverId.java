/*
 * Gives ten channel constants, each assigned the ObserverType value of the same name, so an
 * observer attached under one of these and a notification sent under ObserverType reach the same
 * channel.
 */
package cn.zenrevik.core.messages;

import cn.zenrevik.core.message.ObserverType;

/**
 * The message channels as the audiobook screens name them: the same channels as
 * {@link ObserverType}.
 */
public final class ObserverId {

    /**
     * Each field holds the enum value itself, not a wrapper, so an == comparison with the
     * ObserverType value of the same name matches.
     */
    public static final ObserverType OBSERVER_APP = ObserverType.OBSERVER_APP;
    public static final ObserverType OBSERVER_USERINFO = ObserverType.OBSERVER_USERINFO;
    public static final ObserverType OBSERVER_USERPIC = ObserverType.OBSERVER_USERPIC;
    public static final ObserverType OBSERVER_KSINGUSERINFO = ObserverType.OBSERVER_KSINGUSERINFO;
    public static final ObserverType OBSERVER_VIP = ObserverType.OBSERVER_VIP;
    public static final ObserverType OBSERVER_KWPAY = ObserverType.OBSERVER_KWPAY;
    public static final ObserverType OBSERVER_PLAYLIST = ObserverType.OBSERVER_PLAYLIST;
    public static final ObserverType OBSERVER_TINGSHUCONTROL = ObserverType.OBSERVER_TINGSHUCONTROL;
    public static final ObserverType OBSERVER_TS_DOWNLOAD = ObserverType.OBSERVER_TS_DOWNLOAD;
    public static final ObserverType OBSERVER_CARCONTROL = ObserverType.OBSERVER_CARCONTROL;

    private ObserverId() {
    }
}
