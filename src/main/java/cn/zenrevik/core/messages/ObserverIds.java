/*
 * Gives seventeen channel constants, each assigned the ObserverType value of the same name, so
 * pages may attach or notify through these fields or through ObserverType interchangeably.
 * OBSERVER_USERINFO, OBSERVER_USERPIC, OBSERVER_KSINGUSERINFO, OBSERVER_VIP, OBSERVER_KWPAY and
 * OBSERVER_CARCONTROL also appear in ObserverId, where they hold the same enum values.
 */
package cn.zenrevik.core.messages;

import cn.zenrevik.core.message.ObserverType;

/**
 * The message channels as the user-page screens name them: the same channels as
 * {@link ObserverType}.
 */
public final class ObserverIds {

    public static final ObserverType OBSERVER_USERINFO = ObserverType.OBSERVER_USERINFO;
    public static final ObserverType OBSERVER_USERPIC = ObserverType.OBSERVER_USERPIC;
    public static final ObserverType OBSERVER_KSINGUSERINFO = ObserverType.OBSERVER_KSINGUSERINFO;
    /**
     * OBSERVER_CARDSORDER and OBSERVER_BAND_PHONE have no counterpart in ObserverId, so code that
     * uses only that class cannot name these channels through it.
     */
    public static final ObserverType OBSERVER_CARDSORDER = ObserverType.OBSERVER_CARDSORDER;
    public static final ObserverType OBSERVER_BAND_PHONE = ObserverType.OBSERVER_BAND_PHONE;
    public static final ObserverType OBSERVER_VIP = ObserverType.OBSERVER_VIP;
    public static final ObserverType OBSERVER_KWPAY = ObserverType.OBSERVER_KWPAY;
    public static final ObserverType OBSERVER_CDCONTROL = ObserverType.OBSERVER_CDCONTROL;
    public static final ObserverType OBSERVER_CARCONTROL = ObserverType.OBSERVER_CARCONTROL;
    public static final ObserverType OBSERVER_LIST = ObserverType.OBSERVER_LIST;
    public static final ObserverType OBSERVER_LOCAL = ObserverType.OBSERVER_LOCAL;
    public static final ObserverType OBSERVER_COMMENT = ObserverType.OBSERVER_COMMENT;
    public static final ObserverType OBSERVER_PICFLOW = ObserverType.OBSERVER_PICFLOW;
    public static final ObserverType OBSERVER_UGC_UPLOAD_SONG = ObserverType.OBSERVER_UGC_UPLOAD_SONG;
    public static final ObserverType OBSERVER_UPDATE_SONGLIST = ObserverType.OBSERVER_UPDATE_SONGLIST;
    public static final ObserverType OBSERVER_CHANGE_THEME = ObserverType.OBSERVER_CHANGE_THEME;
    public static final ObserverType OBSERVER_SKINMANAGER = ObserverType.OBSERVER_SKINMANAGER;

    /**
     * Private, so no instance can be made from outside; callers use only the static fields.
     */
    private ObserverIds() {
    }
}
