package app.ixrovik.charge;

/**
 * One charge query sent by a {@link ChargeTask}: the check it serves and the action it asks
 * about.
 */
public class ChargeRequest {

    public final JsBridge chargeInfo;

    private final String action;

    public ChargeRequest(JsBridge chargeInfo, String action) {
        this.chargeInfo = chargeInfo;
        this.action = action;
    }

    /** {@link ChargeTask#TYPE_PLAY} or {@link ChargeTask#TYPE_DOWNLOAD}. */
    public String getAction() {
        return action;
    }
}
