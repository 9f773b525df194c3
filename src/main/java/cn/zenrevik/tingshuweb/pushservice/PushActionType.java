package cn.zenrevik.tingshuweb.pushservice;

/**
 * What a push message opens when tapped.
 */
public final class PushActionType {

    /** A web page (the message's url). */
    public static final String URL = "url";
    /** A page of the app (the message's custom data). */
    public static final String CUSTOM = "custom";

    private PushActionType() {
    }
}
