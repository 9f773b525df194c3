package cn.zenrevik.base.bean.vipnew;

import app.vip.charge.PayConstants;

/**
 * What the charge server says about one song at one quality: fee state, prices and ids.
 */
public class MusicAuthResult {

    /** Server status of the entry (MusicChargeConstant.RESULT_CODE_*). */
    public int code = -1;
    /** Fee state; type and authType hold the same value. */
    public PayConstants.FeeState chargeType;
    public PayConstants.FeeState type;
    public PayConstants.FeeState authType;

    public int bitrate;
    public String pid;
    public double price;
    public double songPrice;
    public double cost;
    /** Sum of the costs of all entries of the level. */
    public double costCount;

    public long albumId;
    public String albumPid;
    public int albumBitrate;
    public double albumPrice;
}
